/*
 * Lists sports stream links fetched from the URL given in the intent, and opens the player for a
 * tapped link. startDownload downloads and parses on a new thread, and setPluginsSportsData hands
 * the result to the UI thread, which either fills the adapter or shows an empty-state message.
 * Pull-to-refresh and the retry button rerun the same fetch. An interstitial loads at start and is
 * offered on back or up, and its close callback finishes the activity only when leaving was
 * requested.
 */
package com.brinovan.videodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.downloaderlib.utils.VolleyUtils;
import com.brinovan.videodownloader.adapters.SportsRecyclerViewAdapter;
import com.brinovan.videodownloader.entity.PluginSportsData;
import com.brinovan.videodownloader.entity.PluginSportsLink;
import com.brinovan.videodownloader.utils.Activitylauncher;

import org.json.JSONException;

public class PluginSportsLinkActivity extends AdMobBannerAdsActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Intent extra key for the address the links are fetched from.
     */
    public static final String URL = "url";
    /**
     * Intent extra key for the action bar title.
     */
    public static final String NAME = "name";
    private View mNoWebVideosLayout;
    private View mProgressbarWebVideos;
    private String mUrl;
    private String mDefaultNoWebVideosTxt;
    private Button mSearchWebVideos;
    private TextView mTxtNoWebVideos;
    private SportsRecyclerViewAdapter mVideoDataAdapter;
    private SwipeRefreshLayout mSwipeToRefresh;
    /**
     * Set when an interstitial was shown on exit, so mAdListner finishes the activity once the ad
     * closes.
     */
    private boolean mIsActivityFinishing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_sports_link);

        mUrl = getIntent().getStringExtra(URL);
        RecyclerView recycleView = (RecyclerView) findViewById(R.id.list);
        mProgressbarWebVideos = findViewById(R.id.progressWebVideos);
        mNoWebVideosLayout = findViewById(R.id.ll_no_webvideos);
        mTxtNoWebVideos = (TextView) findViewById(R.id.txt_view_no_webvideos);
        mSearchWebVideos = (Button) findViewById(R.id.btn_search_webvideos);
        mSearchWebVideos.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDownload(mUrl);
                    }
                }
        );
        mDefaultNoWebVideosTxt = getString(R.string.msg_no_plugins_found);
        mSwipeToRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeToRefresh.setOnRefreshListener(PluginSportsLinkActivity.this);

        LinearLayoutManager llyoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(llyoutManager);
        mVideoDataAdapter = new SportsRecyclerViewAdapter(this);

        recycleView.setAdapter(mVideoDataAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recycleView.getContext(),
                llyoutManager.getOrientation()
        );

        recycleView.addItemDecoration(dividerItemDecoration);

        // The first fetch starts before the action bar is configured.
        startDownload(mUrl);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Intent intent = getIntent();

            String title = null;
            if (intent != null) {
                title = intent.getStringExtra(NAME);
            }
            if (title == null) {
                // Fallback title used when the NAME extra is missing.
                title = "Network Stream";
            }
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // mAdListner is a field initializer, so it is already set when onCreate runs. Loading
        // early gives the interstitial time to be ready by exit.
        loadIntersialAd(mAdListner, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        loadAds();
    }

    private void startDownload(final String url) {
        // The spinner appears only while the list is empty, so a refresh keeps existing rows
        // visible. Each call starts its own thread, so with overlapping refreshes the last result
        // posted wins.
        if (mVideoDataAdapter == null || mVideoDataAdapter.getItemCount() == 0) {
            mProgressbarWebVideos.setVisibility(View.VISIBLE);
            mNoWebVideosLayout.setVisibility(View.GONE);
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        PluginSportsData pluginsDataFromServer;
                        try {
                            // A null download returns null without throwing. Both that case and
                            // any exception, such as a JSONException from parsing, end in
                            // setPluginsSportsData(null).
                            pluginsDataFromServer = downloadDataFromServer(url);
                            setPluginsSportsData(pluginsDataFromServer);
                        } catch (Exception e) {
                            setPluginsSportsData(null);
                        }
                    }
                }
        ).start();
    }

    private PluginSportsData downloadDataFromServer(String url) throws JSONException {
        byte[] downloadedDataStr = VolleyUtils.getDataFromServer(url);
        // new String(byte[]) decodes the bytes with the platform default charset.
        return downloadedDataStr != null ? PluginSportsData.parseData(new String(downloadedDataStr)) : null;
    }
    /**
     * Posts to the UI thread, so it may be called from any thread.
     */
    public void setPluginsSportsData(final PluginSportsData pluginsSportsData) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Null data, a null list and an empty list all lead to the empty
                            // state. The message then depends on Utility.isOnline().
                            if (pluginsSportsData == null || pluginsSportsData.mSportsLink == null || pluginsSportsData.mSportsLink.isEmpty()) {
                                mProgressbarWebVideos.setVisibility(View.GONE);
                                mNoWebVideosLayout.setVisibility(View.VISIBLE);
                                if (Utility.isOnline()) {
                                    mTxtNoWebVideos.setText("No Links avaiable right now. Please check after some time.");
                                } else {
                                    mTxtNoWebVideos.setText("Seems like there is no network. Please connect to network and retry.");
                                }
                            } else {
                                mVideoDataAdapter.setSportspluginData(pluginsSportsData.mSportsLink);
                                mVideoDataAdapter.notifyDataSetChanged();
                                mProgressbarWebVideos.setVisibility(View.GONE);
                                mNoWebVideosLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {

                        }
                        // Sits outside the try block, so the refresh indicator stops even if
                        // updating the views threw.
                        mSwipeToRefresh.setRefreshing(false);
                    }
                }
        );
    }

    @Override
    public void onRefresh() {
       startDownload(mUrl);
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // instanceof already rejects null. Only views tagged with a PluginSportsLink open the
        // player, with that link's name and url.
        if (tag != null && tag instanceof PluginSportsLink) {
            PluginSportsLink pluginsLink = (PluginSportsLink)tag;
            Activitylauncher.launchVideoPlayer(this, pluginsLink.mName, pluginsLink.mUrl);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
             // If an interstitial is shown, finishing waits for its close callback.
             // super.onOptionsItemSelected still runs either way.
             if (!showInterstitial()) {
                finish();
            } else {
                mIsActivityFinishing = true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            if (!showInterstitial()) {
                super.onBackPressed();
            } else {
                mIsActivityFinishing = true;
            }
        } catch (Exception ex) {
            finish();
        }
    }

    /**
     * Finishes on close only when an exit was requested. An ad closed at any other time leaves the
     * screen open.
     */
    private AdListener mAdListner = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (mIsActivityFinishing) {
                finish();
            }
        }
    };
}
