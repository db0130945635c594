/*
 * Called by DownloaderService whenever its lists change or the database load completes.
 */
package com.brinovan.downloaderlib.services;

public interface IDownloadedDataRefrshListner {
    void onDataFromDatabase();
}
