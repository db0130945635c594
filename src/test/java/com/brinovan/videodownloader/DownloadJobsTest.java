/*
 * Robolectric tests that run whole download jobs through the UI against a local FileServer. One
 * test has a URL arrive by intent and checks that it is fetched in 512 KiB ranges, stored, listed
 * and notified. Another pauses and resumes a download from its row and its notification, then
 * shares and deletes it. A third covers the new-download dialog: HTML pages, unreachable hosts and
 * plain words go to the in-app browser, a blank URL is refused, and offline there is only a
 * warning. Several steps close the server's gate so a download stays mid-block while the test
 * acts.
 */
package com.brinovan.videodownloader;

import static com.brinovan.videodownloader.DownloadFlow.BLOCK;
import static com.brinovan.videodownloader.DownloadFlow.choose;
import static com.brinovan.videodownloader.DownloadFlow.confirm;
import static com.brinovan.videodownloader.DownloadFlow.download;
import static com.brinovan.videodownloader.DownloadFlow.field;
import static com.brinovan.videodownloader.DownloadFlow.file;
import static com.brinovan.videodownloader.DownloadFlow.idle;
import static com.brinovan.videodownloader.DownloadFlow.latestDialog;
import static com.brinovan.videodownloader.DownloadFlow.row;
import static com.brinovan.videodownloader.DownloadFlow.text;
import static com.brinovan.videodownloader.DownloadFlow.waitFinished;
import static com.brinovan.videodownloader.DownloadFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.services.DownloaderService;
import com.brinovan.downloaderlib.sqlite.DownloadDBHelper;
import com.brinovan.downloaderlib.sqlite.SQLliteUtils;
import com.brinovan.downloaderlib.utils.Constants;
import com.brinovan.downloaderlib.utils.DownloadPrefrence;
import com.brinovan.downloaderlib.utils.NotificationUtils;
import com.nononsenseapps.filepicker.FilePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** J2 new download, J3 managing it, J4 the browser and error fallbacks, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    // Four blocks; the last holds 1025 bytes, so its reads end exactly one byte before its end.
    private static final int SIZE = 3 * BLOCK + 1025;
    /**
     * The server is rebuilt with SIZE bytes in each setUp and stopped in tearDown, which also
     * releases any request held at its gate.
     */
    private DownloadFlow.FileServer mServer;
    /**
     * This folder is the download target and also the folder picker's answer.
     */
    private File mDir;

    @Before
    public void setUp() throws Exception {
        // Must run before any launch, so the helper is built for this test's application.
        DownloadFlow.resetDatabaseHelper();
        mServer = new DownloadFlow.FileServer(SIZE);
        mDir = new File(Environment.getExternalStorageDirectory(), "Picked");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static ArrayList<DownloadItem> stored() {
        // Reads every stored download row, to check what persisted.
        return SQLliteUtils.getAllEntries(DownloadDBHelper.getInstance().getReadableDatabase());
    }

    /** J2: a URL handed to the app opens the dialog prefilled; OK fetches it in blocks. */
    @Test
    public void launchUrlIsDownloadedListedStoredAndNotified() {
        String url = mServer.url("/media/clip.mp4");
        // The ACTION_VIEW intent is expected to open the dialog with the URL filled in. The name
        // is taken from the last path segment, and the location from the saved preference.
        VPMainNavigation activity = AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
        AlertDialog dialog = latestDialog();
        assertEquals(url, field(dialog, R.id.download_url).getText().toString());
        assertEquals("clip.mp4", field(dialog, R.id.download_file_name).getText().toString());
        assertEquals(DownloadPrefrence.getDownloadLocation(), field(dialog, R.id.download_location).getText().toString());

        // The folder button opens the picker (request 101); the picked folder fills the field.
        dialog.findViewById(R.id.btn_choose_download_location).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The picker is started for a result. Answering through the shadow delivers the content
        // URI, and the location field should then show the folder's path.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadow.receiveResult(picker, Activity.RESULT_OK, DownloadFlow.pickerAnswer(mDir));
        assertEquals(mDir.getPath(), field(dialog, R.id.download_location).getText().toString());

        // All nulls and 0 keep what is already filled in: the URL, the picked folder and the
        // default thread count.
        confirm(dialog, null, null, 0);
        final DownloaderService service = activity.getmDownloadService();
        waitFor("the item", () -> !service.getmAllDownloadingUrlInfo().isEmpty());
        final DownloadItem item = service.getmAllDownloadingUrlInfo().get(0);
        waitFinished(item, mServer.data);
        assertEquals(new File(mDir, "clip.mp4"), file(item));
        // With SIZE = 3 * 524288 + 1025 = 1573889, the last range ends at SIZE - 1 = 1573888.
        // containsAll tolerates extra probe entries and any arrival order.
        assertTrue(mServer.ranges.containsAll(Arrays.asList("bytes=0-524287", "bytes=524288-1048575",
                "bytes=1048576-1572863", "bytes=1572864-1573888")));

        waitFor("the finished row", () -> "Finished".equals(text(row(activity, 0), R.id.item_status)));
        // 1573889 bytes is about 1.501 MiB, which is shown with one decimal.
        assertEquals("1.5 MB", text(row(activity, 0), R.id.item_size));
        assertEquals("clip.mp4", text(row(activity, 0), R.id.item_name));
        waitFor("the stored finished item", () -> stored().size() == 1 && stored().get(0).ismIsFinished());
        assertEquals("clip.mp4", stored().get(0).getmFileName());
        final NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup uses the tag NewDownload with the item's id cast to int.
        waitFor("the finished notification", () -> shadowOf(nm).getNotification("NewDownload", (int) item.getmId()) != null);
        Notification done = shadowOf(nm).getNotification("NewDownload", (int) item.getmId());
        assertEquals("Finished Download.", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** J3: pause from the row and from its own notification (beside another's), start again, share, delete with the file. */
    @Test
    public void pauseStartShareAndDeleteFromTheRow() {
        // The gate is closed before launch, so block 0's body is held and the item can be caught
        // mid-download.
        mServer.gate(false);
        VPMainNavigation activity = AppHost.launch(null).get();
        final DownloadItem item = download(activity, mServer.url("/clip.mp4"), mDir, 1);
        // A queue of 3 means block 0 of four has been taken; the id check waits until the id is no
        // longer -1.
        waitFor("block 0 on its way", () -> item.getmDownloadQueue().size() == 3 && item.getmId() > -1);
        assertEquals("Downloading", item.getmStrStatus());
        // After the pause, the handler is expected to hide both start and pause in the popup it
        // was given.
        PopupMenu popup = choose(activity, R.id.popup_action_pause);
        assertFalse(popup.getMenu().findItem(R.id.popup_action_start).isVisible());
        assertFalse(popup.getMenu().findItem(R.id.popup_action_pause).isVisible());
        assertEquals("Paused", item.getmStrStatus());
        // Opening the gate releases the held request, so the worker can end.
        mServer.gate(true);
        waitFor("the worker to stop", () -> item.isThreadsRunning() == 0);
        assertEquals("Paused", item.getmStrStatus());
        assertEquals(3, item.getmDownloadQueue().size());

        mServer.gate(false);
        choose(activity, R.id.popup_action_start);
        // A queue of 2 means the restarted worker has taken block 1.
        waitFor("block 1 on its way", () -> item.getmDownloadQueue().size() == 2);
        Notification progress = item.getNotificationBuilder().build();
        // The pause intent is read after another item's builder has been made, so a pause that
        // reached the wrong item would show here.
        NotificationUtils.getNotificationBuilder(R.drawable.ic_file_video, item.getmId() + 1); // a second item's
        Intent pause = shadowOf(progress.actions[0].actionIntent).getSavedIntent();
        // Handing the action's saved intent straight to onStartCommand acts as a tap on the
        // notification's button.
        activity.getmDownloadService().onStartCommand(pause, 0, 1);
        assertEquals("Paused", item.getmStrStatus());
        mServer.gate(true);
        waitFor("the worker to stop", () -> item.isThreadsRunning() == 0);
        assertFalse(item.ismIsFinished());
        choose(activity, R.id.popup_action_start);
        // After two pauses and restarts, the file must still match the served bytes in full.
        waitFinished(item, mServer.data);

        ShadowActivity shadow = shadowOf(activity);
        // Drains the activities started during launch, so the next one read is the share chooser.
        while (shadow.getNextStartedActivity() != null) {
            // drop what the launch started
        }
        choose(activity, R.id.popup_action_share);
        final Intent[] chooser = new Intent[1];
        // The array lets the lambda keep the intent it polled, because getNextStartedActivity
        // consumes it.
        waitFor("the share chooser", () -> (chooser[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a content URI from the app's FileProvider.
        assertEquals("com.brinovan.videodownloader.provider", shared.getAuthority());

        choose(activity, R.id.popup_action_delete);
        AlertDialog confirmDelete = latestDialog();
        ((CheckBox) confirmDelete.findViewById(R.id.checkBox)).setChecked(true);
        // The checkbox asks for the file to be deleted too. The asserts then check that the list,
        // the disk, the database and the service have all dropped the item.
        confirmDelete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.download_recycle_view);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(file(item).exists());
        assertTrue(stored().isEmpty());
        assertFalse(activity.getmDownloadService().getmAllDownloadingUrlInfo().contains(item));
    }

    private static String browserUrl(final ShadowActivity inShadow) {
        // Polled because the browser can be started after background work. EXTRA_TEXT carries the
        // URL or search that was handed over.
        final Intent[] started = new Intent[1];
        waitFor("the browser", () -> (started[0] = inShadow.getNextStartedActivity()) != null);
        assertEquals(PrivateBrowserActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0].getStringExtra(Intent.EXTRA_TEXT);
    }

    /** J4 and the dialog's refusal: HTML opens the browser, failures search or warn, no URL no start. */
    @Test
    public void htmlOpensBrowserFailuresSearchOrWarnEmptyUrlIsRefused() {
        VPMainNavigation activity = AppHost.launch(null).get();
        idle();
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
            // drop what the launch started
        }
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = latestDialog();
        // A URL of only spaces counts as empty: a toast is shown and the dialog stays open.
        confirm(dialog, "  ", mDir, 0);
        idle();
        assertEquals(activity.getString(R.string.msg_empty_url), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        String page = mServer.url("/index.html");
        activity.findViewById(R.id.fab).performClick();
        confirm(latestDialog(), page, mDir, 0);
        // A text/html reply sends the page to the browser instead of downloading it.
        assertEquals(page, browserUrl(shadow));

        // Port 1 on the loopback address is expected to refuse the connection, and the URL then
        // goes to the browser.
        String unreachable = "http://127.0.0.1:1/clip.mp4";
        activity.findViewById(R.id.fab).performClick();
        confirm(latestDialog(), unreachable, mDir, 0);
        assertEquals(unreachable, browserUrl(shadow));

        activity.findViewById(R.id.fab).performClick();
        confirm(latestDialog(), "funny cats", mDir, 0);
        String search = browserUrl(shadow);
        // Plain words become a search: spaces are encoded as + and appended to the default
        // engine's prefix.
        assertTrue(search, search.startsWith(Constants.getDefaultSearchEngine() + "funny+cats"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app is expected to show a toast and start neither a download
        // nor the browser.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.fab).performClick();
        confirm(latestDialog(), unreachable, mDir, 0);
        final String networkError = activity.getString(R.string.msg_network_error);
        waitFor("the network error", () -> networkError.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadow.getNextStartedActivity());
        assertTrue(activity.getmDownloadService().getmAllDownloadingUrlInfo().isEmpty());
    }
}
