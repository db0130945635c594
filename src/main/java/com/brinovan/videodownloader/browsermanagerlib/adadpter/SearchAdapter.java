/*
 * Builds the rows for the search box's drop-down list. getFilter hands out one SearchFilter. Its
 * performFiltering runs off the main thread and gathers up to five matching bookmarks, then
 * matching visited pages whose url is not already listed, then up to five suggestions.
 * publishResults swaps the new list into mItems on the main thread, and getCount, getItem and
 * getView read it from there. Bookmarks are cached in mBookmarks until setDBHandlerAndBookmark or
 * refreshBookmarks clears them, and the history handler is reopened on demand when it is found
 * closed.
 */
package com.brinovan.videodownloader.browsermanagerlib.adadpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.videodownloader.browsermanagerlib.R;
import com.brinovan.videodownloader.browsermanagerlib.db.HistoryDatabaseHandler;
import com.brinovan.videodownloader.browsermanagerlib.entity.BookmarkManager;
import com.brinovan.videodownloader.browsermanagerlib.entity.HistoryItem;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the browser's search box: bookmarks and visited pages whose title or url hold the typed
 * text, then search suggestions. A suggestion row shows the suggested words as its title and the
 * "suggestion" string as its url.
 * <p>
 * Suggestions come from the config's suggestion url with the typed text, URL-encoded, appended.
 * The answer is the OpenSearch suggestions JSON: {@code ["typed text", ["words 1", "words 2", ...]]}.
 * <p>
 * Filtering, and so every database read and the suggestion request, runs on the Filter's thread.
 */
public class SearchAdapter extends BaseAdapter implements Filterable {

    /**
     * Caps the bookmark rows and the suggestion rows at five each; visited pages have no cap here.
     */
    private static final int MAX_ROWS_PER_SOURCE = 5;
    /**
     * Used for both the connect and the read timeout, so a slow server can hold the filter thread
     * for more than 3 s in total.
     */
    private static final int SUGGESTION_TIMEOUT_MS = 3000;

    private final Context mContext;
    private final boolean mIsIncognito;
    private final String mSuggestionUrl;
    /**
     * The url text of a suggestion row; convertResultToString treats any row whose url equals it
     * as a suggestion.
     */
    private final String mSuggestionMarker;
    /**
     * Written by getHistoryHandler on the filter thread when it is missing or closed.
     */
    private HistoryDatabaseHandler mHistoryHandler;
    private BookmarkManager mBookmarkManager;
    /** Null until loaded, and again after refreshBookmarks, so the next filtering reloads them. */
    private volatile List<HistoryItem> mBookmarks;
    /**
     * Replaced whole by publishResults and never changed in place, so the views only ever see a
     * finished list.
     */
    private List<HistoryItem> mItems = new ArrayList<>();
    private Filter mFilter;

    /**
     * @param inIsIncognito true leaves visited pages out of the rows
     * @param inSuggestionUrl null or empty for no search suggestions
     */
    public SearchAdapter(Context inContext, boolean inIsIncognito, String inSuggestionUrl) {
        mContext = inContext;
        mIsIncognito = inIsIncognito;
        mSuggestionUrl = inSuggestionUrl;
        mSuggestionMarker = inContext.getString(R.string.suggestion);
    }

    public void setDBHandlerAndBookmark(HistoryDatabaseHandler inHandler, BookmarkManager inBookmarkManager) {
        mHistoryHandler = inHandler;
        mBookmarkManager = inBookmarkManager;
        // Cleared so that the next filtering loads bookmarks through the new manager and handler.
        mBookmarks = null;
    }

