/*
 * Reads and writes the download settings kept in the app's default SharedPreferences, fetched on
 * every call through DownloadApplication's context. Each getter supplies its own default, so an
 * unset key behaves as if that value had been chosen, and list settings stored as strings are
 * turned into ints by Utility.getInt. Writes use apply, which commits asynchronously.
 */
package com.brinovan.downloaderlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.brinovan.downloaderlib.DownloadApplication;

public class DownloadPrefrence {
    private static final String DOWNLOAD_LOCATION = "download_location";
    private static final String VIDEO_DOWNLOADER = "/Download/VideoDownloader";

    public static String getDownloadLocation() {
        // When nothing was saved, or after a reset, this is the primary external storage root plus
        // /Download/VideoDownloader.
        return getDefaultPref().getString(DOWNLOAD_LOCATION, Environment.getExternalStorageDirectory().getAbsolutePath() + VIDEO_DOWNLOADER);
    }

    public static String resetDownloadLocation() {
        SharedPreferences pref = getDefaultPref();
        // Removing the key instead of storing the default lets getDownloadLocation recompute it
        // from the current storage root; the returned string equals that fallback.
        pref.edit().remove(DOWNLOAD_LOCATION).apply();
        return Environment.getExternalStorageDirectory().getAbsolutePath() + VIDEO_DOWNLOADER;
    }

    public static void setDownloadLocation(String inLocation) {
        // A null location is ignored and any saved value stays.
        if (inLocation != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(DownloadApplication.getContext());
            pref.edit().putString(DOWNLOAD_LOCATION, inLocation).apply();
        }
    }

    public static int getMaxSimultaneousDownloads() {
        // A list preference keeps this as a string; 4 is both the unset default and the fallback
        // handed to Utility.getInt.
        String startPreference = getDefaultPref().getString("list_pref_max_simultaneous_downloads", "4");

        return Utility.getInt(startPreference, 4);
    }

    public static boolean isAutoResumeDownload() {
        return getDefaultPref().getBoolean("switch_pref_auto_resume", true);
    }

    public static boolean isNotificationEnabled() {
        return getDefaultPref().getBoolean("switch_pref_show_notification", true);
    }

    public static boolean isJavascriptEnabled() {
        return getDefaultPref().getBoolean("switch_pref_javascript_enabled", true);
    }

    /**
     * @return Default if user dont use any special user agent otherwise its user agent.
     */
    public static String getBrowserUserAgent() {
        return getDefaultPref().getString("list_pref_browser_useragent", "Default");
    }

    private static SharedPreferences getDefaultPref() {
        Context context = DownloadApplication.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getThreadCount(){
        String threadCount =  getDefaultPref().getString("list_downloading_thread_count", "4");

        return Utility.getInt(threadCount, 4);
    }
}
