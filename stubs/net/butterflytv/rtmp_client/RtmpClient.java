/*
 * Stand-in for the RTMP client library (not served by the registry): a plain socket client
 * that connects to the URL's host and port (1935 when none) and reads what the server sends.
 * It does no RTMP handshake.
 */
package net.butterflytv.rtmp_client;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class RtmpClient {
    private static final int DEFAULT_PORT = 1935;
    private Socket mSocket;
    private InputStream mInput;

    public static class RtmpIOException extends IOException {
        public RtmpIOException(String message) {
            super(message);
        }
    }

    public void open(String url, boolean isPublishMode) throws RtmpIOException {
        try {
            URI uri = URI.create(url);
            int port = uri.getPort() == -1 ? DEFAULT_PORT : uri.getPort();
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(uri.getHost(), port), 10000);
            mInput = mSocket.getInputStream();
        } catch (IOException | IllegalArgumentException e) {
            close();
            throw new RtmpIOException("Could not open " + url + ": " + e.getMessage());
        }
    }

    /** Returns the number of bytes read, or -1 at the end of the stream. */
    public int read(byte[] data, int offset, int size) throws RtmpIOException {
        if (mInput == null) {
            throw new RtmpIOException("Not open");
        }
        try {
            return mInput.read(data, offset, size);
        } catch (IOException e) {
            throw new RtmpIOException(e.getMessage());
        }
    }

    public void close() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException ignore) {
        }
        mSocket = null;
        mInput = null;
    }
}
