/*
 * Keeps the app's player, browser and lock-screen settings in static state shared across the
 * process. Settings are read once from the default SharedPreferences into a lazily built map, and
 * each map-backed getter falls back to a default when its key is missing or of the wrong type. The
 * boolean setters change only the map, while the screen-orientation, sort and password setters
 * also persist their value. clear() drops the map, so the next read reloads it from preferences.
 * The login password and brightness are held in separate static fields outside the map, and
 * brightness is never persisted.
 */
package com.brinovan.videodownloader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinovan.videodownloader.HDVideoPlayerApplication;
import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.media.Util;

import java.util.HashMap;

public class Settings {

    /**
     * These are keys of the in-memory map, not preference keys. initSettings loads each one from
     * its own preference key, which for most settings comes from a string resource.
     */
    private static final String STORE_BROWSING_HISTORY = "Settings.STORE_BROWSING_HISTORY";
    private static final String BLOCK_ADS_KEY = "Settings.BLOCK_ADS_KEY";
    /**
     * Unlike the map keys, this is used directly as the SharedPreferences key that holds the
     * lock-screen password.
     */
    public static final String LOGINACTIVITY_PASSWORD = "Settings.loginactivity_password";
    public static final String INCLUDE_NO_MEDIA = "INCLUDE_NO_MEDIA";
    private static final String HIDE_CONTROL_ON_TOUCH = "HIDE_CONTROL_ON_TOUCH";
    private static final String BRIGHTNESS_CONTROL = "BRIGHTNESS_CONTROL";
    private static final String VOLUME_CONTROL = "VOLUME_CONTROL";
    private static final String RESUME_LAST_PLAYED = "RESUME_LAST_PLAYED";
    private static final String SEEK_CONTROL = "SEEK_CONTROL";
    private static final String SHOW_LOCK_BTN = "SHOW_LOCK_BTN";
    private static final String SHOW_ROTATION_BTN = "SHOW_ROTATION_BTN";
    private static final String VIDEO_SCREEN_ORIENTATION = "VIDEO_SCREEN_ORIENTATION";
    private static final String SHOW_VIDEO_RESIZE = "SHOW_VIDEO_RESIZE";
    /**
     * Used both as a map key and as the raw key in the store returned by
     * HDVideoPlayerApplication.getDefaultPref().
     */
    private static final String SORT_TYPE = "Settings.SORT_TYPE";


    /** The Constant SORT_BY_NAME. */
    public static final int SORT_BY_NAME = 1010;

    /** The Constant SORT_BY_NAME_DESC. */
    public static final int SORT_BY_NAME_DESC = 1011;

    /** The Constant SORT_BY_LEN. */
    public static final int SORT_BY_LEN = 1012;

    /** The Constant SORT_BY_LEN_DESC. */
    public static final int SORT_BY_LEN_DESC = 1013;

    /**
     * Like the name and length pairs, the even code sorts ascending and the following odd code
     * sorts descending.
     */
    public static final int SORT_BY_DATE = 1014;

    public static final int SORT_BY_DATE_DESC = 1015;


    //this identifies the constant Sensor Landscape
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 1;

    //this identifies Sensor portrait Mode
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 2;

    //this identifies the full sensor
    public static final int SCREEN_ORIENTATION_FULL_SENSOR = 3;

    /**
     * Cache of all map-backed settings. It is null until first access and again after clear().
     */
    private static HashMap<String, Object> smSettingsMap;
    /**
     * Set only at runtime through setBrightness and read back by getBrightness. It stays -1 until
     * the first set.
     */
    private static float smBrightness = -1;
    /**
     * Null means either not yet loaded or no password stored, so getLoginPassword rereads
     * preferences whenever it is null.
     */
    private static String smLoginPassword;

    /**
     * Every boolean switch defaults to true, both here and in initSettings, so a missing
     * preference and a failed map read give the same answer.
     */
    public static boolean isIncludeNoMedia() {
        return getSettingsBoolean(INCLUDE_NO_MEDIA, true);
    }


    public static boolean isBrightnessControl() {
        return getSettingsBoolean(BRIGHTNESS_CONTROL, true);
    }

    public static boolean isVolumeControl() {
        return getSettingsBoolean(VOLUME_CONTROL, true);
    }

    public static boolean isHideControlOnTouch() {
        return getSettingsBoolean(HIDE_CONTROL_ON_TOUCH, true);
    }

    public static boolean isResumeLastPlayed() {
        return getSettingsBoolean(RESUME_LAST_PLAYED, true);
    }

    public static boolean isSeekOnGesture() {
        return getSettingsBoolean(SEEK_CONTROL, true);
    }

    public static boolean isLockBtnEnabled() {
        return getSettingsBoolean(SHOW_LOCK_BTN, true);
    }

    public static boolean isRotationBtnEnabled() {
        return getSettingsBoolean(SHOW_ROTATION_BTN, true);
    }

    public static boolean isBlockAds() {
        return getSettingsBoolean(BLOCK_ADS_KEY, true);
    }

