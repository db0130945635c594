/*
 * Takes the VideoFile passed as VIDEO_EXTRA and fills the details layout. The name, path and date
 * come straight from the VideoFile, and the size comes from its getSizeInStr. getMetaData opens
 * the file with MediaMetadataRetriever to read the duration, title, MIME type and dimensions.
 * setDetail writes each value and hides an optional row when its value is empty. The up arrow
 * closes the screen.
 */
package com.brinovan.videodownloader;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.entity.VideoMetaData;
import com.brinovan.videodownloader.utils.Activitylauncher;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a local video's name, path, size and date, and the duration, title, type and dimension
 * where the file gives them.
 */
public class VideoDetailsActivity extends AdMobBannerAdsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);

        VideoFile video = (VideoFile) getIntent().getSerializableExtra(Activitylauncher.VIDEO_EXTRA);
        // With no video there is nothing to show, so the method returns right after finish and
        // fills no views.
        if (video == null) {
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.video_details);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        VideoMetaData metaData = getMetaData(video);
        // A row id of 0 marks the four details that are always shown.
        setDetail(R.id.txt_details_name, 0, video.getName());
        setDetail(R.id.txt_details_path, 0, video.getPath());
        setDetail(R.id.txt_details_size, 0, metaData.getFileSize());
        // getLastModifed is taken as epoch milliseconds, and the date is formatted in the device's
        // default locale.
        setDetail(R.id.txt_details_date, 0, DateFormat.getDateTimeInstance().format(new Date(video.getLastModifed())));
        setDetail(R.id.txt_details_duration, R.id.row_details_duration, metaData.getVideoDuration());
        setDetail(R.id.txt_details_title, R.id.row_details_title, metaData.getTitle());
        setDetail(R.id.txt_details_mime_type, R.id.row_details_mime_type, metaData.getMimeType());
        setDetail(R.id.txt_details_dimension, R.id.row_details_dimension, metaData.getVideoDimension());

        loadAds();
    }

    /**
     * A value the file does not give hides its row (when it has one).
     */
    private void setDetail(int inValueId, int inRowId, String inValue) {
        ((TextView) findViewById(inValueId)).setText(inValue);
        // TextUtils.isEmpty treats null and "" alike, so a missing tag and an empty tag both hide
        // the row.
        if (inRowId != 0) {
            findViewById(inRowId).setVisibility(TextUtils.isEmpty(inValue) ? View.GONE : View.VISIBLE);
        }
    }

    private static VideoMetaData getMetaData(VideoFile inVideo) {
        // Each field starts as null and stays null if extraction stops before it, so a failure
        // partway through keeps the values read so far and hides the rest.
        String duration = null, title = null, mimeType = null, dimension = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Any exception, including one from setDataSource on an unreadable file, is swallowed, and
        // the screen still opens.
        try {
            retriever.setDataSource(inVideo.getPath());
            duration = formatDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Both dimensions are needed. For example, 1920 and 1080 give "1920 x 1080".
            if (width != null && height != null) {
                dimension = width + " x " + height;
            }
        } catch (Exception e) {
        } finally {
            // release sits in finally, so the retriever is released after a failure as well.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return new VideoMetaData(duration, title, mimeType, dimension, inVideo.getSizeInStr());
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from an hour on; null when not a positive number.
     */
    private static String formatDuration(String inMillis) {
        long millis;
        try {
            // parseLong throws on null as well as on non-numeric text, so a file with no duration
            // tag yields null.
            millis = Long.parseLong(inMillis);
        } catch (Exception e) {
            return null;
        }
        if (millis <= 0) {
            return null;
        }
        // Integer division drops the leftover milliseconds. For example, 61999 becomes 61 s and is
        // shown as "1:01".
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // For example, 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s and is shown as
            // "1:02:05". Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
