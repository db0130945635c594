/*
 * Downloads a whole URL as one stream into the item's file, starting at offset 0. It reads 512
 * bytes at a time and reports progress on the item after each write. The loop ends at end of
 * stream, when the item is stopped or deleted, on forceStop, or on an interrupt. A reply other
 * than 200 or 206 is reported through onDownloadError, and any exception through setNetworkError.
 * After the file, stream and connection are closed, the item is marked finished and stored unless
 * it reports an error or a stop.
 */
package com.brinovan.downloaderlib.threads;

import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.utils.VolleyUtils;

import java.io.BufferedInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileAtOnceRunnable extends Thread {

	private boolean isForceStopped;
	private final DownloadItem mDownloadItem;
	
	public DownloadFileAtOnceRunnable(DownloadItem inDownloadItem) {
		mDownloadItem = inDownloadItem;
		mDownloadItem.resetDownloads();
	}

	/**
	 * The flag is read after each read and the interrupt status after each write, so the loop ends
	 * once the current 512-byte read returns.
	 */
	public void forceStop() {
		isForceStopped = true;
		this.interrupt();
	}
	
	
	@SuppressWarnings("resource")
	public void run() {
		RandomAccessFile fis = null;
		BufferedInputStream in = null;
		HttpURLConnection locationCn = null;
		try {
		    URL              location   = new URL(mDownloadItem.getmUrl());
		    locationCn= (HttpURLConnection)location.openConnection();
		    if (locationCn.getResponseCode() == HttpURLConnection.HTTP_OK || locationCn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
		        fis    = new RandomAccessFile(mDownloadItem.getmLocation()+"/"+mDownloadItem.getmFileName(),"rw");
		        fis.seek(0);
		        in = new BufferedInputStream(locationCn.getInputStream());
		    	
		        byte data[] = new byte[512]; 
	            int count;
	            float per = 0;
	            do {
		            count = in.read(data, 0, 512);
		           	if(count==-1 || mDownloadItem.isStopped() || isForceStopped){
	       				break;
	       			}
	           		if(mDownloadItem.ismDeleted()){
	           			// Returning here still runs the finally block but skips the
	           			// finish-and-store step at the end, so a deleted item is never marked
	           			// finished.
	           			return;
	           		}
		            
	           		fis.write(data,0,count);  
	           		if (mDownloadItem.mFileSize == -1) {
	           			if (count > -1) {
	           				// With an unknown size, progress grows by a fixed 0.0005 per chunk
	           				// whatever the chunk's length, so it reaches 1.0 only after 2000
	           				// reads.
	           				per += 0.0005f;
							mDownloadItem.notifyUnknowProgess(count,per);
	           			}
	           		} else {
	           			mDownloadItem.notifyProgess(count);
	           		}
	           		
	                if (Thread.interrupted()) {
	                    break;                    
	                }
	            } while (true);
	            
	            // Only an unknown-size download gets a finish notice here, and only when the
	            // stream really ended, not when a stop flag broke the loop.
	            if(mDownloadItem.mFileSize == -1){
	            	if(count == -1 ){
	            		mDownloadItem.notifyDownloadFinished();
	           		}
	            }
		        
		    } else {
		    	mDownloadItem.onDownloadError();
		    }
		} catch (Exception e) {
			mDownloadItem.setNetworkError();
		} finally {
			// The file, the stream and the connection are closed however the download ends:
			// finished, stopped, deleted or failed.
			try {
				if (fis != null) {
					fis.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (locationCn != null) {
				locationCn.disconnect();
			}
		}
		
		// The final step is skipped when the item reports an error or either stop flag is set.
		if(!mDownloadItem.ismError() && !mDownloadItem.isStopped() && !isForceStopped){
   			mDownloadItem.setFinished(true);
   			VolleyUtils.storeObjectInDB(mDownloadItem);
   		}
	}
}
