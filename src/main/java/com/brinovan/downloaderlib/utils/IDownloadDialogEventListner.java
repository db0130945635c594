package com.brinovan.downloaderlib.utils;

import android.app.Activity;

public interface IDownloadDialogEventListner {
    void playVideo(Activity inContext, String inFilePath);

    /**
     * inFileSize is an int, so sizes beyond int range cannot be passed.
     */
    void startDownloadInitializer(String inUrl, String inFileName, String inFileExt, int inFileSize);
}
