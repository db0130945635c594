/*
 * Keeps the downloads database behind one lazily built helper that is shared and made from the
 * application context. On first open it creates a single table with an integer primary key and one
 * text column, which holds each download serialized as JSON.
 */
package com.brinovan.downloaderlib.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinovan.downloaderlib.DownloadApplication;
import com.brinovan.downloaderlib.sqlite.VideoDownloadContract.VideoEntry;

public class DownloadDBHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database
	// version.
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "VideoDownloader.db";
	private static final String TEXT_TYPE = " TEXT";
	private static final String SQL_CREATE_ENTRIES = "CREATE TABLE "
			+ VideoEntry.TABLE_NAME + " (" + VideoEntry._ID + " INTEGER PRIMARY KEY,"
			+ VideoEntry.COLUMN_NAME_DOWN_JSON + TEXT_TYPE + " )";

	private static DownloadDBHelper smInstance;
	
	/**
	 * Synchronized so that two threads making the first call at once cannot build two helpers;
	 * every later call returns the same instance.
	 */
	public synchronized static DownloadDBHelper getInstance() {
		if (smInstance == null){
			smInstance = new DownloadDBHelper(DownloadApplication.getContext());
		}
		return smInstance;
	}
	
	private DownloadDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing
	}

	/**
	 * A downgrade is handed to onUpgrade, so a version change in either direction leaves the table
	 * and its rows as they are.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
}
