/*
 * Lists the stored browsing history or the bookmarks, chosen by the boolean extra
 * IS_DISPLAY_BOOKMARK, and lets the user clear them. onCreate builds the list and starts a
 * HistoryFetchTask with this activity as its listener, and onDataFromDB puts the rows into the
 * adapter. Clearing deletes from the database and then calls onDataFromDB with an empty list, so
 * the screen changes without a new fetch. One HistoryDatabaseHandler is shared by the fetch, the
 * adapter and the clear actions; onDestroy closes it and onResume reopens it. Tapping a row ends
 * the activity with that row's URL as its result.
 */
package com.brinovan.videodownloader;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.webkit.WebViewDatabase;
import android.widget.TextView;
import android.widget.Toast;

import com.brinovan.videodownloader.adapters.HistoryRecycleViewAdapter;
import com.brinovan.videodownloader.browsermanagerlib.db.HistoryDatabaseHandler;
import com.brinovan.videodownloader.browsermanagerlib.entity.HistoryItem;
import com.brinovan.videodownloader.browsermanagerlib.utils.Constants;
import com.brinovan.videodownloader.interfaces.IHistoryDataFromDBListner;
import com.brinovan.videodownloader.tasks.HistoryFetchTask;

import java.util.ArrayList;
import java.util.List;

public class BrowsingHistoryActivity extends AdMobBannerAdsActivity implements IHistoryDataFromDBListner,View.OnClickListener
{
    /**
     * True when showing bookmarks, false for history; read once from the launching intent and used
     * for titles, the clear action and the empty-list text.
     */
    private boolean isBookMark;
    private HistoryRecycleViewAdapter mAdapter;
    /**
     * Null after onDestroy; onResume makes a new one whenever it is null or closed.
     */
    private HistoryDatabaseHandler mHistoryHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsing_history);
        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Intent inIntent=getIntent();
        isBookMark=inIntent.getBooleanExtra("IS_DISPLAY_BOOKMARK",false);
        
        ActionBar mActionBa=getSupportActionBar();
        if(mActionBa!=null){
            
            if(isBookMark){
                mActionBa.setDisplayHomeAsUpEnabled(true);
                mActionBa.setTitle(R.string.title_bookmark);
            }else{
                mActionBa.setDisplayHomeAsUpEnabled(true);
                mActionBa.setTitle(R.string.title_history);
            }
            
        }
        
        
        RecyclerView historyList=(RecyclerView)findViewById(R.id.list);
        LinearLayoutManager mLayout=new LinearLayoutManager(this);
        historyList.setLayoutManager(mLayout);
        // Opened with the application context, so the handler does not keep this activity alive.
        mHistoryHandler=new HistoryDatabaseHandler(HDVideoPlayerApplication.getContext());
        // The activity is the adapter's click listener, so row taps arrive in onClick below.
        mAdapter=new HistoryRecycleViewAdapter(isBookMark,this);
        historyList.setAdapter(mAdapter);
        
        DividerItemDecoration divider = new DividerItemDecoration(this,mLayout.getOrientation());
        historyList.addItemDecoration(divider);
        
        
        FloatingActionButton mDel=(FloatingActionButton)findViewById(R.id.fab);
        mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBookMark)
                    clearBrowsingData();
                else
                    clearBrowsingData();
            }
        });
        // Runs after the adapter exists, because its result is applied to mAdapter through
        // onDataFromDB.
        new HistoryFetchTask(mHistoryHandler,isBookMark,BrowsingHistoryActivity.this).execute();
        
        loadAds();
        
    }
    
    /**
     * Asks for confirmation first; nothing is deleted unless OK is pressed, and Cancel only closes
     * the dialog.
     */
    private void clearBrowsingData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(isBookMark){
            builder.setTitle("Clear bookmarks");
            builder.setMessage("Are you sure to delete all the bookmarks");
        }else{
            builder.setTitle(R.string.clear_browsing_data);
            builder.setMessage(R.string.clear_browsing_data_confirm);
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                
                if(isBookMark)
                    clearBookmark();
                else
                    clearBrowserCache();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }
    
    private void clearBookmark() {
        mHistoryHandler.deleteAllBookmark();
        // An empty list makes onDataFromDB hide the progress view and show the "bookmark empty"
        // text.
        onDataFromDB(new ArrayList<HistoryItem>());
        Toast.makeText(this,"Deleted all bookmarks.", Toast.LENGTH_SHORT).show();
    }
    
    private void clearBrowserCache() {
        mHistoryHandler.deleteAllHistory();
        
        // Also removes the saved form data and HTTP auth credentials kept by every WebView in the
        // app, not only the history rows.
        WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
        webViewDB.clearFormData();
        webViewDB.clearHttpAuthUsernamePassword();
        // These two calls are made only below API 18 (JELLY_BEAN_MR2).
        if(Constants.API < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webViewDB.clearUsernamePassword();
            WebIconDatabase.getInstance().removeAllIcons();
        }
        
        onDataFromDB(new ArrayList<HistoryItem>());
        
        Toast.makeText(this,"Deleted all browsing data", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        if(item.getItemId()==android.R.id.home){
            
            finish();
            
        }
        
        // The home press is also passed to the superclass after finish().
        return super.onOptionsItemSelected(item);
    }
    
    private void cleanUpHistoryHandler() {
        if(mHistoryHandler!=null){
            mHistoryHandler.close();
            mHistoryHandler=null;
        }
    }
    
    @Override
    protected void onDestroy() {
        cleanUpHistoryHandler();
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Covers a handler that was closed or nulled, so the adapter never holds a closed one.
        if(mHistoryHandler == null || !mHistoryHandler.isOpen()){
            mHistoryHandler=new HistoryDatabaseHandler(HDVideoPlayerApplication.getContext());
            mAdapter.setHistoryHandler(mHistoryHandler);
        }
    }
    
    @Override
    public void onDataFromDB(List<HistoryItem> historyData) {

        try {

            // Hands the adapter the current handler, which may differ from the one used for the
            // fetch if that one was found closed on resume.
            mAdapter.setHistoryHandler(mHistoryHandler);
            mAdapter.setData(historyData);
            // Reports the rows as inserted from position 0; with an empty list the count is 0 and
            // only the empty-state text below changes.
            mAdapter.notifyItemRangeInserted(0, historyData.size());

            findViewById(R.id.progress).setVisibility(View.GONE);
            TextView hist = (TextView) findViewById(R.id.txt_empty_history);
            // An empty list shows text that matches the mode; otherwise the text is hidden.
            if (historyData.isEmpty()) {

                if (isBookMark)
                    hist.setText(R.string.bookmark_empty);
                else
                    hist.setText(R.string.history_empty);

                hist.setVisibility(View.VISIBLE);
            } else {
                hist.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only views tagged with a HistoryItem count; any other tag, or none, leaves the activity
        // open.
        Object itemObj=v.getTag();
        if(itemObj!=null && itemObj instanceof HistoryItem){
            HistoryItem item=(HistoryItem)itemObj;
            Intent mIntent=new Intent();
            // The caller reads the chosen address from the "url" extra when the result is
            // RESULT_OK.
            mIntent.putExtra("url",item.getUrl());
            setResult(RESULT_OK,mIntent);
            finish();
        }
    }
}
