/*
 * Reads and writes the app's SQLite tables through MySQLiteHelper: a "comments" table of
 * StreamInfo rows, plus favorites and history tables of FavourateInfo rows with identical columns.
 * getInstance builds a new object from the application context on each call. open must then run
 * before any other method, since the database field stays null until it does, and close releases
 * the connection. Saving a favorite or history entry inserts it when its id is absent and
 * otherwise only refreshes its time. Read methods walk a cursor into a list, newest time first for
 * the two FavourateInfo tables.
 */
package com.brinovan.videodownloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brinovan.videodownloader.HDVideoPlayerApplication;
import com.brinovan.videodownloader.entity.FavourateInfo;
import com.brinovan.videodownloader.entity.StreamInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentsDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	/**
	 * Column order here fixes the indexes read in cursorToComment.
	 */
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_STREAM_NAME,
			MySQLiteHelper.COLUMN_STREAM_URL };

	/**
	 * Column order here fixes indexes 0 to 5 read in cursorToFav.
	 */
	private String[] favAllColumInfo= {MySQLiteHelper.COLUMN_ID,MySQLiteHelper.FAV_NAME,MySQLiteHelper.FAV_TIME,MySQLiteHelper.FAV_THUMBURL,MySQLiteHelper.FAV_URL,MySQLiteHelper.FAV_SUBTITLE_PATH};

	private CommentsDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * Returns a fresh instance on every call, or null if construction throws, so callers must
	 * check for null.
	 */
	public static CommentsDataSource getInstance(){
		CommentsDataSource dataSource = null;

		try {
			dataSource =new CommentsDataSource(HDVideoPlayerApplication.getContext());
		} catch (Exception e) {
		}
		return dataSource;
	}
	
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the new row ID, or -1 from SQLiteDatabase.insert when the insert fails, for example
	 * when the id is already a stored primary key.
	 */
	public long createComment(StreamInfo comment) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_ID, comment.getId());
		values.put(MySQLiteHelper.COLUMN_STREAM_NAME, comment.getName());
		values.put(MySQLiteHelper.COLUMN_STREAM_URL, comment.getUrl());
		long insertId = database.insert(MySQLiteHelper.TABLE_COMMENTS, null,
				values);
		return insertId;
	}

	/**
	 * Returns the new row ID when the entry is added. If its id already exists, or the insert
	 * fails (for example on a null name or URL in a not-null column), it updates only the stored
	 * time and returns -1. Example: saving id 5 twice returns a row ID first, then -1 with the
	 * second call's time written.
	 */
	public long createHistory(FavourateInfo comment) {

		long insertId = -1;
		boolean isTable=isPresent(comment.getId(),MySQLiteHelper.TABLE_NAME_HISTORY);
		if(!isTable){

			ContentValues values = new ContentValues();
			values.put(MySQLiteHelper.COLUMN_ID, comment.getId());
			values.put(MySQLiteHelper.FAV_NAME, comment.getName());
			values.put(MySQLiteHelper.FAV_THUMBURL, comment.getThumbUrl());
			values.put(MySQLiteHelper.FAV_URL, comment.getUrl());
			values.put(MySQLiteHelper.FAV_TIME, comment.getInsertedTime());
			values.put(MySQLiteHelper.FAV_SUBTITLE_PATH, comment.getSubTitlePath());

			insertId = database.insert(MySQLiteHelper.TABLE_NAME_HISTORY, null, values);
		}

		if(insertId<0){
			updatehistory(comment);
		}
		return insertId;
	}
	
	/**
	 * Same flow as createHistory, applied to the favorites table.
	 */
	public long createFav(FavourateInfo comment) {
		long insertId = -1;
		boolean isTable=isPresent(comment.getId(),MySQLiteHelper.TABLE_NAME_FAVORATE);

		if(!isTable){
			ContentValues values = new ContentValues();
			values.put(MySQLiteHelper.COLUMN_ID, comment.getId());
			values.put(MySQLiteHelper.FAV_NAME, comment.getName());
			values.put(MySQLiteHelper.FAV_THUMBURL, comment.getThumbUrl());
			values.put(MySQLiteHelper.FAV_URL, comment.getUrl());
			values.put(MySQLiteHelper.FAV_TIME			, comment.getInsertedTime());
			values.put(MySQLiteHelper.FAV_SUBTITLE_PATH, comment.getSubTitlePath());

			insertId = database.insert(MySQLiteHelper.TABLE_NAME_FAVORATE, null, values);
		}
		if(insertId<0){
			updateFav(comment);
		}

		return insertId;
	}

	/**
	 * inTablename goes straight into the SQL, so it must be a real table name such as one of the
	 * helper's constants. Any query error is printed and reported as false.
	 */
	public boolean isPresent(long key,String inTablename){
		boolean isPresent = false;

		try{
		Cursor cursor = database.rawQuery("select 1 from " + inTablename + " where _id=?", new String[] {Long.toString(key) });
		isPresent = (cursor.getCount() > 0);
		cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
		}

		return isPresent;
	}

	private int updatehistory(FavourateInfo comment) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.FAV_TIME, comment.getInsertedTime());

		// LIKE with the id's text and no wildcards matches only that id.
		String selection = MySQLiteHelper.COLUMN_ID + " LIKE ?";
		String[] selectionArgs = { String.valueOf(comment.getId()) };

		int count = database.update(MySQLiteHelper.TABLE_NAME_HISTORY, values, selection, selectionArgs);
		return count;
	}

	private int updateFav(FavourateInfo comment) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.FAV_TIME, comment.getInsertedTime());

		String selection = MySQLiteHelper.COLUMN_ID + " LIKE ?";
		String[] selectionArgs = { String.valueOf(comment.getId()) };

		int count = database.update(MySQLiteHelper.TABLE_NAME_FAVORATE, values, selection, selectionArgs);
		return count;
	}

	/**
	 * Removes every row but keeps the table.
	 */
	public void deleteAllHistory(){
		database.execSQL("delete from "+MySQLiteHelper.TABLE_NAME_HISTORY);
	}

	public void deleteHistory(FavourateInfo comment) {

		long id = comment.getId();
		database.delete(MySQLiteHelper.TABLE_NAME_HISTORY, MySQLiteHelper.COLUMN_ID + " = " + id, null);
	}
	
	public void deleteFav(FavourateInfo comment) {

		long id = comment.getId();
		database.delete(MySQLiteHelper.TABLE_NAME_FAVORATE, MySQLiteHelper.COLUMN_ID + " = " + id, null);
	}

	public void deleteComment(StreamInfo comment) {

		long id = comment.getId();
		database.delete(MySQLiteHelper.TABLE_COMMENTS, MySQLiteHelper.COLUMN_ID + " = " + id, null);
	}


	/**
	 * Newest favorite first, and rows that fail to convert are skipped. An empty table gives an
	 * empty list while a failing query gives null, so callers must handle both.
	 */
	public ArrayList<FavourateInfo> getAllFavData() {
		ArrayList<FavourateInfo> comments;

		try {

			comments = new ArrayList<FavourateInfo>();

			Cursor cursor = database.query(MySQLiteHelper.TABLE_NAME_FAVORATE, favAllColumInfo, null, null, null, null, MySQLiteHelper.FAV_TIME+" DESC");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				try {
					FavourateInfo comment = cursorToFav(cursor);
					comments.add(comment);
				} catch (Exception e) {
				}
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		} catch (Exception e) {
			comments=null;
		}

		return comments;
	}

	/**
	 * Same as getAllFavData, for the history table.
	 */
	public ArrayList<FavourateInfo> getAllHistoryData() {
		ArrayList<FavourateInfo> comments;

		try {

			comments = new ArrayList<FavourateInfo>();

			Cursor cursor = database.query(MySQLiteHelper.TABLE_NAME_HISTORY, favAllColumInfo, null, null, null, null, MySQLiteHelper.FAV_TIME+" DESC");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				try {
					FavourateInfo comment = cursorToFav(cursor);
					comments.add(comment);
				} catch (Exception e) {
				}
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		} catch (Exception e) {
			comments=null;
		}
		return comments;
	}

	/**
	 * The entity constructor takes thumbnail and URL before the time, unlike the column order. The
	 * id is read as an int.
	 */
	private FavourateInfo cursorToFav(Cursor cursor) {
		int id = cursor.getInt(0);
		String name=cursor.getString(1);
		long time=cursor.getLong(2);
		String thumbUrl=cursor.getString(3);
		String favFileUrl=cursor.getString(4);
		String favSubTitlePath=cursor.getString(5);

		FavourateInfo comment = new FavourateInfo(id,name,thumbUrl,favFileUrl,time,favSubTitlePath);
		
		return comment;
	}

	/**
	 * Unlike the favorite reads, this has no error handling and no ORDER BY, so rows come in
	 * whatever order SQLite returns.
	 */
	public List<StreamInfo> getAllComments() {
		List<StreamInfo> comments = new ArrayList<StreamInfo>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_COMMENTS, allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StreamInfo comment = cursorToComment(cursor);
			comments.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return comments;
	}

	private StreamInfo cursorToComment(Cursor cursor) {
		StreamInfo comment = new StreamInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
		return comment;
	}
}
