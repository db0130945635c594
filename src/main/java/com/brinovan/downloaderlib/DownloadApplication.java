/*
 * Keeps one process-wide Context in a static field and uses it to reach a single named
 * SharedPreferences file for storing strings. setContextFromService fills the field only while it
 * is still null, whereas setContext always replaces it. Every preference helper reads the field,
 * so one of the setters must have run first.
 */
package com.brinovan.downloaderlib;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadApplication {

    protected String userAgent;
    private static Context context;
    private static final String DOWNLODER_APP_DEFAULT_PREF = "DOWNLODER_APP_DEFAULT_PREF";

    public static SharedPreferences getDefaultPref(){
        return context.getSharedPreferences(DOWNLODER_APP_DEFAULT_PREF,0);
    }

    public static void setContextFromService(Context context){
            if(DownloadApplication.context == null){
                DownloadApplication.context = context;
            }
    }

    public static void setContext(Context context) {
        DownloadApplication.context = context;
    }

    public static Context getContext(){
        return  context != null ? context.getApplicationContext() : null;
    }

    public static void storeInDefaultPref(String inStringKey, String inStringData){
        getDefaultPref().edit().putString(inStringKey,inStringData).apply();
    }

    /**
     * A key that was never stored returns null.
     */
    public static String getStringInDefaultPref(String inPrefKey){
        return getDefaultPref().getString(inPrefKey,null);
    }

}
