/*
 * Immutable bundle of a video's duration, title, MIME type, dimensions and file size. Each is held
 * as a String exactly as passed to the constructor and is returned by its getter.
 */
package com.brinovan.videodownloader.entity;

public class VideoMetaData {
    private final String mVideoDuration;
    private final String mTitle;
    private final String mMimeType;
    private final String mVideoDimension;
    private final String mFileSize;
    public VideoMetaData(String inVideoDuration, String inTitle, String inMimeType, String inVideoDimension, String inFileSize) {
        mVideoDuration = inVideoDuration;
        mTitle = inTitle;
        mMimeType = inMimeType;
        mVideoDimension = inVideoDimension;
        mFileSize = inFileSize;
    }
    public String getVideoDuration() {
        return mVideoDuration;
    }
    public String getTitle() {
        return mTitle;
    }
    public String getMimeType() {
        return mMimeType;
    }
    public String getVideoDimension() {
        return mVideoDimension;
    }
    public String getFileSize() {
        return mFileSize;
    }
}
