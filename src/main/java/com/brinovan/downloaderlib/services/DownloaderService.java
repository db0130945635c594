/*
 * Runs an Android service that holds the in-memory download lists, restores them from SQLite and
 * limits how many downloads run at once. onCreate launches DownloadFilesTask, whose result comes
 * back through onDatabaseData to fill the all, current and finished lists and to resume unfinished
 * items. New requests enter through startDownloadService, are posted to mServiceHandler, and then
 * either start or join the waiting queue. Each started DownloadItem reports back through the
 * IDownloadStateChangeListner methods, and a finish, pause or delete then tries to start a queued
 * item. Notifications are updated on the handler, and onStartCommand handles network-resume and
 * notification-cancel intents.
 */
package com.brinovan.downloaderlib.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.brinovan.downloaderlib.DownloadApplication;
import com.brinovan.downloaderlib.NetworkConnectivityChangeBroadcast;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.sqlite.DownloadDBHelper;
import com.brinovan.downloaderlib.sqlite.SQLliteUtils;
import com.brinovan.downloaderlib.threads.IDownloadFile;
import com.brinovan.downloaderlib.utils.DownloadPrefrence;
import com.brinovan.downloaderlib.utils.NotificationUtils;

import java.util.ArrayList;

public class DownloaderService extends Service implements IDownloadFile, IDatabaseData, IDownloadStateChangeListner {

    /**
     * Returned from onBind and set to point back at this service in onCreate; onDestroy clears
     * that reference so binder holders then get null from getService.
     */
    private MyBinder mBinder;

    //Handler used to display downloading Notification
    private Handler mServiceHandler;

    //Attribute which will be used for Notification
    private NotificationManager mNotificationManager;

    //Receiver registered for network connectivity changes
    private NetworkConnectivityChangeBroadcast mNetworkReceiver;

    public static final int MAX_ERROR_COUNT = 30;

    //KEY used to stop download through notification.
    static final public String ACTION_NOTIFICATION_BTN = "ACTION_NOTIFICATION_BTN";

    //VALUE used to stop download through notification.
    static final public int CANCEL_DOWNLOAD = 1112;

    /**
     * Intent extra holding the long item id, read by onStartCommand with a default of -1 and
     * looked up in the current list.
     */
    public static final String DOWNLOAD_ITEM_ID = "download_item_id";

    //Updates the UI about the refreshed value.
    private IDownloadedDataRefrshListner mDataRefreshListner;

    //Stores all the downloading details of any url initiated since application install
    private final ArrayList<DownloadItem> mAllDownloadingUrlInfo = new ArrayList<>();

    //Stores details of all downloading url's (which are either running now or waiting )
    private final ArrayList<DownloadItem> mCurrentDownloadUrlInfo = new ArrayList<>();

    //Stores details of all the download details which are already been completed
    private final ArrayList<DownloadItem> mFinishedDownloadUrlInfo = new ArrayList<>();

    //Stores details of all the download details which are waiting to be run
    private final ArrayList<DownloadItem> mWaitingDownloadUrlInfo = new ArrayList<>();

    /**
     * False from onCreate until onDatabaseData runs, and readable through isFetchedFromDB, so
     * callers can tell whether the lists hold the database contents yet.
     */
    private boolean mIsFetchedFromDatabase;

    /**
     * Boolean intent extra; when it is true, onStartCommand resumes the whole current list instead
     * of looking at the notification button action.
     */
    public static final String NETWORK_AVAIABLE_RESUME_DOWNLOAD = "DownloaderService.NETWORK_AVAIABLE";

    /**
     * The getters return the live lists themselves, so callers see, and share, every later add and
     * remove made by the service.
     */
    public ArrayList<DownloadItem> getmAllDownloadingUrlInfo() {
        return mAllDownloadingUrlInfo;
    }

    public ArrayList<DownloadItem> getmCurrentDownloadUrlInfo() {
        return mCurrentDownloadUrlInfo;
    }

    public ArrayList<DownloadItem> getmFinishedDownloadUrlInfo() {
        return mFinishedDownloadUrlInfo;
    }

