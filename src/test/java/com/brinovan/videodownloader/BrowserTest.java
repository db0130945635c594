/*
 * Drives the private browser activity end to end under Robolectric. The WebView is a shadow that
 * only records loads, so the tests call the page-side callbacks and the HTMLOUT bridge by hand.
 * The tests cover typed URLs and searches, history and suggestions, finding video links in page
 * HTML, listing, playing and downloading them, dropping unreachable links, and ad-host blocking.
 * The static helpers await, openBrowser, web and visit are shared with BrowsingHistoryTest.
 */
package com.brinovan.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brinovan.downloaderlib.adapters.EmbededVideoAdapter;
import com.brinovan.downloaderlib.entity.EmbededVideoUrl;
import com.brinovan.downloaderlib.utils.Constants;
import com.brinovan.videodownloader.browsermanagerlib.utils.AdBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    static final String PAGE = "http://127.0.0.1:9/watch/page.html";

    /** Idles the main looper until the condition holds (background tasks and threads really run). */
    static void await(Callable<Boolean> inCondition) throws Exception {
        // The limit is ten seconds. Each pass idles the looper before the check, so results posted
        // from background work are delivered first. It then sleeps 20 ms to give worker threads
        // time, and fail ends the loop by throwing.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (inCondition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    static ActivityController<PrivateBrowserActivity> openBrowser() {
        // The service binder is registered before the activity is built, so a bind made during
        // setup can receive it. The extra idle runs whatever setup posted.
        AppHost.startService();
        ActivityController<PrivateBrowserActivity> browser = Robolectric.buildActivity(PrivateBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateBrowserActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return browser;
    }

    static WebView web(PrivateBrowserActivity inActivity) {
        return inActivity.findViewById(R.id.web);
    }

    /** The page side as the WebView does it: the load starts, then its title arrives. */
    static void visit(PrivateBrowserActivity inActivity, String inUrl, String inTitle) {
        WebView web = web(inActivity);
        web.loadUrl(inUrl);
        // loadUrl on the shadow only records the URL. The activity's page-start and title
        // handling, which history recording depends on, run only through these two hand-made
        // callbacks.
        shadowOf(web).getWebViewClient().onPageStarted(web, inUrl, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, inTitle);
    }

    private static void type(PrivateBrowserActivity inActivity, String inText) {
        // The URL area is tapped first, as a user would do, and GO then submits the text the same
        // way the keyboard's Go key does.
        inActivity.findViewById(R.id.search_url_clickable).performClick();
        AutoCompleteTextView search = inActivity.findViewById(R.id.search);
        search.setText(inText);
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private static PrivateBrowserActivity.MyJavascriptInterface htmlOut(PrivateBrowserActivity inActivity) {
        // This is the bridge object the activity registered under the JavaScript name HTMLOUT.
        // Tests call its methods directly, as page script would.
        return (PrivateBrowserActivity.MyJavascriptInterface) shadowOf(web(inActivity)).getJavascriptInterface("HTMLOUT");
    }

    private static Set<String> urls(Iterable<EmbededVideoUrl> inVideos) {
        // Collects the links into a set because the tests compare them without regard to order.
        Set<String> urls = new HashSet<>();
        for (EmbededVideoUrl video : inVideos) {
            urls.add(video.getmUrl());
        }
        return urls;
    }

    /** J10: the chosen user agent is set, a typed URL loads, words load the search engine, a title records history and the box suggests it (also after a pause). */
    @Test
    public void browserLoadsTypedUrlsSearchesAndSuggestsVisitedPages() throws Exception {
        // The preference must be stored before the activity opens, since the user agent is checked
        // right after setup. The stored value "34" must give a user agent ending in Firefox/34.0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("list_pref_browser_useragent", "34").commit();
        ActivityController<PrivateBrowserActivity> browser = openBrowser();
        final PrivateBrowserActivity activity = browser.get();
        WebView web = web(activity);
        assertTrue(web.getSettings().getUserAgentString().endsWith("Firefox/34.0"));

        // A full URL is loaded exactly as typed, and the suggestion panel is hidden afterwards.
        type(activity, PAGE);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.search_autocomplete_parent).getVisibility());

        // Plain words turn into a query on the default search engine, with the space encoded as +.
        type(activity, "funny cats");
        String searched = shadowOf(web).getLastLoadedUrl();
        assertTrue(searched, searched.startsWith(Constants.getDefaultSearchEngine()) && searched.contains("funny+cats"));

        visit(activity, PAGE, "Cat clips");
        final com.brinovan.videodownloader.browsermanagerlib.db.HistoryDatabaseHandler handler = activity.getHistoryHandler();
        // The history row appears asynchronously, so the test waits for it rather than checking at
        // once.
        await(() -> handler.getAllHistoryItems().size() == 1);
        assertEquals("Cat clips", handler.getAllHistoryItems().get(0).getTitle());

        browser.pause().resume();
        final AutoCompleteTextView search = activity.findViewById(R.id.search);
        activity.findViewById(R.id.search_url_clickable).performClick();
        search.setText("clips");
        final ListAdapter adapter = search.getAdapter();
        // Filtering finishes in the background. The one matching row comes from the title "Cat
        // clips", since the page URL does not contain "clips".
        await(() -> adapter.getCount() == 1);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(PAGE, ((TextView) row.findViewById(R.id.url)).getText().toString());
        assertEquals("Cat clips", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Loading about:blank first means the URL checked below can only come from the row click,
        // not from the earlier visit.
        web.loadUrl("about:blank");
        search.getOnItemClickListener().onItemClick(null, row, 0, 0);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    /** J10: the page's videos are counted when it finishes, listed by the fab, and a row plays; ad hosts get an empty answer. */
    @Test
    public void pageVideosAreListedAndPlayedAndAdHostsBlocked() throws Exception {
        final PrivateBrowserActivity activity = openBrowser().get();
        WebView web = web(activity);
        visit(activity, PAGE, "Clips");
        // The markup holds three video links: two in source tags and one plain link ending in
        // .webm.
        final String html = "<head><head><title>Clips</title></head><body>"
                + "<video><source src=\"http://127.0.0.1:9/v/one.mp4\" type=\"video/mp4\"></video>\n"
                + "<video controls><source src=\"http://127.0.0.1:9/v/two.mp4\"></video>\n"
                + "<a href=\"http://127.0.0.1:9/v/three.webm\">three</a></body></head>";
        // storePageVideos is called here as the page's script would call it. The idle then runs
        // whatever it posted to the main thread.
        htmlOut(activity).storePageVideos(html);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.fab).performClick();
        // The fab asks the page for its HTML by loading a javascript: URL that calls back into
        // HTMLOUT.processHTML.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        // Bridge methods are called off the main thread, so processHTML runs on its own thread. It
        // is joined before idling so that the dialog it posts gets shown.
        Thread page = new Thread(() -> htmlOut(activity).processHTML(html));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.video_listview);
        EmbededVideoAdapter adapter = (EmbededVideoAdapter) list.getAdapter();
        assertEquals(new HashSet<>(Arrays.asList("http://127.0.0.1:9/v/one.mp4", "http://127.0.0.1:9/v/two.mp4",
                "http://127.0.0.1:9/v/three.webm")), urls(adapter.getmUrlList()));

        // RecyclerView creates view holders only after measure and layout, so a fixed 480x800 pass
        // comes before the lookup of position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        EmbededVideoAdapter.ViewHolder holder = (EmbededVideoAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        // Until a link has been probed, its size cell shows the placeholder text.
        assertEquals(activity.getString(R.string.calculating),
                ((TextView) holder.itemView.findViewById(R.id.item_size)).getText().toString());
        // The row's Play item starts PlayerActivity with the row's URL in the data_url extra.
        holder.onMenuItemClick(new RoboMenuItem(R.id.popup_action_play));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(adapter.getmUrlList().get(0).getmUrl(), player.getStringExtra("data_url"));

        // A tap opens the download dialog; the folder picked there fills its field.
        holder.itemView.performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        download.findViewById(R.id.btn_choose_download_location).performClick();
        File picked = new File(Environment.getExternalStorageDirectory(), "Picked");
        // The picker's answer goes back through receiveResult, using the intent the dialog started
        // for a result. DownloadFlow.pickerAnswer builds the returned intent for the picked
        // folder.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, DownloadFlow.pickerAnswer(picked));
        assertEquals(picked.getPath(), ((TextView) download.findViewById(R.id.download_location)).getText().toString());

        final WebViewClient client = shadowOf(web).getWebViewClient();
        // The ad list loads in the background, so the test waits for the first blocked answer. A
        // blocked request gets a response whose stream is already at its end (read gives -1). A
        // non-ad URL gets null, which lets the WebView load it normally.
        await(() -> client.shouldInterceptRequest(web, "http://doubleclick.net/ads/show.js") != null);
        WebResourceResponse blocked = client.shouldInterceptRequest(web, "http://doubleclick.net/ads/show.js");
        assertEquals(-1, blocked.getData().read());
        assertNull(client.shouldInterceptRequest(web, "http://127.0.0.1:9/v/one.mp4"));

        // A page whose host holds ".rm" loads as a page; a video address opens the download dialog,
        // and a file name with no extension gets no bare dot.
        int shown = ShadowDialog.getShownDialogs().size();
        visit(activity, "http://www.rmnews.test/page.html", "News");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        visit(activity, "http://cdn.test/clip.avi?token=1", "Clip");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // For a URL with no extension, the expected name joins the current page title "Clip" and
        // the last path segment "stream" with a hyphen, giving Clip-stream.
        shadowOf(web).getDownloadListener().onDownloadStart("http://cdn.test/get/stream", null, null, "video/mp4", 10);
        assertEquals("Clip-stream", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.download_file_name))
                .getText().toString());
    }

    /** J10: a video link that answers 404 is dropped once probed; the reachable one keeps its size. */
    @Test
    public void deadVideoLinkIsDropped() throws Exception {
        // The assertion below expects this 2048-byte file to show as 2.0 KB once it has been
        // probed.
        DownloadFlow.FileServer server = new DownloadFlow.FileServer(2048);
        try {
            final PrivateBrowserActivity activity = openBrowser().get();
            visit(activity, PAGE, "Clips");
            final String html = "<head><body><a href=\"" + server.url("/v/one.mp4") + "\">one</a>\n"
                    + "<a href=\"" + server.url("/missing/gone.mp4") + "\">gone</a></body></head>";
            // Right after parsing, both links are listed. Probing runs in the background, so the
            // 404 link drops out only on a later call.
            assertEquals(2, htmlOut(activity).getEmbededVideos(html).size());
            final List<EmbededVideoUrl> left = new ArrayList<>();
            await(() -> {
                left.clear();
                left.addAll(htmlOut(activity).getEmbededVideos(html));
                // Each pass re-reads the list and also waits for the surviving link's size string,
                // which stays null until its probe answers.
                return left.size() == 1 && left.get(0).getmSizeStr() != null;
            });
            assertEquals(server.url("/v/one.mp4"), left.get(0).getmUrl());
            assertEquals("2.0 KB", left.get(0).getmSizeStr());
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave it
            // running.
            server.stop();
        }
    }

    /** Video URLs in page HTML: relative to the page's host, JSON-escaped, protocol-less, with &amp;amp;; junk and duplicates dropped. */
    @Test
    public void videoUrlsAreFoundInEveryForm() {
        PrivateBrowserActivity activity = openBrowser().get();
        visit(activity, PAGE, "Clips");
        String html = "<head><body><video><source src=\"/media/rel.mp4\"></video>\n"
                + "<script>var p = {\"file\":\"https:\\/\\/cdn.test\\/esc.mp4\"};\n"
                + "var q = {\"hls\":\"\\/media\\/esc2.mp4\"};</script>\n"
                + "<a href=\"//cdn.test/free.webm\">x</a> <a href=\"cdn.test/bare.flv\">y</a>\n"
                + "<video src=\"http://cdn.test/q.mp4?a=1&amp;b=2\"></video> <a href=\"http://cdn.test/q.mp4?a=1&amp;b=2\">again</a>\n"
                + "<div data-x=\"{[junk]}.mp4\"></div></body></head>";
        Set<String> found = urls(htmlOut(activity).getEmbededVideos(html));
        assertEquals(new HashSet<>(Arrays.asList("http://127.0.0.1:9/media/rel.mp4", "https://cdn.test/esc.mp4",
                "http://127.0.0.1:9/media/esc2.mp4", "http://cdn.test/free.webm", "http://cdn.test/bare.flv",
                "http://cdn.test/q.mp4?a=1&b=2")), found);
        assertTrue(htmlOut(activity).getEmbededVideos("<head><body><p>no video</p></body></head>").isEmpty());

        // The root URL has no path, and the relative link must still come out as the host followed
        // by /media/rel.mp4.
        visit(activity, "http://127.0.0.1:9", "Home"); // a site root with no path
        assertEquals(new HashSet<>(Arrays.asList("http://127.0.0.1:9/media/rel.mp4")),
                urls(htmlOut(activity).getEmbededVideos("<head><body><video><source src=\"/media/rel.mp4\"></video></body></head>")));
    }

    /** AdBlock: hosts from assets/hosts.txt (with or without www.), the name rules, and what is not an ad. */
    @Test
    public void adHostRules() throws Exception {
        // AdBlock reads its host list in the background, so the first lookup is retried until it
        // succeeds.
        final AdBlock adBlock = new AdBlock(RuntimeEnvironment.getApplication());
        await(() -> adBlock.isAd("https://taboola.com/lib.js"));
        assertTrue(adBlock.isAd("https://www.TABOOLA.com/lib.js"));
        assertTrue(adBlock.isAd("http://pagead2.googlesyndication.com/pagead/show_ads.js"));
        assertTrue(adBlock.isAd("http://ads.example.org/b.js"));
        assertTrue(adBlock.isAd("http://ad2.example.org/x"));
        assertTrue(adBlock.isAd("http://tracker.example.org/x"));
        assertTrue(adBlock.isAd("http://img.example.org/banner.gif"));
        // Name rules: ads, ad2, tracker and banner.gif are ads, while banner.png, video and adobe
        // are not. A host that merely starts with "ad" is not enough, and text that is not a URL
        // is never an ad.
        assertFalse(adBlock.isAd("http://cdn.example.org/banner.png"));
        assertFalse(adBlock.isAd("http://video.example.org/clip.mp4"));
        assertFalse(adBlock.isAd("http://adobe.example.org/x"));
        assertFalse(adBlock.isAd("not a url at all"));
    }
}
