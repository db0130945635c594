package com.brinovan.videodownloader.media;

import android.content.Context;
import android.widget.Toast;

import com.brinovan.downloaderlib.utils.Utility;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

// SKELETON: filled in by its issue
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
