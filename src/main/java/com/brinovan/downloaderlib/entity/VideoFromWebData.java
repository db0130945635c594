/*
 * Parses a JSON string into a search URL, a search string and a list of VideoFromWeb entries.
 * Whether the apps named under "apps" are installed decides which search keys are read and whether
 * hidden entries are kept. A missing "list" array or a list entry without "u" throws JSONException
 * to the caller, while the other entry keys are optional.
 */
package com.brinovan.downloaderlib.entity;

import com.brinovan.downloaderlib.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFromWebData {
    
    public String mSearchUrl;
    public ArrayList<VideoFromWeb> mWebVideosList;
    public String mSearchString;
    
    public static VideoFromWebData parseData(String inData) throws JSONException {
        JSONObject pluginData = new JSONObject(inData);
        VideoFromWebData videoFromWebData = new VideoFromWebData();
        videoFromWebData.mWebVideosList = new ArrayList<VideoFromWeb>();
        boolean isAppInstalled = false;

        // Without an "apps" key the data is handled as if the apps were not installed.
        if (pluginData.has("apps")) {
            isAppInstalled = Utility.checkAppsInstalled(pluginData.getString("apps"));
        }

        // When the chosen key is absent, mSearchUrl or mSearchString stays null.
        if (isAppInstalled) {
            if (pluginData.has("isearch")) {
                videoFromWebData.mSearchUrl = pluginData.getString("isearch");
            }
            if (pluginData.has("istr")) {
                videoFromWebData.mSearchString = pluginData.getString("istr");
            }
        } else {
            if (pluginData.has("dsearch")) {
                videoFromWebData.mSearchUrl = pluginData.getString("dsearch");
            }
            if (pluginData.has("dstr")) {
                videoFromWebData.mSearchString = pluginData.getString("dstr");
            }
        }
        JSONArray jsonDataList = pluginData.getJSONArray("list");
        
        for (int i = 0; i < jsonDataList.length(); i++) {
            
            JSONObject listData = jsonDataList.getJSONObject(i);
            // optInt returns 0 for an absent or non-numeric key, so every flag below is true only
            // for the exact value 1.
            int timeToHide = listData.optInt("th");
            int isInvisible = listData.optInt("inv");
            boolean isListDataInvisible;
            if (isInvisible == 1) {
                isListDataInvisible = true;
            } else {
                isListDataInvisible = false;
            }

            String inTitle = listData.optString("t");
            String desc = listData.optString("d");
            String url = listData.getString("u");
            String logoUrl = listData.optString("lu");

            boolean isApp = false;
            int app = listData.optInt("ia");
            if (app == 1) {
                isApp = true;
            }

            boolean isShowUrl = false;
            if (listData.optInt("surl") == 1) {
                isShowUrl = true;
            }

            boolean isSportsUrl = false;
            if (listData.optInt("sports_url") == 1) {
                isSportsUrl = true;
            }

            boolean isImgAdver = false;
            int imgAdver = listData.optInt("ii");
            if (imgAdver == 1) {
                isImgAdver = true;
            }

            String dialogMsg = null;
            // The "dmsg" value is not the message itself but the name of a top-level key in
            // pluginData. For example, "dmsg":"m1" together with a top-level "m1":"Hello" gives
            // the message Hello, while a missing or empty top-level value leaves the message null.
            if (listData.has("dmsg")) {
                String dialogMsgKey = listData.getString("dmsg");
                if (dialogMsgKey != null && pluginData.has(dialogMsgKey)) {
                    String dialogMsgTemp = pluginData.getString(dialogMsgKey);
                    if (dialogMsgTemp != null && !dialogMsgTemp.isEmpty())
                        dialogMsg = dialogMsgTemp;
                }
            }

            // Entries without "inv" set to 1 are always added. Hidden ones are added when the apps
            // are installed, or otherwise only when "th" is positive and isShowable accepts it, so
            // a hidden entry with "th" 0 on a device without the apps is dropped.
            if (isListDataInvisible) {
                if (isAppInstalled) {
                    videoFromWebData.mWebVideosList.add(new VideoFromWeb(inTitle, desc, url,
                            logoUrl, isApp, isImgAdver, dialogMsg, isShowUrl, isSportsUrl));
                } else {
                    if (timeToHide > 0 && isShowable(timeToHide)) {
                        videoFromWebData.mWebVideosList.add(new VideoFromWeb(inTitle, desc, url,
                                logoUrl, isApp, isImgAdver, dialogMsg, isShowUrl, isSportsUrl));
                    }
                }
            } else {
                videoFromWebData.mWebVideosList.add(new VideoFromWeb(inTitle, desc, url,
                        logoUrl, isApp, isImgAdver, dialogMsg, isShowUrl, isSportsUrl));
            }
        }

        return videoFromWebData;
    }

    /**
     * Zero always passes and negative values never do; a positive value is decided by
     * Utility.isAppEligibleForFullVersion.
     */
    private static boolean isShowable(int timeToHide) {
        boolean isShowable = false;
        if (timeToHide == 0) {
            // show immediately
            isShowable = true;
        } else if (timeToHide > 0) {
            isShowable = Utility.isAppEligibleForFullVersion(timeToHide);

        }
        return isShowable;
    }
}
