package com.brinovan.downloaderlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.brinovan.downloaderlib.DownloadApplication;
import com.brinovan.downloaderlib.R;
import com.brinovan.downloaderlib.entity.MediaMetaInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers of the downloader library.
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

    private static final String[] BYTE_UNITS = {"B", "KB", "MB", "GB", "TB"};
    private static final List<String> VIDEO_EXTS = Arrays.asList("mp4", "m4v", "mkv", "webm", "3gp",
            "avi", "flv", "mov", "wmv", "mpg", "mpeg", "ts", "m3u8");
    private static final List<String> AUDIO_EXTS = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg",
            "oga", "flac", "wma", "opus", "amr");
    private static final String FILE_TYPE_VIDEO = "video";
    private static final String FILE_TYPE_AUDIO = "audio";
    private static final String FILE_TYPE_OTHER = "other";

    /**
     * 1024-based, one decimal from KB up: 1536 gives "1.5 KB", 2000000 gives "1.9 MB". A negative
     * size is unknown.
     */
    public static String formatBytes(long inBytes) {
        if (inBytes < 0) {
            return "Unknown";
        }
        if (inBytes < 1024) {
            return inBytes + " B";
        }
        double value = inBytes;
        int unit = 0;
        while (value >= 1024 && unit < BYTE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, BYTE_UNITS[unit]);
    }

    /**
     * A speed that is not a number yet (no time passed) or negative shows as 0 B/s.
     */
    public static String formatSpeed(float inBytesPerSecond) {
        if (Float.isNaN(inBytesPerSecond) || Float.isInfinite(inBytesPerSecond) || inBytesPerSecond < 0) {
            inBytesPerSecond = 0;
        }
        return formatBytes((long) inBytesPerSecond) + "/s";
    }

    /**
     * 75 gives "1 min 15 sec left". Negative values (an overflowed estimate) and estimates of 100
     * hours or more, which a stalled speed gives, are shown as unknown.
     */
    public static String getTimeLeftToDownload(int inSeconds) {
        if (inSeconds < 0 || inSeconds >= 100 * 3600) {
            return "Time left unknown";
        }
        int hours = inSeconds / 3600;
        int minutes = (inSeconds % 3600) / 60;
        int seconds = inSeconds % 60;
        if (hours > 0) {
            return hours + " hr " + minutes + " min left";
        }
        if (minutes > 0) {
            return minutes + " min " + seconds + " sec left";
        }
        return seconds + " sec left";
    }

    /**
     * "video", "audio" or "other", from the extension of the name.
     */
    public static String getFileType(String inFileName) {
        String ext = getFileExt(inFileName, true);
        if (VIDEO_EXTS.contains(ext)) {
            return FILE_TYPE_VIDEO;
        }
        if (AUDIO_EXTS.contains(ext)) {
            return FILE_TYPE_AUDIO;
        }
        try {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mimeType != null && mimeType.startsWith("video/")) {
                return FILE_TYPE_VIDEO;
            }
            if (mimeType != null && mimeType.startsWith("audio/")) {
                return FILE_TYPE_AUDIO;
            }
        } catch (Exception e) {
        }
        return FILE_TYPE_OTHER;
    }

    public static int getIconForFileType(String inFileType) {
        if (FILE_TYPE_VIDEO.equals(inFileType)) {
            return R.drawable.ic_file_video;
        }
        if (FILE_TYPE_AUDIO.equals(inFileType)) {
            return R.drawable.ic_file_audio;
        }
        return R.drawable.ic_file_other;
    }

    /**
     * The text after the last dot of the last path segment, without query or fragment:
     * "http://host/a/clip.MP4?x=1" gives "mp4" (lower-cased on request). No dot gives "".
     */
    public static String getFileExt(String inFileName, boolean inIsLowerCase) {
        if (inFileName == null) {
            return "";
        }
        String name = inFileName;
        int cut = name.indexOf('?');
        if (cut > -1) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut > -1) {
            name = name.substring(0, cut);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        String ext = name.substring(dot + 1);
        return inIsLowerCase ? ext.toLowerCase(Locale.US) : ext;
    }

    /**
     * The folder a download of this content type is saved in: the chosen location, or the download
     * folder from the settings when none was chosen.
     */
    public static String getDownloadFolder(String inContentType, String inLocation) {
        if (inLocation == null || inLocation.trim().isEmpty()) {
            return DownloadPrefrence.getDownloadLocation();
        }
        return inLocation.trim();
    }

    /**
     * Uses the application context; without one the device counts as offline.
     */
    public static boolean isOnline() {
        try {
            Context context = DownloadApplication.getContext();
            return context != null && VolleyUtils.isOnline(context);
        } catch (Exception e) {
            return false;
        }
    }

    public static void showNetworkError() {
        Context context = DownloadApplication.getContext();
        if (context != null) {
            Toast.makeText(context, R.string.msg_network_error, Toast.LENGTH_LONG).show();
        }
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

    /**
     * Roots of the removable volumes besides primary storage, taken from the app's external files
     * folders ("/storage/XXXX-XXXX/Android/data/..." gives "/storage/XXXX-XXXX"); null when there is
     * none.
     */
    public static HashSet<String> getExternalSdCardPath() {
        HashSet<String> paths = new HashSet<>();
        try {
            Context context = DownloadApplication.getContext();
            File[] dirs = context.getExternalFilesDirs(null);
            for (int i = 1; dirs != null && i < dirs.length; i++) {
                if (dirs[i] != null) {
                    String path = dirs[i].getAbsolutePath();
                    int index = path.indexOf("/Android/data/");
                    paths.add(index > 0 ? path.substring(0, index) : path);
                }
            }
        } catch (Exception e) {
        }
        return paths.isEmpty() ? null : paths;
    }

    /**
     * Content type and length of a URL from a HEAD request, or from the headers of a GET when the
     * server refuses HEAD. When both answer, but not with 2xx, the info has no type and no size
     * (a dead link); null when a request fails.
     */
    public static MediaMetaInfo getMediaMetaInfo(String inUrl) {
        String[] methods = {"HEAD", "GET"};
        for (String method : methods) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(inUrl).openConnection();
                conn.setRequestMethod(method);
                conn.setConnectTimeout(VolleyUtils.CONN_TIMEOUT);
                conn.setReadTimeout(VolleyUtils.CONN_TIMEOUT);
                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    long size = getLong(conn.getHeaderField("content-length"));
                    return new MediaMetaInfo(conn.getContentType(), formatBytes(size), size);
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return new MediaMetaInfo(null, null, -1);
    }

    /**
     * The host without a leading "www.": "https://www.example.com/a" gives "example.com".
     */
    public static String getDomainName(String inUrl) {
        try {
            String host = new URI(inUrl).getHost();
            if (host != null && host.startsWith("www.")) {
                host = host.substring(4);
            }
            return host;
        } catch (Exception e) {
            return null;
        }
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

    /**
     * Null or empty text hides the view; other text is shown.
     */
    public static void setTextWithVisibility(TextView inView, String inText) {
        if (inView != null) {
            if (inText == null || inText.isEmpty()) {
                inView.setVisibility(View.GONE);
            } else {
                inView.setText(inText);
                inView.setVisibility(View.VISIBLE);
            }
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
