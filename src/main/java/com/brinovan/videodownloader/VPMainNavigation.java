/*
 * Runs the main screen: a navigation drawer swaps a downloads list, local video folders and a
 * web-video list into one container, while menus and dialogs open the browser, player, settings
 * and lock screen. onCreate starts and binds DownloaderService through a DownloadServiceBinder
 * that fragment callbacks and the new-download dialog share, and the chosen tab persists in an app
 * preference. Fragments appear only once storage permission is granted. A URL from the launch
 * intent waits in mLaunchIntentData until onResume offers it for download, and results from
 * browser, file picker, folder screen, login and lock screen return through onActivityResult.
 */
package com.brinovan.videodownloader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brinovan.downloaderlib.MainDownloadTabbedActivity;
import com.brinovan.downloaderlib.entity.ConfigData;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.entity.VideoFromWeb;
import com.brinovan.downloaderlib.fragments.DownloadItemFragment;
import com.brinovan.downloaderlib.fragments.VideosFromWeb;
import com.brinovan.downloaderlib.services.DownloaderService;
import com.brinovan.downloaderlib.utils.DialogUtils;
import com.brinovan.downloaderlib.utils.LauncherUtils;
import com.brinovan.downloaderlib.utils.PlayerConfig;
import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.videodownloader.entity.MediaFolder;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.fragments.VideoFolderFragment;
import com.brinovan.videodownloader.utils.Activitylauncher;
import com.brinovan.videodownloader.utils.PermissionUtility;
import com.brinovan.videodownloader.utils.Settings;
import com.nononsenseapps.filepicker.Utils;

import java.util.ArrayList;

