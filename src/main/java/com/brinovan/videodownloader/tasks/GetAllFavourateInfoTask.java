package com.brinovan.videodownloader.tasks;

import android.os.AsyncTask;

import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.interfaces.IFavourateDBListner;

// SKELETON: filled in by its issue
public class GetAllFavourateInfoTask extends AsyncTask<Void, Void, Void> {
    public GetAllFavourateInfoTask(IFavourateDBListner inListner, CommentsDataSource inDataSource) {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
