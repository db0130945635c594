/*
 * Callbacks that DownloadItem instances use to report progress, finish and pause to
 * DownloaderService, which sets itself as the listener.
 */
package com.brinovan.downloaderlib.services;

import com.brinovan.downloaderlib.entity.DownloadItem;

public interface IDownloadStateChangeListner {
    void onDownloadProgressChanged(DownloadItem inDownloadItem);

    void onDownloadFinished(DownloadItem inDownloadItem);

    void onDownloadpaused(DownloadItem downloadItem);
}
