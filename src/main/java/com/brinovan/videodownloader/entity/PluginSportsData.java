/*
 * Turns a JSON text into a list of PluginSportsLink entries taken from its "d" array.
 */
package com.brinovan.videodownloader.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginSportsData {
    public ArrayList<PluginSportsLink> mSportsLink;

    public static PluginSportsData parseData(String inData) throws JSONException {
        JSONObject pluginData = new JSONObject(inData);
        PluginSportsData pluginsData = new PluginSportsData();
        pluginsData.mSportsLink = new ArrayList<PluginSportsLink>();
        // Malformed JSON or a missing "d" array throws JSONException to the caller.
        JSONArray pluginSportsLinkArray = pluginData.getJSONArray("d");
        for(int i = 0; i < pluginSportsLinkArray.length(); i++) {
            try {
                JSONObject pluginJsonLink = pluginSportsLinkArray.getJSONObject(i);
                // Entries without both "m" and "u" are skipped. An error in one entry is logged,
                // and the loop moves on to the next entry.
                if (pluginJsonLink.has("m") && pluginJsonLink.has("u")){
                    String url = pluginJsonLink.getString("u");
                    if(url.contains(",")){
                        // Only the text before the first comma is kept; for example, "a,b" becomes
                        // "a".
                        url = url.substring(0, url.indexOf(","));
                    }
                    PluginSportsLink pluginLink = new PluginSportsLink(pluginJsonLink.getString("m"), url);
                    pluginsData.mSportsLink.add(pluginLink);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return pluginsData;
    }
}
