/*
 * Holds fixed remote endpoints and a default video-search URL, and answers two questions by
 * combining them with values read from PlayerConfig: which search URL to use, and whether a URL
 * matches the configured keyword list. The class keeps no state of its own, so each call reflects
 * whatever PlayerConfig returns at that moment.
 */
package com.brinovan.downloaderlib.utils;

import java.util.ArrayList;

public class Constants {
    public static final String PLAYER_CONFIG_URL =  "http://cloud.example/videodownloader/config.txt";
    public static final String DEFAULT_SEARCH_ENGINE_URL = "https://www.google.com/search?tbm=vid&q=";
    public static final String WEB_VIDEO_DATA = "http://cloud.example/videodownloader/plugin.txt";
    public static final String WEB_VIDEO_META = "https://cloud.example/videodownloader/plugin.meta.txt";
    public static final String EMAIL = "";

    public static String getDefaultSearchEngine(){
        String inUrl = PlayerConfig.getDefaultSearchEngine();
        // Any value starting with "http" passes, which covers https too; null or any other scheme
        // falls back to the built-in search URL.
        if(inUrl == null || !inUrl.startsWith("http")) return Constants.DEFAULT_SEARCH_ENGINE_URL;

        return inUrl;
    }

    /**
     * @param url The URL user want to download. Please make sure it is lower cased.
     */
    public static boolean shouldAttachPorn(String url){
        ArrayList<String> specialKeys = PlayerConfig.getAttachPornKeyword();
        if(specialKeys != null){
            for(int i = 0; i < specialKeys.size(); ++i){
                String specialKey = specialKeys.get(i);

                // A "default" entry expands to the built-in word list, matched against url exactly
                // as passed, so a url containing "kiss" returns true; the first match in list
                // order ends the scan, and a null list gives false.
                if(specialKey.equalsIgnoreCase("default")){

                    if(url.contains("hot") ||
                            url.contains("sex") ||
                            url.contains("girl") ||
                            url.contains("wife") ||
                            url.contains("naked") ||
                            url.contains("kiss") ||
                            url.contains("aunty")){

                        return true;
                    }

                } else if(url.toLowerCase().contains(specialKey)){
                    return true;
                }
            }
        }

        return false;
    }
}
