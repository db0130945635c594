package com.brinovan.videodownloader.tasks;

import android.os.AsyncTask;

import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;

/**
 * Stores favourites off the main thread. A favourite already stored only gets its time refreshed.
 * The flag is not used; its callers pass false.
 */
public class FavInsertTask extends AsyncTask<FavourateInfo, Void, Void> {
    private final CommentsDataSource mDataSource;

    public FavInsertTask(CommentsDataSource inDataSource, boolean inIsNotify) {
        mDataSource = inDataSource;
    }

    @Override
    protected Void doInBackground(FavourateInfo... infos) {
        try {
            mDataSource.open();
            for (FavourateInfo info : infos) {
                mDataSource.createFav(info);
            }
        } catch (Exception e) {
        } finally {
            mDataSource.close();
        }
        return null;
    }
}
