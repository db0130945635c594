/*
 * Robolectric tests that write small files under external storage, run the folder scan
 * (MediaFolderThraed), and check what the Local videos tab, a folder's video screen and the scan
 * result hold. A test builds its files with file(), opens the tab with openLocalVideos(), which
 * launches the main activity and waits for the scan through awaitScan(), and reads lists back with
 * rows(), which forces a layout so every row is bound. Settings and MediaUtility's cached folder
 * list are statics shared by all tests, so resetStatics empties them first, and later steps of a
 * test read the cache the scan filled. Intents that cross activities pass through parcelled(), and
 * folder results are rebuilt by copy() so the adapter gets objects distinct from the cache.
 */
package com.brinovan.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brinovan.downloaderlib.entity.ImageDownloadbleView;
import com.brinovan.videodownloader.adapters.FolderVideosAdapter;
import com.brinovan.videodownloader.adapters.VideoFolderRecyclerViewAdapter;
import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;
import com.brinovan.videodownloader.entity.MediaFolder;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.fragments.VideoFolderFragment;
import com.brinovan.videodownloader.interfaces.IMediaFolderListner;
import com.brinovan.videodownloader.media.MediaUtility;
import com.brinovan.videodownloader.thread.MediaFolderThraed;
import com.brinovan.videodownloader.utils.Activitylauncher;
import com.brinovan.videodownloader.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J5 (Local videos tab) and J6 (a folder's videos), with the scan, sort and result rules. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {

    @Before
    public void resetStatics() {
        // Settings and the folder cache are process-wide statics that outlive a test.
        Settings.clear();
        // Null empties the cached scan result, so a folder list left by an earlier test cannot
        // show up in this one.
        MediaUtility.setCachedFolderData(null);
    }

    /**
     * Writes inSize zero bytes to a file in a folder under external storage and stamps its
     * modification time. inModifiedSec is in seconds and is multiplied by 1000 because
     * File.setLastModified takes milliseconds, so 1000 becomes 1,000,000 ms. Each test picks sizes
     * and times so that the length and date sorts give distinct orders.
     */
    private static File file(String inFolder, String inName, int inSize, long inModifiedSec) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), inFolder);
        // The return value is ignored because several files share a folder, and mkdirs returns
        // false when the folder already exists.
        dir.mkdirs();
        File file = new File(dir, inName);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[inSize]);
        out.close();
        file.setLastModified(inModifiedSec * 1000);
        return file;
    }

    /**
     * Finds every live scan thread by its type among all threads and waits up to 20 seconds on
     * each. It then drains the main looper so that results posted back to the UI are delivered
     * before the assertions. When no scan thread is running, only the looper drain happens.
     */
    private static void awaitScan() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MediaFolderThraed) {
                // join returns at the timeout even if the scan is still running, and the
                // assertions that follow then fail on the incomplete data.
                thread.join(20000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out tall enough to bind every row, then reads one text view of each row. */
    private static List<String> rows(RecyclerView inList, int inTextId) {
        // Runs pending main-thread work first so that the adapter holds its latest data before the
        // list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact height of 20000 pixels makes the RecyclerView bind every row at once. With a
        // short height, findViewHolderForAdapterPosition would return null for rows off screen and
        // the loop below would throw.
        inList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        inList.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < inList.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) inList.findViewHolderForAdapterPosition(i).itemView.findViewById(inTextId)).getText().toString());
        }
        return texts;
    }

    /** As between two activities on a phone: the extras travel through a Parcel. */
    private static Intent parcelled(Intent inIntent) {
        // Writes the intent to a Parcel and reads it back, so any extra that does not survive
        // parcelling fails here rather than only on a device.
        Parcel parcel = Parcel.obtain();
        try {
            inIntent.writeToParcel(parcel, 0);
            // Rewinds the parcel so that reading starts at the first byte written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // The finally block returns the parcel to its pool even when reading it back throws.
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T inObject) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(inObject);
        out.close();
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    private static VPMainNavigation openLocalVideos() throws Exception {
        // A returning user whose last tab was Local videos; then the drawer item is chosen again.
        HDVideoPlayerApplication.setIntPref("VPMainNavigation.CUR_SELECTED_TAB", R.id.nav_local_videos);
        // Idling after the launch and again after the selection lets the fragment transactions
        // commit. awaitScan then waits for the folder scan that the tab runs.
        VPMainNavigation main = AppHost.launch(null).get();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_local_videos));
        shadowOf(Looper.getMainLooper()).idle();
        awaitScan();
        return main;
    }

    private static VideoFolderFragment fragment(VPMainNavigation inMain) {
        // Returns whatever fragment sits in the main holder and casts it, so it throws
        // ClassCastException if the Local videos tab is not showing.
        return (VideoFolderFragment) inMain.getSupportFragmentManager().findFragmentById(R.id.main_nav_fragment_holder);
    }

    /** J5: the drawer's Local videos lists the folders holding videos with their counts; refresh rescans. */
    @Test
    public void localVideosTabListsFoldersWithCounts() throws Exception {
        // Docs holds only a .txt file and must not be listed. The .srt file in Movies is not
        // counted, which leaves one video in Camera and two in Movies.
        File a = file("Movies", "a.mp4", 100, 1000);
        file("Movies", "b.mkv", 200, 1100);
        File subtitle = file("Movies", "a.srt", 10, 1000);
        file("Camera", "c.mp4", 300, 1200);
        file("Docs", "readme.txt", 5, 1200);

        VPMainNavigation main = openLocalVideos();
        RecyclerView list = main.findViewById(R.id.list);
        // With no sort chosen, folders come in name order.
        assertEquals(Arrays.asList("Camera", "Movies"), rows(list, R.id.item_name));
        assertEquals(Arrays.asList("1 Video", "2 Videos"), rows(list, R.id.item_no_of_videos));
        // Position 1 is Movies, and its thumbnail uses the path of a.mp4, the folder's first
        // video.
        ImageDownloadbleView thumb = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgview_logo);
        assertEquals(a.getAbsolutePath(), thumb.getUrl());
        assertEquals(View.GONE, main.findViewById(R.id.progess_indicator).getVisibility());

        // The subtitle of the same base name belongs to its video only.
        ArrayList<VideoFile> movies = MediaUtility.getCachedFolderData().get(1).getVideoList();
        assertEquals(subtitle.getAbsolutePath(), movies.get(0).getSubTitlePath());
        assertNull(movies.get(1).getSubTitlePath());

        // A folder created after the first scan appears only after onRefresh starts a new scan.
        // Music Videos sorts after Movies because 'o' comes before 'u'.
        file("Music Videos", "d.webm", 50, 1300);
        fragment(main).onRefresh();
        awaitScan();
        assertEquals(Arrays.asList("Camera", "Movies", "Music Videos"), rows(list, R.id.item_name));
    }

    /** J6: a folder's videos: play, details, favourite, share, rename, delete; back updates the folder list. */
    @Test
    public void folderVideosActionsAndResultUpdateTheList() throws Exception {
        // Movies is the only folder here, so it is row 0 of the folder list.
        File a = file("Movies", "a.mp4", 100, 1000);
        File b = file("Movies", "b.mkv", 2048, 1100);
        File subtitle = file("Movies", "a.srt", 10, 1000);
        VPMainNavigation main = openLocalVideos();
        RecyclerView folders = main.findViewById(R.id.list);
        // Called only to lay the list out, so that the row holder needed for the click below
        // exists.
        rows(folders, R.id.item_name);
        // Clicking the folder starts FolderVideoActivity for a result with request code 201. The
        // same intent is passed back to receiveResult at the end of the test.
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(201, started.requestCode);

        FolderVideoActivity activity = Robolectric.buildActivity(FolderVideoActivity.class, parcelled(started.intent)).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(Arrays.asList("a.mp4", "b.mkv"), rows(list, R.id.item_name));

        // Clicking row 0 starts PlayerActivity with that video's path, its position 0, and the
        // path of the matching subtitle.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(a.getAbsolutePath(), play.getStringExtra(Activitylauncher.MEDIA_FOLDER_VIDEO_PATH));
        assertEquals(0, play.getIntExtra(Activitylauncher.MEDIA_FOLDER_POSITION, -1));
        assertEquals(subtitle.getAbsolutePath(), play.getStringExtra("MEDIA_FOLDER_SUBTITLE_PATH"));

        // The PopupMenu serves only as a Menu to inflate the row's option items into. The items
        // are then passed straight to the row holder's onMenuItemClick without showing any popup.
        Menu options = new PopupMenu(activity, list).getMenu();
        activity.getMenuInflater().inflate(R.menu.popup_video_options, options);
        FolderVideosAdapter.ViewHolder rowB = (FolderVideosAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);

        // Registers a 65000 ms duration for b in the shadow retriever; 65 seconds is 1 minute 5
        // seconds, so the details screen must show 1:05. No title is registered for b, and the
        // title row is expected to be hidden.
        ShadowMediaMetadataRetriever.addMetadata(b.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        rowB.onMenuItemClick(options.findItem(R.id.popup_action_details));
        Intent details = shadowOf(activity).getNextStartedActivity();
        VideoDetailsActivity detailsActivity = Robolectric.buildActivity(VideoDetailsActivity.class, parcelled(details)).setup().get();
        assertEquals("b.mkv", ((TextView) detailsActivity.findViewById(R.id.txt_details_name)).getText().toString());
        assertEquals(rowB.mItem.getSizeInStr(), ((TextView) detailsActivity.findViewById(R.id.txt_details_size)).getText().toString());
        assertEquals("1:05", ((TextView) detailsActivity.findViewById(R.id.txt_details_duration)).getText().toString());
        assertEquals(View.GONE, detailsActivity.findViewById(R.id.row_details_title).getVisibility());

        // Makes AsyncTasks run inline on the calling thread, so work queued by the favourite
        // action is finished before the database is read below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        rowB.onMenuItemClick(options.findItem(R.id.popup_action_add_favourite));
        CommentsDataSource db = CommentsDataSource.getInstance();
        db.open();
        List<FavourateInfo> favourites = db.getAllFavData();
        db.close();
        assertEquals(1, favourites.size());
        assertEquals(b.getAbsolutePath(), favourites.get(0).getUrl());

        // Share is only driven here, and nothing is asserted about the intent it builds.
        rowB.onMenuItemClick(options.findItem(R.id.popup_action_share));

        ((FolderVideosAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0)).onMenuItemClick(options.findItem(R.id.popup_action_rename));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.rename_edit_text);
        assertEquals("a", name.getText().toString());
        name.setText("renamed");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets main-thread work posted by the dialog run before the file and the list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        File renamed = new File(a.getParentFile(), "renamed.mp4");
        assertTrue(renamed.exists() && !a.exists());
        assertEquals(Arrays.asList("renamed.mp4", "b.mkv"), rows(list, R.id.item_name));

        // The holder is looked up again because rebinding after the rename may have given position
        // 1 a different holder.
        rowB = (FolderVideosAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
        rowB.onMenuItemClick(options.findItem(R.id.popup_action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(b.exists());
        assertEquals(Arrays.asList("renamed.mp4"), rows(list, R.id.item_name));

        // Pressing back must finish the activity with RESULT_OK. Its result intent, parcelled, is
        // then delivered to the main activity under the original request, which leaves Movies with
        // one video whose cached path is the renamed file.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, parcelled(shadowOf(activity).getResultIntent()));
        assertEquals(Arrays.asList("1 Video"), rows(folders, R.id.item_no_of_videos));
        VideoFile kept = MediaUtility.getCachedFolderData().get(0).getVideoList().get(0);
        assertEquals(renamed.getAbsolutePath(), kept.getPath());
    }

    /** Each sort item reorders the folders (and a folder's videos); the menu then offers the opposite way. */
    @Test
    public void sortItemsOrderFoldersByNameLengthAndDate() throws Exception {
        // Alpha has one 10-byte video at time 3000; beta has three videos of 10, 30 and 20 bytes
        // at times 1000 to 1200; Gamma has two 10-byte videos at times 2000 and 2100. Name order
        // ignores case, so lowercase beta falls between Alpha and Gamma, where a plain String
        // compare would put it last.
        file("Alpha", "a1.mp4", 10, 3000);
        file("beta", "b1.mp4", 10, 1000);
        file("beta", "b2.mp4", 30, 1100);
        file("beta", "b3.mp4", 20, 1200);
        file("Gamma", "g1.mp4", 10, 2000);
        file("Gamma", "g2.mp4", 10, 2100);
        VPMainNavigation main = openLocalVideos();
        RecyclerView list = main.findViewById(R.id.list);
        // No sort chosen yet: by name, and the menu offers name descending.
        assertEquals(Arrays.asList("Alpha", "beta", "Gamma"), rows(list, R.id.item_name));
        // onCreatePanelMenu fills the Menu as the options menu. The sort submenu must offer only
        // the opposite of the current order, so name descending is present and name ascending is
        // absent.
        Menu menu = new PopupMenu(main, list).getMenu();
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        Menu sortMenu = menu.findItem(R.id.action_sort_by).getSubMenu();
        assertNotNull(sortMenu.findItem(R.id.action_sort_name_desc));
        assertNull(sortMenu.findItem(R.id.action_sort_name));

        // The cases run in sequence on the same activity. Length ascending gives Alpha, Gamma,
        // beta whether it counts total bytes (10, 20, 60) or videos (1, 2, 3). Every time in beta
        // (1000 to 1200) is earlier than Gamma's and Alpha's 3000, so date ascending gives beta,
        // Gamma, Alpha. The last case returns to name ascending.
        Object[][] cases = {
                {R.id.action_sort_name_desc, Arrays.asList("Gamma", "beta", "Alpha")},
                {R.id.action_sort_len, Arrays.asList("Alpha", "Gamma", "beta")},
                {R.id.action_sort_len_desc, Arrays.asList("beta", "Gamma", "Alpha")},
                {R.id.action_sort_date, Arrays.asList("beta", "Gamma", "Alpha")},
                {R.id.action_sort_date_desc, Arrays.asList("Alpha", "Gamma", "beta")},
                {R.id.action_sort_name, Arrays.asList("Alpha", "beta", "Gamma")},
        };
        for (Object[] sortCase : cases) {
            // The RoboMenuItem carries only the item id, and onMenuItemSelected must return true
            // to show the item was handled.
            assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem((Integer) sortCase[0])));
            // Waits in case the sort runs on a scan thread; if none is running, this only drains
            // the looper.
            awaitScan();
            assertEquals(sortCase[1], rows(list, R.id.item_name));
            if ((Integer) sortCase[0] == R.id.action_sort_len_desc) {
                // The folder's videos follow the same rule: largest file first.
                ArrayList<VideoFile> beta = MediaUtility.getCachedFolderData().get(0).getVideoList();
                assertEquals(Arrays.asList("b2.mp4", "b3.mp4", "b1.mp4"),
                        Arrays.asList(beta.get(0).getName(), beta.get(1).getName(), beta.get(2).getName()));
            }
            if ((Integer) sortCase[0] == R.id.action_sort_len) {
                // The menu is cleared before it is rebuilt, so items from the first fill do not
                // stay alongside the new ones.
                menu.clear();
                main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
                sortMenu = menu.findItem(R.id.action_sort_by).getSubMenu();
                assertNotNull(sortMenu.findItem(R.id.action_sort_len_desc));
                assertNull(sortMenu.findItem(R.id.action_sort_len));
            }
        }
    }

    /** Folders holding .nomedia (and what lies below them) are left out unless the setting includes them. */
    @Test
    public void noMediaFoldersFollowTheSetting() throws Exception {
        file("Shown", "a.mp4", 10, 1000);
        file("Hidden", "b.mp4", 10, 1000);
        // The .nomedia marker covers Hidden and the Inner folder below it.
        file("Hidden", ".nomedia", 0, 1000);
        file("Hidden/Inner", "c.mp4", 10, 1000);
        final List<ArrayList<MediaFolder>> delivered = new ArrayList<>();
        final List<Boolean> cachedFlags = new ArrayList<>();
        IMediaFolderListner listener = new IMediaFolderListner() {
            @Override
            public void setFolderData(ArrayList<MediaFolder> inFolders, boolean inIsCached) {
                delivered.add(inFolders);
                cachedFlags.add(inIsCached);
            }
        };

        // Calling run() rather than start() scans on the test thread, so the listener has already
        // received the folders when the call returns. With Settings cleared, .nomedia folders are
        // included: all three appear, sorted by name, and Inner is listed under its own name
        // rather than its path.
        new MediaFolderThraed(listener, false).run();
        List<String> names = new ArrayList<>();
        for (MediaFolder folder : delivered.get(0)) {
            names.add(folder.getVideoFolderName());
        }
        assertEquals(Arrays.asList("Hidden", "Inner", "Shown"), names);
        assertEquals(Arrays.asList(false), cachedFlags);
        // Reference equality shows that the listener receives the same list object the scan stores
        // as the cache.
        assertTrue(delivered.get(0) == MediaUtility.getCachedFolderData());

        // With the setting off, the second scan drops Hidden and the folder below it, leaving only
        // Shown.
        Settings.setNoMediaFoldersPref(false);
        new MediaFolderThraed(listener, true).run();
        assertEquals(1, delivered.get(1).size());
        assertEquals("Shown", delivered.get(1).get(0).getVideoFolderName());
    }

    /** Request 201's result: deleted videos leave the matching folder, renamed ones replace theirs, an emptied folder goes. */
    @Test
    public void folderResultUpdatesTheMatchingFolder() throws Exception {
        File x = file("A", "x.mp4", 10, 1000);
        file("A", "y.mp4", 10, 1000);
        file("A", "w.mp4", 10, 1000);
        file("B", "z.mp4", 10, 1000);
        // Passing a null listener means this scan only fills the cache. Folder 0 is A, with videos
        // w, x and y in name order, and folder 1 is B.
        new MediaFolderThraed(null, false).run();
        ArrayList<MediaFolder> folders = MediaUtility.getCachedFolderData();
        VideoFolderRecyclerViewAdapter adapter = new VideoFolderRecyclerViewAdapter(null);
        adapter.setMediaFolderData(folders);

        // What FolderVideoActivity hands back, as copies: w renamed, x renamed and then deleted, y deleted.
        MediaFolder returnedA = copy(folders.get(0));
        ArrayList<VideoFile> videos = returnedA.getVideoList();
        VideoFile renamedW = videos.get(0);
        // The old path keeps the video's original location alongside its new path, as a rename
        // records it.
        renamedW.setOldPath(renamedW.getPath());
        renamedW.setPath(new File(x.getParentFile(), "w2.mp4").getAbsolutePath());
        renamedW.setName("w2.mp4");
        VideoFile renamedX = videos.get(1);
        renamedX.setOldPath(renamedX.getPath());
        renamedX.setPath(new File(x.getParentFile(), "x2.mp4").getAbsolutePath());
        // The second argument holds the deleted videos: x, renamed and then deleted, so it carries
        // both paths, and y. The third holds the renamed w. A keeps only w2.mp4, both folders
        // remain, and the cached folder itself is changed.
        adapter.updateMediaFolder(returnedA, new ArrayList<>(Arrays.asList(renamedX, videos.get(2))),
                new ArrayList<>(Arrays.asList(renamedW)));
        assertEquals(2, adapter.getItemCount());
        assertEquals("1 Video", folders.get(0).getNoOfVideosTxt(false));
        assertEquals("w2.mp4", folders.get(0).getVideoList().get(0).getName());

        // Deleting B's only video empties that folder, and the adapter drops it, leaving A. There
        // are no renames, so null is passed.
        adapter.updateMediaFolder(copy(folders.get(1)), copy(folders.get(1).getVideoList()), null);
        assertEquals(1, adapter.getItemCount());
        assertEquals("A", folders.get(0).getVideoFolderName());
    }
}
