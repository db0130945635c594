/*
 * Callback through which DownloadFilesTask hands its split database lists to DownloaderService.
 */
package com.brinovan.downloaderlib.services;

public interface IDatabaseData {
    void onDatabaseData(FilteredDownloadItems inDownloadItems);
}
