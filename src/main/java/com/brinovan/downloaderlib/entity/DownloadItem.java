/*
 * Tracks one download from start to finish: its queue of blocks, its worker threads, its byte
 * counters and the strings shown in the UI. startDownload launches either one
 * DownloadFileAtOnceRunnable, when the server has no range support, or enough DownloadRunnable
 * workers to reach mNoOfThreads. Workers report bytes through notifyProgess, or
 * notifyUnknowProgess when the size is unknown; these update mDone, derive the percent, speed and
 * time left, and refresh the progress listener about once per THRESHOLD_TIME_FOR_UI_REFRESH ms.
 * The state listener gets progress notices and, once, the finish callback. Pausing force-stops the
 * workers, and handleHalfDownloaded puts interrupted blocks back in the queue.
 */
package com.brinovan.downloaderlib.entity;

import android.annotation.SuppressLint;
import android.support.v4.app.NotificationCompat;

import com.brinovan.downloaderlib.services.IDownloadStateChangeListner;
import com.brinovan.downloaderlib.sqlite.DownloadDBHelper;
import com.brinovan.downloaderlib.sqlite.SQLliteUtils;
import com.brinovan.downloaderlib.threads.DownloadFileAtOnceRunnable;
import com.brinovan.downloaderlib.threads.DownloadRunnable;
import com.brinovan.downloaderlib.threads.IDownloadProgressListner;
import com.brinovan.downloaderlib.utils.DownloadPrefrence;
import com.brinovan.downloaderlib.utils.NotificationUtils;
import com.brinovan.downloaderlib.utils.Utility;

import java.util.ArrayList;
import java.util.LinkedList;

public class DownloadItem{

	/**
	 * Blocks still to be fetched; handleHalfDownloaded adds interrupted blocks back here.
	 */
	private LinkedList<DownloadInfo> mDownloadQueue;
	private String mUrl;
	private String mLocation;
	private String mFileName;
	private int mNoOfThreads;
	private String mUIProgressStr;
	private String mUISpeedStr;
	private String mUISizeStr;
	private String mUIDoneSizeStr;
	public long mFileSize;
	/**
	 * Bytes received so far. The progress methods add to it, subtractProgess lowers it and
	 * resetDownloads sets it to zero.
	 */
	private long mDone;
	/**
	 * -1 means no speed sample yet; the next progress report seeds this with the current time and
	 * lastDone with mDone.
	 */
	private long lastTimeStamp = -1;
	private long lastDone = -1;
	/**
	 * Worker threads; additions and removals lock on the list itself, and startDownload creates it
	 * again if it is null.
	 */
	private transient ArrayList<Thread> mDownloadThreadList;
	/**
	 * Blocks that workers are fetching right now, kept through setDownloading and
	 * removeDownloading.
	 */
	private ArrayList<DownloadInfo> mCurDownloadingList;
	/**
	 * -1 until the first estimate in seconds; later estimates are averaged into it.
	 */
	private int mTimeLeftToDownload = -1;
	private boolean isStopped;
	/**
	 * Set only by a user pause. It stops notifyDownloadPaused from writing the Auto Pause status
	 * and blocks status-bar notices.
	 */
	private boolean mForcePaused;
	private int miProgress;
	/**
	 * -1 until setmId assigns it; the id also keys the status-bar notification.
	 */
	private long mId = -1;
	private String mStrTimeLeft;
	private final int mIconFileResource;
	private String mStrStatus;
	private String mSizeInfoDisplay;
	private boolean mIsFinished;
	private final boolean mIsRangeUnsupported;
	private transient DownloadFileAtOnceRunnable mRangeNotSupportedDownloader;
	private final String mContentType;
	private transient IDownloadStateChangeListner mDownloadStateListner;
	private transient IDownloadProgressListner mProgressListner;
	/**
	 * Set by startDownload so that the first status-bar notice waits until setmId provides an id.
	 */
	private boolean mShouldNotificationStart;
	private int mErrorCount;

	private boolean mError;

