/*
 * An ImageView that stores a URL and accepts a bitmap from any thread. setBitmapImage wraps the
 * bitmap in an ImageRunnable and posts it to the view's handler, so the image is set on the thread
 * that handles the view. The URL is stored by setmUrl and read back by getUrl, with no other use
 * here.
 */
package com.brinovan.downloaderlib.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ImageDownloadbleView extends ImageView {

    private String mUrl;
    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public ImageDownloadbleView(Context context) {
        super(context);
    }

    public ImageDownloadbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ImageDownloadbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageDownloadbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * getHandler returns null while the view is not attached to a window, and then the bitmap is
     * dropped without being shown.
     */
    public void setBitmapImage(Bitmap bm) {
        Handler mainHandler = this.getHandler();
        if (mainHandler != null)
            mainHandler.post(new ImageRunnable(bm));
    }

    class ImageRunnable implements Runnable {

        private Bitmap mBitmap;

        public ImageRunnable(Bitmap bm) {
            mBitmap = bm;
        }

        @Override
        public void run() {
            // Only a non-null bitmap makes the view visible; a null one clears the image and
            // leaves visibility as it is.
            if (mBitmap != null) {
                ImageDownloadbleView.this.setVisibility(View.VISIBLE);
            }
            ImageDownloadbleView.this.setImageBitmap(mBitmap);
        }
    }


}
