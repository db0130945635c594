package com.brinovan.downloaderlib.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brinovan.downloaderlib.entity.MediaMetaInfo;

import java.util.HashSet;

/**
 * Static helpers of the downloader library.
 * SKELETON: the downloads helper gives these their real behaviour.
 */
public class Utility {

    public static int getInt(String inValue, int inDefault) {
        try {
            return Integer.parseInt(inValue);
        } catch (Exception e) {
            return inDefault;
        }
    }

    /** -1 when the value is absent or not a number. */
    public static long getLong(String inValue) {
        try {
            return Long.parseLong(inValue);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String formatBytes(long inBytes) {
        return inBytes + " B";
    }

    public static String formatSpeed(float inBytesPerSecond) {
        return (long) inBytesPerSecond + " B/s";
    }

    public static String getTimeLeftToDownload(int inSeconds) {
        return inSeconds + " s";
    }

    public static String getFileType(String inFileName) {
        return getFileExt(inFileName, true);
    }

    public static int getIconForFileType(String inFileType) {
        return 0;
    }

    public static String getFileExt(String inFileName, boolean inIsLowerCase) {
        return "";
    }

    public static String getContentType(String inContentType, String inLocation) {
        return inLocation;
    }

    public static boolean isOnline() {
        return true;
    }

    public static void showNetworkError() {
    }

    public static boolean checkPackageInstalled(String inPackage) {
        return false;
    }

    public static boolean checkAppsInstalled(String inPackages) {
        return false;
    }

    public static boolean isAppEligibleForFullVersion(int inHours) {
        return false;
    }

    public static HashSet<String> getExternalSdCardPath() {
        return null;
    }

    public static MediaMetaInfo getMediaMetaInfo(String inUrl) {
        return null;
    }

    public static String getDomainName(String inUrl) {
        return null;
    }

    public static View findViewById(Activity inActivity, int inId) {
        return inActivity.findViewById(inId);
    }

    public static View findViewById(View inView, int inId) {
        return inView.findViewById(inId);
    }

    public static void setText(TextView inView, String inText) {
        if (inView != null) {
            inView.setText(inText);
        }
    }

    public static void setTextWithVisibility(TextView inView, String inText) {
        if (inView != null) {
            inView.setText(inText);
        }
    }

    public static void showBrowserActivity(Activity inActivity, String inUrl) {
    }
}
