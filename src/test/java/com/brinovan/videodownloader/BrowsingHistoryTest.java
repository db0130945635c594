/*
 * Tests the browser's history and bookmark screens, and the storage and search suggestions behind
 * them. The first test visits pages through the browser, bookmarks one from the options popup and
 * opens the list screen from that popup for history and then for bookmarks. It checks ordering,
 * deleting, returning a URL to the browser and clearing all. The second test uses the history
 * handler, bookmark manager and search adapter directly, with a local HTTP server answering
 * suggestion queries.
 */
package com.brinovan.videodownloader;

import static com.brinovan.videodownloader.BrowserTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinovan.videodownloader.browsermanagerlib.adadpter.SearchAdapter;
import com.brinovan.videodownloader.browsermanagerlib.db.HistoryDatabaseHandler;
import com.brinovan.videodownloader.browsermanagerlib.entity.BookmarkManager;
import com.brinovan.videodownloader.browsermanagerlib.entity.HistoryItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowsingHistoryTest {
    private static final String PAGE_A = "http://127.0.0.1:9/a.html";
    private static final String PAGE_B = "http://127.0.0.1:9/b.html";

    /** Opens the browser's options popup as a tap on its "more" button does. */
    private static ListPopupWindow options(PrivateBrowserActivity inBrowser) {
        inBrowser.findViewById(R.id.iv_options_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup exists only in a private field, so it is read by reflection. The field name
        // must match the activity's field.
        return ReflectionHelpers.getField(inBrowser, "mOptionMenuPopupWindow");
    }

    private static RecyclerView.ViewHolder row(RecyclerView inList, int inPosition) {
        // Lays the list out at a fixed 480x800 so view holders exist. The result is null when the
        // position has no row, as after clearing.
        inList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        inList.layout(0, 0, 480, 800);
        return inList.findViewHolderForAdapterPosition(inPosition);
    }

    private static ActivityController<BrowsingHistoryActivity> openFromPopup(PrivateBrowserActivity inBrowser, int inPosition, String inTitle) throws Exception {
        ListPopupWindow popup = options(inBrowser);
        // Clicks a popup row by position. The browser must have started the list screen for a
        // result with request code 305. That screen is then built from the same intent, as the
        // system would do, and its title identifies which list it shows.
        popup.getListView().performItemClick(new View(inBrowser), inPosition, inPosition);
        ShadowActivity.IntentForResult started = shadowOf(inBrowser).getNextStartedActivityForResult();
        assertEquals(305, started.requestCode);
        ActivityController<BrowsingHistoryActivity> screen = Robolectric.buildActivity(BrowsingHistoryActivity.class, started.intent).setup();
        assertEquals(inTitle, screen.get().getSupportActionBar().getTitle().toString());
        return screen;
    }

    /** J11: the popup's History lists visited pages newest first (also when the screen is paused before they are read), deletes one, and a tap loads it in the browser; Bookmarks lists a bookmarked page and clears all. */
    @Test
    public void historyAndBookmarksListDeleteClearAndReturnUrl() throws Exception {
        PrivateBrowserActivity browser = BrowserTest.openBrowser().get();
        final HistoryDatabaseHandler handler = browser.getHistoryHandler();
        BrowserTest.visit(browser, PAGE_A, "Page A");
        await(() -> handler.getAllHistoryItems().size() == 1);
        BrowserTest.visit(browser, PAGE_B, "Page B");
        await(() -> handler.getAllHistoryItems().size() == 2);
        options(browser).getListView().findViewById(R.id.iv_menu_header_bookmark).performClick();
        assertEquals(PAGE_B, handler.getAllBookmarkItems().get(0).getUrl());

        List<Runnable> heldTasks = new ArrayList<>();
        // AsyncTasks started while the screen opens are held rather than run, so the screen can be
        // paused before its loading work finishes. reset restores normal execution, the held tasks
        // then run, and after resume the rows must still appear. Popup position 4 opens History
        // and position 3 opens Bookmarks, as the title checks confirm.
        ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
        ActivityController<BrowsingHistoryActivity> historyScreen = openFromPopup(browser, 4, browser.getString(R.string.title_history));
        BrowsingHistoryActivity history = historyScreen.get();
        final RecyclerView list = history.findViewById(R.id.list);
        historyScreen.pause();
        ShadowPausedAsyncTask.reset();
        for (Runnable task : heldTasks) {
            task.run();
        }
        historyScreen.resume();
        await(() -> list.getAdapter().getItemCount() == 2);
        // The progress indicator is hidden once the rows have arrived.
        assertEquals(View.GONE, history.findViewById(R.id.progress).getVisibility());
        RecyclerView.ViewHolder first = row(list, 0);
        // Newest first: Page B, visited last, is row 0.
        assertEquals("Page B", ((TextView) first.itemView.findViewById(R.id.txt_history_name)).getText().toString());
        // Deleting removes the row from both the adapter and the database, leaving only Page A.
        first.itemView.findViewById(R.id.iv_history_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(PAGE_A, handler.getAllHistoryItems().get(0).getUrl());
        assertEquals(1, handler.getAllHistoryItems().size());
        row(list, 0).itemView.performClick();
        // A row tap finishes the screen with RESULT_OK. The result is handed back to the browser
        // by hand, using the intent the screen was started with, and the browser then loads that
        // URL.
        assertTrue(history.isFinishing());
        ShadowActivity historyShadow = shadowOf(history);
        assertEquals(Activity.RESULT_OK, historyShadow.getResultCode());
        shadowOf(browser).receiveResult(history.getIntent(), historyShadow.getResultCode(), historyShadow.getResultIntent());
        assertEquals(PAGE_A, shadowOf(BrowserTest.web(browser)).getLastLoadedUrl());

        BrowsingHistoryActivity bookmarks = openFromPopup(browser, 3, browser.getString(R.string.title_bookmark)).get();
        final RecyclerView bookmarkList = bookmarks.findViewById(R.id.list);
        await(() -> bookmarkList.getAdapter().getItemCount() == 1);
        assertEquals(PAGE_B, ((TextView) row(bookmarkList, 0).itemView.findViewById(R.id.txt_history_url)).getText().toString());
        bookmarks.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handler.getAllBookmarkItems().isEmpty());
        assertEquals(0, bookmarkList.getAdapter().getItemCount());
        // A layout pass after clearing checks that no stale child views remain and that the empty
        // text shows the bookmark message.
        row(bookmarkList, 0);
        assertEquals(0, bookmarkList.getChildCount());
        TextView empty = bookmarks.findViewById(R.id.txt_empty_history);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(bookmarks.getString(R.string.bookmark_empty), empty.getText().toString());
    }

    /** Storage and the search box's rows: one row per visited url, one bookmark per url, bookmarks then history then suggestions, bookmark reload, server down. */
    @Test
    public void historyBookmarksAndSearchRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HistoryDatabaseHandler handler = new HistoryDatabaseHandler(app);
        // A revisited URL does not add a row: two rows remain, and the a.test row at index 1 holds
        // the newest title.
        handler.visitHistoryItem("http://a.test/cat-video", "Cat video");
        handler.visitHistoryItem("http://b.test/cats", "Cats page");
        handler.visitHistoryItem("http://a.test/cat-video", "Cat video again");
        List<HistoryItem> visited = handler.getAllHistoryItems();
        assertEquals(2, visited.size());
        assertEquals("Cat video again", visited.get(1).getTitle());

        BookmarkManager bookmarks = new BookmarkManager();
        assertTrue(bookmarks.addBookmark(new HistoryItem("http://b.test/cats", "Cats"), handler));
        // A second add of the same URL returns false and stores nothing.
        assertFalse(bookmarks.addBookmark(new HistoryItem("http://b.test/cats", "Cats"), handler));
        assertTrue(bookmarks.isUrlPresent("http://b.test/cats"));
        assertEquals(1, handler.getAllBookmarkItems().size());

        final List<String> asked = new ArrayList<>();
        // Port 0 lets the system choose a free port. The handler records each query string and
        // answers with a JSON array: the query, then an array of suggestions.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/s", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            byte[] body = "[\"cat\",[\"cat toys\",\"catnip\"]]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The typed text is appended to this base URL, so filtering "cat" sends the query q=cat.
        final SearchAdapter adapter = new SearchAdapter(app, false, "http://127.0.0.1:" + server.getAddress().getPort() + "/s?q=");
        adapter.setDBHandlerAndBookmark(handler, bookmarks);
        adapter.getFilter().filter("cat");
        // There are four rows because b.test/cats appears only once, as its bookmark "Cats", and
        // not again as the history row "Cats page". The a.test history row follows, then the two
        // server suggestions.
        await(() -> adapter.getCount() == 4);
        assertEquals("q=cat", asked.get(0));
        String suggestion = app.getString(R.string.suggestion);
        String[][] rows = {{"Cats", "http://b.test/cats"}, {"Cat video again", "http://a.test/cat-video"},
                {"cat toys", suggestion}, {"catnip", suggestion}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], adapter.getItem(i).getTitle());
            assertEquals(rows[i][1], adapter.getItem(i).getUrl());
        }
        // For a suggestion row the box is filled with its title; for a bookmark or history row it
        // is filled with the URL.
        assertEquals("catnip", adapter.getFilter().convertResultToString(adapter.getItem(3)).toString());
        assertEquals("http://b.test/cats", adapter.getFilter().convertResultToString(adapter.getItem(0)).toString());

        // After the new bookmark is added, the adapter is told to reload its bookmarks. With the
        // server stopped, no suggestions come back, leaving three rows: Cat food, Cats and the
        // a.test history row.
        bookmarks.addBookmark(new HistoryItem("http://c.test/cat-food", "Cat food"), handler);
        server.stop(0);
        adapter.refreshBookmarks();
        adapter.getFilter().filter("cat");
        await(() -> adapter.getCount() == 3);
        assertEquals("Cat food", adapter.getItem(0).getTitle());
        assertEquals("Cats", adapter.getItem(1).getTitle());

        // Deleting all history leaves both bookmarks in place.
        assertTrue(handler.deleteAllHistory());
        assertTrue(handler.getAllHistoryItems().isEmpty());
        assertEquals(2, handler.getAllBookmarkItems().size());
    }
}
