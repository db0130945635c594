/*
 * Receives scanned video folders; true marks a partial list, false the final one.
 */
package com.brinovan.videodownloader.interfaces;

import com.brinovan.videodownloader.entity.MediaFolder;

import java.util.ArrayList;

public interface IMediaFolderListner {
    void setFolderData(ArrayList<MediaFolder> allVideoFiles, boolean isCached);
}
