/*
 * Robolectric tests of the rules the download jobs depend on, each with a FileServer sized and
 * configured for its case. The cases are: falling back to one plain stream when Range is ignored
 * or no length is sent; refusing to start offline; keeping the simultaneous-download limit and
 * leaving items paused by hand paused; starting waiting items oldest first with numbered names;
 * and restoring half-fetched blocks into a new service, then resuming when the network returns.
 * The limit is written to the default shared preferences before launch. setUp resets the database
 * helper but does not create a server, yet tearDown stops one, so every test must build its own.
 */
package com.brinovan.videodownloader;

import static com.brinovan.videodownloader.DownloadFlow.BLOCK;
import static com.brinovan.videodownloader.DownloadFlow.choose;
import static com.brinovan.videodownloader.DownloadFlow.download;
import static com.brinovan.videodownloader.DownloadFlow.idle;
import static com.brinovan.videodownloader.DownloadFlow.waitFinished;
import static com.brinovan.videodownloader.DownloadFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.brinovan.downloaderlib.entity.DownloadInfo;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.services.DownloaderService;
import com.brinovan.downloaderlib.utils.VolleyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

/** The rules the download jobs rest on: Range fallback, the waiting queue, restore and resume. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    /**
     * Built by each test with its own size and flags.
     */
    private DownloadFlow.FileServer mServer;
    private File mDir;

    @Before
    public void setUp() throws Exception {
        DownloadFlow.resetDatabaseHelper();
        mDir = new File(Environment.getExternalStorageDirectory(), "Rules");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** A server that ignores Range, or sends no length, is read as one stream from byte 0; offline, such a download does not start. */
    @Test
    public void rangeIgnoredOrNoLengthFallsBackToOneStream() throws Exception {
        mServer = new DownloadFlow.FileServer(300000);
        // Range headers are still recorded but are answered with 200 and the whole body.
        mServer.honourRange = false;
        VPMainNavigation activity = AppHost.launch(null).get();
        // Four threads are requested, but with Range ignored the file is expected to arrive as one
        // stream.
        DownloadItem whole = download(activity, mServer.url("/a/one.mp4"), mDir, 4);
        waitFinished(whole, mServer.data);
        // the length probe, the Range probe (answered 200), then one plain GET
        assertEquals(Arrays.asList("null", "bytes=299990-300000", "null"), mServer.ranges);

        // Only GET bodies lose their length; the HEAD reply still reports 300000.
        mServer.sized = false;
        DownloadItem unsized = download(activity, mServer.url("/b/two.mp4"), mDir, 4);
        waitFinished(unsized, mServer.data);
        assertEquals(300000, unsized.mFileSize);
        assertEquals("Finished", unsized.getmStrStatus());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The item is built by hand instead of through the dialog, so it is startDownload's own
        // network check that gets exercised.
        DownloadItem offline = new DownloadItem(new LinkedList<DownloadInfo>(), mServer.url("/c/three.mp4"),
                mDir.getPath(), "three.mp4", 1, 300000, true, "video/mp4");
        // Offline, the call is expected to return false, start no worker and set the auto-pause
        // status.
        assertFalse(offline.startDownload());
        assertEquals(0, offline.isThreadsRunning());
        assertEquals("Auto Pause - NO NETWORK", offline.getmStrStatus());
    }

    /** Deleting a finished item frees no slot; a queued item started by hand and paused stays paused when others end. */
    @Test
    public void queueKeepsTheMaxAndLeavesPausedItemsPaused() throws Exception {
        mServer = new DownloadFlow.FileServer(BLOCK + 100);
        // commit writes synchronously, so the limit of one is in place before the activity
        // launches.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("list_pref_max_simultaneous_downloads", "1").commit();
        VPMainNavigation activity = AppHost.launch(null).get();
        // This item finishes before the gate closes, so it holds no slot.
        DownloadItem done = download(activity, mServer.url("/done.mp4"), mDir, 1);
        waitFinished(done, mServer.data);
        // With the gate closed, a.mp4 keeps the only slot while b.mp4 and c.mp4 wait.
        mServer.gate(false);
        DownloadItem running = download(activity, mServer.url("/a.mp4"), mDir, 1);
        DownloadItem waiting = download(activity, mServer.url("/b.mp4"), mDir, 1);
        DownloadItem paused = download(activity, mServer.url("/c.mp4"), mDir, 1);
        // Deleting a finished item must not start b.mp4 while a.mp4 is still running.
        activity.getmDownloadService().onItemDeleted(done);
        idle();
        assertEquals("Waiting...", waiting.getmStrStatus());

        // Row 0 is c.mp4. Starting it by hand and then pausing it must leave it paused.
        choose(activity, R.id.popup_action_start); // the newest row
        choose(activity, R.id.popup_action_pause);
        assertEquals("Paused", paused.getmStrStatus());
        mServer.gate(true);
        waitFinished(running, mServer.data);
        waitFinished(waiting, mServer.data);
        waitFor("the workers to end", () -> waiting.isThreadsRunning() == 0 && paused.isThreadsRunning() == 0);
        idle();
        // Once a.mp4 and b.mp4 end, the queue must not restart c.mp4, because it was paused by
        // hand.
        assertEquals("Paused", paused.getmStrStatus());
        assertFalse(paused.ismIsFinished());
    }

    /** Past "max simultaneous" downloads wait and start oldest first; equal names get numbered. */
    @Test
    public void downloadsPastTheMaxWaitInTurnWithNumberedNames() throws Exception {
        // 200000 bytes is under one block, so each item is a single request held at the gate.
        mServer = new DownloadFlow.FileServer(200000);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("list_pref_max_simultaneous_downloads", "1").commit();
        mServer.gate(false);
        VPMainNavigation activity = AppHost.launch(null).get();
        DownloadItem[] items = new DownloadItem[3];
        for (int i = 0; i < items.length; i++) {
            // The same URL is used three times. The later items get numbered names, so none of
            // them targets the first file.
            items[i] = download(activity, mServer.url("/clip.mp4"), mDir, 1);
        }
        assertEquals("clip.mp4", items[0].getmFileName());
        assertEquals("clip_(2).mp4", items[1].getmFileName());
        assertEquals("clip_(3).mp4", items[2].getmFileName());
        assertEquals("Downloading", items[0].getmStrStatus());
        assertEquals("Waiting...", items[1].getmStrStatus());
        assertEquals("Waiting...", items[2].getmStrStatus());

        mServer.gate(true);
        long end = System.currentTimeMillis() + 60000;
        while (!items[0].ismIsFinished() && System.currentTimeMillis() < end) {
            Thread.sleep(5); // the next start waits in the main looper, which is not run here
        }
        // The gate is closed again before the looper runs the next start, so item 1 is caught
        // Downloading while item 2 still waits.
        mServer.gate(false);
        waitFor("the second download", () -> "Downloading".equals(items[1].getmStrStatus()));
        assertEquals("Waiting...", items[2].getmStrStatus());
        mServer.gate(true);
        for (DownloadItem item : items) {
            waitFinished(item, mServer.data);
        }
    }

    /**
     * Blocks that were being fetched when the app died are fetched again by a service created anew;
     * a worker cut off by a lost network resumes when the connectivity broadcast says it is back.
     */
    @Test
    public void newServiceRestoresHalfDownloadedBlocksAndNetworkReturnResumes() throws Exception {
        // Three blocks: two full ones and a 100-byte tail covering 1048576-1048675.
        int size = 2 * BLOCK + 100;
        mServer = new DownloadFlow.FileServer(size);
        String url = mServer.url("/clip.mp4");
        // Creates the target file at full size through the library and returns the name the item
        // should use.
        String name = VolleyUtils.createNewRandomAcessFile(mDir.getPath(), "clip.mp4", size, true, url, "video/mp4");
        LinkedList<DownloadInfo> queue = new LinkedList<>();
        queue.add(new DownloadInfo(0, 0, BLOCK - 1));
        queue.add(new DownloadInfo(1, BLOCK, 2 * BLOCK - 1));
        queue.add(new DownloadInfo(2, 2 * BLOCK, size - 1));
        DownloadItem before = new DownloadItem(queue, url, mDir.getPath(), name, 1, size, false, "video/mp4");
        // Blocks 0 and 1 are polled off the queue and marked as in progress, so only block 2 stays
        // queued in the stored item.
        before.setDownloading(queue.poll());
        before.setDownloading(queue.poll());
        // Storing the item gives the new service something to restore from the database.
        VolleyUtils.storeObjectInDB(before);

        mServer.gate(false);
        // The gate is closed first, so the restored item is still Downloading when it is checked.
        final DownloaderService service = AppHost.startService();
        waitFor("the stored items", service::isFetchedFromDB);
        assertEquals(1, service.getmAllDownloadingUrlInfo().size());
        final DownloadItem item = service.getmAllDownloadingUrlInfo().get(0);
        assertEquals(url, item.getmUrl());
        assertEquals("Downloading", item.getmStrStatus());

        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; setting null makes the app see
        // no network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Opening the gate lets held requests finish after the network is reported gone, which
        // should lead to the auto-pause.
        mServer.gate(true);
        waitFor("the auto pause", () -> "Auto Pause - NO NETWORK".equals(item.getmStrStatus()));
        assertFalse(item.ismIsFinished());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The broadcast is expected to start the service with the resume extra, and the test
        // delivers that intent to the running service.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DownloadFlow.idle();
        Intent resume = shadowOf(app).getNextStartedService();
        assertTrue(resume.getBooleanExtra(DownloaderService.NETWORK_AVAIABLE_RESUME_DOWNLOAD, false));
        service.onStartCommand(resume, 0, 1);
        waitFinished(item, mServer.data);
        // All three ranges must have been requested, including the two blocks that were restored
        // mid-fetch.
        assertTrue(mServer.ranges.containsAll(Arrays.asList("bytes=0-524287", "bytes=524288-1048575",
                "bytes=1048576-1048675")));
    }
}
