package com.brinovan.videodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import com.brinovan.videodownloader.entity.MediaFolder;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.media.VideoCacheUtils;
import com.brinovan.videodownloader.utils.Activitylauncher;
import com.brinovan.videodownloader.utils.AdmobAds;
import com.brinovan.videodownloader.utils.Settings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Activity mLauncher;

    @Before
    public void setUp() {
        Settings.clear();
        VideoCacheUtils.smCurMediaItem = null;
        mLauncher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Settings.clear();
        VideoCacheUtils.smCurMediaItem = null;
    }

    /** Starts what the launcher's last startActivity asked for, as the system would. */
    private static <T extends Activity> ActivityController<T> startNext(Activity inFrom, Class<T> inClass) {
        Intent intent = shadowOf(inFrom).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(inClass.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(inClass, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static VideoView videoView(Activity inPlayer) {
        return (VideoView) inPlayer.findViewById(R.id.video_view);
    }

    private static Uri playing(Activity inPlayer) {
        return ReflectionHelpers.getField(videoView(inPlayer), "mUri");
    }

    private static int position(Activity inPlayer) {
        return videoView(inPlayer).getCurrentPosition();
    }

    /** J7: a downloaded file's path reaches the player as a file URI and plays; a sports link opens VideoPlayer. */
    @Test
    public void playerPlaysFilePathAndSportsLinkPlaysInVideoPlayer() {
        String path = new File(android.os.Environment.getExternalStorageDirectory(), "Download/a.mp4").getPath();
        Activitylauncher.launchPlayer(mLauncher, path, null, -1, -1, -1, -1);
        PlayerActivity player = startNext(mLauncher, PlayerActivity.class).get();
        assertEquals(Uri.fromFile(new File(path)), playing(player));
        assertEquals(ShadowVideoView.START, ((ShadowVideoView) shadowOf(videoView(player))).getCurrentVideoState());

        Activitylauncher.launchVideoPlayer(mLauncher, "Match one", "http://127.0.0.1:8089/live.m3u8");
        VideoPlayer videoPlayer = startNext(mLauncher, VideoPlayer.class).get();
        assertEquals("Match one", videoPlayer.getTitle().toString());
        assertEquals("http://127.0.0.1:8089/live.m3u8",
                ((ShadowVideoView) shadowOf(videoView(videoPlayer))).getVideoURIString());
    }

    /** J14: menu "network stream", type a URL, Play: the player opens that URL. */
    @Test
    public void networkStreamDialogPlaysTypedUrl() {
        VPMainNavigation main = AppHost.launch(null).get();
        shadowOf(Looper.getMainLooper()).idle();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_network_stream));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String url = "http://127.0.0.1:8089/a.mp4";
        ((EditText) dialog.findViewById(R.id.network_stream_url)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null
                && !PlayerActivity.class.getName().equals(intent.getComponent().getClassName())) {
        }
        assertNotNull(intent);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals(Uri.parse(url), playing(player));
    }

    /**
     * J19: RtmpDataSource reads what a local server sends to its end; read before open throws; close
     * hangs up also after a newer source was made.
     */
    @Test
    public void rtmpDataSourceReadsLocalServer() throws Exception {
        final byte[] payload = "FLV\u0001 stream bytes".getBytes(StandardCharsets.US_ASCII);
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final boolean[] hungUp = new boolean[1];
        Thread serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                    out.write(payload);
                    socket.shutdownOutput();
                    socket.setSoTimeout(5000);
                    hungUp[0] = socket.getInputStream().read() == -1;
                } catch (IOException ignore) {
                }
            }
        });
        serverThread.start();
        try {
            RtmpDataSource.RtmpDataSourceFactory factory = new RtmpDataSource.RtmpDataSourceFactory();
            DataSource source = factory.createDataSource();
            byte[] buffer = new byte[64];
            try {
                source.read(buffer, 0, buffer.length);
                fail("read before open");
            } catch (IOException expected) {
            }
            Uri uri = Uri.parse("rtmp://127.0.0.1:" + server.getLocalPort() + "/live");
            assertEquals(C.LENGTH_UNSET, source.open(new DataSpec(uri)));
            assertEquals(uri, source.getUri());
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            int n;
            while ((n = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                received.write(buffer, 0, n);
            }
            assertArrayEquals(payload, received.toByteArray());
            factory.createDataSource(); // a retry's source
            source.close();
            serverThread.join(5000);
            assertTrue(hungUp[0]);
        } finally {
            server.close();
            serverThread.join(5000);
        }
    }

    /** Resume: a paused video starts there again; "play from start" and the setting off start at 0. */
    @Test
    public void resumesWhereLeftUnlessClearedOrSwitchedOff() {
        VideoFile video = new VideoFile("a.mp4", "/sdcard/Movies/a.mp4", "/sdcard/Movies", null, 10, 0);
        MediaFolder folder = new MediaFolder("Movies", new ArrayList<>(Arrays.asList(video)), 0);

        Activitylauncher.launchPlayerActivity(mLauncher, video, 0, folder);
        ActivityController<PlayerActivity> first = startNext(mLauncher, PlayerActivity.class);
        videoView(first.get()).seekTo(5000);
        first.pause().stop().destroy();

        Activitylauncher.launchPlayerActivity(mLauncher, video, 0, folder);
        ActivityController<PlayerActivity> second = startNext(mLauncher, PlayerActivity.class);
        assertEquals(5000, position(second.get()));
        second.pause().stop().destroy();

        // What FolderVideosAdapter's "play from start" does before it plays.
        VideoCacheUtils.removeResumePos(video.getPath());
        Activitylauncher.launchPlayerActivity(mLauncher, video, 0, folder);
        ActivityController<PlayerActivity> third = startNext(mLauncher, PlayerActivity.class);
        assertEquals(0, position(third.get()));
        videoView(third.get()).seekTo(7000);
        third.pause().stop().destroy();

        Settings.setResumeVideoLastPlayedPref(false);
        Activitylauncher.launchPlayerActivity(mLauncher, video, 0, folder);
        assertEquals(0, position(startNext(mLauncher, PlayerActivity.class).get()));
    }

    /** When a folder video ends the next one plays, and the finished one will start from 0. */
    @Test
    public void completionPlaysNextVideoOfFolder() {
        VideoFile first = new VideoFile("a.mp4", "/sdcard/Movies/a.mp4", "/sdcard/Movies", null, 10, 0);
        VideoFile second = new VideoFile("b.mp4", "/sdcard/Movies/b.mp4", "/sdcard/Movies", null, 10, 0);
        MediaFolder folder = new MediaFolder("Movies", new ArrayList<>(Arrays.asList(first, second)), 0);
        VideoCacheUtils.setResumePos(first.getPath(), 4000);

        Activitylauncher.launchPlayerActivity(mLauncher, first, 0, folder);
        PlayerActivity player = startNext(mLauncher, PlayerActivity.class).get();
        assertEquals(Uri.fromFile(new File(first.getPath())), playing(player));
        assertEquals(4000, position(player));

        ShadowVideoView shadow = (ShadowVideoView) shadowOf(videoView(player));
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(Uri.fromFile(new File(second.getPath())), playing(player));
        assertEquals(0, VideoCacheUtils.getResumePos(first.getPath()));

        // The last one ending leaves it in place.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(Uri.fromFile(new File(second.getPath())), playing(player));
    }

    /** Header bundle: User-Agent (any case) goes through UserAgentUtils, other headers pass as they are. */
    @Test
    public void headersReachVideoViewWithBuiltUserAgent() {
        Bundle headers = new Bundle();
        headers.putString("user-agent", "34");
        headers.putString("Referer", "http://127.0.0.1:8089/page");
        Activitylauncher.launchPlayer(mLauncher, "http://127.0.0.1:8089/a.mp4", headers, -1, -1, -1, -1);
        PlayerActivity player = startNext(mLauncher, PlayerActivity.class).get();

        Map<String, String> sent = ReflectionHelpers.getField(videoView(player), "mHeaders");
        assertEquals(2, sent.size());
        assertEquals("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:34.0) Gecko/20100101 Firefox/34.0", sent.get("User-Agent"));
        assertEquals("http://127.0.0.1:8089/page", sent.get("Referer"));
    }

    /** Ad extras: position 1 type 1 puts the banner on top; position 2 rewarded adds the hidden button; back finishes. */
    @Test
    public void adExtrasPlaceAdLayoutsAndBackFinishes() {
        Activitylauncher.launchPlayer(mLauncher, "http://127.0.0.1:8089/a.mp4", null,
                AdmobAds.BANNER_AD, AdmobAds.BANNER_AD_TOP, -1, -1);
        PlayerActivity banner = startNext(mLauncher, PlayerActivity.class).get();
        ViewGroup top = (ViewGroup) banner.findViewById(R.id.top_ad_holder);
        assertEquals(1, top.getChildCount());
        ViewGroup container = (ViewGroup) top.getChildAt(0);
        assertEquals(R.id.banner_ad_container, container.getId());
        assertTrue(container.getChildAt(0) instanceof AdView);

        Activitylauncher.launchPlayer(mLauncher, "http://127.0.0.1:8089/a.mp4", null,
                AdmobAds.REWARDED_AD, AdmobAds.BANNER_AD_BOTTOM, -1, -1);
        PlayerActivity rewarded = startNext(mLauncher, PlayerActivity.class).get();
        ViewGroup root = (ViewGroup) rewarded.findViewById(R.id.root);
        View button = rewarded.findViewById(R.id.btn_show_rewarded_video);
        assertEquals(root, ((View) button.getParent()).getParent());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(0, ((ViewGroup) rewarded.findViewById(R.id.top_ad_holder)).getChildCount());

        rewarded.onBackPressed();
        assertTrue(rewarded.isFinishing());
        assertFalse(banner.isFinishing());
    }
}