	private boolean mDeleted;
	private transient NotificationCompat.Builder mNotificationBuilder;
	/**
	 * -1 means the next UI refresh may send a notice; otherwise it counts refreshes since the last
	 * notice.
	 */
	private int mNotificationRefreshCount;
	/**
	 * The percent before the latest recalculation; a notice is sent only when the percent changed
	 * or is 0.
	 */
	private int mPrevProgress;
	private static final int THRESHOLD_COUNT_FOR_NOTIFICATION_REFRESH = 3;
	private static final String PLEASE_WAIT = "Please Wait...";
	private static final String DOWNLOADING = "Downloading";
	private static final String AUTO_PAUSE = "Auto Pause";
	private static final String PAUSED = "Paused";
	private static final String FINISHED = "Finished";
	public static final String WAITING = "Waiting...";
	private static final String DOWNLOAD_ERROR_SERVER_DOWN = "Download Error - Server Down";
	private static final String DOWNLOAD_ERROR_NO_NETWORK = "Auto Pause - NO NETWORK";
	public static final int THRESHOLD_TIME_FOR_UI_REFRESH = 1000;

	public DownloadItem(LinkedList<DownloadInfo> inDownloadQueue,
			String inUrl, String inLocation, String inFileName,
			int noOfThreads, long inFileSize, boolean isRangeUnsupported,
			String inContentType) {
		mDownloadQueue = inDownloadQueue;
		mUrl = inUrl;
		mLocation = inLocation;
		mFileName = inFileName;
		mNoOfThreads = noOfThreads;
		mFileSize = inFileSize;
		mDownloadThreadList = new ArrayList<Thread>();
		mCurDownloadingList = new ArrayList<DownloadInfo>();
		mId = -1;
		mIconFileResource = Utility.getIconForFileType(Utility.getFileType(mFileName));
		mStrStatus = PLEASE_WAIT;
		mIsRangeUnsupported = isRangeUnsupported;
		mContentType = inContentType;
		mNotificationRefreshCount = -1;
	}

	public String getmStrTimeLeft() {
		return mStrTimeLeft;
	}

	public String getmContentType() {
		return mContentType;
	}

	public String getmStrStatus() {
		return mStrStatus;
	}

	public void setmStrStatus(String inStrStatus) {
		mStrStatus = inStrStatus;
	}

	public String getmSizeInfoDisplay() {
		return mSizeInfoDisplay;
	}

	public int getMiProgress() {
		return miProgress;
	}

	/**
	 * Sends the notice that startDownload deferred. Clearing the flag first makes it happen at
	 * most once per start.
	 */
	public void setmId(long inId) {
		mId = inId;
		if (mShouldNotificationStart) {
			mShouldNotificationStart = false;
			notifyUserInStatusbar();
		}
	}

	public long getmId() {
		return mId;
	}

	public boolean isStopped() {
		return isStopped;
	}
	
	public boolean ismError() {
		return mError;
	}

	private void setStopped(boolean isStopped) {
		this.isStopped = isStopped;
	}

	public boolean ismIsFinished() {
		return mIsFinished;
	}

	public String getmUISizeStr() {
		return mUISizeStr;
	}

	public String getmUIProgressStr() {
		return mUIProgressStr;
	}

	public int getmIconFileResource() {
		return mIconFileResource;
	}

	public LinkedList<DownloadInfo> getmDownloadQueue() {
		return mDownloadQueue;
	}

	public String getmFileName() {
		return mFileName;
	}

	public String getmLocation() {
		return mLocation;
	}

	private int getmNoOfThreads() {
		return mNoOfThreads;
	}

	public String getmUrl() {
		return mUrl;
	}

	public boolean ismForcePaused() {
		return mForcePaused;
	}

