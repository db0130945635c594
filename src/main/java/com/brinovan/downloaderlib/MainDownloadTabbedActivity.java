/*
 * Contract a host screen meets for the download list: taking the list fragment, opening a browser
 * on a URL, handling clicks and exposing the downloader service, plus shared constants.
 */
package com.brinovan.downloaderlib;

import android.view.View;

import com.brinovan.downloaderlib.fragments.DownloadItemFragment;
import com.brinovan.downloaderlib.services.DownloaderService;

public interface MainDownloadTabbedActivity{

    public static final int REQUEST_CODE_BROWSER_ACTIVITY = 100;
    public static final String INT_EXTRA_CUR_TAB = "INT_EXTRA_CUR_TAB";
    public static final int DOWNLOAD_FRAGMENT = 2;

    void setListData(DownloadItemFragment downloadItemFragment);

    void startBrowserActity(String url);

    void onClick(View v);

    DownloaderService getmDownloadService();
}
