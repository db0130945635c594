package com.brinovan.videodownloader.thread;

import com.brinovan.videodownloader.interfaces.IMediaFolderListner;

// SKELETON: filled in by its issue
public class MediaFolderThraed extends Thread {
    public MediaFolderThraed(IMediaFolderListner inListner, boolean isCachePresent) {
    }
}
