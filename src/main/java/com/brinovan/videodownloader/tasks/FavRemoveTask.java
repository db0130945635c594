package com.brinovan.videodownloader.tasks;

import android.os.AsyncTask;

import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;

// SKELETON: filled in by its issue
public class FavRemoveTask extends AsyncTask<FavourateInfo, Void, Void> {
    public FavRemoveTask(CommentsDataSource inDataSource, boolean inIsNotify) {
    }

    @Override
    protected Void doInBackground(FavourateInfo... infos) {
        return null;
    }
}
