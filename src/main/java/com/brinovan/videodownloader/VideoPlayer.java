/*
 * Sets the layout and shows the optional "name" extra both as the window title and in the
 * on-screen title view. When a "data_url" extra is present, it parses it into a URI, gives it to
 * the VideoView with a standard MediaController and starts playback. Without a URL the video view
 * stays empty.
 */
package com.brinovan.videodownloader;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays a sports link: the "data_url" extra, titled with the "name" extra.
 */
public class VideoPlayer extends AdMobBannerAdsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        String name = getIntent().getStringExtra("name");
        if (name != null) {
            setTitle(name);
            ((TextView) findViewById(R.id.txt_video_title)).setText(name);
        }
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        String url = getIntent().getStringExtra("data_url");
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
