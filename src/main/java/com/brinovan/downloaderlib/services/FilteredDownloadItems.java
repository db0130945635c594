/*
 * Holds the three lists that DownloadFilesTask builds from the database: all rows, unfinished
 * items and finished items whose file exists. onDatabaseData reads them and null-checks each
 * field, because the constructor accepts nulls.
 */
package com.brinovan.downloaderlib.services;

import com.brinovan.downloaderlib.entity.DownloadItem;

import java.util.ArrayList;

public class FilteredDownloadItems {
    public final ArrayList<DownloadItem> mAllDownloadingInfo;
    public final ArrayList<DownloadItem> mCurDownloadingInfo;
    public final ArrayList<DownloadItem> mFinshedDownloadingInfo;

    public FilteredDownloadItems(ArrayList<DownloadItem> allDownloadInfo,ArrayList<DownloadItem> curDownloadingInfo, ArrayList<DownloadItem> finshedDownloadingInfo) {
        mAllDownloadingInfo = allDownloadInfo;
        mCurDownloadingInfo = curDownloadingInfo;
        mFinshedDownloadingInfo = finshedDownloadingInfo;
    }
}
