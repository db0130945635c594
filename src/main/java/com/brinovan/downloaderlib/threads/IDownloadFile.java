/*
 * Callback through which a prepared download item is handed off to be started.
 */
package com.brinovan.downloaderlib.threads;

import com.brinovan.downloaderlib.entity.DownloadItem;

public interface IDownloadFile {
	void startDownloadService(DownloadItem inDownloadItem);
}
