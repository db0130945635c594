package com.brinovan.downloaderlib.utils;

import android.app.Activity;

public interface IDownloadDialogEventListner {
    void playVideo(Activity inContext, String inFilePath);

    /**
     * Called by the download dialog with the folder, file name, URL and thread count in this order.
     */
    void startDownloadInitializer(String inLocation, String inFileName, String inUrl, int inNoOfThreads);
}
