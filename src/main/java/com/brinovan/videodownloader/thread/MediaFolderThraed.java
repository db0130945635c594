package com.brinovan.videodownloader.thread;

import android.os.Environment;

import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.videodownloader.entity.MediaFolder;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.interfaces.IMediaFolderListner;
import com.brinovan.videodownloader.media.MediaUtility;
import com.brinovan.videodownloader.utils.Settings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Walks the device storage for video files and hands the folders holding them, in the chosen
 * sort order, to the listener. The result also becomes MediaUtility's cached folder data.
 */
public class MediaFolderThraed extends Thread {

    private static final String[] VIDEO_SUFFIXES = {".mp4", ".flv", ".rm", ".rmvb", ".wmv", ".avi", ".mkv", ".webm"};
    private static final String[] SUBTITLE_SUFFIXES = {".srt", ".vtt", ".ass", ".ssa", ".sub"};
    private static final String NO_MEDIA_FILE = ".nomedia";

    private final IMediaFolderListner mListner;
    /**
     * With a cache on screen, folders of the first storage alone are not shown: the complete
     * result replaces the cache in one go.
     */
    private final boolean mIsCachePresent;
    private int mSortType;

    public MediaFolderThraed(IMediaFolderListner inListner, boolean isCachePresent) {
        mListner = inListner;
        mIsCachePresent = isCachePresent;
    }

    @Override
    public void run() {
        ArrayList<MediaFolder> folders = new ArrayList<>();
        try {
            boolean includeNoMedia = Settings.isIncludeNoMedia();
            mSortType = Settings.getSortType();
            HashSet<String> visited = new HashSet<>();
            ArrayList<File> roots = getStorageRoots();

            for (int i = 0; i < roots.size(); i++) {
                scanFolder(roots.get(i), folders, includeNoMedia, visited);

                // More storage to scan: show what the first one holds while the rest is read.
                if (!mIsCachePresent && i < roots.size() - 1 && !folders.isEmpty() && mListner != null) {
                    ArrayList<MediaFolder> partial = new ArrayList<>(folders);
                    sortFolders(partial, mSortType);
                    mListner.setFolderData(partial, true);
                }
            }
            sortFolders(folders, mSortType);
        } catch (Exception e) {
        }

        MediaUtility.setCachedFolderData(folders);
        if (mListner != null) {
            mListner.setFolderData(folders, false);
        }
    }