	/**
	 * Returns false when the download is finished and either its queue is empty or the device is
	 * offline, and when a single-stream download (no range support) is started offline. In those
	 * cases an offline device also sets the no-network status.
	 */
	public boolean startDownload() {
		boolean isSuccess = true;
		// Clearing the time sample and setting the refresh count to -1 starts a new speed
		// measurement and lets the first refresh send a notice.
		mForcePaused = false;
		lastTimeStamp = -1;
		mNotificationRefreshCount = -1;
		if (mIsRangeUnsupported && !mIsFinished
				&& Utility.isOnline()) {
			isStopped = false;
			mErrorCount = 0;
			mError = false;
			mStrStatus = DOWNLOADING;
			mRangeNotSupportedDownloader = new DownloadFileAtOnceRunnable(
					this);
			mRangeNotSupportedDownloader.start();
			forceupdateUI();
			mShouldNotificationStart = true;
		} else if (!mIsRangeUnsupported && (!mIsFinished || (mDownloadQueue.size() > 0 && Utility
				.isOnline()))) {
			isStopped = false;
			mErrorCount = 0;
			mError = false;
			mStrStatus = DOWNLOADING;
			// Only start as many new threads as are missing from the still-running ones
			int startIndex = isThreadsRunning();
			// For example, with mNoOfThreads 4 and one worker still alive, i runs from 1 to 3 and
			// starts three new threads.
			for (int i = startIndex; i < getmNoOfThreads(); i++) {
				Thread downloadRunnable = new DownloadRunnable(this);
				downloadRunnable.start();
				try {
					// The list can be null at this point, so it is created before the new thread
					// is recorded.
					if (mDownloadThreadList == null) {
						mDownloadThreadList = new ArrayList<Thread>();
					}
					if (mDownloadThreadList != null) {
						synchronized (mDownloadThreadList) {
							mDownloadThreadList.add(downloadRunnable);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			forceupdateUI();
			// The first notice waits for setmId.
			mShouldNotificationStart = true;
		} else {
			// Only an offline device gets an error status; in the other refused cases the status
			// stays as it was.
			if(!Utility.isOnline()){
				setNetworkError();
			}
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Counts the worker threads that are still alive and calls noForceStop on each of them. Dead
	 * entries are removed from the list. Returns 0 if anything throws.
	 */
	public int isThreadsRunning() {
		int noOfThreadsRunning = 0;
		try {
			if (mDownloadThreadList != null && !mDownloadThreadList.isEmpty()) {
				for (int i = 0; i < mDownloadThreadList.size(); i++) {
					DownloadRunnable runnable = (DownloadRunnable) mDownloadThreadList
							.get(i);
					if (runnable != null) {
						if (runnable.isAlive()) {
							runnable.noForceStop();
							noOfThreadsRunning++;
						} else {
							// The next entry moves into this index, so it is looked at next.
							mDownloadThreadList.remove(i--);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return noOfThreadsRunning;
	}

	/**
	 * Asks each live worker to stop through forceStop but leaves it in the list; isThreadsRunning
	 * or removeThread remove it later.
	 */
	private int stopAllThread() {
		int noOfThreadsRunning = 0;
		try {
			if (mDownloadThreadList != null && !mDownloadThreadList.isEmpty()) {
				for (int i = 0; i < mDownloadThreadList.size(); i++) {
					DownloadRunnable runnable = (DownloadRunnable) mDownloadThreadList
							.get(i);
					if (runnable != null && runnable.isAlive()) {
						runnable.forceStop();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noOfThreadsRunning;
	}

	/**
	 * Marks the download finished, then notifyProgess(0) sets mDone to mFileSize, reports 100% and
	 * passes the item to the state listener.
	 */
	public void setFinished(boolean isFinished) {
		mIsFinished = true;
		mStrStatus = FINISHED;
		notifyProgess(0);
	}

	public void incrementErrorCount() {
		mErrorCount++;
	}
	
	public void resetErrorCount() {
		mErrorCount = 0;
	}

	public int getmErrorCount() {
		return mErrorCount;
	}

	/**
	 * isStopped makes updateUI skip from now on, so forceupdateUI is needed to show the
	 * server-down status.
	 */
	public void onDownloadError() {
		setStopped(true);
		mError = true;
		mStrStatus = DOWNLOAD_ERROR_SERVER_DOWN;
		forceupdateUI();
	}
	
	public void onDownloadError(String inErrorStr) {
		setStopped(true);
		mError = true;
		mStrStatus = inErrorStr;
		forceupdateUI();
	}

	public boolean ismDeleted() {
		return mDeleted;
	}

	/**
	 * The received byte count becomes the file size, so notifyProgess(0) sees mDone >= mFileSize
	 * and completes the download with the real length.
	 */
	public void notifyDownloadFinished() {
		mIsFinished = true;
		mFileSize = mDone;
		notifyProgess(0);
	}

	/**
	 * Progress path for an unknown total size. The caller's percent is applied only while the
	 * stored percent is below 90, so it stops changing once it reaches 90 or more. Speed is bytes
	 * per millisecond since the last sample, times 1000; for example, 2,000,000 bytes over 1,250
	 * ms gives 1600 B/ms, shown as 1,600,000 B/s.
	 */
	public void notifyUnknowProgess(int len, float percent) {
		try {
			mDone += len;
			if(miProgress < 90){
				miProgress = (int) percent;
			}
			long tempCurTime = System.currentTimeMillis();
			if (lastTimeStamp == -1) {
				lastTimeStamp = tempCurTime;
			}
			if (lastDone == -1) {
				lastDone = mDone;
			}
			long tempTimeDelta = tempCurTime - lastTimeStamp;
			long tempDoneDelta = mDone - lastDone;
			float speed = 0;
			if (tempTimeDelta > 0) {
				speed = ((float) tempDoneDelta / tempTimeDelta);
			}
			mUISpeedStr = Utility.formatSpeed(speed * 1000);
			mUISizeStr = "Unknown";
			mUIDoneSizeStr = Utility.formatBytes(mDone);
			mUIProgressStr = String.format("%d%%", miProgress);

			mStrTimeLeft = "Unknown";

			mSizeInfoDisplay = mUIDoneSizeStr + "/" + mUISizeStr + " ("
					+ mUISpeedStr + ")";

			// The UI refreshes only after more than THRESHOLD_TIME_FOR_UI_REFRESH ms with some new
			// bytes; the sample then moves forward to now.
			if ((tempTimeDelta > THRESHOLD_TIME_FOR_UI_REFRESH)
					&& tempDoneDelta > 0) {
				updateUI();

				lastTimeStamp = tempCurTime;
				lastDone = mDone;
				// Uses the same notice throttling as notifyProgess.
				if (tempTimeDelta == 0
						|| (((mNotificationRefreshCount == -1)
								|| mNotificationRefreshCount > THRESHOLD_COUNT_FOR_NOTIFICATION_REFRESH) && !isStopped)) {
					if (DownloadPrefrence.isNotificationEnabled()
							&& !mForcePaused && mDownloadStateListner != null
							&& ((miProgress == 0)||(mPrevProgress != miProgress))) {
						notifyUserInStatusbar();
					}
					mNotificationRefreshCount = 0;
				}
				mNotificationRefreshCount++;
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("DefaultLocale")
	public void notifyProgess(int len) {
		try {
			mDone += len;
			// Reaching or passing the known size finishes the download. mDone is then held at
			// mFileSize, so the percent tops out at 100; for example, 2,500,000 of 10,000,000
			// bytes gives 0.25, shown as 25%.
			if (mDone >= mFileSize) {
				mIsFinished = true;
				mStrStatus = FINISHED;
			}
			if (mIsFinished) {
				mDone = mFileSize;
			}
			long tempCurTime = System.currentTimeMillis();
			if (lastTimeStamp == -1) {
				lastTimeStamp = tempCurTime;
			}
			if (lastDone == -1) {
				lastDone = mDone;
			}
			long tempTimeDelta = tempCurTime - lastTimeStamp;
			long tempDoneDelta = mDone - lastDone;
			// The percent is recalculated when a new sample starts (delta 0), after the time
			// threshold, or on finishing. It is skipped while in error, so the last shown percent
			// stays.
			if (tempTimeDelta == 0 || tempTimeDelta > THRESHOLD_TIME_FOR_UI_REFRESH || mIsFinished) {
				if(!mError){
						float progress = ((float) mDone / mFileSize);
						mPrevProgress = miProgress;
						miProgress = (int) (progress * 100);
						mUIProgressStr = String.format("%d%%", miProgress);
					}
				}
			// Speed is the bytes since the last sample over its milliseconds, times 1000; for
			// example, 800,000 bytes in 2,000 ms gives 400 B/ms, passed to formatSpeed as 400,000.
			if ((tempTimeDelta > THRESHOLD_TIME_FOR_UI_REFRESH && tempDoneDelta > 0)
					|| mIsFinished) {
				float speed = ((float) tempDoneDelta / tempTimeDelta);
				mUISpeedStr = Utility.formatSpeed(speed * 1000);
				mUISizeStr = Utility.formatBytes(mFileSize);
				mUIDoneSizeStr = Utility.formatBytes(mDone);
				lastTimeStamp = tempCurTime;
				lastDone = mDone;

				// The bytes still to fetch divided by bytes per second give seconds. For example,
				// 6000000 bytes at 400000 B/s gives 15 s.
				long bytesLeft = mFileSize - mDone;
				float timeLeftToDownload = bytesLeft / (speed * 1000);
				// The first estimate is used as it is; later ones are averaged with the previous
				// value, so a stored 20 s and a new 10 s give 15 s.
				if (mTimeLeftToDownload == -1) {
					mTimeLeftToDownload = (int) timeLeftToDownload;
				} else {
					mTimeLeftToDownload = ((mTimeLeftToDownload + (int) timeLeftToDownload) / 2);
				}
				if(ismIsFinished()){
					mSizeInfoDisplay = mUISizeStr;
					mStrTimeLeft = null;
				}else{
					mStrTimeLeft = Utility.getTimeLeftToDownload(mTimeLeftToDownload);
					mSizeInfoDisplay = mUIDoneSizeStr + "/" + mUISizeStr + " ("
							+ mUISpeedStr + ")";
				}
				updateUI();
				// The listener is cleared right after the finish callback, so the callback fires
				// once, and the notice step below then finds no listener.
				if (mIsFinished && mDownloadStateListner != null) {
					mDownloadStateListner.onDownloadFinished(this);
					mDownloadStateListner = null;
				}

				// After a notice the count is reset to 0 and then raised to 1. The following
				// refreshes raise it to 2, 3 and 4, and only 4 passes the greater-than-3 test, so
				// a notice goes out on every fourth refresh. A zero time delta, possible only on
				// finishing, also qualifies.
				if (tempTimeDelta == 0
						|| (((mNotificationRefreshCount == -1)
								|| mNotificationRefreshCount > THRESHOLD_COUNT_FOR_NOTIFICATION_REFRESH) && !isStopped)) {
					if (DownloadPrefrence.isNotificationEnabled()
							&& !mForcePaused && mDownloadStateListner != null
							&& ((miProgress == 0)||(mPrevProgress != miProgress))) {
						notifyUserInStatusbar();
					}
					mNotificationRefreshCount = 0;
				}
				mNotificationRefreshCount++;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Exceptions, including the one from a null listener, are ignored.
	 */
	private void notifyUserInStatusbar() {
		try {
			mShouldNotificationStart = false;
			mDownloadStateListner.onDownloadProgressChanged(this);
		} catch (Exception e) {
		}
	}

	/**
	 * User pause: the workers are asked to stop and the status-bar notice for this id is
	 * cancelled. forceupdateUI is used because isStopped is now set.
	 */
	public void setPauseDownloadFromUI() {
		mForcePaused = true;
		setStopped(true);
		mStrStatus = PAUSED;
		if (mIsRangeUnsupported) {
			stopRangeUnsupportedThread();
		} else {
			stopAllThread();
		}
		forceupdateUI();
		NotificationUtils.cancel((int)mId);
	}

	private void stopRangeUnsupportedThread() {
		try {
			if (mRangeNotSupportedDownloader != null
					&& mRangeNotSupportedDownloader.isAlive()) {
				mRangeNotSupportedDownloader.forceStop();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Skipped while stopped; status changes use forceupdateUI so that a stopped item still shows
	 * its new status.
	 */
	private void updateUI() {
		try {
			if (mProgressListner != null && !isStopped) {
				mProgressListner.onDownloadProgress();
			}
		} catch (Exception e) {
		}
	}

	private void forceupdateUI() {
		try {
			if (mProgressListner != null) {
				mProgressListner.onDownloadProgress();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Locks the same list that startDownload locks when adding threads.
	 */
	public void removeThread(DownloadRunnable downloadRunnable) {
		if (mDownloadThreadList != null) {
			synchronized (mDownloadThreadList) {
				mDownloadThreadList.remove(downloadRunnable);
			}
		}
	}

	public void setProgressListner(IDownloadProgressListner inProgressListner) {
		mProgressListner = inProgressListner;
	}

	/**
	 * Clears the listener only if it is the one registered, so an older listener cannot remove a
	 * newer one.
	 */
	public void removeProgressListner(IDownloadProgressListner inProgressListner) {
		if (mProgressListner == inProgressListner) {
			mProgressListner = null;
		}
	}

	public void setDownloading(DownloadInfo info) {
		try {
			mCurDownloadingList.add(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeDownloading(DownloadInfo info) {
		try {
			mCurDownloadingList.remove(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves in-progress blocks back into mDownloadQueue unless a block with the same number is
	 * already queued. Each pass takes the first in-progress block and removes it, and the number
	 * of passes is capped at the starting size. With no in-progress blocks it only makes sure the
	 * queue exists.
	 */
	public void handleHalfDownloaded() {
		try {
			if (mCurDownloadingList != null && !mCurDownloadingList.isEmpty()) {
				int maxLoopSize = mCurDownloadingList.size();
				for (int i = 0; !mCurDownloadingList.isEmpty()
						&& i < maxLoopSize; i++) {
					DownloadInfo item = mCurDownloadingList.get(0);
					int j;
					for (j = 0; j < mDownloadQueue.size(); j++) {
						DownloadInfo downloadQueItem = mDownloadQueue.get(j);
						if (downloadQueItem.mInBlockNo == item.mInBlockNo) {
							mCurDownloadingList.remove(item);
							break;
						}
					}
					if (j == mDownloadQueue.size()) {
						mDownloadQueue.add(item);
						mCurDownloadingList.remove(item);
					}
				}
			} else {
				if (mDownloadQueue == null) {
					mDownloadQueue = new LinkedList<DownloadInfo>();
				}
				mDownloadQueue.addAll(mCurDownloadingList);
				mCurDownloadingList.clear();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the bytes of a block that will be fetched again, and starts a new speed sample so
	 * that the lower total does not count as negative progress.
	 */
	public void subtractProgess(long inDownloadedSize) {
		mDone -= inDownloadedSize;
		lastDone = mDone;
		lastTimeStamp = -1;
	}

	public void setDownloadStateListner(
			IDownloadStateChangeListner downloadStateListner) {
		mDownloadStateListner = downloadStateListner;
	}
	
	/**
	 * Uses updateUI, so a stopped item keeps showing its previous status.
	 */
	public void setNetworkError() {
		mError = true;
		mStrStatus = DOWNLOAD_ERROR_NO_NETWORK;
		updateUI();
	}
	
	/**
	 * Restarts the byte count and speed sampling from zero.
	 */
	public void resetDownloads() {
		mDone = 0;
		lastTimeStamp = -1;
		lastDone = -1;
	}

	/**
	 * The status becomes Auto Pause only for a pause the user did not request and that had no
	 * error, and only when a state listener is set.
	 */
	public void notifyDownloadPaused() {
		try {
			if(mDownloadStateListner != null){
				mDownloadStateListner.onDownloadpaused(this);
				if(!ismForcePaused() && !mError) {
					mStrStatus = AUTO_PAUSE;
				}
			}
		} catch (Exception e) {
		}
	}

	public void setNoOfBytes(String inNoOfBytes) {
		mUISizeStr = inNoOfBytes;
		mSizeInfoDisplay = inNoOfBytes;
	}
	
	/**
	 * The progress listener is cleared before pausing so the pause does not push a UI update;
	 * after that the database row for mId is deleted.
	 */
	public void setDeleted() {
		mDeleted = true;
		mProgressListner = null;
		setPauseDownloadFromUI();
		SQLliteUtils.deleteDataFromDB(mId, DownloadDBHelper.getInstance().getWritableDatabase());
	}
	
	/**
	 * Created on first use with the file-type icon and id, then reused until clearNotification
	 * drops it.
	 */
	public NotificationCompat.Builder getNotificationBuilder() {
		if(mNotificationBuilder == null){
			mNotificationBuilder = NotificationUtils.getNotificationBuilder(mIconFileResource, mId);
		}
		return mNotificationBuilder;
	}
	
	public void clearNotification() {
		mNotificationBuilder = null;
	}
}
