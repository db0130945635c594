package com.brinovan.downloaderlib.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.sqlite.VideoDownloadContract.VideoEntry;

import java.io.File;
import java.util.ArrayList;

public class SQLliteUtils {

	/**
	 * Inserts the item as JSON when its id is -1 and stores the new row id on it, otherwise
	 * rewrites its existing row. Null items, items without a queue and deleted items are skipped.
	 */
	public static void insertObjectToDB(DownloadItem inObject, SQLiteDatabase db) {
		if (inObject != null && inObject.getmDownloadQueue() != null && !inObject.ismDeleted()) {
			String objectJsonStr;
			long id;
			// Serialized under the queue lock, the same lock workers hold while taking or
			// re-queuing blocks, so the queue is not changed while Gson walks it.
			synchronized (inObject.getmDownloadQueue()) {
				objectJsonStr = new Gson().toJson(inObject);
				id = inObject.getmId();	
			}
			if (objectJsonStr != null) {
				if (id == -1) {
					id = insertDataToDB(objectJsonStr, db);
					inObject.setmId(id);
				} else {
					updateDBData(id, objectJsonStr, db);
				}
			}
		}

	}
	
	private static long insertDataToDB(String inObjectJson, SQLiteDatabase db) {

		ContentValues values = new ContentValues();
		values.put(VideoEntry.COLUMN_NAME_DOWN_JSON, inObjectJson);

		long newRowId;
		// insert returns -1 on failure, so the item keeps id -1 and is inserted again on the next
		// save.
		newRowId = db.insert(VideoEntry.TABLE_NAME, null, values);
		
		return newRowId;

	}
	
	
	private static long updateDBData(long inPrimaryKey, String inObjectJson, SQLiteDatabase db){
		
		// New value for one column
		ContentValues values = new ContentValues();
		values.put(VideoEntry.COLUMN_NAME_DOWN_JSON, inObjectJson);

		// Which row to update, based on the ID
		String selection = VideoEntry._ID + " LIKE ?";
		String[] selectionArgs = { String.valueOf(inPrimaryKey) };

		int count = db.update(VideoEntry.TABLE_NAME, values, selection,
			    selectionArgs);
		return count; 
	}

	/**
	 * Returns items newest first (highest id). Each is reset from its half-downloaded state and
	 * given its row id; deleted items and those whose file is gone are left out of the list but
	 * stay in the table.
	 */
	public static ArrayList<DownloadItem> getAllEntries(SQLiteDatabase db) {
		 
		ArrayList<DownloadItem> downloadList = new ArrayList<DownloadItem>();
		
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { VideoEntry._ID,
								VideoEntry.COLUMN_NAME_DOWN_JSON};

		// How you want the results sorted in the resulting Cursor
		String sortOrder = VideoEntry._ID + " DESC";

		Cursor cursor = db.query(
				VideoEntry.TABLE_NAME, // The table to query
				projection, // The columns to return
				null, // The columns for the WHERE clause
				null, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder // The sort order
		);

		DownloadItem downloadInfo;

		if (cursor.moveToFirst()) {
			Gson gson = new Gson();
			do {
				long itemId = cursor
						.getLong(cursor.getColumnIndexOrThrow(VideoEntry._ID));
				
				String objectData = cursor.getString(cursor
						.getColumnIndex(VideoEntry.COLUMN_NAME_DOWN_JSON));
				
				downloadInfo = gson.fromJson(objectData, DownloadItem.class);
				downloadInfo.handleHalfDownloaded();
				downloadInfo.setmId(itemId);
				
				if (!downloadInfo.ismDeleted() && isFileExists(downloadInfo)) {
					downloadList.add(downloadInfo);
				}

			} while (cursor.moveToNext());
		}

		cursor.close();
		
		return downloadList;
	}
	
	
	
	/**
	 * Looks for location + "/" + file name; if building the path throws, the file counts as
	 * existing.
	 */
	public static boolean isFileExists(DownloadItem downloadInfo){
		boolean res = true;
		try {
			String fileName = downloadInfo.getmLocation() + "/" + downloadInfo.getmFileName();
			File file = new File(fileName);
			res = file.exists();
		} catch (Exception e) {

		}
		return res;
	}
	
	/**
	 * Returns the number of rows removed, or 0 when none matched or the delete threw.
	 */
	public static int deleteDataFromDB(long inPrimaryKey, SQLiteDatabase db) {
		int deletedRows = 0;
		try {

			String selection = VideoEntry._ID + " LIKE ?";

			String[] selectionArgs = { String.valueOf(inPrimaryKey) };
			deletedRows = db.delete(VideoEntry.TABLE_NAME, selection,
					selectionArgs);

		} catch (Exception e) {
		}
		
		return deletedRows;
		
	}
}
