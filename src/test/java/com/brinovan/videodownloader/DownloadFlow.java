/*
 * Shared helpers that let the download tests act as a user would. A local HTTP server serves known
 * random bytes. Static methods open the new-download dialog, wait for the service's item list to
 * grow, lay out the downloads list to read its rows, and pick entries from a row's popup menu.
 * Most helpers idle the main looper before they act, and waitFor alternates idling with 20 ms
 * sleeps so worker threads can make progress. resetDatabaseHelper must run before each test's
 * application starts.
 */
package com.brinovan.videodownloader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinovan.downloaderlib.adapters.DownloadItemRecyclerViewAdapter.ViewHolder;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.services.DownloaderService;
import com.brinovan.downloaderlib.sqlite.DownloadDBHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** What the download tests share: a local file server and the user's steps. */
final class DownloadFlow {
    /**
     * One download block is 512 KiB. The tests' expected Range headers step by this amount; for
     * example, block 1 is bytes=524288-1048575.
     */
    static final int BLOCK = 524288;

    /**
     * Serves random bytes as video/mp4 on 127.0.0.1 (any path; "*.html" is a page, "/missing/*" is 404), with Range on
     * or off, with or without a length, and a gate that holds bodies back while closed.
     */
    static final class FileServer {
        /**
         * These bytes are served for every GET that is neither HTML nor under /missing/. The
         * Random is seeded with the size, so a given size always yields the same content, and
         * finished files are compared against it.
         */
        final byte[] data;
        /**
         * Holds each recorded GET's Range header, in arrival order, with "null" when the header is
         * absent. The list is synchronized because handlers run on pool threads.
         */
        final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
        /**
         * When false, a Range header is still recorded but is answered with 200 and the whole
         * body. The field is volatile so a test thread's change reaches the handler threads.
         */
        volatile boolean honourRange = true;
        /**
         * When false, the length passed to sendResponseHeaders is 0, which HttpServer sends as a
         * chunked body with no Content-Length.
         */
        volatile boolean sized = true;
        private final HttpServer mServer;
        /**
         * The gate flag is guarded by this object's monitor. It starts open, so bodies flow unless
         * a test closes the gate.
         */
        private boolean mOpen = true;

        FileServer(int inSize) throws IOException {
            data = new byte[inSize];
            new Random(inSize).nextBytes(data);
            // Port 0 lets the system pick a free port, and url() reads that port back.
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A cached pool means a request held at the gate does not stall probes or other
            // downloads.
            mServer.setExecutor(Executors.newCachedThreadPool());
            mServer.createContext("/", this::handle);
            mServer.start();
        }

        String url(String inPath) {
            return "http://127.0.0.1:" + mServer.getAddress().getPort() + inPath;
        }

        /**
         * notifyAll wakes handlers waiting in pass(), so they re-check the flag at once instead of
         * on their next 100 ms poll.
         */
        synchronized void gate(boolean inOpen) {
            mOpen = inOpen;
            notifyAll();
        }

