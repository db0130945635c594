/*
 * Receives the bookmarks or history read by HistoryFetchTask, on the main thread.
 */
package com.brinovan.videodownloader.interfaces;

import com.brinovan.videodownloader.browsermanagerlib.entity.HistoryItem;

import java.util.List;

public interface IHistoryDataFromDBListner {
    void onDataFromDB(List<HistoryItem> historyData);
}
