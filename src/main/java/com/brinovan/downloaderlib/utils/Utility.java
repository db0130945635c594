package com.brinovan.downloaderlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinovan.downloaderlib.DownloadApplication;
import com.brinovan.downloaderlib.R;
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
        Context context = DownloadApplication.getContext();
        return context != null && inPackage != null
                && LauncherUtils.isPackageInstalled(context, inPackage.trim());
    }

    /**
     * inPackages is a comma-separated list of package names (the plugin list's "apps" value);
     * true only when it names at least one package and every one of them is installed.
     */
    public static boolean checkAppsInstalled(String inPackages) {
        if (inPackages == null || inPackages.trim().isEmpty()) {
            return false;
        }
        String[] packages = inPackages.split(",");
        for (int i = 0; i < packages.length; i++) {
            if (!checkPackageInstalled(packages[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * True once at least inHours hours have passed since the app was first installed.
     */
    public static boolean isAppEligibleForFullVersion(int inHours) {
        try {
            Context context = DownloadApplication.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long hoursSinceInstall = (System.currentTimeMillis() - packageInfo.firstInstallTime)
                    / PlayerConfig.MILLISEC_IN_A_HOUR;
            return hoursSinceInstall >= inHours;
        } catch (Exception e) {
            return false;
        }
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

    /**
     * Opens the URL outside the app, in whatever handles it (a browser, or the app it links to).
     */
    public static void showBrowserActivity(Activity inActivity, String inUrl) {
        try {
            inActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(inUrl)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(inActivity, R.string.msg_no_app_for_link, Toast.LENGTH_LONG).show();
        }
    }
}
