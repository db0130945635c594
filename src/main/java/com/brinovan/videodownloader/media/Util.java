package com.brinovan.videodownloader.media;

import android.content.Context;
import android.widget.Toast;

import com.brinovan.downloaderlib.utils.Utility;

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
        return Utility.isAppEligibleForFullVersion(inHours);
    }

    /**
     * Texts that an access provider's block page shows in place of a site that the authorities
     * have ordered blocked.
     */
    private static final String[] GOV_BLOCK_PAGE_TEXTS = {
            "prohibited for viewership",
            "has been blocked as per",
            "blocked under the orders",
            "access to this website has been restricted",
            "this site has been blocked by"
    };

    /**
     * True when the page text (not the URL) is such a block page rather than the site itself.
     */
    public static boolean isGovBloackedUrl(String inData) {
        if (inData == null) {
            return false;
        }
        String page = inData.toLowerCase();
        for (int i = 0; i < GOV_BLOCK_PAGE_TEXTS.length; i++) {
            if (page.contains(GOV_BLOCK_PAGE_TEXTS[i])) {
                return true;
            }
        }
        return false;
    }

    public static void showToast(Context inContext, String inMsg) {
        Toast.makeText(inContext, inMsg, Toast.LENGTH_SHORT).show();
    }
}
