/*
 * Holds one video link with its name and size. getSize prefers the size from the attached
 * MediaMetaInfo and otherwise returns the value given to setLongSize. Equality and hashCode both
 * depend on the URL, so hash-based collections treat entries with the same URL as one.
 */
package com.brinovan.downloaderlib.entity;

import com.brinovan.downloaderlib.utils.Utility;

public class EmbededVideoUrl {

	private String mUrl;
	private String mName;
	private String mSizeStr;
	private MediaMetaInfo mMediaInfo;
	private long mLongSize;
	
	public EmbededVideoUrl(String inUrl, String inName) {
		mUrl = inUrl;
		mName = inName;
	}

	public String getmName() {
		return mName;
	}

	public String getmUrl() {
		return mUrl;
	}

	/**
	 * Sets only the display string; getSize does not read this value.
	 */
	public void setSize(long inSize){
		mSizeStr = Utility.formatBytes(inSize);
	}
	
	public String getmSizeStr() {
		return mSizeStr;
	}
	
	public void setMediaInfo(MediaMetaInfo inMediaInfo) {
		mMediaInfo = inMediaInfo;
		mSizeStr = mMediaInfo.getmStrSize();
	}
	
	@Override
	public boolean equals(Object o) {
		try {
			// Equal when the other object's URL matches this one; otherwise it falls back to
			// identity equality.
			if (o != null && o instanceof EmbededVideoUrl) {
				EmbededVideoUrl urlInfo = (EmbededVideoUrl) o;
				if (urlInfo.getmUrl().equals(mUrl)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return super.equals(o);
	}
	
	@Override
	public int hashCode() {
		if (mUrl != null) {
			return mUrl.hashCode();
		}
		return super.hashCode();
	}
	
	public long getSize() {
		return mMediaInfo != null ? mMediaInfo.getmSize() : mLongSize;
	}
	
	public void setLongSize(long inLongSize){
		mLongSize = inLongSize;
	}
}