    public static boolean isStoreHistory() {
        return getSettingsBoolean(STORE_BROWSING_HISTORY, true);
    }

    public static boolean isVideoResizeBtnEnabled() {
        return getSettingsBoolean(SHOW_VIDEO_RESIZE, true);
    }




    //this returns the user preferred screen Orientation
    public static int getScreenOrientation() {
        // A missing or non-Integer value gives 1, the SCREEN_ORIENTATION_SENSOR_LANDSCAPE code,
        // matching the default used when the preference is loaded.
        return getSettingsInt(VIDEO_SCREEN_ORIENTATION);
    }


    private static int getSettingsInt(String inKey) {
        HashMap<String, Object> settings = getInstance();
        Object value = settings.get(inKey);
        if (value != null && value instanceof Integer) {
            return ((Integer) value);
        }

        // The fallback is fixed and not chosen by the caller. For example, a String cached under
        // the key also returns 1.
        return 1;
    }


    private static boolean getSettingsBoolean(String inKey, boolean inDefValue) {
        // Any exception while building or reading the map, including one thrown inside
        // initSettings, is swallowed and the caller's default is returned.
        try {
            HashMap<String, Object> settings = getInstance();
            Object value = settings.get(inKey);
            if (value != null && value instanceof Boolean) {
                return ((Boolean) value);
            }
        } catch (Exception e) {
        }

        return inDefValue;
    }




    private static HashMap<String, Object> getInstance() {
        // Built on first use. Later calls return the same map until clear() resets it, so values
        // put by the setters stay visible to readers.
        if (smSettingsMap == null) {
            smSettingsMap = initSettings();
        }

        return smSettingsMap;
    }