public class VPMainNavigation extends UserRatableActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        VideoFolderFragment.OnListFragmentInteractionListener,
        DownloadItemFragment.OnListFragmentInteractionListener,
        MainDownloadTabbedActivity, VideosFromWeb.OnListFragmentInteractionListener {
    /**
     * Preference key holding the id of the last chosen drawer tab; -1 means none is stored yet.
     */
    private static final String CUR_SELECTED_TAB = "VPMainNavigation.CUR_SELECTED_TAB";
    /**
     * A URL from the launching intent waiting for onResume to offer it as a download; it is
     * cleared once used.
     */
    private String mLaunchIntentData;
    /**
     * Created in startDownloadService and set to null in onDestroy after unbinding.
     */
    private DownloadServiceBinder mConnection;
    private FloatingActionButton mFabView;
    /**
     * The latest new-download dialog, kept so a folder chosen in the file picker can be written
     * into its location field.
     */
    private AlertDialog mNewDownloadAlerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate also bumps the rating launch counter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpmain_navigation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The service is started and the binder created before any fragment is placed, so
        // mConnection exists when fragments ask for list data.
        startDownloadService();
        mFabView = (FloatingActionButton) findViewById(R.id.fab);
        mFabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDownloadDialog(null);
            }
        });
        // Without storage permission no view is built here; onRequestPermissionsResult builds it
        // once the user grants access.
        if (!PermissionUtility.hasPermission(this)) {
            PermissionUtility.requestPermission(this);
        } else {
            if (isFromNotification(this.getIntent())) {
                HDVideoPlayerApplication.setIntPref(CUR_SELECTED_TAB, R.id.nav_downloader);
            }
            // Only a fresh start replaces the fragment, since after recreation the fragment
            // manager restores the previous one.
            initializeView(navigationView, savedInstanceState == null);
        }
        ConfigData.downloadPlayerConfig();
        loadAds();
        // onResume follows onCreate and turns any URL stored here into a download dialog.
        storeIntentdataWhileLaunch(this.getIntent());
        // The lock screen is requested only on a fresh start, so recreating the activity does not
        // ask for the password again. Its result is checked in onActivityResult.
        if (savedInstanceState == null
                && Settings.isLoginPasswordSet()) {
            Activitylauncher.showLockscreenPWScreen(this, Activitylauncher.REQEST_LOCK_SCREEN);
        }
    }

    private void storeIntentdataWhileLaunch(Intent inIntent) {
        if (inIntent != null) {
            Uri uri = inIntent.getData();
            if (uri != null) {
                mLaunchIntentData = uri.toString();
            } else {
                String newdownloadUrl = inIntent.getStringExtra("newdownload");
                if (newdownloadUrl != null
                        && newdownloadUrl.startsWith("http")) {
                    mLaunchIntentData = newdownloadUrl;
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tap from a download notification jumps straight to the downloads tab and saves it as
        // the current tab.
        if (isFromNotification(intent)) {
            showFragment(R.id.nav_downloader);
            HDVideoPlayerApplication.setIntPref(CUR_SELECTED_TAB, R.id.nav_downloader);
        }
        // The following onResume offers any URL carried by this intent.
        storeIntentdataWhileLaunch(intent);
    }

    /**
     * Besides answering, a match sets mIsSkipRatingDialog, so back from this instance exits
     * without the rating prompt.
     */
    private boolean isFromNotification(Intent intent) {
        if (intent != null
                && intent.getIntExtra("INT_EXTRA_CUR_TAB", -1) == DOWNLOAD_FRAGMENT) {
            mIsSkipRatingDialog = true;
            return true;
        }
        return false;
    }

    private void initializeView(NavigationView inNavigationView, boolean inIsReplaceFragment) {
        int selectedId = HDVideoPlayerApplication.getIntPref(CUR_SELECTED_TAB, -1);
        // No stored tab means a first run. The downloads tab is chosen, the drawer is opened to
        // show the choices, and the choice is saved so this happens only once.
        if (selectedId == -1) {
            selectedId = R.id.nav_downloader;
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            NavigationView nav_view = (NavigationView) findViewById(R.id.nav_view);
            drawer.openDrawer(nav_view);
            HDVideoPlayerApplication.setIntPref(CUR_SELECTED_TAB, selectedId);
        }
        if (inNavigationView != null) {
            inNavigationView.setCheckedItem(selectedId);
        }
        setNavTitle(selectedId);
        if (inIsReplaceFragment) {
            replaceFragment(selectedId);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes back; otherwise the parent may show the rating prompt instead of
        // leaving.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vpmain_navigation, menu);
        // Exactly one of the two lock menus is added, depending on whether a password exists.
        // invalidateOptionsMenu reruns this after that state changes.
        if (Settings.isLoginPasswordSet()) {
            getMenuInflater().inflate(R.menu.remove_lockscreen, menu);
        } else {
            getMenuInflater().inflate(R.menu.setpassword, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only settings returns here; every other branch falls through to the parent's result.
        if (id == R.id.action_settings) {
            Activitylauncher.showSettings(this);
            return true;
        } else if (id == R.id.action_setpassword) {
            Activitylauncher.showLockscreenPWScreen(this);
        } else if (id == R.id.action_remove_lockscreen) {
            // Removing the lock swaps the menu entry back to the set-password one.
            Settings.removeLockscreen();
            invalidateOptionsMenu();
        } else if (id == R.id.action_web_browser) {
            startBrowserActity(null);
        } else if (id == R.id.action_search) {
            startBrowserActity(null);
        } else if (id == R.id.action_new_download) {
            showDownloadDialog(null);
        } else if (id == R.id.action_rate_us) {
            // Opens the store page; a successful launch marks the app rated, so the back prompt
            // stops.
            rateApp();
        } else if (id == R.id.action_favourite_video) {
            Activitylauncher.showFavoriteActivity(this);
        } else if (id == R.id.action_your_streams) {
            Activitylauncher.showYourStreamActivity(this);
        } else if (id == R.id.action_network_stream) {
            showNetworkStreamDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    private void showNetworkStreamDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.network_stream);
        // The inflated layout is cast straight to EditText, so its root must be one. Play hands
        // the raw text to the player with -1 for the remaining numeric arguments.
        final EditText urlEditext = (EditText) LayoutInflater.from(this).inflate(R.layout.network_stream_edittext, null,
                false);
        builder.setView(urlEditext);
        builder.setPositiveButton(R.string.play, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Activitylauncher.launchPlayer(VPMainNavigation.this, urlEditext.getText().toString(), null, -1, -1, -1, -1);
            }
        });
        builder.create().show();
    }

    public void setNavTitle(int inId) {
        // Ids outside the three tabs leave the current title unchanged.
        switch (inId) {
            case R.id.nav_downloader:
                setTitle(R.string.video_downloader);
                break;
            case R.id.nav_local_videos:
                setTitle(R.string.local_videos);
                break;
            case R.id.nav_plugins:
                setTitle(R.string.plugins);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Only these three tabs change the container and the saved tab, and they re-show the
        // floating button if it is hidden. The other items open screens or dialogs and leave the
        // stored tab as it was.
        if (id == R.id.nav_local_videos
                || id == R.id.nav_downloader
                || id == R.id.nav_plugins) {
            showFragment(id);
            HDVideoPlayerApplication.setIntPref(CUR_SELECTED_TAB, id);
            showFabView();
        } else if (id == R.id.nav_private_browser) {
            Activitylauncher.startBrowserActivity(this, null);
        } else if (id == R.id.nav_search_video) {
            Activitylauncher.startBrowserActivity(this, PlayerConfig.getDefaultSearchUrl());
        } else if (id == R.id.nav_settings) {
            Activitylauncher.showSettings(this);
        } else if (id == R.id.nav_new_download) {
            showDownloadDialog(null);
        }

        // Returning true marks the tapped item as selected in the drawer, and the drawer is closed
        // for every item.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showFabView() {
        if (mFabView != null
                && !mFabView.isShown()) {
            mFabView.show();
        }
    }

    private void showFragment(int inId) {
        replaceFragment(inId);
        setNavTitle(inId);
    }

    private void replaceFragment(int inId) {
        // Without storage permission no fragment is placed; an unknown id falls back to the
        // downloads list.
        if (PermissionUtility.hasPermission(this)) {
            switch (inId) {
                case R.id.nav_downloader:
                    replaceContainerWithFragment(new DownloadItemFragment());
                    break;
                case R.id.nav_local_videos:
                    replaceContainerWithFragment(new VideoFolderFragment());
                    break;
                case R.id.nav_plugins:
                    replaceContainerWithFragment(new VideosFromWeb());
                    break;
                default:
                    replaceContainerWithFragment(new DownloadItemFragment());
                    break;
            }
        }
    }

    /**
     * This runs after onCreate and after onNewIntent, so a URL from either intent is offered once
     * and then cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mLaunchIntentData != null
                && mLaunchIntentData.startsWith("http")) {
            showDownloadDialog(mLaunchIntentData);
            mLaunchIntentData = null; // mark null so that it will not open next time.
        }
    }

    private void replaceContainerWithFragment(Fragment inFragment) {
        // commit throws once the activity state has been saved. The retry builds a new transaction
        // and commits it allowing state loss.
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_nav_fragment_holder,
                    inFragment).commit();
        } catch (Exception e) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_nav_fragment_holder, inFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onListFragmentInteraction(MediaFolder item) {
        Activitylauncher.launchFolderVideodActivity(this, item);
    }

    /**
     * On grant, the view is built and the saved tab's fragment is placed. On denial, a snackbar on
     * the fab asks for the permission and no fragment is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionUtility.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initializeView((NavigationView) findViewById(R.id.nav_view), true);
                } else {
                    Snackbar.make(findViewById(R.id.fab), getString(R.string.msg_provide_permission), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        }
    }

    /**
     * Lets library fragments run code on the UI thread.
     */
    @Override
    public void postRunnable(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void onItemDeleted(DownloadItem inItem) {
        // Forwarded to the binder, which holds the link to the service. It is skipped once
        // onDestroy has cleared the binder.
        if (mConnection != null) {
            mConnection.onItemDeleted(inItem);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After returning from another screen, the binder re-registers its database listener; any
        // failure is ignored.
        try {
            if (mConnection != null) {
                mConnection.updateOnDatabaseListner();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup and unbinding happen before super.onDestroy, and clearing mConnection prevents a
        // second unbind. Exceptions are swallowed so destruction always continues.
        try {
            if (mConnection != null) {
                mConnection.cleanUp();
                unbindService(mConnection);
                mConnection = null;
            }
        } catch (Exception inE) {
        }

        super.onDestroy();
    }

    private void startDownloadService() {
        // startService keeps the service running after this activity unbinds, and BIND_AUTO_CREATE
        // creates it if needed. The binder is handed this activity before binding so its callbacks
        // can reach it.
        Intent i = new Intent();
        i.setClass(this, DownloaderService.class);
        this.startService(i);
        mConnection = new DownloadServiceBinder();
        mConnection.setFragmentActivity(this);
        bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onActivityResult(int inRequestCode, int inResultCode, Intent inData) {
        super.onActivityResult(inRequestCode, inResultCode, inData);
        // Coming back from the browser, the binder reconnects the fragments to the service data.
        if (inRequestCode == Activitylauncher.REQUEST_CODE_BROWSER_ACTIVITY) {
            mConnection.handleFragmentConnections();
        } else if (inRequestCode == LauncherUtils.FILE_CODE
                && inResultCode == RESULT_OK) {
            final Uri uri = inData
                    .getData();
            // The picker answers with a content URI of its FileProvider; its helper gives the folder.
            String downloadPath = Utils.getFileForUri(uri).getPath();
            if (downloadPath != null) {
                if (downloadPath.contains("file://")) {
                    downloadPath = downloadPath.replace("file://", "");
                }
                if (mNewDownloadAlerDialog != null
                        && mNewDownloadAlerDialog.isShowing()) {
                    EditText editText = (EditText) mNewDownloadAlerDialog.findViewById(R.id.download_location);
                    if (editText != null) {
                        editText.setText(downloadPath);
                    }
                }
            }
        } else if (inData != null
                && inResultCode == RESULT_OK
                && inRequestCode == Activitylauncher.REQUEST_CODE_FOLDER_VIDEO_ACTIVITY) {
            // Applies changes made in a folder screen. The current fragment must be the folder
            // list, a folder must come back, and at least one of the deleted or updated lists must
            // be non-empty; otherwise nothing changes. Any cast or extra error is ignored.
            try {
                Fragment localVideoFragment = getSupportFragmentManager().findFragmentById(R.id.main_nav_fragment_holder);
                if (localVideoFragment != null
                        && localVideoFragment instanceof VideoFolderFragment) {
                    VideoFolderFragment videoFolderFragment = (VideoFolderFragment) localVideoFragment;
                    ArrayList<VideoFile> deletedMediaList = null;
                    ArrayList<VideoFile> updatedMediaList = null;
                    if (inData.hasExtra("FOLDER_DELETED_VIDEOS_EXTRA")) {
                        deletedMediaList = (ArrayList<VideoFile>) inData.getSerializableExtra("FOLDER_DELETED_VIDEOS_EXTRA");
                    }
                    if (inData.hasExtra("FOLDER_UPDATED_VIDEOS_EXTRA")) {
                        updatedMediaList = (ArrayList<VideoFile>) inData.getSerializableExtra("FOLDER_UPDATED_VIDEOS_EXTRA");
                    }
                    MediaFolder mediaItem = (MediaFolder) inData.getSerializableExtra("mediaitems");

                    if (mediaItem != null
                            && ((deletedMediaList != null && !deletedMediaList.isEmpty())
                            || (updatedMediaList != null && !updatedMediaList.isEmpty()))) {
                        videoFolderFragment.updateMediaFolder(mediaItem, deletedMediaList, updatedMediaList);
                    }
                }
            } catch (Exception ignore) {
            }
        } else if (inRequestCode == Activitylauncher.LAUNCH_LOGIN_ACTIVITY) {
            // Login may have changed the password state, so the lock menu entries are rebuilt.
            invalidateOptionsMenu();
        } else if (inRequestCode == Activitylauncher.REQEST_LOCK_SCREEN
                && inResultCode != RESULT_OK) {
            // Leaving the lock screen without success closes the whole activity.
            Toast.makeText(this, "Please enter the proper password to view this app.", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    /**
     * Any view routed here opens an empty new-download dialog.
     */
    @Override
    public void onClick(View v) {
        showDownloadDialog(null);
    }

    /**
     * The dialog is kept in mNewDownloadAlerDialog for the file-picker result. Without permission,
     * this only requests it and shows nothing, so the user must try again after granting.
     */
    private void showDownloadDialog(String inUrl) {
        if (PermissionUtility.hasPermission(this)) {
            mNewDownloadAlerDialog = DialogUtils.showDownloadDialog(this, mConnection, inUrl, null);
        } else {
            PermissionUtility.requestPermission(this);
        }
    }

    /**
     * The fragment argument is not used; the binder fills every connected fragment.
     */
    @Override
    public void setListData(DownloadItemFragment inDownloadItemFragment) {
        if (mConnection != null) {
            mConnection.handleFragmentConnections();
        }
    }

    /**
     * Fragments reach the service through the binder created in startDownloadService.
     */
    @Override
    public DownloaderService getmDownloadService() {
        return mConnection.getDownloadService();
    }

    @Override
    public void startBrowserActity(String inDefaulturl) {
        Activitylauncher.startBrowserActivity(this, inDefaulturl);
    }

    /**
     * An item with a message asks for confirmation first. Yes then opens an app item through
     * Utility and anything else in the browser, so a sports link with a message goes to the
     * browser rather than the sports screen.
     */
    @Override
    public void onListFragmentInteraction(final VideoFromWeb item) {
        if (item.mDialogMsg != null) {
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage(item.mDialogMsg)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (item.isApp) {
                                Utility.showBrowserActivity(VPMainNavigation.this, item.mUrl);
                            } else {
                                Activitylauncher.startBrowserActivity(VPMainNavigation.this, item.mUrl);
                            }
                        }
                    })
                    .setNegativeButton("No", null).show();
        } else if (item.isApp) {
            Utility.showBrowserActivity(this, item.mUrl);
        } else if (item.mIsSportsLink) {
            Activitylauncher.showSportsLinkActivity(this, item);
        } else {
            Activitylauncher.startBrowserActivity(this, item.mUrl);
        }
    }

    /**
     * The file path is the location plus / plus the file name; for example, /sdcard/Movies and
     * a.mp4 give /sdcard/Movies/a.mp4. With the app check, PlayerConfig.playURI tries first and
     * launchPlayer runs only when it returns false. Without the check, launchPlayer runs directly.
     */
    @Override
    public void onListFragmentInteraction(DownloadItem item, boolean inIsAppCheck) {
        if (inIsAppCheck
                && !PlayerConfig.playURI(this, item.getmLocation() + "/" + item.getmFileName(), item.getmContentType())) {
            Activitylauncher.launchPlayer(this, item.getmLocation() + "/" + item.getmFileName(), null, -1, -1, -1, -1);
        } else if (!inIsAppCheck) {
            Activitylauncher.launchPlayer(this, item.getmLocation() + "/" + item.getmFileName(), null, -1, -1, -1, -1);
        }
    }
}
