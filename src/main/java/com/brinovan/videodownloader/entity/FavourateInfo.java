/*
 * Holds one favourite entry: an id, display name, thumbnail and target URL, insertion time and a
 * subtitle path, all fixed at construction. The static factory getFavItem builds one from a
 * VideoFile and stamps it with the current time.
 */
package com.brinovan.videodownloader.entity;

public class FavourateInfo  {
    private int mId;
    private String mName;
    private String mThumbUrl;
    private String mUrl;
    private long mInsertedTime;
	private String mSubTitlepath;

	public FavourateInfo(int inId, String inName, String inThumbUrl, String inUrl, long inInsertedTime, String inSubTitlepath) {
        mId = inId;
        mName = inName;
        mThumbUrl = inThumbUrl;
        mUrl = inUrl;
        mInsertedTime = inInsertedTime;
        mSubTitlepath = inSubTitlepath;
    }
	
	public static FavourateInfo getFavItem(VideoFile curItem) {
		FavourateInfo curFav = null;
		try {
			// The id is the hash of the path, and the video's path is used as both thumbnail and
			// URL. Any exception, such as one from a null curItem, is swallowed and null is
			// returned instead.
			curFav = new FavourateInfo(curItem.getPath().hashCode(), curItem.getName(), curItem.getPath(), curItem.getPath(), System.currentTimeMillis(), curItem.getSubTitlePath());
		} catch (Exception e) { }
    	return curFav;
	}

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public long getInsertedTime() {
        return mInsertedTime;
    }

    public String getSubTitlePath() {
        return mSubTitlepath;
    }
}
