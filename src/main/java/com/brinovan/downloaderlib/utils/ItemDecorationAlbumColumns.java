package com.brinovan.downloaderlib.utils;

import android.support.v7.widget.RecyclerView;

// SKELETON: filled in by its issue
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
    public ItemDecorationAlbumColumns(int inSpacing, int inColumns) {
    }
}
