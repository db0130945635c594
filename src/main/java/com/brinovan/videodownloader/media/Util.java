package com.brinovan.videodownloader.media;

import android.content.Context;
import android.widget.Toast;

import com.brinovan.downloaderlib.utils.Utility;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Helpers of the player's side; where the downloader library's Utility does the same, it is called.
 */
public class Util {
    public static boolean isNetworkAvaiable() {
        return Utility.isOnline();
    }

    /**
     * The first non-loopback address of the device's interfaces, IPv4 or IPv6 (without its zone)
     * as asked; null when there is none.
     */
    public static String getIPAddress(boolean inUseIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress();
                        boolean isIPv4 = address instanceof Inet4Address;
                        if (inUseIPv4 && isIPv4) {
                            return hostAddress;
                        } else if (!inUseIPv4 && !isIPv4) {
                            int zone = hostAddress.indexOf('%');
                            return zone < 0 ? hostAddress : hostAddress.substring(0, zone);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static int getInteger(String inValue, int inDefault) {
        return Utility.getInt(inValue, inDefault);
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
