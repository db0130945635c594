/*
 * Groups a list of VideoFile entries under a folder name and derives a display path, a parent, a
 * video count and a count label from that list. The constructor takes the display path from the
 * first video that has a path, then fills the parent and counts through setNoOfVideos.
 * setVideoList replaces the list and refreshes the counts. Equality and hashing rest on the folder
 * name, and the parents are compared only when both sides have one.
 */
package com.brinovan.videodownloader.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaFolder implements Serializable {
    private final long mLastModified;
    private int mNoOfVideos;
    private String mParent;
    private String mVideoFolderName;
    private String mNoOfVideosTxt;
    private ArrayList<VideoFile> mVideoList;
    private String mThumbPath;

    public MediaFolder(String inVideoFolderName, ArrayList<VideoFile> inVideoList, long inLastModified) {
        super();
        mVideoFolderName = inVideoFolderName;
        mVideoList = inVideoList;
        // The display path is set only here and setVideoList does not recompute it, so getPath
        // keeps pointing at the first video of the original list.
        mThumbPath = getFirstVideoPath(mVideoList);
        mLastModified = inLastModified;
        setNoOfVideos();
    }

    public String getParent() {
        return mParent;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public int getNoOfVideos() {
        return mNoOfVideos;
    }

    /**
     * Returns the path of the first non-null video that has a path, or null if there is none.
     */
    private String getFirstVideoPath(ArrayList<VideoFile> inVideos) {
        String path = null;
        if(inVideos != null) {
            for (int i = 0; i < inVideos.size(); i++) {
                VideoFile video = inVideos.get(i);
                if (video != null && video.getPath() != null) {
                    path = video.getPath();
                    break;
                }
            }
        }
        return path;
    }

    public ArrayList<VideoFile> getVideoList() {
        return mVideoList;
    }

    public void setVideoList(ArrayList<VideoFile> inVideoList) {
        if(inVideoList != null) {
            mVideoList = inVideoList;
            // Forcing rebuilds the count and label even when a label already exists; for example,
            // a new list of 1 gives "1 Video". setNoOfVideos then fills the parent only if it is
            // still unset.
            getNoOfVideosTxt(true);
            setNoOfVideos();
        }
    }

    public String getVideoFolderName() {
        return mVideoFolderName;
    }

    public String getNoOfVideosTxt(boolean inForce) {
        // The label is built on the first call when a list exists, or whenever inForce is true.
        // Otherwise the cached label is returned, and it may be null.
        if ((mNoOfVideosTxt == null && mVideoList != null) || inForce) {
            mNoOfVideos = mVideoList.size();
            if (mNoOfVideos == 1) {
                mNoOfVideosTxt = mNoOfVideos + " Video";
            } else {
                mNoOfVideosTxt = mNoOfVideos + " Videos";
            }
        }
        return mNoOfVideosTxt;
    }

    @Override
    public boolean equals(Object inO) {
        try {
            if (inO instanceof MediaFolder) {
                MediaFolder folder = (MediaFolder) inO;
                // Two folders with the same non-null name are equal unless both have parents and
                // those parents differ. Every other case falls back to identity through
                // Object.equals.
                if (folder.getVideoFolderName() != null && mVideoFolderName != null && folder.getVideoFolderName().equals(mVideoFolderName)) {
                    if (folder.getParent() != null && mParent != null) {
                        return folder.getParent().equals(mParent);
                    } else {
                        return true;
                    }
                }
            }
        } catch(Exception e) {}
        return super.equals(inO);
    }

    /**
     * Equal folders share a name, so the name alone gives the hash.
     */
    @Override
    public int hashCode() {
        return mVideoFolderName != null ? mVideoFolderName.hashCode() : super.hashCode();
    }

    public String getPath() {
        return mThumbPath;
    }

    public void setNoOfVideos() {
        try {
            // The parent is taken once, from the first video, and is never overwritten. A null or
            // empty list leaves the parent, count and label unchanged, and any exception is
            // ignored.
            if (mParent == null && mVideoList != null && mVideoList.size() > 0) {
                mParent = mVideoList.get(0).getParent();
            }
            if (mVideoList != null && mVideoList.size() > 0) {
                mNoOfVideos = mVideoList.size();
                if (mNoOfVideos == 1) {
                    mNoOfVideosTxt = mNoOfVideos + " Video";
                } else {
                    mNoOfVideosTxt = mNoOfVideos + " Videos";
                }
            }
        } catch(Exception e) {}
    }
}
