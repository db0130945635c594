/*
 * Robolectric test that launches the main navigation activity through AppHost and checks which
 * fragment fills the main holder, first after startup and then after each drawer selection. Every
 * step idles the main looper so fragment transactions commit before the holder is read.
 */
package com.brinovan.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.brinovan.downloaderlib.fragments.DownloadItemFragment;
import com.brinovan.downloaderlib.fragments.VideosFromWeb;
import com.brinovan.videodownloader.fragments.VideoFolderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {

    /**
     * Reads the fragment currently in the main holder, which is null if nothing has been committed
     * there yet.
     */
    private static Fragment current(VPMainNavigation activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_nav_fragment_holder);
    }

    /** J1: the first start opens the drawer on the Downloader tab, and the drawer switches the three tabs. */
    @Test
    public void drawerTabsShowTheirFragments() {
        // With no tab stored from an earlier run, startup shows the Downloader tab with its title
        // and leaves the drawer open.
        VPMainNavigation activity = AppHost.launch(null).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof DownloadItemFragment);
        assertEquals(activity.getString(R.string.video_downloader), activity.getTitle().toString());
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_local_videos));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof VideoFolderFragment);
        assertEquals(activity.getString(R.string.local_videos), activity.getTitle().toString());

        // The plugins item must swap in VideosFromWeb, replacing the local videos fragment.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_plugins));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof VideosFromWeb);
    }
}
