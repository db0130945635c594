/*
 * Robolectric test of the sports-links screen against a local plugin server. The server is not
 * started at first, so the first load shows the empty view and no rows. After starting it and
 * calling onRefresh, the list fills and a row tap starts the video player. The list fills after
 * the call returns, so the checks wait on a condition instead of asserting at once.
 */
package com.brinovan.videodownloader;

import static com.brinovan.videodownloader.PluginServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportsLinksTest {
    /**
     * Created by the test itself and closed in tearDown only if it exists, so a failed test does
     * not leave it listening.
     */
    private PluginServer mServer;

    @After
    public void tearDown() throws Exception {
        if (mServer != null) {
            mServer.close();
        }
    }

    /** J9: the sports entry's list: empty text while unreachable, refresh loads it, a tap plays. */
    @Test
    public void sportsLinksLoadRefreshAndPlay() throws Exception {
        // Not started until the empty state has been checked.
        mServer = new PluginServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginSportsLinkActivity.class)
                .putExtra(PluginSportsLinkActivity.NAME, "Live sports")
                .putExtra(PluginSportsLinkActivity.URL, "http://cloud.example/videodownloader/sports.txt");
        PluginSportsLinkActivity activity = Robolectric.buildActivity(PluginSportsLinkActivity.class, intent).setup().get();
        assertEquals("Live sports", activity.getSupportActionBar().getTitle().toString());
        final View empty = activity.findViewById(R.id.ll_no_webvideos);
        final RecyclerView list = activity.findViewById(R.id.list);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        mServer.start();
        activity.onRefresh();
        // The entry without a link is skipped.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        // A RecyclerView has no child views until it is measured and laid out, so without this the
        // view holder for position 1 would be null. A height of 2000 fits both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Harbour Cup final", ((TextView) row.findViewById(R.id.txt_view_name)).getText().toString());

        row.performClick();
        // Runs the work the click posted, so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), played.getComponent().getClassName());
        assertEquals("Harbour Cup final", played.getStringExtra("name"));
        // Only the first of the comma-separated links is played.
        assertEquals("http://streams.example/live/final.m3u8", played.getStringExtra("data_url"));
    }
}
