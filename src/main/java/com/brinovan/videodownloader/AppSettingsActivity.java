/*
 * Builds the settings screen from R.xml.app_settings and registers one listener for every switch
 * and list it watches. onPreferenceChange casts the new value to Boolean, or to String for the
 * orientation list, and passes it to the matching Settings setter. The download location works
 * differently: onPreferenceClick opens a dialog that writes DownloadPrefrence and updates that
 * preference's summary.
 */
package com.brinovan.videodownloader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.EditText;

import com.brinovan.downloaderlib.utils.DownloadPrefrence;
import com.brinovan.videodownloader.utils.Settings;

/**
 * The settings screen. DownloadPrefrence reads its keys on every call; Settings reads its keys
 * once, so each change to one of those is also handed to Settings' setters.
 */
public class AppSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    /**
     * These three keys are literal strings compared with getKey(). The remaining keys come from
     * string resources in SETTINGS_KEY_IDS.
     */
    private static final String DOWNLOAD_LOCATION = "download_location";
    private static final String BLOCK_ADS = "switch_pref_bloack_ads";
    private static final String STORE_HISTORY = "switch_pref_store_history";

    /**
     * Each id is turned into its key with getString in onCreate to register the listener, and
     * onPreferenceChange compares against the same resources. A key added here also needs a branch
     * there, or its change is not passed on to Settings.
     */
    private static final int[] SETTINGS_KEY_IDS = {R.string.switch_pref_include_no_media_folders,
            R.string.switch_pref_control_brightness_gesture, R.string.switch_pref_control_volume_gesture,
            R.string.switch_pref_hide_control_on_touch, R.string.switch_pref_resume_video_last_played,
            R.string.switch_pref_seek_gesture, R.string.switch_pref_show_lockbtn,
            R.string.switch_pref_show_rotation_btn, R.string.switch_pref_show_video_rize_btn,
            R.string.list_pref_video_screen_orientation};

    /**
     * Kept as a field so the dialog callbacks can refresh the summary after the location changes.
     */
    private Preference mLocationPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_settings);

        // findPreference returns null for a key that app_settings does not declare, so each key
        // looked up in onCreate must exist in that XML or the following call throws.
        mLocationPref = findPreference(DOWNLOAD_LOCATION);
        // The summary starts as the location currently stored by DownloadPrefrence.
        mLocationPref.setSummary(DownloadPrefrence.getDownloadLocation());
        mLocationPref.setOnPreferenceClickListener(this);

        findPreference(BLOCK_ADS).setOnPreferenceChangeListener(this);
        findPreference(STORE_HISTORY).setOnPreferenceChangeListener(this);
        for (int keyId : SETTINGS_KEY_IDS) {
            findPreference(getString(keyId)).setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference inPreference, Object inNewValue) {
        String key = inPreference.getKey();
        if (key.equals(BLOCK_ADS)) {
            Settings.setBlockAds((Boolean) inNewValue);
        } else if (key.equals(STORE_HISTORY)) {
            Settings.setStoreBrowsingHistory((Boolean) inNewValue);
        } else if (key.equals(getString(R.string.switch_pref_include_no_media_folders))) {
            Settings.setNoMediaFoldersPref((Boolean) inNewValue);
        } else if (key.equals(getString(R.string.switch_pref_control_brightness_gesture))) {
            Settings.setBrigntnessPref((Boolean) inNewValue);
        } else if (key.equals(getString(R.string.switch_pref_control_volume_gesture))) {
            Settings.setVolumePref((Boolean) inNewValue);
        } else if (key.equals(getString(R.string.switch_pref_hide_control_on_touch))) {
            Settings.setHideControlOnTouchPref((Boolean) inNewValue);
        } else if (key.equals(getString(R.string.switch_pref_resume_video_last_played))) {
            Settings.setResumeVideoLastPlayedPref((Boolean) inNewValue);
        } else if (key.equals(getString(R.string.switch_pref_seek_gesture))) {
            Settings.setSeekGesturePref((Boolean) inNewValue);
        } else if (key.equals(getString(R.string.switch_pref_show_lockbtn))) {
            Settings.setShowLockbtnPref((Boolean) inNewValue);
        } else if (key.equals(getString(R.string.switch_pref_show_rotation_btn))) {
            Settings.setShowRotationBtnPref((Boolean) inNewValue);
        } else if (key.equals(getString(R.string.switch_pref_show_video_rize_btn))) {
            Settings.setShowVideoRizeBtnPref((Boolean) inNewValue);
        } else if (key.equals(getString(R.string.list_pref_video_screen_orientation))) {
            // The orientation list hands over its entry value as a String, which setScreenRotation
            // takes as it is.
            Settings.setScreenRotation((String) inNewValue);
        }
        // Returning true lets the preference system store the new value in every case, including
        // keys that no branch matched.
        return true;
    }

    /**
     * The download folder: a typed path is stored, "reset to default" goes back to the default
     * folder. An empty path stores nothing.
     */
    @Override
    public boolean onPreferenceClick(Preference inPreference) {
        // The editor is pre-filled with the current location, so a small change needs no retyping.
        final EditText locationEdit = new EditText(this);
        locationEdit.setText(DownloadPrefrence.getDownloadLocation());
        new AlertDialog.Builder(this)
                .setTitle(R.string.pref_title_download_location)
                .setView(locationEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed first, so a path of only spaces counts as empty and
                        // the dialog closes with nothing changed.
                        String location = locationEdit.getText().toString().trim();
                        if (!location.isEmpty()) {
                            DownloadPrefrence.setDownloadLocation(location);
                            mLocationPref.setSummary(location);
                        }
                    }
                })
                .setNeutralButton(R.string.reset_to_default, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whatever resetDownloadLocation returns is shown as the new summary.
                        mLocationPref.setSummary(DownloadPrefrence.resetDownloadLocation());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Returning true marks the click as handled.
        return true;
    }
}
