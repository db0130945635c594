package com.brinovan.videodownloader.tasks;

import android.os.AsyncTask;

import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;

/**
 * Deletes the given entries off the main thread: from the favourites table, or from the
 * played-video history table when inIsHistory is true. Failures are ignored.
 */
public class FavRemoveTask extends AsyncTask<FavourateInfo, Void, Void> {

    private final CommentsDataSource mDataSource;
    private final boolean mIsHistory;

    public FavRemoveTask(CommentsDataSource inDataSource, boolean inIsHistory) {
        mDataSource = inDataSource;
        mIsHistory = inIsHistory;
    }

    @Override
    protected Void doInBackground(FavourateInfo... infos) {
        try {
            mDataSource.open();
            for (FavourateInfo info : infos) {
                if (mIsHistory) {
                    mDataSource.deleteHistory(info);
                } else {
                    mDataSource.deleteFav(info);
                }
            }
            mDataSource.close();
        } catch (Exception e) {
        }
        return null;
    }
}
