/*
 * Holds one history or bookmark entry: the database id, url, title, folder and stored time, plus
 * display data (icon resource id, bitmap and order). HistoryDatabaseHandler fills it from cursor
 * rows, and BookmarkManager uses its url and title. Natural order is by title, case-sensitive,
 * while equality and hashing use only id, url, title, bitmap and icon id.
 */
package com.brinovan.videodownloader.browsermanagerlib.entity;

import android.graphics.Bitmap;

public class HistoryItem implements Comparable<HistoryItem>
{
	private int mId;
	private String mUrl;
	private String mTitle;
	private String mFolder;
	private Bitmap mBitmap;
	private String mUpdatedTime;
	private int mImageId;
	private int mOrder;

	/**
	 * Empty HistoryItem
	 */
	public HistoryItem()
	{
		mId = 0;
		// Empty strings, not null, so that equals, hashCode and compareTo can call methods on url
		// and title.
		mUrl = "";
		mTitle = "";
		mFolder = "";
		mBitmap = null;
		mImageId = 0;
		mOrder = 0;
	}

	public HistoryItem(int id, String url, String title)
	{
		// mImageId and mOrder keep Java's default of 0.
		mId = id;
		mUrl = url;
		mTitle = title;
		mFolder = "";
		mBitmap = null;
	}

	public HistoryItem(String url, String title)
	{
		mId = 0;
		mUrl = url;
		mTitle = title;
		mFolder = "";
		mBitmap = null;
		mImageId = 0;
		mOrder = 0;
	}

	public HistoryItem(String url, String title, int imageId)
	{
		mId = 0;
		mUrl = url;
		mTitle = title;
		mFolder = "";
		mBitmap = null;
		mImageId = imageId;
		mOrder = 0;
	}
	
	public int getId()
	{
		return mId;
	}

	public int getImageId()
	{
		return mImageId;
	}

	public void setID(int id)
	{
		mId = id;
	}

	public void setImageId(int id)
	{
		mImageId = id;
	}

	public void setBitmap(Bitmap image)
	{
		mBitmap = image;
	}

	public void setFolder(String folder)
	{
		mFolder = folder;
	}
	
	public void setOrder(int order)
	{
		mOrder = order;
	}

	public void setUpdatedTime(String inUpdatedTime) {
		mUpdatedTime = inUpdatedTime;
	}

	public int getOrder()
	{
		return mOrder;
	}
	
	public String getFolder()
	{
		return mFolder;
	}

	public Bitmap getBitmap()
	{
		return mBitmap;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public void setUrl(String url)
	{
		this.mUrl = url;
	}

	public String getTitle() 
	{
		return mTitle;
	}

	public void setTitle(String title) 
	{
		this.mTitle = title;
	}

	@Override
	public String toString() 
	{
		return this.mTitle;
	}

	@Override
	public int compareTo(HistoryItem another) 
	{
		// Case-sensitive, so "b" sorts after "Z"; mTitle must not be null here.
		return this.mTitle.compareTo(another.mTitle);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		HistoryItem that = (HistoryItem) o;

		// Folder, order and updated time are left out of the comparison. hashCode uses the same
		// five fields, which keeps the two consistent.
		if (mId != that.mId) return false;
		if (mImageId != that.mImageId) return false;
		if (mBitmap != null ? !mBitmap.equals(that.mBitmap) : that.mBitmap != null) return false;
		if (!mTitle.equals(that.mTitle)) return false;
		if (!mUrl.equals(that.mUrl)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = mId;
		result = 31 * result + mUrl.hashCode();
		result = 31 * result + mTitle.hashCode();
		result = 31 * result + (mBitmap != null ? mBitmap.hashCode() : 0);
		result = 31 * result + mImageId;
		return result;
	}
}
