/*
 * Holder for the values read by UpdateInfo.parseYoutubeData: a download URL, a package and class
 * name, a key name and an optional dialog message, which is the only field left mutable.
 */
package com.brinovan.downloaderlib.entity;

public class YoutubeDownloadAppData {

    public final String mDownloadUrl;
    public final String mAppPackageName;
    public final String mClassName;
    public final String mKeyToSendUrl;
    public String mDialogMessage;

    public YoutubeDownloadAppData(String downloadUrl,String appPackageName,String appClassName,String keyToSendUrl,String dialogMessage){
        mDownloadUrl = downloadUrl;
        mAppPackageName = appPackageName;
        mClassName = appClassName;
        mKeyToSendUrl = keyToSendUrl;
        mDialogMessage = dialogMessage;
    }
}