        /**
         * Holds a handler after its headers are sent, for as long as the gate is closed. It
         * re-checks every 100 ms and gives up after 60 s.
         */
        private synchronized void pass() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 60000; !mOpen && System.currentTimeMillis() < end; ) {
                wait(100);
            }
        }

        /**
         * The gate is opened first so held handlers can finish writing before the server stops
         * with no delay.
         */
        void stop() {
            gate(true);
            mServer.stop(0);
        }

        private void handle(HttpExchange inExchange) {
            try {
                // This check comes before the method check, so a HEAD request for a missing path
                // also gets a 404 with no body.
                if (inExchange.getRequestURI().getPath().startsWith("/missing/")) {
                    inExchange.sendResponseHeaders(404, -1);
                    return;
                }
                // The HEAD reply always carries the full length whatever sized and honourRange
                // say, and it is not added to ranges.
                if ("HEAD".equals(inExchange.getRequestMethod())) { // headers as a GET's, no body
                    inExchange.getResponseHeaders().set("Content-Type", "video/mp4");
                    inExchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                    inExchange.sendResponseHeaders(200, -1);
                    return;
                }
                // Pages are checked after HEAD, so a HEAD request for an .html path is still
                // answered as video/mp4.
                if (inExchange.getRequestURI().getPath().endsWith(".html")) {
                    byte[] page = "<html><body>a page</body></html>".getBytes("UTF-8");
                    inExchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    inExchange.sendResponseHeaders(200, page.length);
                    inExchange.getResponseBody().write(page);
                    return;
                }
                String range = inExchange.getRequestHeaders().getFirst("Range");
                // The header is recorded before honourRange is consulted, so Range headers that
                // get ignored still appear in the list.
                ranges.add(String.valueOf(range));
                int from = 0;
                int to = data.length - 1;
                int code = 200;
                if (honourRange && range != null) {
                    // The header is expected in the form bytes=FROM-TO, with both bounds present.
                    String[] bounds = range.substring("bytes=".length()).split("-");
                    from = Integer.parseInt(bounds[0]);
                    // The end is clamped to the last byte. For example, bytes=299990-300000 on a
                    // 300000-byte file serves 299990-299999, which is ten bytes.
                    to = Math.min(to, Integer.parseInt(bounds[1]));
                    code = 206;
                    inExchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                }
                inExchange.getResponseHeaders().set("Content-Type", "video/mp4");
                // The length is to - from + 1; for bytes=0-524287 that is 524288.
                inExchange.sendResponseHeaders(code, sized ? to - from + 1 : 0);
                // Headers go out before the gate is checked, so the client sees the response start
                // while its body is held back.
                pass();
                OutputStream out = inExchange.getResponseBody();
                // The body is written in 8192-byte chunks, and the last chunk is cut to what is
                // left. For example, the final 1025-byte block goes out as one write.
                for (int i = from; i <= to; i += 8192) {
                    out.write(data, i, Math.min(8192, to + 1 - i));
                }
            } catch (Exception ignored) { // a probe reads the headers only and hangs up
            } finally {
                // Closing in finally ends the exchange on every path, including the early returns
                // for 404 and HEAD.
                inExchange.close();
            }
        }
    }

    /** The folder picker's answer for inDir: a content URI of the app's FileProvider, as the picker sends it. */
    static Intent pickerAnswer(File inDir) {
        // The authority must match the app's FileProvider; otherwise getUriForFile throws.
        return new Intent().setData(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.brinovan.videodownloader.provider", inDir));
    }

    /** The database helper is a static singleton; each test's application needs its own. */
    static void resetDatabaseHelper() throws Exception {
        // Clears the private static smInstance by reflection. The field name must match the
        // helper's, or getDeclaredField throws.
        Field instance = DownloadDBHelper.class.getDeclaredField("smInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void idle() {
        // Runs the main looper's pending tasks, so work posted there takes effect before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives up after 60 s, when fail throws an AssertionError naming inWhat. The condition is
     * checked before the deadline, so a condition that is already true never fails.
     */
    static void waitFor(String inWhat, BooleanSupplier inCondition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (inCondition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + inWhat);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static AlertDialog latestDialog() {
        idle();
        // The looper is idled first so that a dialog shown by a posted task counts as the latest
        // one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static EditText field(AlertDialog inDialog, int inId) {
        return (EditText) inDialog.findViewById(inId);
    }

    /** Fills the given fields of the new-download dialog (null/0 keeps a field) and presses OK. */
    static void confirm(AlertDialog inDialog, String inUrl, File inDir, int inThreads) {
        if (inUrl != null) {
            field(inDialog, R.id.download_url).setText(inUrl);
        }
        if (inDir != null) {
            field(inDialog, R.id.download_location).setText(inDir.getPath());
        }
        // A value of 0 or less leaves the thread count at the dialog's default.
        if (inThreads > 0) {
            field(inDialog, R.id.download_threads).setText(String.valueOf(inThreads));
        }
        inDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The FAB's dialog, filled and confirmed; returns the item once the service lists it. */
    static DownloadItem download(VPMainNavigation inActivity, String inUrl, File inDir, int inThreads) {
        idle();
        final DownloaderService service = inActivity.getmDownloadService();
        // The size is counted before the click, so the wait detects this download's item rather
        // than one that is already listed.
        final int before = service.getmAllDownloadingUrlInfo().size();
        inActivity.findViewById(R.id.fab).performClick();
        confirm(latestDialog(), inUrl, inDir, inThreads);
        waitFor("the new item", () -> service.getmAllDownloadingUrlInfo().size() > before);
        // Index 0 is taken as the new item, since the tests treat the service's list as newest
        // first.
        return service.getmAllDownloadingUrlInfo().get(0);
    }

    static File file(DownloadItem inItem) {
        // The file name may carry a number suffix, such as clip_(2).mp4.
        return new File(inItem.getmLocation(), inItem.getmFileName());
    }

    static void waitFinished(DownloadItem inItem, byte[] inData) {
        waitFor(inItem.getmFileName() + " to finish", () -> {
            try {
                // Both conditions must hold: the item is finished, and the file matches the served
                // bytes exactly. A read error just means "not yet".
                return inItem.ismIsFinished() && Arrays.equals(Files.readAllBytes(file(inItem).toPath()), inData);
            } catch (IOException e) {
                return false;
            }
        });
    }

    /** The list row at inPosition after a layout pass of the Downloads tab's list. */
    static ViewHolder row(VPMainNavigation inActivity, int inPosition) {
        idle();
        RecyclerView list = inActivity.findViewById(R.id.download_recycle_view);
        // An exact 1080x1920 measure and layout makes the list bind rows for the current data.
        // Rows that are not laid out have no view holder, and the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (ViewHolder) list.findViewHolderForAdapterPosition(inPosition);
    }

    static String text(ViewHolder inRow, int inId) {
        return ((TextView) inRow.mView.findViewById(inId)).getText().toString();
    }

    /** Picks an entry of the row's popup menu (download_item_options). */
    static PopupMenu choose(VPMainNavigation inActivity, int inItemId) {
        // This always acts on row 0, which is the newest item.
        ViewHolder holder = row(inActivity, 0);
        // A new popup is inflated from the row's menu resource, and its item goes straight to the
        // holder's handler without the popup being shown. The popup is returned so callers can
        // inspect its items afterwards.
        PopupMenu popup = new PopupMenu(inActivity, holder.mView);
        popup.inflate(R.menu.download_item_options);
        holder.onMenuItemClick(popup.getMenu().findItem(inItemId));
        idle();
        return popup;
    }
}
