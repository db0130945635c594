/*
 * Stores browser history and bookmarks in two SQLite tables and reads them back as HistoryItem
 * lists. The constructor opens one writable connection, and every method shares it through
 * mDatabase. Each call first checks isDBClosed; if the connection is gone, it does nothing and
 * returns 0, false or an empty list. Adding a history entry or a bookmark first deletes any row
 * with the same url, so each url keeps one row. Database errors are caught inside each method and
 * turn into those same empty results, and no method here reopens mDatabase after close.
 */
package com.brinovan.videodownloader.browsermanagerlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinovan.videodownloader.browsermanagerlib.R;
import com.brinovan.videodownloader.browsermanagerlib.entity.HistoryItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryDatabaseHandler extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    public static final String DATABASE_NAME = "historyManager";

    // Table names
    public static final String TABLE_HISTORY = "history";
    private static final String TABLE_BOOKMARK = "bookmark";

    // Column names
    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    private static final String KEY_FOLDER = "bookmark_folder";
    private static final String VISITED_AT = "created_at";

    /**
     * The one connection all queries use; close sets it to null, which isDBClosed treats as
     * closed.
     */
    public SQLiteDatabase mDatabase;

    public HistoryDatabaseHandler(Context context) {
        // Using the application context means the helper keeps no reference to a shorter-lived
        // context such as an activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate on first install, or onUpgrade when the version changed,
        // before any other method can run.
        mDatabase = getWritableDatabase();
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Column order fixes the cursor positions the readers use: id 0, url 1, title 2,
            // created_at 3. Because id is INTEGER PRIMARY KEY, SQLite fills it when an insert
            // leaves it out.
            String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + "("
                    + KEY_ID + " INTEGER PRIMARY KEY," + KEY_URL + " TEXT,"
                    + KEY_TITLE + " TEXT,"
                    + VISITED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP)";
            db.execSQL(CREATE_HISTORY_TABLE);

            // Bookmark positions are id 0, url 1, title 2, bookmark_folder 3 and created_at 4, and
            // getAllBookmarkItems reads by these indexes.
            String CREATE_BOOKMARK_TABLE = "CREATE TABLE " + TABLE_BOOKMARK + "("
                    + KEY_ID + " INTEGER PRIMARY KEY," + KEY_URL + " TEXT,"
                    + KEY_TITLE + " TEXT,"
                    + KEY_FOLDER + " TEXT,"
                    + VISITED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP)";
            db.execSQL(CREATE_BOOKMARK_TABLE);
        } catch (Exception e) {
        }
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            // Drop older table if existed
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);

            // Creating tables again
            onCreate(db);
        } catch (Exception e) {
        }

    }

    /**
     * Unlike isDBClosed, this reports false both when the connection is null and when the check
     * throws.
     */
    public boolean isOpen() {
        boolean isOpen = false;
        try {
            if (mDatabase != null)
                isOpen = mDatabase.isOpen();
        } catch (Exception e) {
        }
        return isOpen;
    }

    @Override
    public synchronized void close() {
        try {
            if (mDatabase != null) {
                // Nulling the field after closing makes every later call take the closed branch
                // instead of touching a closed connection.
                mDatabase.close();
                mDatabase = null;
            }
        } catch (Exception e) {
        }

        // SQLiteOpenHelper.close closes the helper's cached database, which is the object
        // getWritableDatabase returned as mDatabase.
        super.close();
    }

    // Deleting a single bookmark
    public synchronized int deleteBookmarkItem(String urlToDelete) {
        int rowsDeleted = 0;
        if (!isDBClosed())
            try {
                // Matches the url exactly and returns how many rows were removed; it returns 0
                // when the connection is closed or the delete throws.
                rowsDeleted = mDatabase.delete(TABLE_BOOKMARK, KEY_URL + " = ?",
                        new String[]{urlToDelete});
            } catch (Exception e) {
            }
        return rowsDeleted;
    }

    // Deleting a single bookmark
    public int deleteBookmarkItem(int idToDelete) {
        int rowsDeleted = 0;
        if (!isDBClosed())
            try {
                // Removes by primary key, so the result is 1 when the id existed and 0 otherwise.
                rowsDeleted = mDatabase.delete(TABLE_BOOKMARK, KEY_ID + " = ?",
                        new String[]{Integer.toString(idToDelete)});
            } catch (Exception e) {
            }
        return rowsDeleted;
    }

    public int deleteHistoryItem(int idToDelete) {
        int rowsDeleted = 0;
        try {

            // Follows the same result rule as deleteBookmarkItem(int), for the history table.
            if (!isDBClosed())
                rowsDeleted = mDatabase.delete(TABLE_HISTORY, KEY_ID + " = ?",
                        new String[]{Integer.toString(idToDelete)});

        } catch (Exception e) {

        }
        return rowsDeleted;
    }

    // Recording a visited page
    public synchronized void visitHistoryItem(String url, String title) {
        try {
            if (!isDBClosed()) {
                // Deleting before inserting keeps one row per url. A revisited page also gets a
                // new row, so it receives a fresh created_at and, as a new rowid, normally the
                // highest id, which puts it first in findItemsContaining.
                mDatabase.delete(TABLE_HISTORY, KEY_URL + " = ?",
                        new String[]{url});

                ContentValues contentValues = new ContentValues();
                contentValues.put(KEY_URL, url);
                contentValues.put(KEY_TITLE, title);
                // id and created_at are left out, so SQLite supplies the next rowid and the
                // current timestamp.
                mDatabase.insert(TABLE_HISTORY, null, contentValues);
            }
        } catch (Exception ex) {
        }
    }

    // Adding a bookmark
    public synchronized void addBookmarkItem(String url, String title,
                                             String inFolder) {
        try {
            if (!isDBClosed()) {
                // Re-adding a url replaces its old bookmark, folder included, instead of creating
                // a duplicate.
                mDatabase.delete(TABLE_BOOKMARK, KEY_URL + " = ?",
                        new String[]{url});

                ContentValues values = new ContentValues();
                values.put(KEY_URL, url);
                values.put(KEY_TITLE, title);
                values.put(KEY_FOLDER, inFolder);
                mDatabase.insert(TABLE_BOOKMARK, null, values);
            }
        } catch (Exception ex) {
        }
    }

    // Adding a bookmark
    public void addBookmarkItem(HistoryItem historyItem) {
        try {
            if (!isDBClosed()) {
                // Uses the same replace-by-url step as the String overload, with fields taken from
                // the item. The item's id is not written, so the stored row gets a new one.
                mDatabase.delete(TABLE_BOOKMARK, KEY_URL + " = ?",
                        new String[]{historyItem.getUrl()});

                ContentValues values = new ContentValues();
                values.put(KEY_URL, historyItem.getUrl());
                values.put(KEY_TITLE, historyItem.getTitle());
                values.put(KEY_FOLDER, historyItem.getFolder());
                mDatabase.insert(TABLE_BOOKMARK, null, values);
            }
        } catch (Exception ex) {
        }
    }

    public List<HistoryItem> findItemsContaining(String searchText) {
        List<HistoryItem> hstItems = new ArrayList<>();

        if (!isDBClosed())
            try {
                String selectQuery = "SELECT  * FROM " + TABLE_HISTORY
                        + " WHERE " + KEY_TITLE + " LIKE ? OR " + KEY_URL
                        + " LIKE ? ORDER BY " + KEY_ID + " DESC LIMIT 5";
                // The text is wrapped for a substring match: "tube" becomes "%tube%" and matches
                // any url or title containing it. A % or _ inside searchText also acts as a
                // wildcard.
                String pattern = "%" + searchText + "%";

                Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{pattern, pattern});
                int i = 0;
                // The query keeps the five latest matches, newest first, and they are read in that
                // order. i < 5 repeats the query's cap.
                if (cursor.moveToFirst()) {
                    do {
                        HistoryItem item = new HistoryItem();
                        // Only id, url and title are read here, so the item's updated time stays
                        // unset.
                        item.setID(Integer.parseInt(cursor.getString(0)));
                        item.setUrl(cursor.getString(1));
                        item.setTitle(cursor.getString(2));
                        item.setImageId(R.drawable.ic_history);
                        hstItems.add(item);
                        i++;
                    } while (cursor.moveToNext() && i < 5);
                }
                cursor.close();
            } catch (Exception e) {
            }
        return hstItems;
    }

    // Getting All History Items
    public List<HistoryItem> getAllHistoryItems() {
        List<HistoryItem> hstItems = new ArrayList<>();

        try {
            if (!isDBClosed()) {
                // Select All Query
                String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;

                // There is no ORDER BY, so the list comes back in whatever order SQLite returns
                // the rows.
                Cursor cursor = mDatabase.rawQuery(selectQuery, null);
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        HistoryItem item = new HistoryItem();
                        item.setID(Integer.parseInt(cursor.getString(0)));
                        item.setUrl(cursor.getString(1));
                        item.setTitle(cursor.getString(2));
                        // Position 3 is created_at, the timestamp text SQLite stored when the row
                        // was inserted.
                        item.setUpdatedTime(cursor.getString(3));

                        item.setImageId(R.drawable.ic_history);

                        // Adding item to list
                        hstItems.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return hstItems;
    }

    // Getting All Bookmark Items
    public List<HistoryItem> getAllBookmarkItems() {
        List<HistoryItem> btItems = new ArrayList<>();
        if (!isDBClosed()) {
            try {
                // Select All Query
                String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK;

                Cursor cursor = mDatabase.rawQuery(selectQuery, null);
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        HistoryItem item = new HistoryItem();
                        item.setID(Integer.parseInt(cursor.getString(0)));
                        item.setUrl(cursor.getString(1));
                        item.setTitle(cursor.getString(2));
                        item.setFolder(cursor.getString(3));
                        // Position 4 is created_at, because position 3 holds the folder in this
                        // table.
                        item.setUpdatedTime(cursor.getString(4));

                        item.setImageId(R.drawable.ic_bookmark);

                        // Adding item to list
                        btItems.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
            }
        }
        return btItems;
    }

    // Deleting all History
    public boolean deleteAllHistory() {
        boolean deletedAll = false;
        if (!isDBClosed())
            try {
                // Dropping and recreating empties the table and restarts its ids. This CREATE
                // statement must match the one in onCreate, or the readers would pick up the wrong
                // column positions.
                mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
                String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + "("
                        + KEY_ID + " INTEGER PRIMARY KEY," + KEY_URL + " TEXT,"
                        + KEY_TITLE + " TEXT,"
                        + VISITED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP)";
                mDatabase.execSQL(CREATE_HISTORY_TABLE);
                // Set only after both statements ran, so false means the table may be missing or
                // left as it was.
                deletedAll = true;
            } catch (Exception ex) {

            }
        return deletedAll;
    }

    // Deleting all Bookmark
    public boolean deleteAllBookmark() {
        boolean deletedAll = false;
        if (!isDBClosed())
            try {
                // Same drop-and-recreate as deleteAllHistory, applied to the bookmark table with
                // its extra folder column.
                mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
                String CREATE_BOOKMARK_TABLE = "CREATE TABLE " + TABLE_BOOKMARK + "("
                        + KEY_ID + " INTEGER PRIMARY KEY," + KEY_URL + " TEXT,"
                        + KEY_TITLE + " TEXT,"
                        + KEY_FOLDER + " TEXT,"
                        + VISITED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP)";
                mDatabase.execSQL(CREATE_BOOKMARK_TABLE);
                deletedAll = true;
            } catch (Exception ex) {

            }
        return deletedAll;
    }

    public boolean isDBClosed() {
        // True after close, or when the connection was closed some other way.
        return mDatabase == null || !mDatabase.isOpen();
    }
}
