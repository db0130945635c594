/*
 * Robolectric tests of the favourites and user-streams screens, both shown by
 * FavouriteVideoActivity and told apart by an intent extra. Each test writes rows through the
 * CommentsDataSource singleton, opening and closing it around every use. It then starts the
 * activity, either from the main screen's menu or directly, lays out its RecyclerView by hand to
 * read rows, and taps rows to check the player intent. Checks that depend on loaded data go
 * through waitFor. The tests cover listing, newest-first order, removal, refusal of an empty
 * stream URL, Refresh, and distinct ids for new streams.
 */
package com.brinovan.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;
import com.brinovan.videodownloader.entity.StreamInfo;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.utils.Activitylauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FavouritesStreamsTest {

    /** Idles the main looper until the condition holds: the tasks run on a background executor. */
    static void waitFor(Callable<Boolean> inCondition) throws Exception {
        // The deadline is ten seconds. Once the condition has stayed false past it, the assert
        // fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (inCondition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * The launcher activity with its service bound but storage access refused, so no tab is built:
     * the options menu, lock screen and rating prompt need none.
     */
    static VPMainNavigation launchMain() {
        // Both permissions are denied before setup(), so the activity sees them refused from its
        // first start.
        AppHost.startService();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPMainNavigation.class);
        return Robolectric.buildActivity(VPMainNavigation.class, intent).setup().get();
    }

    private static CommentsDataSource openDb() {
        CommentsDataSource db = CommentsDataSource.getInstance();
        // Returns the shared instance already opened; callers close it after each use.
        db.open();
        return db;
    }

    private static RecyclerView list(Activity inActivity) {
        // An exact 480x800 measure and layout makes the list bind rows for its current data.
        // Positions that are not laid out have no view holder.
        RecyclerView list = (RecyclerView) inActivity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String rowText(Activity inActivity, int inPosition, int inTextId) {
        // The list is laid out again on each call, so rows added since the last call are bound.
        View row = list(inActivity).findViewHolderForAdapterPosition(inPosition).itemView;
        return ((TextView) row.findViewById(inTextId)).getText().toString();
    }

    private static Activity startFavourites(boolean inStreams) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavouriteVideoActivity.class);
        if (inStreams) {
            // Without the extra the activity shows favourites; with YOUR_STREAM_ACTIVITY it shows
            // streams.
            intent.putExtra(FavouriteVideoActivity.LAUNCH_YOUR_STREAM, FavouriteVideoActivity.YOUR_STREAM_ACTIVITY);
        }
        return Robolectric.buildActivity(FavouriteVideoActivity.class, intent).setup().get();
    }

    /** J12: a favourite added from a folder is listed, plays on a tap, and "remove" drops it. */
    @Test
    public void favouriteListsPlaysAndRemoves() throws Exception {
        VideoFile video = new VideoFile("clip.mp4", "/sdcard/Movies/clip.mp4", "/sdcard/Movies", null, 10, 1);
        CommentsDataSource db = openDb();
        // The favourite row is stored before the app starts, so the first load should find it.
        db.createFav(FavourateInfo.getFavItem(video));
        db.close();

        VPMainNavigation main = launchMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_favourite_video));
        Intent favIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FavouriteVideoActivity.class.getName(), favIntent.getComponent().getClassName());
        // The activity is built from the intent the menu started, so its extras are exactly the
        // ones the app sent.
        final Activity fav = Robolectric.buildActivity(FavouriteVideoActivity.class, favIntent).setup().get();
        waitFor(() -> list(fav).getAdapter().getItemCount() == 1);
        assertEquals("clip.mp4", rowText(fav, 0, R.id.item_name));

        View row = list(fav).findViewHolderForAdapterPosition(0).itemView;
        // A tap on the row is expected to start the player with the video's full path.
        row.performClick();
        Intent play = shadowOf(fav).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("/sdcard/Movies/clip.mp4", play.getStringExtra(Activitylauncher.MEDIA_FOLDER_VIDEO_PATH));

        // Opens the row's overflow popup; clicking position 1 in its list removes the row.
        row.findViewById(R.id.item_more).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup).performItemClick(null, 1, 1);
        assertEquals(0, list(fav).getAdapter().getItemCount());
        // The adapter drops the row at once, but the database delete is polled, opening the data
        // source afresh on each check.
        waitFor(() -> {
            CommentsDataSource check = openDb();
            boolean empty = check.getAllFavData().isEmpty();
            check.close();
            return empty;
        });
    }

    /** The favourites list shows the newest addition first. */
    @Test
    public void favouritesNewestFirst() throws Exception {
        CommentsDataSource db = openDb();
        // The rows are inserted in a different order from the expected one, so insertion order
        // alone cannot pass the check.
        db.createFav(new FavourateInfo(1, "old", null, "/v/old.mp4", 1000L, null));
        db.createFav(new FavourateInfo(2, "newest", null, "/v/newest.mp4", 3000L, null));
        db.createFav(new FavourateInfo(3, "middle", null, "/v/middle.mp4", 2000L, null));
        db.close();
        final Activity fav = startFavourites(false);
        waitFor(() -> list(fav).getAdapter().getItemCount() == 3);
        assertEquals("newest", rowText(fav, 0, R.id.item_name));
        assertEquals("middle", rowText(fav, 1, R.id.item_name));
        assertEquals("old", rowText(fav, 2, R.id.item_name));
    }

    private static AlertDialog addStream(Activity inActivity, String inName, String inUrl) {
        inActivity.findViewById(R.id.fab).performClick();
        // The latest dialog is the add-stream dialog opened by the FAB.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_stream_name)).setText(inName);
        ((EditText) dialog.findViewById(R.id.edit_stream_url)).setText(inUrl);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by OK runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** J13: from the menu, add a stream, see it listed (again after a new start) and play it; an empty URL is refused. */
    @Test
    public void streamAddListPlay() throws Exception {
        VPMainNavigation main = launchMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_your_streams));
        final Activity streams = Robolectric.buildActivity(FavouriteVideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The empty list's retry button is expected to show after the first load and to hide once
        // a stream exists.
        final View addBtn = streams.findViewById(R.id.btn_no_content_retry);
        waitFor(() -> addBtn.getVisibility() == View.VISIBLE);
        assertEquals(streams.getString(R.string.your_streams), ((android.support.v7.app.AppCompatActivity) streams)
                .getSupportActionBar().getTitle().toString());

        // An empty URL is refused with a toast, and nothing is added.
        addStream(streams, "News", "");
        assertEquals(streams.getString(R.string.msg_empty_stream), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(streams).getAdapter().getItemCount());

        addStream(streams, "News", "http://127.0.0.1:8080/live.m3u8");
        assertEquals(1, list(streams).getAdapter().getItemCount());
        assertEquals(View.GONE, addBtn.getVisibility());

        // A fresh activity reads from the database, which shows the stream was stored and not only
        // held in memory.
        final Activity again = startFavourites(true);
        waitFor(() -> list(again).getAdapter().getItemCount() == 1);
        assertEquals("News", rowText(again, 0, R.id.txt_stream_name));
        list(again).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(again).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the stream's URL in the data_url extra.
        assertEquals("http://127.0.0.1:8080/live.m3u8", play.getStringExtra("data_url"));

        // A stream stored since shows after the menu's Refresh.
        CommentsDataSource db = openDb();
        // This row is written while the activity is open; it should appear only after the menu's
        // Refresh.
        db.createComment(new StreamInfo(50, "Sport", "http://127.0.0.1:8080/sport.m3u8"));
        db.close();
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(again).clickMenuItem(R.id.action_refresh));
        waitFor(() -> list(again).getAdapter().getItemCount() == 2);
    }

    /** Each new stream gets its own _id, one above the highest stored, so none is lost to a clash. */
    @Test
    public void streamIdsAreDistinct() throws Exception {
        CommentsDataSource db = openDb();
        // A stored id of 7 means the new streams should get 8 and 9, each one above the highest id
        // so far.
        db.createComment(new StreamInfo(7, "Old", "http://127.0.0.1/old.m3u8"));
        db.close();
        final Activity streams = startFavourites(true);
        waitFor(() -> list(streams).getAdapter().getItemCount() == 1);
        addStream(streams, "A", "http://127.0.0.1/a.m3u8");
        addStream(streams, "B", "http://127.0.0.1/b.m3u8");
        assertEquals(3, list(streams).getAdapter().getItemCount());

        db = openDb();
        List<StreamInfo> stored = db.getAllComments();
        db.close();
        assertEquals(3, stored.size());
        // The asserts expect getAllComments to return Old first, then A with id 8, then B with id
        // 9.
        assertEquals(8, stored.get(1).getId());
        assertEquals("A", stored.get(1).getName());
        assertEquals(9, stored.get(2).getId());
        assertEquals("B", stored.get(2).getName());
    }
}
