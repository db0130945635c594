/*
 * Describes one video file by name, path, parent, subtitle path, size and modification time. It
 * also remembers a previous path after a rename so that equality still matches. The size is
 * formatted to text once at construction through MediaUtility.bytesToString, while the name and
 * path can change later.
 */
package com.brinovan.videodownloader.entity;

import com.brinovan.videodownloader.media.MediaUtility;

import java.io.Serializable;

public class VideoFile implements Serializable {
	private String mPath;
	private final long mSize;
	private final String mSizeInStr;
	private final long mLastModifed;
	private String mSubTitlePath;
	private String mName;
	private String mParent;
	private String mOlddName;
	private String mOldPath;
	  
	public void setName(String mName) {
		this.mName = mName;
	}

	public VideoFile(String inName, String inPath, String inParent, String inSubTitlePath, long inSize, long inLastModifed) {
        mName = inName;
        mPath = inPath;
        mParent = inParent;
        mSubTitlePath = inSubTitlePath;
        mSize = inSize;
        mSizeInStr = MediaUtility.bytesToString(inSize);
        mLastModifed = inLastModifed;
    }

	public String getSizeInStr() {
		return mSizeInStr;
	}
	
	public long getSize() {
		return mSize;
	}

	public long getLastModifed() {
		return mLastModifed;
	}
	
	public String getPath() {
		return mPath;
	}
	
	public String getName() {
		return mName;
	}

	public String getParent() {
		return mParent;
	}
	
	public String getSubTitlePath() {
		return mSubTitlePath;
	}

	@Override
	public boolean equals(Object o) {
		boolean isSame = super.equals(o);
		if (o instanceof VideoFile) {
			VideoFile folder = (VideoFile) o;
			// Paths are compared ignoring case. A file also equals another whose old path matches
			// its current path, in either direction, so a renamed entry still matches its earlier
			// copy.
			if ((folder.mPath != null && mPath != null && folder.mPath.equalsIgnoreCase(mPath))|| 
					(folder.mOldPath != null && mPath != null && folder.mOldPath.equalsIgnoreCase(mPath)) || 
					(mOldPath != null && folder.mPath != null && mOldPath.equalsIgnoreCase(folder.mPath))) {
				isSame = true;
			}
		}
		return isSame;
	}

	public void setPath(String mPath) {
		this.mPath = mPath;
	}

	public void setOldName(String inOldName) {
		// Only the first call takes effect, so the earliest value is kept even after repeated
		// renames.
		if (mOlddName == null) {
			mOlddName = inOldName;
		}
	}

	public void setOldPath(String inOldPath) {
		// This is also kept from the first call only; equals compares this old path against the
		// other file's current path.
		if (mOldPath == null) {
			mOldPath = inOldPath;
		}
	}
}
