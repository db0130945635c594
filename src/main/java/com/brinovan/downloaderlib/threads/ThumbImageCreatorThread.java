/*
 * Creates video thumbnails for views, newest request first, with at most six per run. Each URL's
 * hash code is the key into the VideoThumbImages cache. On a miss, a MINI_KIND thumbnail is made
 * from the file and its bytes are cached under that key. The bitmap is set on the view only if its
 * URL is unchanged, and it is always put in DownloadedThumbImageCache. stopThread ends the loop
 * before the next item, and DownloadedThumbImageCache.stopThead is called after the loop.
 */
package com.brinovan.downloaderlib.threads;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.brinovan.downloaderlib.entity.ImageDownloadbleView;
import com.brinovan.downloaderlib.utils.DownloadedThumbImageCache;
import com.brinovan.downloaderlib.utils.ImageCache;
import com.brinovan.downloaderlib.utils.VolleyUtils;

import java.util.Stack;

public class ThumbImageCreatorThread extends Thread {

	public static final String VIDEO_THUMB_IMAGES = "VideoThumbImages"; 
	/**
	 * Volatile because stopThread writes it from another thread while the loop reads it.
	 */
	private volatile boolean mStopped;
	private Stack<ImageDownloadbleView> mDownloadList;
	private int mAtmost = 6; 
	
	public ThumbImageCreatorThread(ImageDownloadbleView inDownloadItem) {
		mDownloadList = new Stack<ImageDownloadbleView>();
		if (inDownloadItem != null) {
			mDownloadList.push(inDownloadItem);
		}
	}

	public void addItem(ImageDownloadbleView inDownloadItem) {
		// More than 10 pending views clears the whole stack; a view already in the stack is not
		// pushed again.
		if(mDownloadList.size() > 10){
			mDownloadList.clear();
		}
		
		if (mDownloadList != null && inDownloadItem != null
				&& !mDownloadList.contains(inDownloadItem)) {
			mDownloadList.push(inDownloadItem);
		}
	}

	@Override
	public void run() {
		try {

			while (!mDownloadList.isEmpty() && mAtmost > 0 && !mStopped) {
				ImageDownloadbleView lastElement = mDownloadList.pop();
               
				if (lastElement != null) {
					try {
						
						String url = lastElement.getUrl();
						String hashCode = String.valueOf(url.hashCode());
						
						Bitmap storedBitmap = ImageCache.getStoredBitmap(hashCode, VIDEO_THUMB_IMAGES);
						
						if(storedBitmap == null){
							// If no thumbnail can be made, nothing is cached and null is still
							// passed on to the view check and the memory cache.
							storedBitmap = ThumbnailUtils.createVideoThumbnail(url,MediaStore.Video.Thumbnails.MINI_KIND);
							if(storedBitmap!=null){
								byte[] bytes = VolleyUtils.getBytesFromBitmap(storedBitmap);
								VolleyUtils.cacheFile(hashCode, bytes, VIDEO_THUMB_IMAGES);
							
							}
						}
						
						String curUrl = lastElement.getUrl();
						if (curUrl != null) {
							if (curUrl.equalsIgnoreCase(url)) {
								lastElement.setBitmapImage(storedBitmap);
							}
						}
						
						DownloadedThumbImageCache.setBitmap(url, storedBitmap);
					} catch (Exception e) {

					} catch (Error e) {

					}
				}

				// Counted even when an item fails or is null, so a run never handles more than six
				// entries.
				mAtmost--;
			}
		} catch (Exception e) {
		}
		DownloadedThumbImageCache.stopThead();
	}
	
	public void stopThread() {
		mStopped = true;
	}

}
