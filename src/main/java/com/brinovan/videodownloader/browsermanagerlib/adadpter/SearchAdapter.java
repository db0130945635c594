package com.brinovan.videodownloader.browsermanagerlib.adadpter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brinovan.videodownloader.browsermanagerlib.db.HistoryDatabaseHandler;
import com.brinovan.videodownloader.browsermanagerlib.entity.BookmarkManager;
import com.brinovan.videodownloader.browsermanagerlib.entity.HistoryItem;

// SKELETON: filled in by its issue
public class SearchAdapter extends ArrayAdapter<HistoryItem> {
    public SearchAdapter(Context inContext, boolean inIsIncognito, String inSuggestionUrl) {
        super(inContext, 0);
    }

    public void setDBHandlerAndBookmark(HistoryDatabaseHandler inHandler, BookmarkManager inBookmarkManager) {
    }

    public void refreshBookmarks() {
    }
}
