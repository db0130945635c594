package com.brinovan.videodownloader.media;

import android.content.Context;
import android.widget.Toast;

// SKELETON: filled in by its issue
public class Util {
    public static boolean isNetworkAvaiable() {
        return true;
    }

    public static String getIPAddress(boolean inUseIPv4) {
        return null;
    }

    public static int getInteger(String inValue, int inDefault) {
        try {
            return Integer.parseInt(inValue);
        } catch (Exception e) {
            return inDefault;
        }
    }

    public static boolean isAppEligibleForFullVersion(int inHours) {
        return false;
    }

    public static boolean isGovBloackedUrl(String inData) {
        return false;
    }

    public static void showToast(Context inContext, String inMsg) {
        Toast.makeText(inContext, inMsg, Toast.LENGTH_SHORT).show();
    }
}
