/*
 * Binder returned by DownloaderService.onBind, exposing the service instance, which is set in
 * onCreate and cleared in onDestroy.
 */
package com.brinovan.downloaderlib.services;

import android.os.Binder;

public class MyBinder extends Binder {
    private DownloaderService mDowwnloaderService;

    public DownloaderService getService() {
        return mDowwnloaderService;
    }

    public void setService(DownloaderService inDownloaderService) {
        mDowwnloaderService = inDownloaderService;
    }
}
