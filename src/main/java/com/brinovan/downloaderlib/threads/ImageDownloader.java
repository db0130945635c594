/*
 * Loads bitmaps for views in LIFO order from a stack of weak references, so the newest request is
 * served first and views that were garbage-collected are skipped. Each fetched bitmap goes into
 * ImageCache, but a view receives it only if its URL did not change during the fetch. The thread
 * ends by passing itself to ImageCache.clearThreadVariable.
 */
package com.brinovan.downloaderlib.threads;

import android.graphics.Bitmap;

import com.brinovan.downloaderlib.entity.ImageDownloadbleView;
import com.brinovan.downloaderlib.utils.ImageCache;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ImageDownloader extends Thread {

	private boolean mcache;
	private int maxDownload;
	public static final int MAX_COUNT = 15;
	private Stack<WeakReference<ImageDownloadbleView>> mStack = new Stack<WeakReference<ImageDownloadbleView>>();

	public ImageDownloader(ImageDownloadbleView inDownloader,boolean incaChe) {
		if (inDownloader != null) {
			mStack.add(new WeakReference<ImageDownloadbleView>(inDownloader));
		}
		maxDownload = MAX_COUNT;
		mcache = incaChe;
	}

	public void download(ImageDownloadbleView inDownloadable,boolean inCache) {
		mcache = inCache;
		try {
			if (mStack != null) {
				// More than MAX_COUNT pending requests drops all of them before the new one is
				// added, so older requests are lost rather than queued.
				if(mStack.size() > MAX_COUNT){
					mStack.clear();
				}
				mStack.add(new WeakReference<ImageDownloadbleView>(inDownloadable));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The budget starts at 15 and falls by one per popped entry. A new request adds one only
		// when the budget is below 5, so a budget of 3 becomes 4.
		if (maxDownload < 5) {
			maxDownload++;
		}
	}

	@Override
	public void run() {

		WeakReference<ImageDownloadbleView> weakReference;
		while (mStack != null && !mStack.isEmpty() && maxDownload > 0) {
			try {
				weakReference = mStack.pop();
				ImageDownloadbleView data = weakReference.get();

				if (data != null) {
					String url = data.getUrl();
					if (url != null) {
						Bitmap bitmap = ImageCache.getImageFromUrl(url, mcache);
						// Re-reading the URL after the fetch catches a view that was reused for
						// another image meanwhile.
						String curUrl = data.getUrl();

						if (data != null) {
							if (curUrl != null && url.equalsIgnoreCase(curUrl)) {
								data.setBitmapImage(bitmap);
							}
							ImageCache.addImage(url, bitmap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Counted for every popped entry, including collected views and failures.
			maxDownload--;
		}
		
		ImageCache.clearThreadVariable(this);

	}

}
