/*
 * Stores the application context in a static field during onCreate and passes it to
 * DownloadApplication. The static helpers read preferences and string resources through that
 * field, so they work only once onCreate has run.
 */
package com.brinovan.videodownloader;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinovan.downloaderlib.DownloadApplication;

/**
 * The application: keeps its context for the static helpers and hands it to the downloader
 * library.
 */
public class HDVideoPlayerApplication extends Application {
    private static Context smContext;

    @Override
    public void onCreate() {
        super.onCreate();
        smContext = getApplicationContext();
        DownloadApplication.setContext(smContext);
    }

    public static Context getContext() {
        return smContext;
    }

    public static SharedPreferences getDefaultPref() {
        return PreferenceManager.getDefaultSharedPreferences(smContext);
    }

    public static int getIntPref(String inKey, int inDefault) {
        return getDefaultPref().getInt(inKey, inDefault);
    }

    public static void setIntPref(String inKey, int inValue) {
        // apply() writes to disk in the background, so it returns before the value is saved, while
        // later reads in this process already see it.
        getDefaultPref().edit().putInt(inKey, inValue).apply();
    }

    public static String getStringRes(int inResId) {
        return smContext.getString(inResId);
    }
}
