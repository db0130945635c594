/*
 * Robolectric tests of the player configuration. The first test starts a local config server and
 * launches the main screen. It waits for the downloaded JSON to be stored in the default
 * preferences under PlayerConfig.PLAYERS_SUPPORTED, then checks that search, the choice of player
 * for a finished download and the external downloader all read their values from that copy. The
 * second test writes JSON strings straight into the same preference and reads them back through
 * PlayerConfig.getStoredConfigData to check defaults, dropped partial sections and the hourly
 * refresh rule. The server field is shared with tearDown, which closes it so the server process
 * stops and the proxy properties are cleared before the next test.
 */
package com.brinovan.videodownloader;

import static com.brinovan.videodownloader.PluginServer.installPackage;
import static com.brinovan.videodownloader.PluginServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brinovan.downloaderlib.DownloadApplication;
import com.brinovan.downloaderlib.entity.ConfigData;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.utils.Constants;
import com.brinovan.downloaderlib.utils.PlayerConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerConfigTest {
    /**
     * Set only by the test that needs the network; the other test leaves it null, which is why
     * tearDown checks before closing.
     */
    private PluginServer mServer;

    @After
    public void tearDown() throws Exception {
        if (mServer != null) {
            mServer.close();
        }
    }

    /**
     * Reads the body text through the platform's android.R.id.message view, so it works for any
     * AlertDialog built with setMessage.
     */
    private static String message(AlertDialog inDialog) {
        return ((TextView) inDialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** J18: the start downloads the config; search, finished-download players and helpers use it. */
    @Test
    public void startDownloadsTheConfigAndTheAppUsesIt() throws Exception {
        // start() returns only after the server process prints its port, so the config request
        // made during the launch below can already reach it through the proxy.
        mServer = new PluginServer().start();
        HDVideoPlayerApplication.setIntPref("VPMainNavigation.CUR_SELECTED_TAB", R.id.nav_plugins);
        VPMainNavigation activity = AppHost.launch(null).get();
        // The config download finishes off the main thread; waitUntil keeps idling the main looper
        // until the preference is written, and fails after 20 seconds.
        waitUntil(() -> DownloadApplication.getStringInDefaultPref(PlayerConfig.PLAYERS_SUPPORTED) != null);
        // Parsing the stored copy lets the later assertions compare against whatever the server
        // sent instead of repeating its values here.
        JSONObject stored = new JSONObject(DownloadApplication.getStringInDefaultPref(PlayerConfig.PLAYERS_SUPPORTED));
        assertEquals(stored.getString("sbase"), Constants.getDefaultSearchEngine());
        // A config that was just downloaded is not yet due for a refresh.
        assertFalse(PlayerConfig.shouldRefreshPlayerConfig());
        // The helper app's package name is also read from the downloaded config.
        assertEquals("org.example.videohelper", PlayerConfig.getYoutubeDownloadAppData().mAppPackageName);

        // Drains every intent started during launch, so the next getNextStartedActivity returns
        // only what the search item starts.
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
        }
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_search_video));
        // The search screen is started with the dfsearch value of the config as its EXTRA_TEXT.
        assertEquals(stored.getString("dfsearch"), shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // A finished download with none of "dplayers" installed: the install dialog, not the app's player.
        DownloadItem item = new DownloadItem(null, "http://videos.example/clip.mp4", "/sdcard/Download",
                "clip.mp4", 1, 10, false, "video/mp4");
        activity.onListFragmentInteraction(item, true);
        // Idling the main looper lets posted work run before the checks; a null intent means the
        // app's own player was not opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getNextStartedActivity());
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(stored.getString("pldesc"), message(install));
        // The positive button starts a store intent whose data URI names the first listed player's
        // package.
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://store.example/app?id=org.example.videoplayer", shadow.getNextStartedActivity().getDataString());

        // With the second listed player installed, it plays the file and the app's player stays shut.
        installPackage("org.example.otherplayer");
        activity.onListFragmentInteraction(item, true);
        Intent external = shadow.getNextStartedActivity();
        assertEquals("org.example.otherplayer", external.getPackage());
        assertEquals("video/mp4", external.getType());
        // No second intent, so the app's own player was not started alongside the external one.
        assertNull(shadow.getNextStartedActivity());

        // The external downloader list: none installed, so its install dialog.
        assertTrue(PlayerConfig.launchExternalDownloader(activity, "http://videos.example/clip.mp4"));
        assertEquals("Please install new updated downloader to download this file.",
                message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    /** Absent keys take the defaults; incomplete update / helper parts are dropped; hourly refresh. */
    @Test
    public void configDefaultsAndRefreshInterval() throws Exception {
        // An empty JSON object, so every field falls back to its default.
        DownloadApplication.storeInDefaultPref(PlayerConfig.PLAYERS_SUPPORTED, "{}");
        ConfigData defaults = PlayerConfig.getStoredConfigData();
        assertEquals("External player required", defaults.mInstallDialogTitle);
        assertEquals(PlayerConfig.SHOW_INTERSIAL_FOR_ALL_VIDEO, defaults.mShowIntersialAdNumber);
        assertTrue(defaults.mIsShowDownloadIndicator && defaults.mIsShowVideoIntersialAd);
        assertFalse(defaults.mIsExtractPlayingVideo || defaults.mIsRemoveAllGoogleUrl);
        // Keys with no default stay null rather than taking an empty value.
        assertNull(defaults.mSearchBaseUrl);
        assertNull(defaults.mDownloadedVideoPlayer);
        assertNull(defaults.mUpdateInfo);

        // shdownloadindi 0 reads as false; an update block with only v and a youtube. block with
        // only durl, package and class are both treated as incomplete and come back null.
        DownloadApplication.storeInDefaultPref(PlayerConfig.PLAYERS_SUPPORTED, "{\"shdownloadindi\":0,"
                + "\"update\":{\"v\":3},\"youtube.\":{\"durl\":\"u\",\"package\":\"p\",\"class\":\"c\"}}");
        ConfigData partial = PlayerConfig.getStoredConfigData();
        assertFalse(partial.mIsShowDownloadIndicator);
        assertNull(partial.mUpdateInfo);
        assertNull(partial.mYoutubeDoanloadAppData);

        // With v, vu and ve present the update is kept; its title falls back to a default, and ve
        // false comes back as cancellable.
        DownloadApplication.storeInDefaultPref(PlayerConfig.PLAYERS_SUPPORTED,
                "{\"update\":{\"v\":3,\"vu\":\"http://store.example/\",\"ve\":false}}");
        ConfigData update = PlayerConfig.getStoredConfigData();
        assertEquals(3, update.mUpdateInfo.mCurVersion);
        assertEquals("Please update app.", update.mUpdateInfo.mTitle);
        assertTrue(update.mUpdateInfo.mIsCancellable);

        // Nothing has stored CONFIG_DOWNLODED_TIME yet, so a refresh is due.
        assertTrue(PlayerConfig.shouldRefreshPlayerConfig());
        long now = System.currentTimeMillis();
        // commit() writes synchronously so the next check sees it: 10 minutes ago is within the
        // hour, so no refresh, while 2 hours ago below is past MILLISEC_IN_A_HOUR, so a refresh is
        // due.
        DownloadApplication.getDefaultPref().edit().putLong("CONFIG_DOWNLODED_TIME", now - 10 * 60_000L).commit();
        assertFalse(PlayerConfig.shouldRefreshPlayerConfig());
        DownloadApplication.getDefaultPref().edit().putLong("CONFIG_DOWNLODED_TIME", now - 2 * PlayerConfig.MILLISEC_IN_A_HOUR).commit();
        assertTrue(PlayerConfig.shouldRefreshPlayerConfig());
    }
}
