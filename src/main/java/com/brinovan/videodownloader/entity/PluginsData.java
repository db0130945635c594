/*
 * Parses a JSON app list into PluginApp entries and keeps only those whose hide setting allows
 * display. The parsed result may be cached.
 */
package com.brinovan.videodownloader.entity;

import com.brinovan.videodownloader.media.Util;
import com.brinovan.videodownloader.volley.IParsable;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class PluginsData implements IParsable {
    private ArrayList<PluginApp> mPluginsList;

    public ArrayList<PluginApp> getPluginsList() {
        return mPluginsList;
    }

    @Override
    public boolean shouldCache() {
        return true;
    }

    @Override
    public boolean parseData(String inData) throws XmlPullParserException, IOException, JSONException {
        JSONObject pluginData = new JSONObject(inData);
        int appState = pluginData.optInt("s");
        // The list is created before the loop, so an entry missing "t", "d" or "u" throws
        // JSONException out of parseData and leaves the entries already added in place.
        mPluginsList = new ArrayList<PluginApp>();
        JSONArray pluginApps = pluginData.getJSONArray("list");
        for(int i = 0; i < pluginApps.length(); i++) {
            JSONObject pluginApp = pluginApps.getJSONObject(i);
            int timeToHide = pluginApp.optInt("th");
            if (isShowable(timeToHide)){
                String title = pluginApp.getString("t");
                String descr = pluginApp.getString("d");
                String url = pluginApp.getString("u");
                // The logo URL is optional, and optString returns an empty string when it is
                // missing.
                String logoUrl = pluginApp.optString("lu");
                mPluginsList.add(new PluginApp(title, descr, url, logoUrl));
            }
        }
        return false;
    }

    private boolean isShowable(int inTimeToHide) {
        // A "th" of zero, which optInt also returns when the key is missing, always shows the app.
        // A positive value defers to Util.isAppEligibleForFullVersion, and a negative value hides
        // the app.
        boolean isShowable = (inTimeToHide == 0) ? true : false;
        if (inTimeToHide > 0){
            isShowable = Util.isAppEligibleForFullVersion(inTimeToHide);
        }
        return isShowable;
    }
}
