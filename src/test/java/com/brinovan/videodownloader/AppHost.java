/*
 * Gives tests a running app the way a device host would. startService grants the storage
 * permissions, creates the downloader service under Robolectric and registers its binder, so a
 * later bindService to that component receives it. launch does all of that first, then takes the
 * main navigation activity through its full setup, using a plain MAIN intent when none is given.
 */
package com.brinovan.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.brinovan.downloaderlib.services.DownloaderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part, as a phone does it: storage permission granted, DownloaderService created and
 * its binder handed to bindService, then the launcher activity started with the given intent.
 */
public final class AppHost {
    private AppHost() {
    }

    public static DownloaderService startService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        DownloaderService service = Robolectric.buildService(DownloaderService.class).create().get();
        // The shadow hands out this binder only for a bind to this exact component name, so it
        // must name DownloaderService.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloaderService.class), service.onBind(new Intent()));
        return service;
    }

    public static ActivityController<VPMainNavigation> launch(Intent intent) {
        startService();
        Intent launch = intent != null ? intent : new Intent(Intent.ACTION_MAIN);
        // setClass keeps the caller's action and data and only forces the target. A VIEW intent
        // carrying a URL still opens the navigation activity, and the caller's intent object is
        // changed in place.
        launch.setClass(RuntimeEnvironment.getApplication(), VPMainNavigation.class);
        return Robolectric.buildActivity(VPMainNavigation.class, launch).setup();
    }
}