    /**
     * Runs on the handler thread because startDownloadService posts it there; inserting at index 0
     * keeps the newest request first in both lists, and the UI is refreshed before handleDownload
     * decides whether the item starts or waits.
     */
    private void startDownload(DownloadItem inDownloadItem) {
        synchronized (mCurrentDownloadUrlInfo) {
            mCurrentDownloadUrlInfo.add(0, inDownloadItem);
        }

        synchronized (mAllDownloadingUrlInfo) {
            mAllDownloadingUrlInfo.add(0, inDownloadItem);
        }

        //sending Update request for UI so that it displays this item
        try {
            // A failing UI listener is swallowed so that it cannot keep the download from being
            // started or queued below.
            if (mDataRefreshListner != null) {
                mDataRefreshListner.onDataFromDatabase();
            }
        } catch (Exception inE) {

        }

        handleDownload(inDownloadItem);
    }

    /**
     * Queued items go to the head of the waiting list, while startAnyWaitingDownloads takes from
     * the tail, so the earliest queued item is started first.
     */
    private void handleDownload(DownloadItem inDownloadItem) {
        if (canDownloadNow(false)) {
            downloadFile(inDownloadItem);
        } else
        //the maximum number of simultaneous downloads is already running.
        {
            // This exact status text, compared case-insensitively, is what canDownloadNow,
            // resumeAllDownload and startAnyWaitingDownloads use to recognise a queued item, so
            // all of them must change together.
            inDownloadItem.setmStrStatus("Waiting...");
            mWaitingDownloadUrlInfo.add(0, inDownloadItem);
        }
    }

    /**
     * The listener is attached before startDownload so that every progress, pause and finish
     * callback of the item reaches this service.
     */
    private void downloadFile(DownloadItem inDownloadItem) {
        inDownloadItem.setDownloadStateListner(this);
        inDownloadItem.startDownload();

    }

    /**
     * Returns false only when active items exceed the limit. Active means not waiting, not stopped
     * and not finished; a waiting item about to start (inIsWaitingItem) counts as one more. With a
     * max of 2 and three active items in the current list, the count reaches 3 and blocks, as it
     * does with two active items and a waiting one to start. With two or fewer items in the list,
     * it never scans. Any exception yields true.
     */
    private boolean canDownloadNow(boolean inIsWaitingItem) {
        boolean retVal = true;

        try {

            int downloadingCount = inIsWaitingItem ? 1 : 0;
            if (mCurrentDownloadUrlInfo.size() > DownloadPrefrence.getMaxSimultaneousDownloads()) {


                for (int i = 0; i < mCurrentDownloadUrlInfo.size(); i++) {
                    DownloadItem curItem = mCurrentDownloadUrlInfo.get(i);
                    if (!curItem.getmStrStatus().equalsIgnoreCase("Waiting...") && !curItem.isStopped() && !curItem.ismIsFinished()) {
                        downloadingCount++;

                        if (downloadingCount > DownloadPrefrence.getMaxSimultaneousDownloads()) {
                            retVal = false;
                            break;
                        }
                    }

                }

            }
        } catch (Exception inE) {
        }
        return retVal;
    }

    private void initilizeDownloadLists() {
    }

