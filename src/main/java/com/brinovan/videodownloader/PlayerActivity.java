package com.brinovan.videodownloader;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brinovan.videodownloader.entity.MediaFolder;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.media.VideoCacheUtils;
import com.brinovan.videodownloader.utils.Activitylauncher;
import com.brinovan.videodownloader.utils.AdmobAds;
import com.brinovan.videodownloader.utils.Settings;
import com.brinovan.videodownloader.utils.UserAgentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's player. It plays the "data_url" extra, or the MEDIA_FOLDER_VIDEO_PATH extra of a
 * folder video; a folder video that ends is followed by the next one of
 * VideoCacheUtils.smCurMediaItem. With the resume setting on, each path starts where it was left.
 */
public class PlayerActivity extends PlayerAdActivity implements MediaPlayer.OnCompletionListener {

    private VideoView mVideoView;
    private String mPath;
    private int mFolderPosition;
    private HashMap<String, String> mHeaders;
    private boolean mIsCompleted;
    private int mPausedPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getOrientation(Settings.getScreenOrientation()));
        setContentView(R.layout.activity_player);

        mVideoView = (VideoView) findViewById(R.id.video_view);
        // The rewarded-ad button follows the controls: shown with them, hidden with them.
        MediaController mediaController = new MediaController(this) {
            @Override
            public void show(int timeout) {
                super.show(timeout);
                handleRewardedVideoShowBtn(View.VISIBLE);
            }

            @Override
            public void hide() {
                super.hide();
                handleRewardedVideoShowBtn(View.GONE);
            }
        };
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnCompletionListener(this);

        Intent intent = getIntent();
        String path = intent.getStringExtra("data_url");
        if (path == null) {
            path = intent.getStringExtra(Activitylauncher.MEDIA_FOLDER_VIDEO_PATH);
        }
        // Only a folder launch carries a position; without one no next video is played.
        mFolderPosition = intent.getIntExtra(Activitylauncher.MEDIA_FOLDER_POSITION, -1);
        mHeaders = getHeaders(intent.getBundleExtra(Activitylauncher.PLAYER_HEADERS));

        initAds();
        // A rewarded ad type loads the rewarded video (its failure falls back to an interstitial).
        if (AdmobAds.isRewardedAd(intent.getIntExtra(AdmobAds.INTENT_EXTRA_AD_TYPE, AdmobAds.NO_ADS))) {
            loadRewardedAdAfterDelay(AdmobAds.getRewardedAdDelay(intent.getIntExtra(AdmobAds.REWARDED_AD_DELAY, -1)));
        }

        if (path != null) {
            playVideo(path);
        }
    }

    private static int getOrientation(int inSettingsOrientation) {
        if (inSettingsOrientation == Settings.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else if (inSettingsOrientation == Settings.SCREEN_ORIENTATION_FULL_SENSOR) {
            return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
        }
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /**
     * Copies the header bundle into the map the VideoView sends; the User-Agent entry (any case)
     * is replaced by the one UserAgentUtils builds from it, and dropped when it builds none.
     */
    private static HashMap<String, String> getHeaders(Bundle inHeaders) {
        if (inHeaders == null) {
            return null;
        }
        HashMap<String, String> headers = new HashMap<>();
        for (String key : inHeaders.keySet()) {
            String value = inHeaders.getString(key);
            if (value != null && !key.equalsIgnoreCase("User-Agent")) {
                headers.put(key, value);
            }
        }
        String userAgent = UserAgentUtils.getUserAgent(inHeaders);
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }

    /**
     * A "file:" URI or a URL with a scheme is used as it is; a plain path becomes a file URI.
     */
    private static Uri getUri(String inPath) {
        Uri uri = Uri.parse(inPath);
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(inPath));
        }
        return uri;
    }

    private void playVideo(String inPath) {
        mPath = inPath;
        mIsCompleted = false;
        mVideoView.setVideoURI(getUri(inPath), mHeaders);
        // The seek is kept by the VideoView until the video is prepared.
        if (Settings.isResumeLastPlayed()) {
            int resumePos = VideoCacheUtils.getResumePos(inPath);
            if (resumePos > 0) {
                mVideoView.seekTo(resumePos);
            }
        }
        mVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer inMediaPlayer) {
        // A video watched to its end starts from the beginning next time.
        mIsCompleted = true;
        VideoCacheUtils.removeResumePos(mPath);
        MediaFolder folder = VideoCacheUtils.smCurMediaItem;
        if (folder != null && mFolderPosition >= 0) {
            ArrayList<VideoFile> videos = folder.getVideoList();
            if (videos != null && mFolderPosition + 1 < videos.size()) {
                mFolderPosition++;
                playVideo(videos.get(mFolderPosition).getPath());
            }
        }
    }

    @Override
    public void onPause() {
        if (mPath != null && !mIsCompleted) {
            mPausedPos = mVideoView.getCurrentPosition();
            mVideoView.pause();
            if (Settings.isResumeLastPlayed()) {
                VideoCacheUtils.setResumePos(mPath, mPausedPos);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a pause the surface is new, so the video seeks to where it stopped.
        if (mPausedPos >= 0) {
            mVideoView.seekTo(mPausedPos);
            mVideoView.start();
            mPausedPos = -1;
        }
    }
}
