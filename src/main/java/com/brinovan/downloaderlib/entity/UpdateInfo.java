/*
 * Builds UpdateInfo and YoutubeDownloadAppData objects from JSON objects. Each parser returns null
 * instead of throwing when a required key is missing or has the wrong type, so callers must check
 * for null.
 */
package com.brinovan.downloaderlib.entity;

import org.json.JSONObject;

public class UpdateInfo {

    public final String mRedirectUrl;
    public final String mTitle;
    public final String mDescription;
    public final int mCurVersion;
    public final boolean mIsCancellable;

    public UpdateInfo(int inCurVersion, String inRedirectUrl, String inTitle, String description, boolean isCancellable) {
        mCurVersion = inCurVersion;
        mRedirectUrl = inRedirectUrl;
        mTitle = inTitle;
        mDescription = description;
        mIsCancellable = isCancellable;
    }

    public static UpdateInfo parseUpdateData(JSONObject inUpdateJson) {
        UpdateInfo updateInfo = null;
        // getInt on "v" and getString on "vu" throw if the key is absent, which sends control to
        // the empty catch and leaves the result null. The keys "vt" and "vd" are optional and fall
        // back to the fixed defaults above.
        try {
            String title = "Please update app.";
            String description = "We recommend to update the app to properly download video.";
            int curVersion = inUpdateJson.getInt("v");
            String redirectUrl = inUpdateJson.getString("vu");
            boolean isCancellable = false;
            if (inUpdateJson.has("vt")) {
                title = inUpdateJson.getString("vt");
            }
            if (inUpdateJson.has("vd")) {
                description = inUpdateJson.getString("vd");
            }
            // Only the presence of "ve" matters; its value is never read, so even a false value
            // makes the update cancellable.
            if (inUpdateJson.has("ve")) {
                isCancellable = true;
            }
            updateInfo = new UpdateInfo(curVersion, redirectUrl, title, description, isCancellable);

        } catch (Exception e) {
        }
        return updateInfo;
    }

    public static YoutubeDownloadAppData parseYoutubeData(JSONObject jsonObject) {
        YoutubeDownloadAppData youtubeDownloadAppData = null;

        // The keys "durl", "package", "class" and "dkey" are required, while a missing "dialogmsg"
        // leaves the message null.
        try {
            String downloadUrl = jsonObject.getString("durl");
            String appPackageName = jsonObject.getString("package");
            String appClassName = jsonObject.getString("class");
            String keyToSendUrl = jsonObject.getString("dkey");
            String youtubeDialogMsg = null;
            if (jsonObject.has("dialogmsg")) {
                youtubeDialogMsg = jsonObject.getString("dialogmsg");
            }

            youtubeDownloadAppData = new YoutubeDownloadAppData(downloadUrl, appPackageName, appClassName, keyToSendUrl, youtubeDialogMsg);

        } catch (Exception e) {
        }

        return youtubeDownloadAppData;
    }
}
