package com.brinovan.downloaderlib.sqlite;

import android.provider.BaseColumns;

/**
 * Table and column names shared by the helper and the queries; _ID comes from BaseColumns.
 */
public class VideoDownloadContract {
	// To prevent someone from accidentally instantiating the contract class,
	// make the constructor private.
	private VideoDownloadContract() {
	}

	/* Inner class that defines the table contents */
	public static class VideoEntry implements BaseColumns {
		public static final String TABLE_NAME = "videoentry";
		public static final String COLUMN_NAME_DOWN_JSON = "download_json";
	}
}
