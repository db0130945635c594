/*
 * Each call to startDownload runs on a new worker thread: it fetches the list with getData, falls
 * back to the cached copy, and passes the result to setWebVideosData. That method posts the result
 * to the main thread, where the adapter, the empty-state views and the refresh spinner are updated
 * together. The adapter's row count is the state the two steps share: startDownload reads it to
 * decide whether to show the spinner. Calls come from view creation, pull-to-refresh and the retry
 * button, and nothing stops several fetches from overlapping, so the one that finishes last sets
 * the list.
 */
package com.brinovan.downloaderlib.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinovan.downloaderlib.R;
import com.brinovan.downloaderlib.entity.ImageDownloadbleView;
import com.brinovan.downloaderlib.entity.VideoFromWeb;
import com.brinovan.downloaderlib.entity.VideoFromWebData;
import com.brinovan.downloaderlib.utils.Constants;
import com.brinovan.downloaderlib.utils.ImageCache;
import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.downloaderlib.utils.VolleyUtils;

import java.util.ArrayList;

/**
 * The Plugins tab: the entries of the plugin list at Constants.WEB_VIDEO_DATA, fetched off the main
 * thread, with the last downloaded copy used when the server cannot be reached. A tap hands the
 * entry to the host, which must implement OnListFragmentInteractionListener.
 */
public class VideosFromWeb extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach and cleared in onDetach, so a row tapped while the fragment is detached
     * reaches no one.
     */
    private OnListFragmentInteractionListener mListener;
    private WebVideosRecyclerViewAdapter mWebVideosAdapter;
    private View mProgressbarWebVideos;
    private View mNoWebVideosLayout;
    private TextView mTxtNoWebVideos;
    private SwipeRefreshLayout mSwipeToRefresh;

    public VideosFromWeb() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos_from_web, container, false);
        mProgressbarWebVideos = view.findViewById(R.id.progressWebVideos);
        mNoWebVideosLayout = view.findViewById(R.id.ll_no_webvideos);
        mTxtNoWebVideos = (TextView) view.findViewById(R.id.txt_view_no_webvideos);
        // The retry button sits in the empty-state layout and starts the same fetch as a
        // pull-to-refresh.
        Button retryButton = (Button) view.findViewById(R.id.btn_search_webvideos);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        mSwipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeToRefresh.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), layoutManager.getOrientation()));
        mWebVideosAdapter = new WebVideosRecyclerViewAdapter();
        recyclerView.setAdapter(mWebVideosAdapter);

        // Runs every time the view is created, so returning to the tab fetches the list again
        // rather than keeping the old rows.
        startDownload();
        return view;
    }

    @Override
    public void onRefresh() {
        startDownload();
    }

    /**
     * The spinner shows only while the list is empty, so a refresh keeps the rows in view.
     */
    private void startDownload() {
        if (mWebVideosAdapter.getItemCount() == 0) {
            mProgressbarWebVideos.setVisibility(View.VISIBLE);
            // The empty-state layout is hidden while the spinner shows, so the two never appear at
            // the same time.
            mNoWebVideosLayout.setVisibility(View.GONE);
        }
        // A plain thread rather than an AsyncTask or executor, so each call runs in parallel with
        // any earlier fetch that has not finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoFromWebData data = VolleyUtils.getData(Constants.WEB_VIDEO_DATA, true);
                // getData returns null when it gets no fresh list; only then is the stored copy
                // read.
                if (data == null) {
                    data = getCachedData();
                }
                setWebVideosData(data);
            }
        }).start();
    }

    /**
     * The copy getData stored on its last success; null when there is none or it does not parse.
     */
    private static VideoFromWebData getCachedData() {
        try {
            byte[] cachedData = VolleyUtils.getFileData(Constants.WEB_VIDEO_DATA, VolleyUtils.FOLDER_APP_DATA);
            if (cachedData != null) {
                return VideoFromWebData.parseData(new String(cachedData));
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Called from the worker thread; does nothing once the fragment has left its activity.
     */
    private void setWebVideosData(final VideoFromWebData inData) {
        Activity activity = getActivity();
        // Checked on the worker thread: once the fragment has left its activity there is no thread
        // to post to, and the result is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because the fragment can be removed or its
                // view destroyed between the post and the run, and the fields used below belong to
                // the old view.
                if (!isAdded() || getView() == null) {
                    return;
                }
                mProgressbarWebVideos.setVisibility(View.GONE);
                // A null result, a null list and an empty list all give the empty state, and the
                // adapter is cleared so old rows go away. Connectivity is checked at this moment,
                // so an empty result while offline shows the no-network message rather than the
                // no-plugins message.
                if (inData == null || inData.mWebVideosList == null || inData.mWebVideosList.isEmpty()) {
                    mWebVideosAdapter.setWebVideosData(null);
                    mNoWebVideosLayout.setVisibility(View.VISIBLE);
                    mTxtNoWebVideos.setText(Utility.isOnline() ? R.string.msg_no_plugins_found : R.string.msg_no_network_plugins);
                } else {
                    mWebVideosAdapter.setWebVideosData(inData.mWebVideosList);
                    mNoWebVideosLayout.setVisibility(View.GONE);
                }
                // Reached on both branches, so the pull-to-refresh indicator stops whether the
                // list filled or came back empty.
                mSwipeToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here, at attach, rather than later on
        // a tap.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(VideoFromWeb item);
    }

    /**
     * Rows of title, description and logo; the logo loads through ImageCache.
     */
    private class WebVideosRecyclerViewAdapter extends RecyclerView.Adapter<WebVideosRecyclerViewAdapter.ViewHolder> {
        private ArrayList<VideoFromWeb> mWebVideosList;

        void setWebVideosData(ArrayList<VideoFromWeb> inWebVideosList) {
            mWebVideosList = inWebVideosList;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.web_video_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Captured by the click listener below, so each tap hands over the entry bound at that
            // moment, even after the holder is reused.
            final VideoFromWeb item = mWebVideosList.get(position);
            holder.mTitle.setText(item.mTitle);
            holder.mDescription.setText(item.mDescription);
            holder.mDescription.setVisibility(item.mDescription == null || item.mDescription.isEmpty() ? View.GONE : View.VISIBLE);
            // A recycled holder still shows the previous row's logo, so the image is cleared
            // before this row's logo is set.
            holder.mLogo.setImageBitmap(null);
            // The view gets this row's logo URL even when the URL is null or empty, in which case
            // no load is started and the image stays blank.
            holder.mLogo.setmUrl(item.mLogo);
            if (item.mLogo != null && !item.mLogo.isEmpty()) {
                ImageCache.setBitmap(item.mLogo, holder.mLogo, true);
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onListFragmentInteraction(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows while no list has been set; startDownload reads this count to decide
            // whether to show the spinner.
            return mWebVideosList != null ? mWebVideosList.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final View mView;
            private final TextView mTitle;
            private final TextView mDescription;
            private final ImageDownloadbleView mLogo;

            ViewHolder(View view) {
                super(view);
                mView = view;
                mTitle = (TextView) view.findViewById(R.id.txt_web_video_title);
                mDescription = (TextView) view.findViewById(R.id.txt_web_video_description);
                mLogo = (ImageDownloadbleView) view.findViewById(R.id.imgview_web_video_logo);
            }
        }
    }
}
