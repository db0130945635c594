package com.brinovan.videodownloader.media;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinovan.videodownloader.HDVideoPlayerApplication;
import com.brinovan.videodownloader.entity.MediaFolder;

/**
 * The folder the player walks through, and the resume position of each played path, kept in its
 * own preferences file.
 */
public class VideoCacheUtils {
    private static final String RESUME_POS_PREF = "VideoCacheUtils.resume_pos";

    /**
     * Set by Activitylauncher before it starts the player on a folder video.
     */
    public static MediaFolder smCurMediaItem;

    private static SharedPreferences getResumePref() {
        return HDVideoPlayerApplication.getContext().getSharedPreferences(RESUME_POS_PREF, Context.MODE_PRIVATE);
    }

    /**
     * The position in milliseconds where the path was left, 0 when none is kept.
     */
    public static int getResumePos(String inPath) {
        return getResumePref().getInt(inPath, 0);
    }

    public static void setResumePos(String inPath, int inPos) {
        getResumePref().edit().putInt(inPath, inPos).apply();
    }

    public static void removeResumePos(String inPath) {
        getResumePref().edit().remove(inPath).apply();
    }
}