    /**
     * Called with the database's unfinished items from onDatabaseData and with the current list
     * from onStartCommand. Force-paused and finished items are skipped, items marked Waiting are
     * queued without duplicates, and every other item is started.
     */
    private void resumeAllDownload(ArrayList<DownloadItem> inCurDownloadingInfo) {
        // Does nothing unless auto-resume is enabled in the preferences and the list is non-null
        // and non-empty.
        if (DownloadPrefrence.isAutoResumeDownload() && inCurDownloadingInfo != null && !inCurDownloadingInfo.isEmpty()) {

            boolean startedAnyDownload = false;

            for (int i = 0; i < inCurDownloadingInfo.size(); i++) {

                try {
                    DownloadItem curDownloadItem = inCurDownloadingInfo.get(i);
                    if (curDownloadItem.ismForcePaused() || curDownloadItem.ismIsFinished()) {
                        continue;
                    }


                    // An item with a null status falls through to the else branch and is started
                    // rather than queued.
                    if (curDownloadItem.getmStrStatus() != null && curDownloadItem.getmStrStatus().equalsIgnoreCase("Waiting...")) {
                        //we don't need to resume already waiting Download
                        if (mWaitingDownloadUrlInfo.isEmpty()) {
                            mWaitingDownloadUrlInfo.add(curDownloadItem);
                            continue;
                        }

                        boolean alreadyWaiting = false;
                        for (DownloadItem curWaitingDownload : mWaitingDownloadUrlInfo) {

                            //Check if this download is already in Queue for waiting Tasks.
                            String curDesFileName = curDownloadItem.getmLocation() + curDownloadItem.getmFileName();
                            String waitingFileName = curWaitingDownload.getmLocation() + curWaitingDownload.getmFileName();

                            //already exists in waiting list no need to add it again to the list.
                            if (curDesFileName.equalsIgnoreCase(waitingFileName)) {
                                alreadyWaiting = true;
                                break;
                            }
                        }
                        if (!alreadyWaiting) {
                            mWaitingDownloadUrlInfo.add(curDownloadItem);
                        }
                    } else {
                        // The listener is set first, so early progress and finish callbacks reach
                        // this service.
                        curDownloadItem.setDownloadStateListner(this);
                        // Only a true result from startDownload counts as a started download for
                        // the fallback check below.
                        if (curDownloadItem.startDownload()) {
                            startedAnyDownload = true;
                        }
                    }

                } catch (Exception inE) {

                }
            }

            //This means No download started previously (maybe because current max active downloads have reached).
            if (!startedAnyDownload) {
                // This also covers the case where every resumable item was in the Waiting state.
                startAnyWaitingDownloads();
            }
        }


    }

