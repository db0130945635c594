/*
 * Supplies thumbnails to ImageDownloadbleView instances from a per-URL memory cache and hands
 * misses to one shared ThumbImageCreatorThread. getImage hides a view with no URL, shows a cached
 * bitmap at once, or queues the view for the worker; setBitmap stores bitmaps by URL for later
 * lookups. Entries are weak references, so a bitmap can be reclaimed at any time and is then
 * rebuilt on the next request.
 */
package com.brinovan.downloaderlib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.brinovan.downloaderlib.entity.ImageDownloadbleView;
import com.brinovan.downloaderlib.threads.ThumbImageCreatorThread;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DownloadedThumbImageCache {
    private static HashMap<String, WeakReference<Bitmap>> smCachedImages;
    private static ThumbImageCreatorThread smDownloadThread;

    public static void getImage(ImageDownloadbleView inDownloadable){
        if(smCachedImages == null){
            smCachedImages = new HashMap<>();
        }

        String imgUrl = inDownloadable.getUrl();

        if(TextUtils.isEmpty(imgUrl)){
            inDownloadable.setVisibility(View.GONE);

        } else {

            WeakReference<Bitmap> bitmapRef = smCachedImages.get(imgUrl);

            // A collected weak reference counts as a miss, the same as an absent key.
            if(bitmapRef == null ||
                    bitmapRef.get() == null){
                setImgInThread(inDownloadable);
            } else {
                inDownloadable.setImageBitmap(bitmapRef.get());
                inDownloadable.setVisibility(View.VISIBLE);
            }
        }
    }

    private static void setImgInThread(ImageDownloadbleView inDownloadable){
        try {
            // A live worker is reused; a finished or missing one is replaced by a new thread
            // started with this view as its first item. Exceptions from either path are dropped.
            if(smDownloadThread == null ||
                    !smDownloadThread.isAlive()){
                smDownloadThread = new ThumbImageCreatorThread(inDownloadable);
                smDownloadThread.start();
            } else {
                if(smDownloadThread != null){
                    smDownloadThread.addItem(inDownloadable);
                }
            }
        } catch (Exception e){}
    }

    public static void stopThead(){
        // Only drops the reference: a running worker keeps going, and the next miss starts a fresh
        // one.
        smDownloadThread = null;
    }

    public static void setBitmap(String inUrl, Bitmap inBitmap){
        if(smCachedImages == null){
            smCachedImages = new HashMap<>();
        }
        if(inUrl != null){
            smCachedImages.put(inUrl, new WeakReference<Bitmap>(inBitmap));
        }
    }

    public static void stopThumbCreation(){
        if(smDownloadThread != null && smDownloadThread.isAlive()){
            smDownloadThread.stopThread();
        }
    }
}
