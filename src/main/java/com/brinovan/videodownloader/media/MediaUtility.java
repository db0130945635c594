package com.brinovan.videodownloader.media;

import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.videodownloader.entity.MediaFolder;

import java.util.ArrayList;

/**
 * Keeps the last scanned video folders for the process, so the local-videos list shows at once
 * while a new scan runs.
 */
public class MediaUtility {

    /**
     * Written by the scan thread, read on the main thread. Null until the first scan ends.
     */
    private static volatile ArrayList<MediaFolder> smCachedFolderData;

    public static ArrayList<MediaFolder> getCachedFolderData() {
        return smCachedFolderData;
    }

    public static void setCachedFolderData(ArrayList<MediaFolder> inFolders) {
        smCachedFolderData = inFolders;
    }

    /**
     * VideoFile hands its size in bytes here, and the text is shown as the file's size, e.g.
     * "1.5 MB".
     */
    public static String bytesToString(long inBytes) {
        return Utility.formatBytes(inBytes);
    }
}
