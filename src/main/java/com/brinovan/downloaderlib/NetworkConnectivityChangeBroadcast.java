package com.brinovan.downloaderlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brinovan.downloaderlib.services.DownloaderService;
import com.brinovan.downloaderlib.utils.Utility;

/**
 * Registered by DownloaderService for connectivity changes. When the device is online again the
 * service is started with NETWORK_AVAIABLE_RESUME_DOWNLOAD so that it resumes its downloads. The
 * sticky broadcast delivered at registration is not a change and is ignored.
 */
public class NetworkConnectivityChangeBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()
                || intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                || !Utility.isOnline()) {
            return;
        }
        Intent service = new Intent(context, DownloaderService.class);
        service.putExtra(DownloaderService.NETWORK_AVAIABLE_RESUME_DOWNLOAD, true);
        context.startService(service);
    }
}
