/*
 * Robolectric tests of the Plugins tab and of the plugin list parser. The first test opens the
 * main screen on that tab with a PluginServer that has been built but not started, so the proxy
 * points at a port where nothing listens yet. It then checks the empty-list message, a refresh
 * from the running server, a refresh after the server stops, which keeps the last downloaded list,
 * and what a tap on each of the four entries starts. The second test feeds the server's
 * plugin.txt, read from disk, and small inline JSON strings to VideoFromWebData.parseData while
 * changing the install time and the installed packages, to check which hidden entries appear.
 */
package com.brinovan.videodownloader;

import static com.brinovan.videodownloader.PluginServer.installPackage;
import static com.brinovan.videodownloader.PluginServer.installedHoursAgo;
import static com.brinovan.videodownloader.PluginServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinovan.downloaderlib.entity.VideoFromWeb;
import com.brinovan.downloaderlib.entity.VideoFromWebData;
import com.brinovan.downloaderlib.fragments.VideosFromWeb;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginsTabTest {
    /**
     * Only the first test creates a server; the parser test reads the server's data file directly
     * and leaves this null.
     */
    private PluginServer mServer;

    @After
    public void tearDown() throws Exception {
        if (mServer != null) {
            mServer.close();
        }
    }

    /**
     * Collects the entry titles in list order, so a whole list can be compared as one string.
     */
    private static List<String> titles(VideoFromWebData inData) {
        List<String> titles = new ArrayList<>();
        for (VideoFromWeb item : inData.mWebVideosList) {
            titles.add(item.mTitle);
        }
        return titles;
    }

    /**
     * Clicks a row, runs the posted main-looper work so any dialog or startActivity takes place,
     * and returns the next started intent, or null if the row started nothing.
     */
    private static Intent tap(RecyclerView inList, int inPosition, ShadowActivity inActivity) {
        inList.findViewHolderForAdapterPosition(inPosition).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return inActivity.getNextStartedActivity();
    }

    /** J8: the Plugins tab lists the plugin file; each kind of entry opens as VPMainNavigation says. */
    @Test
    public void pluginsTabListsTheServersEntriesAndOpensEach() throws Exception {
        // An install time of now keeps th-gated entries hidden, so the served list shows 4
        // entries.
        installedHoursAgo(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Built but not started: requests already go through the proxy to a port with no listener,
        // so the first load fails.
        mServer = new PluginServer();
        // The user left the app on the Plugins tab; the launch reopens it.
        HDVideoPlayerApplication.setIntPref("VPMainNavigation.CUR_SELECTED_TAB", R.id.nav_plugins);
        VPMainNavigation activity = AppHost.launch(null).get();
        shadowOf(Looper.getMainLooper()).idle();
        VideosFromWeb tab = (VideosFromWeb) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_nav_fragment_holder);
        final View noPlugins = tab.getView().findViewById(R.id.ll_no_webvideos);
        final RecyclerView list = tab.getView().findViewById(R.id.list);

        // Server down, nothing cached: the message.
        waitUntil(() -> noPlugins.getVisibility() == View.VISIBLE);
        // The text comes from the app's string resource, not from the server.
        assertEquals(activity.getString(R.string.msg_no_plugins_found),
                ((TextView) tab.getView().findViewById(R.id.txt_view_no_webvideos)).getText().toString());

        // Server up, swipe: the visible entries of plugin.txt.
        mServer.start();
        // onRefresh is what a swipe calls; the load finishes in the background, so waitUntil idles
        // the main looper until the adapter reports 4 items.
        tab.onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, noPlugins.getVisibility());
        // Robolectric does not lay out the RecyclerView by itself; measuring and laying it out at
        // 480 by 3000 binds view holders, so that position 3 and the taps below find their rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        TextView title = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txt_web_video_title);
        assertEquals("Live sports", title.getText().toString());

        // Server stopped again: the swipe falls back to the copy kept from the last download.
        mServer.stop();
        final SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipeRefreshLayout);
        // Setting refreshing to true first turns its later return to false into a sign that the
        // failed load has finished.
        swipe.setRefreshing(true);
        tab.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        // Still 4 items and no message, so the copy kept from the last successful download was
        // shown.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, noPlugins.getVisibility());

        // Drops the intents started earlier, so each tap reads only its own.
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
        }
        // Entry 0 opens in the app's private browser, with its URL in EXTRA_TEXT.
        Intent plain = tap(list, 0, shadow);
        assertEquals(PrivateBrowserActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("http://library.example/films", plain.getStringExtra(Intent.EXTRA_TEXT));

        // Entry 1 is handed to the system as an ACTION_VIEW intent on its URL.
        Intent app = tap(list, 1, shadow);
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("http://apps.example/videoapp", app.getDataString());

        // Entry 2 carries a dialog message, so the tap starts nothing until the dialog is
        // confirmed.
        assertNull(tap(list, 2, shadow));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This site is run by others. Open it?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming opens the private browser on that entry's URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirmed = shadow.getNextStartedActivity();
        assertEquals(PrivateBrowserActivity.class.getName(), confirmed.getComponent().getClassName());
        assertEquals("http://partner.example/", confirmed.getStringExtra(Intent.EXTRA_TEXT));

        // Entry 3 opens PluginSportsLinkActivity with its title and list URL as extras.
        Intent sports = tap(list, 3, shadow);
        assertEquals(PluginSportsLinkActivity.class.getName(), sports.getComponent().getClassName());
        assertEquals("Live sports", sports.getStringExtra(PluginSportsLinkActivity.NAME));
        assertEquals("http://cloud.example/videodownloader/sports.txt", sports.getStringExtra(PluginSportsLinkActivity.URL));
    }

    /** inv entries show when the listed apps are installed, or th hours after the first install. */
    @Test
    public void hiddenEntriesFollowInstallTimeAndInstalledApps() throws Exception {
        // This is the same plugin.txt the server sends, so parseData runs here without any
        // network.
        String plugins = PluginServer.data("cloud.example/videodownloader/plugin.txt");
        // One hour after install: 4 entries, with the top-level search URL and label.
        installedHoursAgo(1);
        VideoFromWebData fresh = VideoFromWebData.parseData(plugins);
        assertEquals(4, fresh.mWebVideosList.size());
        assertEquals("https://search.example/video?q=", fresh.mSearchUrl);
        assertEquals("Search videos", fresh.mSearchString);

        // At 25 hours a th-gated entry also shows, as the fifth entry.
        installedHoursAgo(25);
        assertEquals("Weekly picks", titles(VideoFromWebData.parseData(plugins)).get(4));

        // With the install time back at now but the companion package installed, entries that list
        // it show, 6 in all, and the search URL and label come from the companion's values.
        installedHoursAgo(0);
        installPackage("org.example.companion");
        VideoFromWebData withApp = VideoFromWebData.parseData(plugins);
        assertEquals(6, withApp.mWebVideosList.size());
        assertEquals("https://companion.example/search?q=", withApp.mSearchUrl);
        assertEquals("Search with the companion app", withApp.mSearchString);

        // Every listed app must be installed; a negative th never shows; a dmsg naming a missing or
        // empty text gives no message.
        VideoFromWebData partly = VideoFromWebData.parseData("{\"apps\":\"org.example.companion, org.example.missing\","
                + "\"empty\":\"\",\"list\":[{\"t\":\"a\",\"u\":\"http://a\",\"inv\":1,\"th\":-1},"
                + "{\"t\":\"b\",\"u\":\"http://b\",\"dmsg\":\"nokey\"},{\"t\":\"c\",\"u\":\"http://c\",\"dmsg\":\"empty\"}]}");
        // Entry a is dropped because one of the listed apps is missing and its th is negative, so
        // neither condition lets it show.
        assertEquals("[b, c]", titles(partly).toString());
        // dmsg names a key in the top-level object; nokey is absent and empty holds an empty
        // string, so both entries end up with a null message.
        assertNull(partly.mWebVideosList.get(0).mDialogMsg);
        assertNull(partly.mWebVideosList.get(1).mDialogMsg);
        // u is required: an entry without it makes parseData throw JSONException instead of
        // skipping that entry.
        try {
            VideoFromWebData.parseData("{\"list\":[{\"t\":\"no url\"}]}");
            fail("an entry without u fails the parse");
        } catch (JSONException expected) {
        }
    }
}