    public void refreshBookmarks() {
        mBookmarks = null;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public HistoryItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full below, including the icon's visibility, so nothing
        // from its old item stays on screen.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_suggestion_item, parent, false);
        }
        HistoryItem item = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.url)).setText(item.getUrl());
        ImageView icon = (ImageView) view.findViewById(R.id.suggestion_icon);
        // An image id of 0 means the item has no icon; INVISIBLE still keeps the icon's space in
        // the row.
        if (item.getImageId() != 0) {
            icon.setImageResource(item.getImageId());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new SearchFilter();
        }
        return mFilter;
    }

    /**
     * The activity closes its handler when paused; then a new one is opened here.
     */
    private HistoryDatabaseHandler getHistoryHandler() {
        // Opens a fresh handler when there is none yet or the current one has been closed.
        if (mHistoryHandler == null || !mHistoryHandler.isOpen()) {
            mHistoryHandler = new HistoryDatabaseHandler(mContext);
        }
        return mHistoryHandler;
    }

    private List<HistoryItem> getBookmarks() {
        // Loads once after each reset, through the bookmark manager when one is set and straight
        // from the database otherwise; a null result is stored as an empty list so it is not
        // reloaded on every keystroke.
        List<HistoryItem> bookmarks = mBookmarks;
        if (bookmarks == null) {
            bookmarks = mBookmarkManager != null ? mBookmarkManager.getBookmarks(true, getHistoryHandler())
                    : getHistoryHandler().getAllBookmarkItems();
            mBookmarks = bookmarks != null ? bookmarks : new ArrayList<HistoryItem>();
        }
        return mBookmarks;
    }

    private List<HistoryItem> getSuggestions(String inText) {
        List<HistoryItem> suggestions = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            // URLEncoder turns spaces into '+', so typing "cat videos" appends "cat+videos" to the
            // suggestion url.
            URL url = new URL(mSuggestionUrl + URLEncoder.encode(inText, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(SUGGESTION_TIMEOUT_MS);
            connection.setReadTimeout(SUGGESTION_TIMEOUT_MS);
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            // Element 1 of the array holds the words: ["cat", ["cat videos", "cat memes"]] gives
            // two suggestion rows.
            JSONArray words = new JSONArray(body.toString()).getJSONArray(1);
            for (int i = 0; i < words.length() && i < MAX_ROWS_PER_SOURCE; i++) {
                suggestions.add(new HistoryItem(mSuggestionMarker, words.getString(i)));
            }
        } catch (Exception e) {
            //no op: no suggestions
        } finally {
            // Runs whether the request succeeded or failed. On a failure the list comes back
            // empty, or holding only the rows added before the error.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return suggestions;
    }

    private class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<HistoryItem> rows = new ArrayList<>();
            // A null or whitespace-only constraint gives an empty result, which clears the list.
            String text = constraint != null ? constraint.toString().trim() : "";
            if (!text.isEmpty()) {
                // Lower-cased once here; contains lower-cases each title and url in the same
                // locale before comparing them.
                String lowerText = text.toLowerCase(Locale.getDefault());
                int count = 0;
                // The loop keeps going after the fifth match but adds nothing more.
                for (HistoryItem bookmark : getBookmarks()) {
                    if (count < MAX_ROWS_PER_SOURCE && (contains(bookmark.getTitle(), lowerText) || contains(bookmark.getUrl(), lowerText))) {
                        rows.add(bookmark);
                        count++;
                    }
                }
                if (!mIsIncognito) {
                    // Gets the trimmed text, not the lower-cased one, and leaves matching to the
                    // handler. A page that is already listed as a bookmark or an earlier visit is
                    // skipped, so it shows only once.
                    for (HistoryItem visited : getHistoryHandler().findItemsContaining(text)) {
                        if (!containsUrl(rows, visited.getUrl())) {
                            rows.add(visited);
                        }
                    }
                }
                // Without a suggestion url no network request is made.
                if (mSuggestionUrl != null && !mSuggestionUrl.isEmpty()) {
                    rows.addAll(getSuggestions(text));
                }
            }
            FilterResults results = new FilterResults();
            results.values = rows;
            results.count = rows.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; a null value becomes an empty list, so getCount never sees
            // null.
            mItems = results.values != null ? (List<HistoryItem>) results.values : new ArrayList<HistoryItem>();
            // An empty result invalidates the list instead of reporting a data change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        /**
         * A picked page puts its url into the box, a picked suggestion its words.
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            HistoryItem item = (HistoryItem) resultValue;
            // Picking a suggestion fills the box with its words; picking any other row fills it
            // with its url.
            return mSuggestionMarker.equals(item.getUrl()) ? item.getTitle() : item.getUrl();
        }

        private boolean contains(String inValue, String inLowerText) {
            // A null title or url never matches.
            return inValue != null && inValue.toLowerCase(Locale.getDefault()).contains(inLowerText);
        }

        private boolean containsUrl(List<HistoryItem> inRows, String inUrl) {
            for (HistoryItem row : inRows) {
                // Rows with a null url never count as duplicates, so a visited page with a null
                // url is always added.
                if (row.getUrl() != null && row.getUrl().equals(inUrl)) {
                    return true;
                }
            }
            return false;
        }
    }
}
