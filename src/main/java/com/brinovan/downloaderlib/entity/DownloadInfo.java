/*
 * Describes one block of a segmented download: its block number, its byte range from mStart to
 * mEnd, and a running byte count that setProgress adds to.
 */
package com.brinovan.downloaderlib.entity;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
	public int mInBlockNo;
	public long mStart;
	public long mEnd;
	public long mDownloadedSize;

	public DownloadInfo(int inBlockNo, long inStart, long inEnd) {
		mInBlockNo = inBlockNo;
		mStart = inStart;
		mEnd = inEnd;
		mDownloadedSize = 0;
	}

	public void setProgress(long len) {
		mDownloadedSize += len;
	}

}
