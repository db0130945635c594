/*
 * Robolectric tests that drive the real activities the way a user does, covering the settings
 * screen, the lock-screen password flow and the rating prompt on leaving the main screen. The
 * helpers share one pattern: act on a view or on the latest alert dialog, then run the main looper
 * so the click's posted work is done before the next assertion. Settings holds process-wide static
 * state, so resetSettings runs before and after every test. The lock-screen test depends on call
 * order: each new main-screen launch reads whatever password the previous step left.
 */
package com.brinovan.videodownloader;

import static com.brinovan.videodownloader.FavouritesStreamsTest.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brinovan.downloaderlib.utils.DownloadPrefrence;
import com.brinovan.videodownloader.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsLockRatingTest {

    /** Settings keeps a process-wide cache and password: start and leave each test clean. */
    @Before
    @After
    public void resetSettings() {
        // A password or cached value left behind by one test would add a login request at start-up
        // and change the defaults that the next test asserts, such as block-ads starting on.
        Settings.removeLockscreen();
        Settings.clear();
    }

    /**
     * Runs every task queued on the main looper, so a dialog a click opens is already showing when
     * the next line looks for it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The settings screen is reached through the main screen's menu, so the test uses the intent
     * the app builds. setup() takes the activity through create, start and resume.
     */
    private static AppSettingsActivity openSettings() {
        VPMainNavigation main = launchMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    /** Taps the settings row of the given key, as the user does. */
    private static void tap(AppSettingsActivity inSettings, String inKey) {
        ListView list = inSettings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The row is matched by identity with the preference for the key. A key that has no
            // row on the screen therefore ends in the AssertionError instead of passing without a
            // check.
            if (adapter.getItem(i) == inSettings.findPreference(inKey)) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + inKey);
    }

    /**
     * Clicks entry inIndex, counted from 0, in the most recent alert dialog, such as a list
     * preference's choice dialog.
     */
    private static void choose(int inIndex) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(inIndex);
        idle();
    }

    /**
     * inWhich is one of the DialogInterface.BUTTON_* constants; the click goes to the latest
     * dialog.
     */
    private static void dialogButton(int inWhich) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(inWhich).performClick();
        idle();
    }

    /** J15: the settings screen stores the download choices the downloader reads and block-ads. */
    @Test
    public void settingsScreenStoresChoices() {
        AppSettingsActivity settings = openSettings();
        assertTrue(Settings.isBlockAds());
        tap(settings, "switch_pref_bloack_ads");
        assertFalse(Settings.isBlockAds());
        // The default of true means a missing key would fail this check, so the switch's off state
        // must really be written to the preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("switch_pref_bloack_ads", true));

        assertEquals(4, DownloadPrefrence.getMaxSimultaneousDownloads());
        tap(settings, "list_pref_max_simultaneous_downloads");
        // Index 0 of the list reads back as 1 simultaneous download.
        choose(0);
        assertEquals(1, DownloadPrefrence.getMaxSimultaneousDownloads());
        tap(settings, "list_pref_browser_useragent");
        choose(1);
        // The stored value is the entry's value, not its position: choosing index 1 reads back as
        // "0".
        assertEquals("0", DownloadPrefrence.getBrowserUserAgent());

        String defaultLocation = DownloadPrefrence.getDownloadLocation();
        // The dialog's content view is the EditText. The positive button saves the typed path; the
        // neutral button restores the location read before any change and also shows it as the
        // summary.
        tap(settings, "download_location");
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("/sdcard/Mine");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("/sdcard/Mine", DownloadPrefrence.getDownloadLocation());
        tap(settings, "download_location");
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(defaultLocation, DownloadPrefrence.getDownloadLocation());
        assertEquals(defaultLocation, settings.findPreference("download_location").getSummary());
    }

    /** Settings reads preferences once: every change on the screen must reach its cache too. */
    @Test
    public void settingsCacheFollowsTheScreen() throws Exception {
        AppSettingsActivity settings = openSettings();
        // Each row pairs a switch key's string resource with the Settings getter that must follow
        // it. Every switch starts on and one tap turns it off, so the getters are read again after
        // each tap.
        Object[][] switches = {
                {R.string.switch_pref_include_no_media_folders, (Callable<Boolean>) Settings::isIncludeNoMedia},
                {R.string.switch_pref_control_brightness_gesture, (Callable<Boolean>) Settings::isBrightnessControl},
                {R.string.switch_pref_control_volume_gesture, (Callable<Boolean>) Settings::isVolumeControl},
                {R.string.switch_pref_hide_control_on_touch, (Callable<Boolean>) Settings::isHideControlOnTouch},
                {R.string.switch_pref_resume_video_last_played, (Callable<Boolean>) Settings::isResumeLastPlayed},
                {R.string.switch_pref_seek_gesture, (Callable<Boolean>) Settings::isSeekOnGesture},
                {R.string.switch_pref_show_lockbtn, (Callable<Boolean>) Settings::isLockBtnEnabled},
                {R.string.switch_pref_show_rotation_btn, (Callable<Boolean>) Settings::isRotationBtnEnabled},
                {R.string.switch_pref_show_video_rize_btn, (Callable<Boolean>) Settings::isVideoResizeBtnEnabled},
        };
        for (Object[] entry : switches) {
            // The rows are Object arrays, so both fields are cast back to their real types here.
            Callable<Boolean> getter = (Callable<Boolean>) entry[1];
            String key = settings.getString((Integer) entry[0]);
            assertTrue(key, getter.call());
            tap(settings, key);
            assertFalse(key, getter.call());
        }
        assertTrue(Settings.isStoreHistory());
        // This key is written literally rather than taken from a string resource.
        tap(settings, "switch_pref_store_history");
        assertFalse(Settings.isStoreHistory());
        assertEquals(Settings.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, Settings.getScreenOrientation());
        tap(settings, settings.getString(R.string.list_pref_video_screen_orientation));
        // Index 1 of the orientation list is sensor portrait; the default is sensor landscape.
        choose(1);
        assertEquals(Settings.SCREEN_ORIENTATION_SENSOR_PORTRAIT, Settings.getScreenOrientation());

        // The choices were stored too: a fresh read gives the same.
        Settings.clear();
        // Only a sample is read again: one switch from the loop, the history switch and the
        // orientation.
        assertFalse(Settings.isSeekOnGesture());
        assertFalse(Settings.isStoreHistory());
        assertEquals(Settings.SCREEN_ORIENTATION_SENSOR_PORTRAIT, Settings.getScreenOrientation());
    }

    /**
     * One helper serves both modes. With the same plain intent, passwordRules gets the
     * set-password mode while no password is stored and the ask mode once one is.
     */
    private static LoginActivity login(Intent inIntent) {
        return Robolectric.buildActivity(LoginActivity.class, inIntent).setup().get();
    }

    /**
     * When setting a password, two calls are needed: the first enters it and the second confirms
     * it.
     */
    private static void enter(LoginActivity inLogin, String inPassword) {
        ((EditText) inLogin.findViewById(R.id.edit_login_password)).setText(inPassword);
        inLogin.findViewById(R.id.btn_login).performClick();
    }

    private static CharSequence error(LoginActivity inLogin) {
        return ((EditText) inLogin.findViewById(R.id.edit_login_password)).getError();
    }

    /**
     * Exactly one of the set or remove items must be on the menu. Returns true when remove is
     * offered, that is, when a password is set.
     */
    private static boolean offersRemoveLockscreen(VPMainNavigation inMain) {
        RoboMenu menu = new RoboMenu(inMain);
        inMain.onCreateOptionsMenu(menu);
        boolean offersSet = menu.findItem(R.id.action_setpassword) != null;
        boolean offersRemove = menu.findItem(R.id.action_remove_lockscreen) != null;
        assertTrue(offersSet != offersRemove);
        return offersRemove;
    }

    /** J16: set a password, be asked for it at the next start, remove it. */
    @Test
    public void lockScreenSetAskRemove() {
        VPMainNavigation main = launchMain();
        assertFalse(offersRemoveLockscreen(main));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_setpassword));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The set-password request uses code 303; the ask-at-start request later uses 304.
        assertEquals(303, request.requestCode);
        LoginActivity setPw = login(request.intent);
        enter(setPw, "1234");
        enter(setPw, "1234");
        assertTrue(setPw.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setPw).getResultCode());
        // The result is delivered by hand, since nothing passes it back to the main screen on its
        // own; after that the menu offers remove.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(offersRemoveLockscreen(main));

        VPMainNavigation second = launchMain();
        request = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(304, request.requestCode);
        LoginActivity ask = login(request.intent);
        enter(ask, "0000");
        // A wrong password keeps the login screen open.
        assertFalse(ask.isFinishing());
        enter(ask, "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        shadowOf(second).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(second.isFinishing());

        VPMainNavigation third = launchMain();
        request = shadowOf(third).getNextStartedActivityForResult();
        LoginActivity leave = login(request.intent);
        // Leaving the login screen with back yields a result code that, once delivered, finishes
        // the main screen.
        leave.onBackPressed();
        assertTrue(leave.isFinishing());
        shadowOf(third).receiveResult(request.intent, shadowOf(leave).getResultCode(), null);
        assertTrue(third.isFinishing());

        // The lock is removed from a still-open instance. The loop then drains every for-result
        // start of a fresh launch and checks that none targets LoginActivity; a component may be
        // null for an implicit intent.
        second.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove_lockscreen));
        ShadowActivity fourth = shadowOf(launchMain());
        for (request = fourth.getNextStartedActivityForResult(); request != null;
             request = fourth.getNextStartedActivityForResult()) {
            assertFalse(request.intent.getComponent() != null
                    && LoginActivity.class.getName().equals(request.intent.getComponent().getClassName()));
        }
    }

    /** Empty entries, a mistyped confirmation and a wrong password are refused and the screen stays. */
    @Test
    public void passwordRules() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        LoginActivity setPw = login(intent);
        // The empty entry gives the empty-password message. Then "12" followed by "21" is a
        // mismatch, and nothing is stored.
        enter(setPw, "");
        assertEquals(setPw.getString(R.string.msg_empty_password), error(setPw));
        enter(setPw, "12");
        enter(setPw, "21");
        assertEquals(setPw.getString(R.string.msg_password_mismatch), error(setPw));
        assertFalse(setPw.isFinishing());
        assertFalse(Settings.isLoginPasswordSet());
        enter(setPw, "21");
        enter(setPw, "21");
        assertTrue(setPw.isFinishing());
        // The accepted password is stored as plain text under LOGINACTIVITY_PASSWORD in the
        // default preferences.
        assertEquals("21", PreferenceManager.getDefaultSharedPreferences(setPw)
                .getString(Settings.LOGINACTIVITY_PASSWORD, null));

        // Same intent, but a password now exists, so this screen asks for it: "12" is refused and
        // the result stays RESULT_CANCELED.
        LoginActivity ask = login(intent);
        enter(ask, "");
        assertEquals(ask.getString(R.string.msg_empty_password), error(ask));
        enter(ask, "12");
        assertEquals(ask.getString(R.string.msg_wrong_password), error(ask));
        assertFalse(ask.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ask).getResultCode());
    }

    /**
     * Presses back and runs the queued work. A false return means something, such as the rating
     * prompt, kept the main screen open.
     */
    private static boolean backFinishes(VPMainNavigation inMain) {
        inMain.onBackPressed();
        idle();
        return inMain.isFinishing();
    }

    /** J17: "rate us" opens the store page and the app counts as rated. */
    @Test
    public void rateUsOpensStore() {
        VPMainNavigation main = launchMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate_us));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The view intent's URI carries the app's package id.
        assertEquals(Uri.parse("market://details?id=com.brinovan.videodownloader"), market.getData());
        // Once rate-us has been used, back finishes at once with no prompt.
        assertTrue(backFinishes(main));
    }

    /** Back asks for a rating until it is answered: LATER asks again next time, NEVER ends it. */
    @Test
    public void ratingPromptUntilAnswered() {
        VPMainNavigation first = launchMain();
        assertFalse(backFinishes(first));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        // The neutral button, LATER, lets this screen finish, but the next launch asks again.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(first.isFinishing());

        VPMainNavigation again = launchMain();
        assertFalse(backFinishes(again));
        // The negative button, NEVER, finishes the screen and sets the "rated" flag, so later
        // launches finish on the first back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
        assertTrue(backFinishes(launchMain()));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
                .getBoolean("rated", false));
    }
}
