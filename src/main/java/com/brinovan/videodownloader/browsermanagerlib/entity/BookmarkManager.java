/*
 * Keeps an in-memory set of bookmarked urls in front of HistoryDatabaseHandler, so isUrlPresent
 * can answer without a query. Writes go to both the map and the database, while full bookmark
 * lists are always read from the database. initialize starts BookmarkIntiTask, which loads the
 * stored urls into the map on a background thread. Until that task finishes, isUrlPresent and the
 * duplicate check in addBookmark know only urls added in this session.
 */
package com.brinovan.videodownloader.browsermanagerlib.entity;

import android.os.AsyncTask;

import com.brinovan.videodownloader.browsermanagerlib.db.HistoryDatabaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class BookmarkManager
{
	/**
	 * Used as a set: the value is always 1, and only the keys are ever read.
	 */
	private SortedMap<String, Integer> mBookmarkMap;
	
	public BookmarkManager()
	{
		// Keys compare exactly, as the database delete does: urls that differ in letter case are
		// different pages.
		mBookmarkMap = new TreeMap<>();
	}
	
	public synchronized boolean addBookmark(HistoryItem curItem, HistoryDatabaseHandler inHistoryDatbaseHandler)
	{
		// Returns false only for a url already in the map; otherwise it returns true, even if the
		// database write swallowed an error.
		boolean isAdded = true;
		if(mBookmarkMap.containsKey(curItem.getUrl()))
			return false;
		
		try
		{
			// The map is updated before the database call, so an exception from that call still
			// leaves the url marked as bookmarked.
			mBookmarkMap.put(curItem.getUrl(), 1);
			inHistoryDatbaseHandler.addBookmarkItem(curItem);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		
		return isAdded;
	}

	public synchronized void addBookmarkList(List<HistoryItem> curItemList, HistoryDatabaseHandler inHistoryDatbaseHandler)
	{
		try
		{
			// Unlike addBookmark, there is no duplicate check: each item is rewritten, and the
			// database replaces any row with the same url. An exception stops the loop, leaving
			// the earlier items saved.
			for (HistoryItem curItem : curItemList)
			{
				mBookmarkMap.put(curItem.getUrl(), 1);
				inHistoryDatbaseHandler.addBookmarkItem(curItem);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public synchronized boolean deleteBookmark(String curUrl, HistoryDatabaseHandler inHistoryDatbaseHandler)
	{
		boolean isDeleted = false;
		
		try
		{
			// The url leaves the map even when no database row matched; the result reports only
			// the database count.
			mBookmarkMap.remove(curUrl);
			int rowCount = inHistoryDatbaseHandler.deleteBookmarkItem(curUrl);
			if (rowCount > 0)
				isDeleted = true;
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public synchronized List<HistoryItem> getBookmarks(boolean isSorted, HistoryDatabaseHandler inHistoryDatbaseHandler)
	{
		List<HistoryItem> btItems = null;
		
		try
		{
			btItems = inHistoryDatbaseHandler.getAllBookmarkItems();
			
			if(btItems == null)
				btItems = new ArrayList<>();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// When sorting, titles are compared ignoring case in the default locale; otherwise the
		// database order is kept.
		if(isSorted)
		{
			if(btItems != null )
				Collections.sort(btItems, new SortIgnoreCase());
		}
		
		return btItems;
	}
	
	private synchronized SortedMap<String, Integer> getBookmarkUrls(HistoryDatabaseHandler inHistoryDatbaseHandler)
	{
		SortedMap<String, Integer> btItemMap = new TreeMap<>();
		try
		{

			// Runs on the task's background thread. getBookmarks is synchronized on this same
			// manager, which works because Java monitors are reentrant.
			List<HistoryItem> btItemList = getBookmarks(false, inHistoryDatbaseHandler);
			
			if(btItemList != null )
			{
				for (HistoryItem curItem : btItemList)
				{
					btItemMap.put(curItem.getUrl(), 1);
				}
			}
			
		}
		catch (Exception e)
		{	
		}
		
		return btItemMap;
	}
	
	public void initialize(HistoryDatabaseHandler inHistHander)
	{
		BookmarkIntiTask btIntiTask = new BookmarkIntiTask(inHistHander, this);
		// Returns at once, and the map fills later on the background thread.
		btIntiTask.execute();
	}

	public synchronized boolean isUrlPresent(String curUrl)
	{
		return mBookmarkMap.containsKey(curUrl);
	}
	
	public static class BookmarkIntiTask extends AsyncTask<Void, Void, Void>
	{
		private final BookmarkManager mBookmarkManager;
		private HistoryDatabaseHandler mHistoryDatbaseHandler;
		
		public BookmarkIntiTask(HistoryDatabaseHandler inHistoryDatbaseHandler, BookmarkManager inBookmarkManager)
		{
			mHistoryDatbaseHandler = inHistoryDatbaseHandler;
			
			mBookmarkManager = inBookmarkManager;
		}
		
		@Override
		protected Void doInBackground(Void... arg0)
		{	
			try
			{
				// putAll merges, so urls added while the task ran stay in the map. It holds the
				// manager's lock, as every other use of the map does.
				SortedMap<String, Integer> storedUrls = mBookmarkManager.getBookmarkUrls(mHistoryDatbaseHandler);
				synchronized (mBookmarkManager) {
					mBookmarkManager.mBookmarkMap.putAll(storedUrls);
				}
			}
			catch (Exception e)
			{
			}
			return null;
		}
	}
 
    private class SortIgnoreCase implements Comparator<HistoryItem> {
        @Override
        public int compare(HistoryItem o1, HistoryItem o2) {
        	// Differs from HistoryItem.compareTo, which compares titles with case.
        	return o1.getTitle().toLowerCase(Locale.getDefault()).compareTo(o2.getTitle().toLowerCase(Locale.getDefault()));
        }
    }
}
