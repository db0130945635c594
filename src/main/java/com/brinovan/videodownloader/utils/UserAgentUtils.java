/*
 * Builds the User-Agent string for web requests from a version hint. A numeric value becomes a
 * desktop Firefox string carrying that version, "0" selects the device's WebView agent, and an
 * empty or missing value gives the fixed Firefox default. The WebView agent is read once and kept
 * in a static field. When reading it fails, a generic Android WebView string is built from the OS
 * release instead.
 */
package com.brinovan.videodownloader.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.videodownloader.HDVideoPlayerApplication;

import java.util.Set;

public class UserAgentUtils {

    private static String smDeviceDefaultUserAgent;
    /**
     * getUserAgent replaces every "53" in this string, covering both the rv value and the Firefox
     * version.
     */
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0";

    public static String getUserAgent(String inFireFoxVersion) {//example 34.0
        // A non-empty value that does not parse as a number is returned unchanged, so a complete
        // user-agent string passes through.
        String userAgent = inFireFoxVersion;

        if (inFireFoxVersion != null  && !inFireFoxVersion.isEmpty()) {
            int fireFoxVersionInt = Utility.getInt(inFireFoxVersion, -1);// converting "inFireFoxVersion" into Integer
            if (fireFoxVersionInt != -1) {
                // Both occurrences change: a version of 34 gives "...rv:34.0) Gecko/20100101
                // Firefox/34.0".
                userAgent = DEFAULT_USER_AGENT.replaceAll("53", inFireFoxVersion); // replsing 53 with firefox version like 34
            }

        } else {
            userAgent = DEFAULT_USER_AGENT;
        }

        return userAgent;
    }

    public static String getProperUserAgent(String userAgentStr) {
        String properUserAgent;
        if ((userAgentStr != null) && !TextUtils.isEmpty(userAgentStr)) {
            if (userAgentStr.equalsIgnoreCase("0")) {
                properUserAgent = getDeviceDefault(HDVideoPlayerApplication.getContext());
            } else {
                properUserAgent = getUserAgent(userAgentStr);
            }

        } else {
            properUserAgent = DEFAULT_USER_AGENT;
        }

        return properUserAgent;
    }

    public static String getUserAgent(Bundle inBundle) {
        String userAgent = null;
        Set<String> keys = inBundle.keySet();
        for (String key : keys) {
            // The header name is matched case-insensitively. The first usable value ends the loop,
            // and a bundle without the header returns null.
            if (key.equalsIgnoreCase("User-Agent")) {
                String userAgentVersion = inBundle.getString(key);
                // a value of "0" yields no user agent here
                if (userAgentVersion == null || userAgentVersion.isEmpty() || !userAgentVersion.equalsIgnoreCase("0")) {
                    userAgent = getUserAgent(userAgentVersion);
                    break;
                }
            }
        }

        return userAgent;
    }

    public static String getDeviceDefault(Context inContext) {
        String userAgent;
        try {
            if (UserAgentUtils.smDeviceDefaultUserAgent != null) {
                userAgent = UserAgentUtils.smDeviceDefaultUserAgent;
            } else {
                WebView webView = new WebView(inContext);
                userAgent = webView.getSettings().getUserAgentString();
                // The view only served to read its user agent.
                webView.destroy();
                // Only a successful read is cached, so after a failure the next call tries to
                // create a WebView again.
                UserAgentUtils.smDeviceDefaultUserAgent = userAgent;
            }
        } catch (Exception | Error e) {
            // This fallback mimics an Android WebView agent, with the device's OS release
            // inserted.
            userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 " +
                    "Chrome/52.0.2743.98 Mobile Safari/537.36";
        }

        return userAgent;
    }
}
