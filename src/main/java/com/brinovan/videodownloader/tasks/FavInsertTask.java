package com.brinovan.videodownloader.tasks;

import android.os.AsyncTask;

import com.brinovan.videodownloader.HDVideoPlayerApplication;
import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;
import com.brinovan.videodownloader.media.Util;

/**
 * Stores favourites off the main thread. A favourite already stored only gets its time refreshed.
 * With inIsNotify the user is told when it is done.
 */
public class FavInsertTask extends AsyncTask<FavourateInfo, Void, Void> {
    private final CommentsDataSource mDataSource;
    private final boolean mIsNotify;

    public FavInsertTask(CommentsDataSource inDataSource, boolean inIsNotify) {
        mDataSource = inDataSource;
        mIsNotify = inIsNotify;
    }

    @Override
    protected Void doInBackground(FavourateInfo... infos) {
        if (mDataSource == null || infos == null) {
            return null;
        }
        try {
            mDataSource.open();
            for (FavourateInfo info : infos) {
                if (info != null) {
                    mDataSource.createFav(info);
                }
            }
        } catch (Exception e) {
        } finally {
            mDataSource.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void inResult) {
        if (mIsNotify && HDVideoPlayerApplication.getContext() != null) {
            Util.showToast(HDVideoPlayerApplication.getContext(), "Added to favourites");
        }
    }
}
