package com.brinovan.videodownloader.tasks;

import android.os.AsyncTask;

import com.brinovan.videodownloader.browsermanagerlib.db.HistoryDatabaseHandler;
import com.brinovan.videodownloader.interfaces.IHistoryDataFromDBListner;

// SKELETON: filled in by its issue
public class HistoryFetchTask extends AsyncTask<Void, Void, Void> {
    public HistoryFetchTask(HistoryDatabaseHandler inHandler, boolean inIsBookmark, IHistoryDataFromDBListner inListner) {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
