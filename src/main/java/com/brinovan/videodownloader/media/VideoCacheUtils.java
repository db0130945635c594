package com.brinovan.videodownloader.media;

import com.brinovan.videodownloader.entity.MediaFolder;

// SKELETON: filled in by its issue
public class VideoCacheUtils {
    public static MediaFolder smCurMediaItem;

    public static void removeResumePos(String inPath) {
    }
}
