/*
 * Plain holder for one list entry produced by VideoFromWebData.parseData: title, description, URL,
 * logo URL, a dialog message and flag values. The last three fields are final and set once in the
 * constructor; id and content are never set by it and start null.
 */
package com.brinovan.downloaderlib.entity;

public class VideoFromWeb {

    public String id;
    public String content;

    public String mTitle;
    public String mDescription;
    public String mLogo;
    public String mUrl;

    public boolean isApp;
    public boolean isImgAdversment;
    public final boolean mIsShowUrl;
    public final boolean mIsSportsLink;
    public final String mDialogMsg;

    public VideoFromWeb(String inTitle, String inDescription, String inUrl, String inLogo, boolean inIsApp, boolean inIsImgAdv,
                        String inDialogMsg, boolean isShowUrl, boolean isSportsLink) {
        mTitle = inTitle;
        mDescription = inDescription;
        mLogo = inLogo;
        mUrl = inUrl;
        this.isApp = inIsApp;
        this.isImgAdversment = inIsImgAdv;

        mDialogMsg = inDialogMsg;
        mIsShowUrl = isShowUrl;
        mIsSportsLink = isSportsLink;
    }
}
