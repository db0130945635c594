/*
 * Robolectric tests that feed sample strings to the app's parsers and check the fields each one
 * fills, including its caching choice. PluginsData filters entries by install age, which the tests
 * set through PluginServer.installedHoursAgo before each parse. SCIpInfoparser and
 * PKLinkFromWebPage are also driven through their fallback paths: plain text, text after "=",
 * broken JSON, a double-quoted address, and pages without the expected key.
 */
package com.brinovan.videodownloader;

import static com.brinovan.videodownloader.PluginServer.installedHoursAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinovan.videodownloader.entity.JavaScriptData;
import com.brinovan.videodownloader.entity.PKLinkFromWebPage;
import com.brinovan.videodownloader.entity.PluginsData;
import com.brinovan.videodownloader.entity.SCIpInfoparser;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /** J19: each IParsable turns a sample of its input into its fields. */
    @Test
    public void eachParserFillsItsFields() throws Exception {
        PluginsData plugins = new PluginsData();
        // Keys t, d, u and lu become the title, description, url and logo url. Title and
        // description are compared through toString, so their getters need not return String.
        plugins.parseData("{\"s\":1,\"list\":[{\"t\":\"Films\",\"d\":\"Free films\",\"u\":\"http://films.example\","
                + "\"lu\":\"http://films.example/logo.png\"}]}");
        assertEquals("Films", plugins.getPluginsList().get(0).getTitle().toString());
        assertEquals("Free films", plugins.getPluginsList().get(0).getDescription().toString());
        assertEquals("http://films.example", plugins.getPluginsList().get(0).getUrl());
        assertEquals("http://films.example/logo.png", plugins.getPluginsList().get(0).getLogoUrl());

        SCIpInfoparser ip = new SCIpInfoparser();
        // The empty first entry and the trailing "x" are passed over, and the second entry's value
        // is kept.
        ip.parseData("{\"channelsList\":[{\"fmsUrl\":\"\"},{\"fmsUrl\":\"rtmp://10.0.0.5/live\"},{\"fmsUrl\":\"x\"}]}");
        assertEquals("rtmp://10.0.0.5/live", ip.mIpAddress);

        // With these constructor arguments, the value after var pk=" (a1b2c) loses its digits and
        // gets key: in front, giving key:abc. The ip url joins the single-quoted src with the
        // quoted value from the var tail statement.
        PKLinkFromWebPage page = new PKLinkFromWebPage("1&3", "key:", "var pk=\"", "live/", "var tail");
        page.parseData("<script>var pk=\"a1b2c\"; var src='http://10.1.1.1/live/'; var tail = \"?t=9\";</script>");
        assertEquals("key:abc", page.getPkString());
        assertEquals("http://10.1.1.1/live/?t=9", page.getmIpUrl());
        assertFalse(page.mIsGovBlocked);

        JavaScriptData script = new JavaScriptData();
        // The script text is kept exactly as given.
        script.parseData("function play() { return 1; }");
        assertEquals("function play() { return 1; }", script.getmJavaScriptdata());

        // PluginsData is the only parser here whose shouldCache returns true.
        assertTrue(plugins.shouldCache());
        assertFalse(ip.shouldCache() || page.shouldCache() || script.shouldCache());
    }

    /** th: 0 shows, negative hides, positive waits that many hours from the install; bad entries fail. */
    @Test
    public void pluginsDataHidesByInstallAgeAndRejectsIncompleteEntries() throws Exception {
        // Three entries: one without th, one with th -1, and one with th 24.
        String list = "{\"list\":[{\"t\":\"now\",\"d\":\"\",\"u\":\"u\"},{\"t\":\"never\",\"d\":\"\",\"u\":\"u\",\"th\":-1},"
                + "{\"t\":\"day\",\"d\":\"\",\"u\":\"u\",\"th\":24}]}";
        PluginsData plugins = new PluginsData();
        // Two hours after the install, only the entry without th is listed, so the size is 1.
        installedHoursAgo(2);
        plugins.parseData(list);
        assertEquals(1, plugins.getPluginsList().size());
        installedHoursAgo(24);
        // At 24 hours the th 24 entry joins the list after "now". The size is 2, not 3, so each
        // parse replaces the list rather than appending to it.
        plugins.parseData(list);
        assertEquals("day", plugins.getPluginsList().get(1).getTitle().toString());
        assertEquals(2, plugins.getPluginsList().size());
        try {
            // An entry without d makes parseData throw JSONException rather than skip the entry.
            plugins.parseData("{\"list\":[{\"t\":\"no description\",\"u\":\"u\"}]}");
            fail("an entry without d fails the parse");
        } catch (JSONException expected) {
        }
    }

    /** Text after "=", plain text, and a broken channel list that leaves the last value. */
    @Test
    public void ipInfoParserBranches() throws Exception {
        SCIpInfoparser ip = new SCIpInfoparser();
        // Only the text after "=" is kept.
        ip.parseData("server=10.9.9.9");
        assertEquals("10.9.9.9", ip.mIpAddress);
        // Text without "=" is taken whole.
        ip.parseData("10.8.8.8");
        assertEquals("10.8.8.8", ip.mIpAddress);
        // Broken JSON neither throws nor clears the field, so the previous address stays.
        ip.parseData("{\"channelsList\": broken");
        assertEquals("10.8.8.8", ip.mIpAddress);
    }

    /** Double-quoted ip url fallback, no digit removal, and the missing key: block page or not. */
    @Test
    public void pkLinkParserBranches() throws Exception {
        // With a null first argument, the digit in x7 is kept and K is put in front. The address
        // comes from the double-quoted src.
        PKLinkFromWebPage page = new PKLinkFromWebPage(null, "K", "pk=\"", "live/", null);
        page.parseData("var pk=\"x7\"; src = \"rtmp://10.2.2.2/live/stream\"; var q='abc';");
        assertEquals("Kx7", page.getPkString());
        assertEquals("rtmp://10.2.2.2/live/stream", page.getmIpUrl());
        PKLinkFromWebPage doubleOnly = new PKLinkFromWebPage(null, "K", "pk=\"", null, null);
        // The key is still read when no single-quoted value follows it.
        doubleOnly.parseData("var pk=\"y8\"; no single quote follows");
        assertEquals("Ky8", doubleOnly.getPkString());

        PKLinkFromWebPage blocked = new PKLinkFromWebPage(null, "K", "pk=\"", null, null);
        // A page carrying this block text, with no key, sets mIsGovBlocked and leaves the key
        // null.
        blocked.parseData("<html>Surf safely! The site you are trying to access contains content that is"
                + " Prohibited for viewership from within this country.</html>");
        assertTrue(blocked.mIsGovBlocked);
        assertNull(blocked.getPkString());
        PKLinkFromWebPage moved = new PKLinkFromWebPage(null, "K", "pk=\"", null, null);
        // A page that lacks the key but has no block text leaves mIsGovBlocked false.
        moved.parseData("<html>This page has moved.</html>");
        assertFalse(moved.mIsGovBlocked);
    }
}