    private ArrayList<File> getStorageRoots() {
        ArrayList<File> roots = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            roots.add(primary);
        }
        HashSet<String> sdCardPaths = Utility.getExternalSdCardPath();
        if (sdCardPaths != null) {
            for (String path : sdCardPaths) {
                if (path != null) {
                    roots.add(new File(path));
                }
            }
        }
        return roots;
    }

    /**
     * A folder holding a .nomedia file is left out together with its sub folders, unless the
     * settings include such folders. Each folder is read once, even when reached twice by links or
     * by a storage path that lies inside another.
     */
    private void scanFolder(File inFolder, ArrayList<MediaFolder> inFolders, boolean inIncludeNoMedia, HashSet<String> inVisited) {
        if (inFolder == null || !inFolder.isDirectory() || !inVisited.add(getCanonicalPath(inFolder))) {
            return;
        }
        if (!inIncludeNoMedia && new File(inFolder, NO_MEDIA_FILE).exists()) {
            return;
        }
        File[] files = inFolder.listFiles();
        if (files == null) {
            return;
        }

        ArrayList<File> videos = new ArrayList<>();
        HashMap<String, String> subtitles = new HashMap<>();
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file, inFolders, inIncludeNoMedia, inVisited);
            } else if (hasSuffix(file.getName(), VIDEO_SUFFIXES)) {
                videos.add(file);
            } else if (hasSuffix(file.getName(), SUBTITLE_SUFFIXES)) {
                subtitles.put(getBaseName(file.getName()), file.getAbsolutePath());
            }
        }

        if (!videos.isEmpty()) {
            String parent = inFolder.getAbsolutePath();
            ArrayList<VideoFile> videoList = new ArrayList<>();
            long lastModified = 0;
            for (File video : videos) {
                String subTitlePath = subtitles.get(getBaseName(video.getName()));
                videoList.add(new VideoFile(video.getName(), video.getAbsolutePath(), parent, subTitlePath, video.length(), video.lastModified()));
                lastModified = Math.max(lastModified, video.lastModified());
            }
            sortVideos(videoList, mSortType);
            inFolders.add(new MediaFolder(inFolder.getName(), videoList, lastModified));
        }
    }

    private static String getCanonicalPath(File inFile) {
        try {
            return inFile.getCanonicalPath();
        } catch (IOException e) {
            return inFile.getAbsolutePath();
        }
    }

    private static boolean hasSuffix(String inName, String[] inSuffixes) {
        String name = inName.toLowerCase(Locale.US);
        for (String suffix : inSuffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "clip.mp4" and "clip.srt" both give "clip", so a subtitle pairs with its video.
     */
    private static String getBaseName(String inName) {
        int indexOfDot = inName.lastIndexOf('.');
        String base = indexOfDot > 0 ? inName.substring(0, indexOfDot) : inName;
        return base.toLowerCase(Locale.US);
    }

    /**
     * 1010/1011 name, 1012/1013 length (number of videos), 1014/1015 date of the newest video;
     * the odd codes are descending. Any other value sorts as 1010, as the sort menu treats it.
     */
    private static void sortFolders(ArrayList<MediaFolder> inFolders, final int inSortType) {
        Collections.sort(inFolders, new Comparator<MediaFolder>() {
            @Override
            public int compare(MediaFolder inFirst, MediaFolder inSecond) {
                int byName = inFirst.getVideoFolderName().compareToIgnoreCase(inSecond.getVideoFolderName());
                int result;
                if (inSortType == Settings.SORT_BY_LEN || inSortType == Settings.SORT_BY_LEN_DESC) {
                    result = Long.compare(inFirst.getNoOfVideos(), inSecond.getNoOfVideos());
                } else if (inSortType == Settings.SORT_BY_DATE || inSortType == Settings.SORT_BY_DATE_DESC) {
                    result = Long.compare(inFirst.getLastModified(), inSecond.getLastModified());
                } else {
                    result = byName;
                }
                return orderResult(result, byName, inSortType);
            }
        });
    }

    /**
     * The same codes for the videos of a folder: name, length (file size), date.
     */
    private static void sortVideos(ArrayList<VideoFile> inVideos, final int inSortType) {
        Collections.sort(inVideos, new Comparator<VideoFile>() {
            @Override
            public int compare(VideoFile inFirst, VideoFile inSecond) {
                int byName = inFirst.getName().compareToIgnoreCase(inSecond.getName());
                int result;
                if (inSortType == Settings.SORT_BY_LEN || inSortType == Settings.SORT_BY_LEN_DESC) {
                    result = Long.compare(inFirst.getSize(), inSecond.getSize());
                } else if (inSortType == Settings.SORT_BY_DATE || inSortType == Settings.SORT_BY_DATE_DESC) {
                    result = Long.compare(inFirst.getLastModifed(), inSecond.getLastModifed());
                } else {
                    result = byName;
                }
                return orderResult(result, byName, inSortType);
            }
        });
    }

    /**
     * Equal keys fall back to the name; the descending codes turn the whole order round.
     */
    private static int orderResult(int inResult, int inByName, int inSortType) {
        int result = inResult != 0 ? inResult : inByName;
        boolean isDescending = inSortType == Settings.SORT_BY_NAME_DESC
                || inSortType == Settings.SORT_BY_LEN_DESC
                || inSortType == Settings.SORT_BY_DATE_DESC;
        return isDescending ? -result : result;
    }
}
