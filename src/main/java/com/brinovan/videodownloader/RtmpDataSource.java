package com.brinovan.videodownloader;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.brinovan.videodownloader.media.Util;

import java.io.IOException;

import net.butterflytv.rtmp_client.RtmpClient;

/**
 * ExoPlayer DataSource over RtmpClient. Length is reported as unknown, and read() reports the end
 * of the stream as C.RESULT_END_OF_INPUT.
 */
public class RtmpDataSource implements DataSource {

    public static class RtmpDataSourceFactory implements Factory {

        /**
         * Holds only the most recently created source.
         */
        public RtmpDataSource mRtmpSource;

        @Override
        public DataSource createDataSource() {
            mRtmpSource = new RtmpDataSource();
            return mRtmpSource;
        }
    }

    private final RtmpClient rtmpClient;
    private Uri uri;
    private boolean isConnectSucessFull;
    private String mPrevIp;

    public RtmpDataSource() {
        rtmpClient = new RtmpClient();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        if (!Util.isNetworkAvaiable()) {
            isConnectSucessFull = false;
            throw new IOException("NO Coonection");
        }
        String curIp = Util.getIPAddress(true);
        // A reopen after the device IP changed is refused. The first open, or an unknown IP, skips
        // this check.
        if (mPrevIp != null && curIp != null && !mPrevIp.equalsIgnoreCase(curIp)) {
            isConnectSucessFull = false;
            throw new IOException("Connection Changed");
        }
        mPrevIp = curIp;
        try {
            rtmpClient.open(dataSpec.uri.toString(), false);
            isConnectSucessFull = true;
        } catch (RtmpClient.RtmpIOException ex) {
            isConnectSucessFull = false;
            throw new IOException("Connection Error");
        }

        // With unknown length, the player keeps reading until read() ends the stream.
        return C.LENGTH_UNSET;
    }

    @Override
    public void close() throws IOException {
        // Every opened source closes its own client, also after a newer source was created.
        if (isConnectSucessFull) {
            rtmpClient.close();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // Reading before a successful open always fails.
        if (!isConnectSucessFull) {
            throw new IOException("Stream not opened properly");
        }
        int readInt = rtmpClient.read(buffer, offset, readLength);
        if (readInt > 0) {
            return readInt;
        }
        // A return of 0 or less is the end of the stream, which the player finishes on.
        return C.RESULT_END_OF_INPUT;
    }

}