    private static HashMap<String, Object> initSettings() {
        // Reads every map-backed setting in one pass. The player switches use keys from string
        // resources, the ad and history switches use literal keys, and the sort type comes from a
        // separate preference store.
        Context context = HDVideoPlayerApplication.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        String includeNoMediaKey = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_include_no_media_folders);
        String brightnessKey = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_control_brightness_gesture);
        String volumeKey = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_control_volume_gesture);
        String hideControlKey = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_hide_control_on_touch);
        String switchPrefResumeVideoLastPlayed = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_resume_video_last_played);
        String switchPrefSeekGesture = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_seek_gesture);

        String switchPrefShowLockbtn = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_show_lockbtn);
        String switchPrefShowRotationBtn = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_show_rotation_btn);
        String showVideoRize = HDVideoPlayerApplication.getStringRes(R.string.switch_pref_show_video_rize_btn);
        String listPrefVideoScreenOrientation = HDVideoPlayerApplication.getStringRes(R.string.list_pref_video_screen_orientation);



        HashMap<String, Object> inSettingsMap = new HashMap<>();

        inSettingsMap.put(INCLUDE_NO_MEDIA, pref.getBoolean(includeNoMediaKey, true));
        inSettingsMap.put(BRIGHTNESS_CONTROL, pref.getBoolean(brightnessKey, true));
        inSettingsMap.put(VOLUME_CONTROL, pref.getBoolean(volumeKey, true));
        inSettingsMap.put(HIDE_CONTROL_ON_TOUCH, pref.getBoolean(hideControlKey, true));
        inSettingsMap.put(RESUME_LAST_PLAYED, pref.getBoolean(switchPrefResumeVideoLastPlayed, true));
        inSettingsMap.put(SEEK_CONTROL, pref.getBoolean(switchPrefSeekGesture, true));
        inSettingsMap.put(SHOW_LOCK_BTN, pref.getBoolean(switchPrefShowLockbtn, true));
        inSettingsMap.put(SHOW_ROTATION_BTN, pref.getBoolean(switchPrefShowRotationBtn, true));
        inSettingsMap.put(SHOW_VIDEO_RESIZE, pref.getBoolean(showVideoRize, true));

        // The sort type is read under the map key itself and defaults to -1 when nothing has been
        // saved.
        inSettingsMap.put(SORT_TYPE, HDVideoPlayerApplication.getDefaultPref().getInt(SORT_TYPE, -1));
        // The list preference stores orientation as a string, so it is parsed here with 1 as the
        // fallback for both a missing preference and Util.getInteger.
        inSettingsMap.put(VIDEO_SCREEN_ORIENTATION, Util.getInteger(pref.getString(listPrefVideoScreenOrientation, "1"), 1));

        // These two switches use literal preference keys rather than string resources.
        inSettingsMap.put(BLOCK_ADS_KEY, pref.getBoolean("switch_pref_bloack_ads", true));
        inSettingsMap.put(STORE_BROWSING_HISTORY, pref.getBoolean("switch_pref_store_history", true));
        return inSettingsMap;
    }


    public static void setScreenRotation(String screenRotation) {
        setSettingsIntData(VIDEO_SCREEN_ORIENTATION, screenRotation, R.string.list_pref_video_screen_orientation);
    }

    /**
     * The cache gets the parsed Integer, but the original string is persisted, so the stored value
     * keeps the list preference's string form.
     */
    private static void setSettingsIntData(String inKey, String inValue, int inPrefKeyId) {
        // The map is updated before the write, so readers see the new value at once, while apply()
        // persists it in the background.
        getInstance().put(inKey, Util.getInteger(inValue, 1));
        Context context = HDVideoPlayerApplication.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = HDVideoPlayerApplication.getStringRes(inPrefKeyId);
        pref.edit().putString(prefKey, inValue).apply();
    }

    public static void setBrigntnessPref(Boolean brigntnessPref) {
        updatePref(BRIGHTNESS_CONTROL, brigntnessPref);
    }

    /**
     * Only the map changes, so the value lasts until clear() or process exit. A null argument is
     * stored as null, and getSettingsBoolean then treats it as missing and returns true.
     */
    private static void updatePref(String inKey, Boolean inValue) {
        getInstance().put(inKey, inValue);
    }

    public static void setVolumePref(Boolean volumePref) {
        updatePref(VOLUME_CONTROL, volumePref);
    }

    public static void setHideControlOnTouchPref(Boolean hideControlOnTouchPref) {
        updatePref(HIDE_CONTROL_ON_TOUCH, hideControlOnTouchPref);
    }

    public static void setNoMediaFoldersPref(Boolean noMediaFoldersPref) {
        updatePref(INCLUDE_NO_MEDIA, noMediaFoldersPref);
    }

    public static void setResumeVideoLastPlayedPref(Boolean resumeVideoLastPlayedPref) {
        updatePref(RESUME_LAST_PLAYED, resumeVideoLastPlayedPref);
    }

    public static void setSeekGesturePref(Boolean seekGesturePref) {
        updatePref(SEEK_CONTROL, seekGesturePref);
    }

    public static void setShowLockbtnPref(Boolean showLockbtnPref) {
        updatePref(SHOW_LOCK_BTN, showLockbtnPref);
    }

    public static void setShowRotationBtnPref(Boolean showRotationBtnPref) {
        updatePref(SHOW_ROTATION_BTN, showRotationBtnPref);
    }

    public static void setShowVideoRizeBtnPref(Boolean showVideoRizeBtnPref) {
        updatePref(SHOW_VIDEO_RESIZE, showVideoRizeBtnPref);
    }

    //this will only change device`s current video orientation.
    public static void updateScreenRotation(String stringValue) {
        // Writes only the cache, so a later clear() brings back the persisted orientation.
        getInstance().put(VIDEO_SCREEN_ORIENTATION, Util.getInteger(stringValue, 1));
    }

    public static void clear() {
        // The next map read rebuilds from preferences, discarding values set through updatePref or
        // updateScreenRotation.
        smSettingsMap = null;
    }

    public static void setSortBy(int sortBy) {
        // Both the cache and the default preference store are updated, so the choice survives
        // clear() and restarts.
        getInstance().put(SORT_TYPE, sortBy);
        HDVideoPlayerApplication.getDefaultPref().edit().putInt(SORT_TYPE, sortBy).apply();
    }

    public static int getSortType() {
        Object type = getInstance().get(SORT_TYPE);
        if (type != null && type instanceof Integer) {
            return ((Integer)getInstance().get(SORT_TYPE));
        }

        // -1 is the same default initSettings uses, so callers get it both when nothing is cached
        // and when no sort was ever saved.
        return -1;
    }

    public static float getBrightness() {
        return smBrightness;
    }

    public static String getLoginPassword() {
        // Preferences are read only while the cache is null. After removeLockscreen, each call
        // rereads and gets null again.
        if (smLoginPassword == null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(HDVideoPlayerApplication.getContext());
            smLoginPassword = pref.getString(LOGINACTIVITY_PASSWORD, null);
        }

        return smLoginPassword;
    }

    public static void setLoginPassword(String loginPassword) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(HDVideoPlayerApplication.getContext());
        pref.edit().putString(LOGINACTIVITY_PASSWORD, loginPassword).apply();
        // SharedPreferences.apply updates its in-memory copy immediately, so a reread right after
        // this agrees with the cached value.
        smLoginPassword = loginPassword;
    }

    public static void setBrightness(float brightness) {
        smBrightness = brightness;
    }

    public static boolean isLoginPasswordSet() {
        String loginPassword = getLoginPassword();
        // Only a null result, meaning no stored key, reports that no password is set.
        return loginPassword != null;
    }

    public static void removeLockscreen() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(HDVideoPlayerApplication.getContext());
        // Removing the key makes getLoginPassword's null default report that no password exists.
        pref.edit().remove(LOGINACTIVITY_PASSWORD).apply();
        smLoginPassword = null;
    }

    public static void setBlockAds(boolean blockAds) {
        // The primitive is autoboxed into the map, and like the other switches it is not written
        // to preferences here.
        updatePref(BLOCK_ADS_KEY, blockAds);
    }

    public static void setStoreBrowsingHistory(Boolean storeBrowsingHistory) {
        updatePref(STORE_BROWSING_HISTORY, storeBrowsingHistory);
    }
}
