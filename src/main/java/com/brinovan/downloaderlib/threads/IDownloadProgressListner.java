/*
 * Callback with no arguments, signalling that download progress has changed.
 */
package com.brinovan.downloaderlib.threads;

public interface IDownloadProgressListner {
	public void onDownloadProgress();
}
