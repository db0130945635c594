package com.brinovan.downloaderlib.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a grid of inColumns columns: every cell gets inSpacing around it, shared
 * between neighbours so that all gaps, the outer ones included, are inSpacing wide.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
    private final int mSpacing;
    private final int mColumns;

    public ItemDecorationAlbumColumns(int inSpacing, int inColumns) {
        mSpacing = inSpacing;
        mColumns = inColumns < 1 ? 1 : inColumns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mColumns;
        // Column c of n gets spacing - c * spacing / n on its left and (c + 1) * spacing / n on its
        // right, so two neighbours add up to one spacing between them.
        outRect.left = mSpacing - column * mSpacing / mColumns;
        outRect.right = (column + 1) * mSpacing / mColumns;
        if (position < mColumns) {
            outRect.top = mSpacing;
        }
        outRect.bottom = mSpacing;
    }
}
