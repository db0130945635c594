/*
 * Immutable record of an M3U entry's name, path and last-modified time, set once in the
 * constructor and read through getters.
 */
package com.brinovan.videodownloader.entity;

public class M3UFile {
    private final String mName;
    private final String mPath;
    private final long mLastModified;

    public M3UFile(String inName, String inPath, long inLastModified) {
        mName = inName;
        mPath = inPath;
        mLastModified = inLastModified;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public long getLastModified() {
        return mLastModified;
    }
}
