/*
 * One of possibly several workers that share a DownloadItem's block queue. Each pass takes the
 * next block under the queue's lock, marks it as downloading and fetches its byte range into the
 * file. A failed block goes back to the front of the queue with its partial bytes taken off the
 * progress. The loop ends on a stop, going offline, a force stop or an empty queue. On the way out
 * handleIsFinished may mark the item finished, paused or failed and store it, and the worker then
 * removes itself from the item.
 */
package com.brinovan.downloaderlib.threads;

import com.brinovan.downloaderlib.entity.DownloadInfo;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.services.DownloaderService;
import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.downloaderlib.utils.VolleyUtils;

import java.io.IOException;

public class DownloadRunnable extends Thread{
	
	private DownloadItem mDownloadItem;
	private boolean isForceStopped;
	
	public DownloadRunnable(DownloadItem inDownloadItem){
		mDownloadItem = inDownloadItem;
	}
	
	/**
	 * Only sets the flag, which is read at the top of the loop, so a block already in progress
	 * finishes first.
	 */
	public void forceStop(){
		isForceStopped = true;
	}
	
	@Override
    public void run() {
		
	    while(!mDownloadItem.isStopped() && Utility.isOnline() && !isForceStopped) {
	    	DownloadInfo item = null;
	    	// Taking a block and marking it downloading under the queue's lock keeps another
	    	// worker from taking the same block between the two steps.
	    	synchronized (mDownloadItem.getmDownloadQueue()) {
	    		try{
	    			item = mDownloadItem.getmDownloadQueue().poll();
	    		}catch (Exception e) {}
	    		
	    		if(item!=null){
	    			mDownloadItem.setDownloading(item);
		    	}
				if(item == null){
					isForceStopped = true;
		    		mDownloadItem.isThreadsRunning();
			   		handleIsFinished(true);
			   		removeCurThread(mDownloadItem);
			   		mDownloadItem = null;
			   		return;
				}
			}
    		
    		try{
	    		VolleyUtils.downloadNetworkData(mDownloadItem.getmUrl(), item.mStart, 
	    				item.mEnd, mDownloadItem.getmLocation(), mDownloadItem.getmFileName(), mDownloadItem, item);
	    		
	    		// A successful block clears the shared error count, so the MAX_ERROR_COUNT limit
	    		// counts failures since the last success from any worker.
	    		mDownloadItem.resetErrorCount();
	    		
    		} catch (IOException e) {
    			e.printStackTrace();
    			handleError(item);
    		}catch (Exception e) {
    			e.printStackTrace();
    			handleError(item);
   			}
	    }

	   	handleIsFinished(true);
	   	mDownloadItem.isThreadsRunning();
	   	removeCurThread(mDownloadItem);
	   	mDownloadItem = null;
    }

	private void handleIsFinished(boolean isStoreInDB) {
		try{
			int runningThreads = mDownloadItem.isThreadsRunning();
	    	// Acts only when isThreadsRunning reports 1. With an empty queue the item is finished;
	    	// otherwise going offline becomes a network error and a stop becomes a pause. In any
	    	// other case nothing is changed or stored.
	    	if(runningThreads == 1 && mDownloadItem.getmDownloadQueue().size() == 0){
	    		
	    		mDownloadItem.setFinished(true);
		   		
		   		if(isStoreInDB)
		   			VolleyUtils.storeObjectInDB(mDownloadItem);
	    		
	    	}else if(runningThreads == 1){
	    		
	    		if(!Utility.isOnline()){
	    			mDownloadItem.setNetworkError();
			   		
			   		if(isStoreInDB)
			   			VolleyUtils.storeObjectInDB(mDownloadItem);
	    		}
	    		else if (mDownloadItem.isStopped() || isForceStopped) {
	    			
	    			mDownloadItem.notifyDownloadPaused();
					
					if(isStoreInDB)
						VolleyUtils.storeObjectInDB(mDownloadItem);
					
				}

	    	}
		} catch (Exception e) {

		}
	}
	
	private void removeCurThread(DownloadItem inDownloadItem){
		try{
			inDownloadItem.removeThread(this);
		} catch(Exception e){}
	}

	private void handleError(DownloadInfo item) {
		int errorCount =addItem(item);
		mDownloadItem.removeDownloading(item);
		
		//after more than 30 errors we'll assume a network or web api error
		if(errorCount>DownloaderService.MAX_ERROR_COUNT){
			mDownloadItem.onDownloadError();
		}
	}
	
	/**
	 * Requeues the block at the front so it is retried next. Its downloaded bytes are subtracted
	 * from the item's progress and its count is zeroed, so a retry does not count them twice.
	 * Returns the item's error count after the increment.
	 */
	private int addItem(DownloadInfo item){
		synchronized (mDownloadItem.getmDownloadQueue()) {
			mDownloadItem.getmDownloadQueue().addFirst(item);
			mDownloadItem.incrementErrorCount();
			
			if(item.mDownloadedSize > 0){
				mDownloadItem.subtractProgess(item.mDownloadedSize);
				item.mDownloadedSize = 0;
			}
		}
		
		return mDownloadItem.getmErrorCount();
	}
	
	public void noForceStop(){
		isForceStopped = false;
	}
	
}
