package com.brinovan.videodownloader.tasks;

import android.os.AsyncTask;

import com.brinovan.videodownloader.browsermanagerlib.db.HistoryDatabaseHandler;
import com.brinovan.videodownloader.browsermanagerlib.entity.HistoryItem;
import com.brinovan.videodownloader.interfaces.IHistoryDataFromDBListner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the bookmarks, or the browsing history with the latest visit first, off the main thread and
 * hands them to the listener on the main thread.
 */
public class HistoryFetchTask extends AsyncTask<Void, Void, List<HistoryItem>> {
    private final HistoryDatabaseHandler mHistoryHandler;
    private final boolean mIsBookmark;
    private final IHistoryDataFromDBListner mListner;

    public HistoryFetchTask(HistoryDatabaseHandler inHandler, boolean inIsBookmark, IHistoryDataFromDBListner inListner) {
        mHistoryHandler = inHandler;
        mIsBookmark = inIsBookmark;
        mListner = inListner;
    }

    @Override
    protected List<HistoryItem> doInBackground(Void... voids) {
        List<HistoryItem> items = new ArrayList<>();
        try {
            if (mIsBookmark) {
                items = mHistoryHandler.getAllBookmarkItems();
            } else {
                items = mHistoryHandler.getAllHistoryItems();
                // A revisit gets a new row, so the last rows are the latest visits.
                Collections.reverse(items);
            }
        } catch (Exception e) {
            //no op: an empty list
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<HistoryItem> historyItems) {
        if (mListner != null) {
            mListner.onDataFromDB(historyItems);
        }
    }
}
