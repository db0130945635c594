/*
 * Receives all stored favourites on the main thread; null means the read failed.
 */
package com.brinovan.videodownloader.interfaces;

import com.brinovan.videodownloader.entity.FavourateInfo;

import java.util.ArrayList;

public interface IFavourateDBListner {
    void onFavDataObtained(ArrayList<FavourateInfo> result);
}
