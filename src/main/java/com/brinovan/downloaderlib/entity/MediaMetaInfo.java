/*
 * Immutable holder of a content type and a size kept in two forms, a string and a long; the
 * constructor is the only place the three values are set.
 */
package com.brinovan.downloaderlib.entity;

public class MediaMetaInfo {

    private final String mContentType;
    private final String mStrSize;
    private final long mSize;

    public MediaMetaInfo(String mContentType, String mStrSize, long mSize) {
        this.mContentType = mContentType;
        this.mStrSize = mStrSize;
        this.mSize = mSize;
    }

    public String getmContentType() {
        return mContentType;
    }

    public long getmSize() {
        return mSize;
    }

    public String getmStrSize() {
        return mStrSize;
    }

}
