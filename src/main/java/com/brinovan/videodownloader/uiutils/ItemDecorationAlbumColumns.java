package com.brinovan.videodownloader.uiutils;

/**
 * The album-column spacing of the downloader library, under the name the app's lists use.
 */
public class ItemDecorationAlbumColumns extends com.brinovan.downloaderlib.utils.ItemDecorationAlbumColumns {
    public ItemDecorationAlbumColumns(int inSpacing, int inColumns) {
        super(inSpacing, inColumns);
    }
}