    /**
     * Notification work is posted to mServiceHandler, so it runs on the thread whose looper was
     * current when onCreate built the handler.
     */
    @Override
    public void onDownloadProgressChanged(final DownloadItem downloadItem) {
        if (!DownloadPrefrence.isNotificationEnabled())
            return;

        try {

            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        NotificationCompat.Builder builder = downloadItem.getNotificationBuilder();

                        String content;
                        String ticker;

                        // With time left "2 min" and progress "3 MB" the content reads "2 min.
                        // Downloaded - 3 MB"; if either value is null, placeholder text is shown
                        // instead.
                        if (downloadItem.getmStrTimeLeft() != null && downloadItem.getmUIProgressStr() != null) {
                            content = downloadItem.getmStrTimeLeft() + ".    Downloaded - " + downloadItem.getmUIProgressStr();
                            ticker = downloadItem.getmStrTimeLeft() + " " + downloadItem.getmUIProgressStr();

                        } else {

                            content = "Calculating Size";
                            ticker = "Download starts soon..";
                        }


                        final int currentProgress = downloadItem.getMiProgress();


                        // The item id cast to int serves as the notification id;
                        // cancelNotification and onStartCommand use the same cast, so all three
                        // address the same notification for an item.
                        final int downloadItemId = (int) downloadItem.getmId();

                        // Items whose id is negative get no progress notification.
                        if (downloadItemId > -1) {

                            // Fetched lazily because onDestroy sets the manager to null.
                            if (mNotificationManager == null) {
                                mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            }

                            NotificationUtils.notify(mNotificationManager, downloadItem.getmFileName(), content, ticker, currentProgress, downloadItemId, builder);
                        }
                    } catch (Exception | Error inE) {

                    }

                }
            });
        } catch (Exception inE) {

        }
    }

    /**
     * Deleted items are ignored entirely, since onItemDeleted has already taken them out of the
     * lists. Otherwise the item moves from the current list to the finished list before
     * startAnyWaitingDownloads runs, and that matters because canDownloadNow only scans when the
     * current list is larger than the maximum.
     */
    @Override
    public void onDownloadFinished(DownloadItem downloadItem) {

        if (downloadItem.ismDeleted()) {
            return;
        }

        synchronized (mCurrentDownloadUrlInfo) {
            mCurrentDownloadUrlInfo.remove(downloadItem);

        }

        // The contains check keeps the finished list free of duplicates if a finish is reported
        // more than once.
        if (!mFinishedDownloadUrlInfo.contains(downloadItem)) {
            synchronized (mFinishedDownloadUrlInfo) {
                mFinishedDownloadUrlInfo.add(downloadItem);
            }
        }


        notifyDownloadFinished(downloadItem);

        startAnyWaitingDownloads();

        notifyUIDataChanged();
    }


    /**
     * Clears the item's notification state at once, then posts the finished notification to the
     * handler.
     */
    private void notifyDownloadFinished(final DownloadItem downloadItem) {
        if (downloadItem == null || !DownloadPrefrence.isNotificationEnabled()) {
            return;
        }

        try {

            downloadItem.clearNotification();


            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (mNotificationManager == null) {
                            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        }
                        NotificationUtils.notifyFinished(downloadItem, mNotificationManager);
                    } catch (Exception inE) {

                    }

                }
            });
        } catch (Exception inE) {

        }
    }


    /**
     * Same pattern as notifyDownloadFinished, but the notification is cancelled by its int id
     * rather than replaced.
     */
    private void cancelNotification(final DownloadItem downloadItem) {
        if (downloadItem == null || !DownloadPrefrence.isNotificationEnabled()) {
            return;
        }

        try {

            downloadItem.clearNotification();


            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationUtils.cancel((int) downloadItem.getmId());
                }
            });
        } catch (Exception inE) {

        }
    }

    /**
     * A pause frees a running slot, so a queued item gets a chance before the paused item's
     * notification is removed.
     */
    @Override
    public void onDownloadpaused(DownloadItem downloadItem) {
        startAnyWaitingDownloads();
        cancelNotification(downloadItem);
    }

    /**
     * canDownloadNow(true) counts the candidate as one more active download. Items are popped from
     * the tail of the waiting list until one still marked Waiting is found. For example, with the
     * list [C, B, A] where A is paused, A is popped and dropped, B is started, and C stays queued.
     * If the queue yields nothing, the first Waiting item in the current list is started instead.
     */
    private void startAnyWaitingDownloads() {


        try {

            boolean canStartDownloadTask = canDownloadNow(true);
            if (canStartDownloadTask) {
                int size;
                DownloadItem downloadableItem = null;

                // The lock on the waiting list is held only while popping; the current-list
                // fallback and the start itself run outside it.
                synchronized (mWaitingDownloadUrlInfo) {
                    size = mWaitingDownloadUrlInfo.size();

                    if (size > 0) {
                        //mWaitingDownloadUrlInfo Stores only URL which are waiting to be run
                        while (!mWaitingDownloadUrlInfo.isEmpty()) {

                            size = mWaitingDownloadUrlInfo.size();
                            downloadableItem = mWaitingDownloadUrlInfo.get(size - 1);
                            mWaitingDownloadUrlInfo.remove(size - 1);

                            if (downloadableItem.getmStrStatus() != null && downloadableItem.getmStrStatus().equalsIgnoreCase("Waiting...")) {
                                break;
                            }
                            // No longer waiting (paused by the user, say): it is dropped, not started.
                            downloadableItem = null;
                        }
                    }

                }

                if (downloadableItem == null) {
                    for (DownloadItem curDownload : mCurrentDownloadUrlInfo) {
                        if (curDownload.getmStrStatus() != null && curDownload.getmStrStatus().equalsIgnoreCase("Waiting...")) {
                            downloadableItem = curDownload;
                            break;
                        }
                    }
                    //no waiting download found in the current list
                    if (downloadableItem == null) {
                        return;
                    }
                    final DownloadItem finalCurDownload = downloadableItem;
                    // The start is posted rather than called directly, so downloadFile runs on the
                    // handler's thread after the current callback returns.
                    mServiceHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadFile(finalCurDownload);
                        }
                    });
                    return;
                }

                final DownloadItem finalDownloadableItem = downloadableItem;
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadFile(finalDownloadableItem);
                    }
                });
            }
        } catch (Exception inE) {
        }
    }

    /**
     * Being a static nested class, the task holds only the listener passed in, not an implicit
     * reference to the service. It reads every row on a background thread and splits the rows into
     * finished and unfinished items.
     */
    private static class DownloadFilesTask extends AsyncTask<Void, Void, FilteredDownloadItems> {

        private IDatabaseData mDatabaseListner;

        private DownloadFilesTask(IDatabaseData inDatabaseListner) {
            mDatabaseListner = inDatabaseListner;
        }

        @Override
        protected void onPostExecute(FilteredDownloadItems inDownloadItems) {
            // Runs on the main thread; the argument is null when the load threw or when
            // getAllEntries returned null.
            mDatabaseListner.onDatabaseData(inDownloadItems);
        }

        @Override
        protected FilteredDownloadItems doInBackground(Void... inVoids) {
            ArrayList<DownloadItem> finshedItems = new ArrayList<>();

            ArrayList<DownloadItem> downloadingItems = new ArrayList<>();
            //fetch from Database
            try {
                DownloadDBHelper helper = DownloadDBHelper.getInstance();

                SQLiteDatabase database = helper.getReadableDatabase();


                ArrayList<DownloadItem> allDownloadItems = SQLliteUtils.getAllEntries(database);
                if (allDownloadItems != null) {


                    for (int i = 0; i < allDownloadItems.size(); i++) {
                        DownloadItem downloadItem = allDownloadItems.get(i);

                        if (downloadItem.ismIsFinished()) {
                            // A finished row whose file no longer exists is deleted from the
                            // database and left out of the finished list.
                            if (SQLliteUtils.isFileExists(downloadItem)) {
                                finshedItems.add(downloadItem);
                            } else {
                                SQLliteUtils.deleteDataFromDB(downloadItem.getmId(), database);
                            }
                        } else {
                            downloadingItems.add(downloadItem);
                        }
                    }

                    return new FilteredDownloadItems(allDownloadItems, downloadingItems, finshedItems);
                }

            } catch (Exception inE) {

            }

            return null;
        }

    }


    /**
     * Entries are appended with addAll, so any items already added through startDownload before
     * the load finished stay in the lists alongside the loaded ones.
     */
    @Override
    public void onDatabaseData(FilteredDownloadItems inDownloadItems) {
        if (inDownloadItems != null) {
            initilizeDownloadLists();

            if (inDownloadItems.mAllDownloadingInfo != null) {
                mAllDownloadingUrlInfo.addAll(inDownloadItems.mAllDownloadingInfo);
            }
            if (inDownloadItems.mCurDownloadingInfo != null) {
                mCurrentDownloadUrlInfo.addAll(inDownloadItems.mCurDownloadingInfo);
                resumeAllDownload(inDownloadItems.mCurDownloadingInfo);// try resuming all the paused downloads.

            }
            if (inDownloadItems.mFinshedDownloadingInfo != null) {
                mFinishedDownloadUrlInfo.addAll(inDownloadItems.mFinshedDownloadingInfo);
            }

        }

        // The flag is set and the UI is told even when the load returned null, so in that case the
        // lists simply stay as they were.
        mIsFetchedFromDatabase = true;
        if (mDataRefreshListner != null) {
            mDataRefreshListner.onDataFromDatabase();
        }
    }

    private void notifyUIDataChanged() {
        try {

            if (mDataRefreshListner != null) {
                mDataRefreshListner.onDataFromDatabase();
            }
        } catch (Exception inE) {

        }
    }


    /**
     * The handler is created before the database task starts, because the task's completion path
     * can reach startAnyWaitingDownloads, which posts to mServiceHandler.
     */
    @Override
    public void onCreate() {
        //this is done here so that it can be accessed by any other class within the app.
        DownloadApplication.setContextFromService(getApplicationContext());
        mBinder = new MyBinder();

        mServiceHandler = new Handler();

        mBinder.setService(this);
        initilizeDownloadLists();
        mIsFetchedFromDatabase = false;

        new DownloadFilesTask(this).execute();

        super.onCreate();
        registerForNetworkBroadCast();

        // Android 8.0 (API 26) and later require a notification channel before any notification
        // can be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationUtils.createNotificationChannel(getApplicationContext());
        }
    }

    /**
     * The receiver is stored only after registration succeeds, so unRegisterForBroadCast
     * unregisters only a receiver that was actually registered.
     */
    private void registerForNetworkBroadCast() {

        try {
            NetworkConnectivityChangeBroadcast changeBroadcast = new NetworkConnectivityChangeBroadcast();
            registerReceiver(changeBroadcast, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mNetworkReceiver = changeBroadcast;
        } catch (Exception | Error inE) {

        }
    }

    /**
     * Setting the field to null after unregistering makes a second call a no-op.
     */
    private void unRegisterForBroadCast() {

        try {
            if (mNetworkReceiver != null) {
                unregisterReceiver(mNetworkReceiver);
                mNetworkReceiver = null;
            }

        } catch (Exception | Error inE) {

        }
    }


    @Override
    public void onDestroy() {
        unRegisterForBroadCast();
        super.onDestroy();
        mBinder.setService(null);
        mNotificationManager = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Handles two kinds of intent. If the network flag is set, the current list is resumed.
     * Otherwise, for the cancel button action, the matching item is paused; when no item matches
     * but the id is valid, only the notification is cancelled. START_NOT_STICKY tells the system
     * not to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            boolean networkAvailableCheck = false;
            if (intent != null) {
                networkAvailableCheck = intent.getBooleanExtra(NETWORK_AVAIABLE_RESUME_DOWNLOAD, false);
            }
            if (networkAvailableCheck) {
                resumeAllDownload(mCurrentDownloadUrlInfo);
            } else if (intent != null) {
                int btnAction = intent.getIntExtra(ACTION_NOTIFICATION_BTN, 0);

                if (btnAction == CANCEL_DOWNLOAD) {
                    long idItem = intent.getLongExtra(DOWNLOAD_ITEM_ID, -1);

                    DownloadItem selectedItem = getSelectedDownloadItem(idItem);
                    if (selectedItem != null) {
                        selectedItem.setPauseDownloadFromUI();
                    } else if (idItem > -1) {
                        NotificationUtils.cancel((int) idItem);
                    }
                }
            }
        } catch (Exception inE) {
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Linear search of the current list by id; an id of -1 or lower, an id with no match, or an
     * exception during the search all return null.
     */
    private DownloadItem getSelectedDownloadItem(long inItemId) {
        if (inItemId > -1) {

            try {
                DownloadItem item;
                for (int i = 0; i < mCurrentDownloadUrlInfo.size(); i++) {
                    item = mCurrentDownloadUrlInfo.get(i);
                    if (item.getmId() == inItemId) {
                        return item;
                    }
                }
            } catch (Exception inE) {
            }
        }
        return null;
    }

    /**
     * If this is called before onCreate has created the handler, the request is dropped without
     * any notice.
     */
    @Override
    public void startDownloadService(final DownloadItem inDownloadItem) {


        if (mServiceHandler != null) {
            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    startDownload(inDownloadItem);
                }
            });
        }
    }

    /**
     * Holds a single listener; a new call replaces the previous one, and passing null stops the UI
     * refresh calls.
     */
    public void setDataRefreshListner(IDownloadedDataRefrshListner dataRefreshListner) {
        mDataRefreshListner = dataRefreshListner;
    }

    /**
     * The finished flag decides which lists the item is removed from: finished items leave the
     * finished list, and unfinished ones leave the current and waiting lists. A queued item is
     * then offered the freed slot.
     */
    public void onItemDeleted(DownloadItem inItem) {


        mAllDownloadingUrlInfo.remove(inItem);

        if (!inItem.ismIsFinished()) {
            mCurrentDownloadUrlInfo.remove(inItem);
        }

        if (inItem.ismIsFinished()) {
            mFinishedDownloadUrlInfo.remove(inItem);
        }

        if (!inItem.ismIsFinished()) {
            mWaitingDownloadUrlInfo.remove(inItem);
        }

        startAnyWaitingDownloads();
    }

    public boolean isFetchedFromDB() {
        return mIsFetchedFromDatabase;
    }
}
