/*
 * Probes a URL to decide how it should be downloaded, reading its content length and type over one
 * connection. An HTML page is passed to the link listener instead of being downloaded. Other
 * content becomes either a single-stream item or, when a Range request gets a 206 reply, a
 * multi-block item split into fixed-size byte ranges. A created item goes to the download
 * listener, is stored in the database, and the link listener hears that the background download
 * started. Both listeners are then cleared so the thread holds neither once its work is handed
 * off.
 */
package com.brinovan.downloaderlib.threads;

import com.brinovan.downloaderlib.entity.DownloadInfo;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.utils.HtmlLinkListner;
import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.downloaderlib.utils.VolleyUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class DownloadInitializerThread extends Thread {

	private String mLocation;
	private String mFileName;
	private final int mNoOfThreads;
	private String mUrl;
	private HtmlLinkListner mHtmlDownloadListner;
	private IDownloadFile mDownloadListner;

	public DownloadInitializerThread(String inLocation, String inFileName, String inUrl,
			HtmlLinkListner inHtmlLinkListner, int inNoOfThreads) {
		mLocation = inLocation;
		mFileName = inFileName;
		mUrl = inUrl;
		mHtmlDownloadListner = inHtmlLinkListner;
		mNoOfThreads = inNoOfThreads;
	}
	
	public void setDownloadListner(IDownloadFile inDownloadListner){
		mDownloadListner = inDownloadListner;
	}

	@Override
	public void run() {
        try {
        	URL location = new URL(mUrl);
            HttpURLConnection locationCn = (HttpURLConnection) location.openConnection();
            // Set before the header read, which is what connects.
            locationCn.setConnectTimeout(VolleyUtils.CONN_TIMEOUT);
    	    locationCn.setReadTimeout(VolleyUtils.CONN_TIMEOUT);
            long mLength = Utility.getLong(locationCn.getHeaderField("content-length"));
            
    	    String contentType = locationCn.getContentType();
    	    
            // The probe connection is released before any download begins; the range check below
            // opens a fresh connection.
            locationCn.disconnect(); 
            
            // An HTML page is reported only when a link listener is set; without one, no branch
            // runs and the listeners are cleared without downloading.
            if(contentType != null && contentType.contains("text/html")){
            	
            	if(mHtmlDownloadListner != null){
            		
            		mHtmlDownloadListner.onHtmlLink(mUrl);
					mHtmlDownloadListner = null;
					mDownloadListner = null;
            		return;
            	}
            	
            }
            else if(mLength <= 10){
            	
            	if(mLength > 0){
            		downloadFileInSingleThread(mLength, contentType);
            		
            	}
            	else if(contentType != null && !contentType.isEmpty() && mLength == -1){
            		
            		downloadFileInSingleThread(mLength, contentType);
		
            	} else{
        			mHtmlDownloadListner.onDownloadError(mUrl, null);
					mHtmlDownloadListner = null;
					mDownloadListner = null;
        			return;
        		}
            	
            } 
            else {
            	
            	HttpURLConnection rangeCn = (HttpURLConnection)location.openConnection();
            	// Asks for the final bytes of the file; a length of 1000 gives "bytes=990-1000".
            	// Only a 206 reply is taken as support for ranges, and any other code falls back
            	// to one stream.
            	String property = "bytes=" + (mLength - 10) + "-"+mLength;
                rangeCn.setRequestProperty("Range",property);
                int rangeResponseCode = rangeCn.getResponseCode();
                // Only the code is needed; the probe's connection is released at once.
                rangeCn.disconnect();
                if(rangeResponseCode != HttpURLConnection.HTTP_PARTIAL){
                	downloadFileInSingleThread(mLength, contentType);
            	}
                else{
                	
                	LinkedList<DownloadInfo> mDownloadQueue = new LinkedList<DownloadInfo>();
                	long mNoOfBlocks = VolleyUtils.getBlockCount(mLength);
                	
                	// Only this block path picks the folder from the content type; the
                	// single-stream path keeps the location it was given.
                	mLocation = Utility.getDownloadFolder(contentType,mLocation);
                	
                	// The returned name replaces the requested one, and the item records that
                	// name.
                	mFileName = VolleyUtils.createNewRandomAcessFile(mLocation, mFileName, mLength, true, mUrl, contentType);
                	
                	// Each block covers BLOCK_SIZE bytes with inclusive ends, and the last block
                	// ends at mLength - 1, taking whatever remains. With a block size of 100,
                	// three blocks and a length of 250, the ranges are 0-99, 100-199 and 200-249.
                	for(int i=0; i<mNoOfBlocks; i++){

    					// Casting before multiplying keeps the arithmetic in long, so offsets past
    					// the int range do not wrap.
    					long start = (long) VolleyUtils.BLOCK_SIZE * i;
    					
    					long end;
    					if(i < mNoOfBlocks-1){
    						end = start + VolleyUtils.BLOCK_SIZE -1;
    					}else{
    						end = mLength - 1;
    					}
    					mDownloadQueue.add(new DownloadInfo(i, start, end));
    					
    				}
                	
                	DownloadItem downloadItem = new DownloadItem(mDownloadQueue, mUrl, mLocation, mFileName, mNoOfThreads, mLength, false, contentType);
                	downloadItem.setNoOfBytes(Utility.formatBytes(mLength));
                	
                	//handle all multithread downlods
                	
                	mDownloadListner.startDownloadService(downloadItem);
                	VolleyUtils.storeObjectInDB(downloadItem);
                	
                	if(mHtmlDownloadListner != null){
                		mHtmlDownloadListner.onDownloadBgDownloadStarted();
                	}
                	
                }
                
            }
            
            // Reached on every path that does not return early, including the HTML case with no
            // listener.
            mHtmlDownloadListner = null;
            mDownloadListner = null;
        }
        catch (IOException e) {
        	// An IOException passes its message to the listener, while any other exception reports
        	// a null message. Failures inside downloadFileInSingleThread are caught there and do
        	// not reach these handlers.
        	if(mHtmlDownloadListner != null){
        		mHtmlDownloadListner.onDownloadError(mUrl, e!=null?e.getMessage():null);
        	}
        } catch (Exception e) {
        	if(mHtmlDownloadListner != null){
        		mHtmlDownloadListner.onDownloadError(mUrl, null);
        	}
        }
	}


	/**
	 * Single-stream item: empty block queue, one thread, and no content type for the file
	 * creation. A failure here is reported to the link listener as a download error.
	 */
	private void downloadFileInSingleThread(long inLength,String inContentType) {
		try{
			LinkedList<DownloadInfo> list = new LinkedList<DownloadInfo>();
			mFileName = VolleyUtils.createNewRandomAcessFile(mLocation, mFileName, inLength, true, mUrl, null);
			
			DownloadItem downloadItem = new DownloadItem(list, mUrl, mLocation, mFileName, 1, inLength, true, inContentType);
			mDownloadListner.startDownloadService(downloadItem);
			VolleyUtils.storeObjectInDB(downloadItem);
			
			if(mHtmlDownloadListner != null){
        		mHtmlDownloadListner.onDownloadBgDownloadStarted();
        	}
			
			mDownloadListner = null;
			mDownloadListner = null;
		} catch (Exception e) {
			if(mHtmlDownloadListner != null){
				mHtmlDownloadListner.onDownloadError(mUrl, e.getMessage());
			}
		}
		
	}
}
