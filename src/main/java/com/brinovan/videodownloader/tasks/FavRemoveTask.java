package com.brinovan.videodownloader.tasks;

import android.os.AsyncTask;

import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;

/**
 * Deletes the given entries from the favourites table off the main thread. Failures are ignored.
 * The flag is not used; its callers pass false.
 */
public class FavRemoveTask extends AsyncTask<FavourateInfo, Void, Void> {

    private final CommentsDataSource mDataSource;

    public FavRemoveTask(CommentsDataSource inDataSource, boolean inIsNotify) {
        mDataSource = inDataSource;
    }

    @Override
    protected Void doInBackground(FavourateInfo... infos) {
        try {
            mDataSource.open();
            for (FavourateInfo info : infos) {
                mDataSource.deleteFav(info);
            }
            mDataSource.close();
        } catch (Exception e) {
        }
        return null;
    }
}
