package com.brinovan.videodownloader.tasks;

import android.os.AsyncTask;

import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;
import com.brinovan.videodownloader.interfaces.IFavourateDBListner;

import java.util.ArrayList;

/**
 * Reads all favourites, newest first, off the main thread and hands them to the listener on the
 * main thread. A null list means the read failed.
 */
public class GetAllFavourateInfoTask extends AsyncTask<Void, Void, ArrayList<FavourateInfo>> {

    private final IFavourateDBListner mListner;
    private final CommentsDataSource mDataSource;

    public GetAllFavourateInfoTask(IFavourateDBListner inListner, CommentsDataSource inDataSource) {
        mListner = inListner;
        mDataSource = inDataSource;
    }

    @Override
    protected ArrayList<FavourateInfo> doInBackground(Void... voids) {
        ArrayList<FavourateInfo> favList = null;
        try {
            mDataSource.open();
            favList = mDataSource.getAllFavData();
            mDataSource.close();
        } catch (Exception e) {
        }
        return favList;
    }

    @Override
    protected void onPostExecute(ArrayList<FavourateInfo> inResult) {
        if (mListner != null) {
            mListner.onFavDataObtained(inResult);
        }
    }
}
