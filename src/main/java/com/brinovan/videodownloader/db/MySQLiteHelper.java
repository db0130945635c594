/*
 * Defines the schema of "commments.db": three tables keyed by an int "_id", along with the
 * column-name constants CommentsDataSource uses. Android calls onCreate on the first open to
 * create all three tables. It calls onUpgrade when DATABASE_VERSION is higher than the stored
 * version.
 */
package com.brinovan.videodownloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_COMMENTS = "comments";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_STREAM_NAME = "stream_name";
	public static final String COLUMN_STREAM_URL = "stream_url";
	/**
	 * Name and URL are both not null, so an insert lacking either fails.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_COMMENTS + "( " + COLUMN_ID + " int primary key, "
			+ COLUMN_STREAM_NAME + " text not null, " + COLUMN_STREAM_URL
			+ " text not null" + ");";


	public static final String TABLE_NAME_FAVORATE = "Favorate";
	public static final String FAV_NAME = "NAME";
	public static final String FAV_TIME = "favouratetime";
	public static final String FAV_THUMBURL = "THUMBURL";
	public static final String FAV_URL = "URL";
	public static final String FAV_SUBTITLE_PATH = "FAV_SUBTITLE_PATH";

	/**
	 * Favorites and history share one column layout: NAME and URL may not be null, while time,
	 * thumbnail and subtitle path may.
	 */
	private static final String CREATE_FAV = "create table "
			+ TABLE_NAME_FAVORATE + "( " + COLUMN_ID + " int primary key, "
			+ FAV_NAME+ " text not null, " + FAV_TIME + " long, "
			+ FAV_THUMBURL + " text, "
			+ FAV_URL + " text not null, "+FAV_SUBTITLE_PATH + " text" + ");";

	public static final String TABLE_NAME_HISTORY = "History";
	private static final String CREATE_HISTORY = "create table "
			+ TABLE_NAME_HISTORY + "( " + COLUMN_ID + " int primary key, "
			+ FAV_NAME+ " text not null, " + FAV_TIME + " long, "
			+ FAV_THUMBURL + " text, "
			+ FAV_URL + " text not null, "+FAV_SUBTITLE_PATH + " text" + ");";

	private static final String DATABASE_NAME = "commments.db";
	/**
	 * Raising this makes the next open run onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(CREATE_FAV);
		database.execSQL(CREATE_HISTORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FAVORATE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTORY);
		onCreate(db);

	}

}
