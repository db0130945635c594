/*
 * Creates, updates and removes download notifications on channel CHANNEL_ID_PRIMARY, which
 * createNotificationChannel must register on Android O and later before they can appear. notify
 * takes a builder from getNotificationBuilder and can be called again with the same id to refresh
 * title, text and progress. Every post uses one fixed tag, so cancel needs the id used when
 * posting. Tapping a notification opens the app's activity ending in .VPMainNavigation on its
 * downloads tab, and failures are swallowed rather than reported.
 */
package com.brinovan.downloaderlib.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.brinovan.downloaderlib.DownloadApplication;
import com.brinovan.downloaderlib.MainDownloadTabbedActivity;
import com.brinovan.downloaderlib.R;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.services.DownloaderService;

public class NotificationUtils {
    private final static String NOTIFICATION_TAG = "NewDownload";
    public final static String CHANNEL_ID_PRIMARY =  "com.brinovan.downloaderlib.utils.NotificationUtils";
    public final static String MAIN_ACTIVITY_NAME =  ".VPMainNavigation";

    /**
     * Returns null when there is no application context or building fails, so callers must check
     * before passing the result to notify.
     */
    public static NotificationCompat.Builder getNotificationBuilder(int iconResource, long inItemId) {
        NotificationCompat.Builder builder = null;

        try {
            Context context = DownloadApplication.getContext();

            if (context == null) {
                return null;
            }

            Resources res = context.getResources();
            Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The target is the app's own package name plus .VPMainNavigation, and the extra asks
            // that activity to show its downloads tab.
            launcherIntent.setClassName(context.getPackageName(), context.getPackageName() + MAIN_ACTIVITY_NAME);
            launcherIntent.putExtra(MainDownloadTabbedActivity.INT_EXTRA_CUR_TAB, MainDownloadTabbedActivity.DOWNLOAD_FRAGMENT);

            builder = new NotificationCompat.Builder(context, CHANNEL_ID_PRIMARY);

            // Small Icon
            builder.setSmallIcon(android.R.drawable.stat_sys_download);

            // Large Icon
            Bitmap picture = BitmapFactory.decodeResource(res, iconResource);
            builder.setLargeIcon(picture);
            builder.setNumber(0);
            // Request code 0 with FLAG_UPDATE_CURRENT makes this content intent and the one in
            // notifyFinished the same PendingIntent, with the latest extras replacing earlier
            // ones.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

            Intent service = new Intent();
            service.setClass(context, DownloaderService.class);
            // The pause action sends the item id and action code 1112 to DownloaderService. The item
            // id is the request code, so each item keeps its own PendingIntent and extras.
            service.putExtra(DownloaderService.DOWNLOAD_ITEM_ID, inItemId);
            service.putExtra(DownloaderService.ACTION_NOTIFICATION_BTN, DownloaderService.CANCEL_DOWNLOAD);
            // The cast truncates the long id: an id of 4294967297 becomes request code 1, so ids
            // differing by a multiple of 2^32 share one PendingIntent.
            builder.addAction(android.R.drawable.ic_media_pause, res.getString(R.string.action_pause), PendingIntent.getService(context, (int) inItemId, service, PendingIntent.FLAG_UPDATE_CURRENT));
            // Ongoing keeps the notification from being swiped away; auto cancel removes it when
            // tapped.
            builder.setOngoing(true);
            builder.setAutoCancel(true);
        } catch (Exception e) {
            builder = null;
        }

        return builder;
    }

    /**
     * inProgress is drawn on a determinate bar out of 100; a null builder throws inside the try,
     * and the update is silently dropped.
     */
    public static void notify(NotificationManager nm, final String title, final String text, final String ticker, int inProgress, int inNotificationId, NotificationCompat.Builder inNotificationBuilder) {
        try {
            Context context = DownloadApplication.getContext();
            inNotificationBuilder.setContentTitle(title)
                    .setTicker(ticker)
                    .setContentText(text)
                    .setProgress(100, inProgress, false);

            notify(context, inNotificationBuilder.build(), inNotificationId, nm);
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification, final int inNotificationId, NotificationManager nm) {
        try {
            // Tag and id together identify the notification, so posting again with the same id
            // replaces it in place.
            nm.notify(NOTIFICATION_TAG, inNotificationId, notification);
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(int inNotificationId) {
        try {
            Context context = DownloadApplication.getContext();

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The tagged cancel matches how notify posts; below Eclair only the untagged form is
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                nm.cancel(NOTIFICATION_TAG, inNotificationId);
            } else {
                nm.cancel(inNotificationId);
            }

        } catch (Exception e) {
        }
    }

    public static void notifyFinished(DownloadItem downloadItem, NotificationManager nm) {
        try {
            Context context = DownloadApplication.getContext();

            if (downloadItem == null || context == null) {
                return;
            }

            Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
            launcherIntent.setClassName(context.getPackageName(), context.getPackageName() + MAIN_ACTIVITY_NAME);
            launcherIntent.putExtra(MainDownloadTabbedActivity.INT_EXTRA_CUR_TAB, MainDownloadTabbedActivity.DOWNLOAD_FRAGMENT);

            Resources res = context.getResources();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_PRIMARY);

            builder.setContentTitle(downloadItem.getmFileName());
            builder.setContentText("Finished Download.");
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Bitmap picture = BitmapFactory.decodeResource(res, downloadItem.getmIconFileResource());
            builder.setLargeIcon(picture);
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            builder.setAutoCancel(true);

            // Posted under the same tag with the item id cast to int, so it replaces a progress
            // notification only if that one was posted with the same number.
            notify(context, builder.build(), (int) downloadItem.getmId(), nm);
        } catch (Exception e) {
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context inContext) {
        // Errors as well as exceptions are swallowed, so a failure leaves the channel unregistered
        // without any notice.
        try {
            CharSequence name = "Downloads";
            String description = "Status for all your downloads";
            // Low importance lets the channel's notifications appear without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_PRIMARY, name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager) inContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        } catch (Exception | Error e) {
        }
    }
}
