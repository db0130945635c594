/*
 * Loads bitmaps for ImageDownloadbleView instances through two levels: an in-memory map of weak
 * references, and files in an imagecache folder on external storage named by the URL's hash code.
 * setBitmap serves memory hits directly and otherwise passes the view to one shared
 * ImageDownloader thread, restarted when it has finished. getImageFromUrl reads the disk copy or
 * downloads the bytes, optionally saving them, then decodes them downsampled.
 */
package com.brinovan.downloaderlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.brinovan.downloaderlib.DownloadApplication;
import com.brinovan.downloaderlib.entity.ImageDownloadbleView;
import com.brinovan.downloaderlib.threads.ImageDownloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageCache {
    /**
     * Created lazily by setBitmap or addImage, so it is null until one of them runs; values may be
     * cleared by the garbage collector at any time.
     */
    public static HashMap<String, WeakReference<Bitmap>> smWeakHashMap;
    private static ImageDownloader smImgDownloader;

    /**
     * @param incache        If TRUE Cache Image locally else send direct to download thread.
     * @return TRUE if large image set to view.
     */
    public static synchronized boolean setBitmap(String filennme, ImageDownloadbleView inDownloadable, boolean incache) {
        try {
            if (filennme != null) {
                if (smWeakHashMap == null) {
                    smWeakHashMap = new HashMap<String, WeakReference<Bitmap>>();
                }
                WeakReference<Bitmap> imageRef = smWeakHashMap.get(filennme);

                // Only a live cached bitmap returns true; a miss starts a download and returns
                // false, and a null name returns false without one. Any exception, including a
                // null view on a hit, is swallowed and also gives false.
                if (imageRef != null && imageRef.get() != null) {
                    inDownloadable.setImageBitmap(imageRef.get());
                    return true;
                } else {
                    if (inDownloadable != null) {
                        downloadImage(inDownloadable, incache);
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    private static void downloadImage(ImageDownloadbleView inDownloadable, boolean incahe) {
        if (smImgDownloader == null ||
                !smImgDownloader.isAlive()) {
            smImgDownloader = new ImageDownloader(inDownloadable, incahe);
            smImgDownloader.start();
        } else {
            smImgDownloader.download(inDownloadable, incahe);
        }
    }

    public static Bitmap getImageFromUrl(String inUrl, boolean inCache) {
        try {
            byte[] data = getFile(DownloadApplication.getContext(), inUrl, inCache);

            if (data != null) {
                return decodeFile(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Bitmap decodeFile(byte[] inArr) {
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(inArr, 0, inArr.length, o);

        //Find the correct scale value. It should be the power of 2.
        final int REQUIRED_SIZE = 480;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // The scale doubles while both sides exceed 480. For 2000x1500: 1000x750 at scale 2, then
        // 500x375 at scale 4, where 375 stops the loop, so every fourth pixel is sampled. If
        // either side is already 480 or less the scale stays 1.
        while (true) {
            if (width_tmp > REQUIRED_SIZE && height_tmp > REQUIRED_SIZE) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            } else {
                break;
            }
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        o.inScaled = false;
        return BitmapFactory.decodeByteArray(inArr, 0, inArr.length, o2);
    }

    private static byte[] getFile(Context inContext, String inUrl, boolean inIsCache) {
        try {
            String Filepath = null;
            // The cache file is named by the URL's hash code, so two URLs with equal hash codes
            // map to the same file.
            String inFileName = "" + inUrl.hashCode();
            String folder = "imagecache";

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Filepath = VolleyUtils.getAbsouteSdCardPath(inFileName, DownloadApplication.getContext(), folder);
            }

            // If external storage is not mounted the path stays null and null is returned without
            // any network request.
            if (Filepath != null) {
                File file = new File(Filepath);

                if (file.exists()) {
                    byte[] d = VolleyUtils.readDataFrom(file);
                    // A file that exists but reads as null falls through to a fresh download.
                    if (d != null) {
                        return d;
                    }
                }

                if (!VolleyUtils.isOnline(inContext)) {
                    return null;
                }

                byte[] d = VolleyUtils.getByteDataFromServer(inUrl);

                // The downloaded bytes are returned whether or not they are written to the cache.
                if (inIsCache) {
                    VolleyUtils.cacheFile(inUrl, d, folder);
                }

                return d;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    public static void addImage(String videoId, Bitmap bitmap) {
        if (videoId != null && bitmap != null) {
            if (smWeakHashMap == null) {
                smWeakHashMap = new HashMap<String, WeakReference<Bitmap>>();
            }

            smWeakHashMap.put(videoId, new WeakReference<Bitmap>(bitmap));
        }
    }

    public static void clearThreadVariable(ImageDownloader imageDownloader) {
        // Clearing only on the same instance keeps an older downloader that ends late from
        // clearing a newer one that replaced it.
        if (smImgDownloader != null &&
                smImgDownloader == imageDownloader) {
            smImgDownloader = null;
        }
    }

    /**
     * The caller picks the file name and folder, and nothing is downloaded: a missing file,
     * unmounted storage or any exception gives null.
     */
    public static Bitmap getStoredBitmap(String inFileName, String cacheFolder) {
        String Filepath = null;
        Bitmap bimage = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Filepath = VolleyUtils.getAbsouteSdCardPath(inFileName, DownloadApplication.getContext(), cacheFolder);
            }

            if (Filepath != null) {
                File file = new File(Filepath);

                if (file.exists()) {

                    byte[] d = VolleyUtils.readDataFrom(file);
                    if (d != null) {
                        bimage = decodeFile(d);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }

        return bimage;
    }
}
