package com.brinovan.videodownloader.media;

import com.brinovan.videodownloader.entity.MediaFolder;

import java.util.ArrayList;

// SKELETON: filled in by its issue
public class MediaUtility {
    public static ArrayList<MediaFolder> getCachedFolderData() {
        return null;
    }

    public static String millisToString(long inMillis) {
        return String.valueOf(inMillis);
    }
}
