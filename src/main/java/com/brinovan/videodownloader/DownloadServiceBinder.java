/*
 * Connects a FragmentActivity to the DownloaderService and shows its state. Once bound, it takes
 * the service from MyBinder, hands it to any pending initializer thread, registers itself for
 * refresh callbacks, and pushes the download list to a DownloadItemFragment if one is in the main
 * holder. Starting a download shows a "please wait" dialog while a DownloadInitializerThread runs;
 * the thread reports back through the listener methods here. On error it opens the browser or a
 * web search, or shows a network error. Callbacks from other threads are moved to the UI thread,
 * and cleanUp drops every reference so the activity can be released.
 */
package com.brinovan.videodownloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.fragments.DownloadItemFragment;
import com.brinovan.downloaderlib.services.DownloaderService;
import com.brinovan.downloaderlib.services.IDownloadedDataRefrshListner;
import com.brinovan.downloaderlib.services.MyBinder;
import com.brinovan.downloaderlib.threads.DownloadInitializerThread;
import com.brinovan.downloaderlib.utils.Constants;
import com.brinovan.downloaderlib.utils.HtmlLinkListner;
import com.brinovan.downloaderlib.utils.IDownloadDialogEventListner;
import com.brinovan.downloaderlib.utils.PlayerConfig;
import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.videodownloader.utils.Activitylauncher;

import java.net.URLEncoder;
import java.util.ArrayList;

public class DownloadServiceBinder implements ServiceConnection, IDownloadedDataRefrshListner,IDownloadDialogEventListner,HtmlLinkListner {
	private DownloaderService mDownloadService;
	/**
	 * Null until setFragmentActivity and again after cleanUp; each UI step checks it first.
	 */
	FragmentActivity mFragmentActivity;
	private ProgressDialog dialog;

	/**
	 * Kept so a service that connects after the thread started can still be handed to it.
	 */
	private DownloadInitializerThread mDownloaderInitializer;
	public DownloadServiceBinder()
	{
	}
	
	public void setFragmentActivity(FragmentActivity inFragmentActivity)
	{
		mFragmentActivity=inFragmentActivity;
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder binder) {
		mDownloadService=((MyBinder)binder).getService();
		// A download started before the service connected was given a null listener; this supplies
		// the real one.
		if(mDownloaderInitializer !=null)
			mDownloaderInitializer.setDownloadListner(mDownloadService);
		handleFragmentConnections(mDownloadService);
		mDownloadService.setDataRefreshListner(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	}

	@Override
	public void onDataFromDatabase() {
		if(mFragmentActivity !=null) {
			mFragmentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs on the UI thread because it touches fragments; the refresh callback may
					// arrive on another thread.
					handleFragmentConnections(mDownloadService);
				}
			});
		}
	}
	
	
	private void handleFragmentConnections(DownloaderService inDownloadService) {
		if(inDownloadService !=null)
		{
			ArrayList<DownloadItem> mList=inDownloadService.getmAllDownloadingUrlInfo();
			if(mFragmentActivity !=null) {

				Fragment fragment = mFragmentActivity.getSupportFragmentManager().findFragmentById(R.id.main_nav_fragment_holder);
				// Only a DownloadItemFragment in the main holder is updated; any other fragment,
				// or none, is skipped.
				if (fragment != null && fragment instanceof DownloadItemFragment) {
					DownloadItemFragment downloadFragment = (DownloadItemFragment) fragment;
					downloadFragment.onDownloadData(mList);

					// Progress is drawn only after the service has loaded its list from the
					// database.
					if(inDownloadService.isFetchedFromDB())
					{
						downloadFragment.handleProgress(mList);
					}
				}
			}
		}
	}
	
	
	public void cleanUp() {
		// An initializing dialog still showing goes with the activity.
		closeProgressDialog();
		if(mDownloadService!=null)
			mDownloadService.setDataRefreshListner(null);
		// Unhooks service and thread listeners before dropping references, so neither calls back
		// into a finished activity.
		mDownloadService = null;
		if(mDownloaderInitializer !=null)
			mDownloaderInitializer.setDownloadListner(null);
		mDownloaderInitializer=null;
		mFragmentActivity=null;
	}

	public void onItemDeleted(DownloadItem inItem) {
		if(mDownloadService !=null)
			mDownloadService.onItemDeleted(inItem);
	}
	
	public void updateOnDatabaseListner() {
		try{
			if (mDownloadService != null) {
				mDownloadService.setDataRefreshListner(this);
			}
		}catch(Exception e){}
	}

	@Override
	public void startDownloadInitializer(String location, String savefileText, String url, int inNoOfThreads)
	{
		// The dialog shows before the thread starts, so the thread's callbacks always find
		// something to close.
		startPleaseWaitInitializingDialog();
		mDownloaderInitializer=new DownloadInitializerThread(location,savefileText,url,this,inNoOfThreads);
		// mDownloadService may still be null here; onServiceConnected fills it in later.
		mDownloaderInitializer.setDownloadListner(mDownloadService);
		mDownloaderInitializer.start();
	}

	@Override
	public void playVideo(Activity mActivity, String url)
	{
		///no action
	}

	private void startPleaseWaitInitializingDialog() {
		if (dialog == null && mFragmentActivity !=null) {
			// Indeterminate and cancelable; it is built only once and reused until
			// closeProgressDialog sets it back to null.
			dialog = ProgressDialog.show(mFragmentActivity, "Loading",
					"Please wait... Initialising Downloader.", true, true);

		}
		if (dialog != null)
			dialog.show();
	}

	@Override
	public void onHtmlLink(final String inUrl) {

		if(mFragmentActivity !=null)
		{
			mFragmentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startBrowserActivity(inUrl);
					closeProgressDialog();
				}
			});
		}
	}

	private void startBrowserActivity(String url) {
		if(mFragmentActivity !=null)
			Activitylauncher.startBrowserActivity(mFragmentActivity,url);
	}

	@Override
	public void onDownloadBgDownloadStarted()
	{
		stopPleaseWaitProgress(true,null);
	}

	@Override
	public void onDownloadError(String inUrl,String inMsg)
	{
		stopPleaseWaitProgress(false,inUrl);
	}



	private void stopPleaseWaitProgress(final boolean inIsNoError,final String inUrl)
	{
		if(mFragmentActivity !=null) {

			mFragmentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeProgressDialog();

					if (!inIsNoError) {
						// Offline, or with no URL, a network error is shown instead of a search.
						if (Utility.isOnline() && inUrl!=null)
							searchInWeb(inUrl);
						else {
							Utility.showNetworkError();
						}
					}

				}
			});
		}
	}

	private void searchInWeb(String inUrl) {
		// Matches both "http" and "https"; such input is opened as a page.
		if(inUrl.startsWith("http"))
		{
			startBrowserActivity(inUrl);
		}
		else{
			String query= PlayerConfig.getAttachedUrl(inUrl);
			try {
				// URLEncoder turns a space into '+'; if encoding fails the unencoded text is used.
				query= URLEncoder.encode(query, "UTF-8");
			} catch (Exception e) {
			}
			// The encoded query is appended to the default search engine's base address.
			startBrowserActivity(Constants.getDefaultSearchEngine() +query);
		}
	}

	public void handleFragmentConnections() {
		handleFragmentConnections(mDownloadService);
	}

	private void closeProgressDialog() {
			if(dialog!=null) {
				dialog.dismiss();
				dialog = null;
			}
	}

	public DownloaderService getDownloadService() {
		return mDownloadService;
	}
}
