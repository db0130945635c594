/*
 * Shows the download list in a RecyclerView whose items come from the DownloaderService held by
 * the host MainDownloadTabbedActivity. The host must implement OnListFragmentInteractionListener,
 * which is checked in onAttach; onAttach runs before onCreateView, so the listener is ready when
 * the adapter is built. In onResume the fragment hands itself to the activity through setListData,
 * and the activity then pushes new items through onDownloadData and handleProgress. Button clicks
 * are forwarded back to the same activity.
 */
package com.brinovan.downloaderlib.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinovan.downloaderlib.MainDownloadTabbedActivity;
import com.brinovan.downloaderlib.R;
import com.brinovan.downloaderlib.adapters.DownloadItemRecyclerViewAdapter;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.services.DownloaderService;
import com.brinovan.downloaderlib.utils.ItemDecorationAlbumColumns;

import java.util.ArrayList;
import java.util.List;

public class DownloadItemFragment extends Fragment {

    /**
     * Key under which newInstance stores the column count in the arguments bundle that onCreate
     * reads.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 2 when the fragment has no arguments; values of 1 or less select a single-column list.
     */
    private int mColumnCount = 2;
    private OnListFragmentInteractionListener mListener;
    private DownloadItemRecyclerViewAdapter mDownloadItemRecycleAdapter;

    private View mProgressBarDownloadInfo;

    private TextView mNoDownloadsTxtView;
    private View mNoDownloadsMsgLayout;
    /**
     * Floating button owned by the activity and looked up in onAttach; it stays null when no id
     * resource named fab exists or the activity has no such view.
     */
    private FloatingActionButton mFabView;

    private Button mBtnDownloadVideos;
    private Button mSerachVideos;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DownloadItemFragment() {
    }

    @SuppressWarnings("unused")
    public static DownloadItemFragment newInstance(int columnCount) {
        DownloadItemFragment fragment = new DownloadItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the arguments lack the key, getInt returns 0 and the list falls back to one column.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloadlistfragment_layout, container, false);

        mNoDownloadsMsgLayout = view.findViewById(R.id.no_downloads_view);
        mNoDownloadsTxtView = (TextView) view.findViewById(R.id.txt_view_no_downloads_present);
        mProgressBarDownloadInfo = view.findViewById(R.id.progressDownloadInfo);
        mBtnDownloadVideos = (Button) view.findViewById(R.id.btn_download_videos);
        mSerachVideos = (Button) view.findViewById(R.id.btn_search_video);
        // The search button starts the browser through the host activity with a null URL.
        mSerachVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBrowserActivity(null);
            }
        });

        mBtnDownloadVideos.setEnabled(true);
        mBtnDownloadVideos.setClickable(true);
        mBtnDownloadVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadItemFragment.this.onClick(v);
            }
        });
        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.download_recycle_view);
        if (recyclerView instanceof RecyclerView) {

            Context context = view.getContext();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

            // For example, newInstance(3) gives a three-column grid, while newInstance(1) gives a
            // plain vertical list.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            // The item list is taken from the bound service when the view is created. It is null
            // if the host is another activity type or the service is not bound yet, and later
            // changes arrive through onDownloadData.
            List<DownloadItem> downloadItemList = getBoundServiceData(getActivity());
            mDownloadItemRecycleAdapter = new DownloadItemRecyclerViewAdapter(downloadItemList, mListener, this);
            recyclerView.setAdapter(mDownloadItemRecycleAdapter);
            // Spacing and column values for the decoration come from resources, not from
            // mColumnCount.
            recyclerView.addItemDecoration(new ItemDecorationAlbumColumns(
                    getResources().getDimensionPixelSize(R.dimen.photos_list_spacing),
                    getResources().getInteger(R.integer.photo_list_preview_columns)));
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    if (mFabView != null) {
                        // Scrolling toward later items (positive dy) hides the activity's floating
                        // button and scrolling back shows it; the isShown checks avoid repeated
                        // hide or show calls.
                        if(dy > 0 && mFabView.isShown()){
                            mFabView.hide();
                        }else if(dy < 0 && !mFabView.isShown()){
                            mFabView.show();
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });

        return view;
    }

    private void startBrowserActivity(String url) {
        FragmentActivity activity = this.getActivity();
        if (activity != null && activity instanceof MainDownloadTabbedActivity) {
            MainDownloadTabbedActivity mainDownloadActivity = (MainDownloadTabbedActivity) activity;
            mainDownloadActivity.startBrowserActity(url);
        }
    }

    /**
     * Returns the service's download list, or null when the activity is missing, is of another
     * type, or has no service yet.
     */
    private List<DownloadItem> getBoundServiceData(FragmentActivity activity) {
        if (activity != null && activity instanceof MainDownloadTabbedActivity) {
            MainDownloadTabbedActivity mainDownloadActivity = (MainDownloadTabbedActivity) activity;
            DownloaderService downloaderService = mainDownloadActivity.getmDownloadService();
            if (downloaderService != null) {
                return downloaderService.getmAllDownloadingUrlInfo();
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
            try {
                if (context instanceof Activity) {
                    // The button is found by resource name through getIdentifier, which returns 0
                    // when no id named fab exists, so the lookup is then skipped.
                    int id = getResources().getIdentifier("fab", "id", context.getPackageName());
                    if (id > 0) {
                        mFabView = (FloatingActionButton) ((Activity) context).findViewById(id);
                    }
                }
            } catch (java.lang.Exception ex) {}
        } else {
            // Attaching to a host without the listener interface fails at attach time rather than
            // leaving mListener null.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = this.getActivity();
        if (activity != null && activity instanceof MainDownloadTabbedActivity) {
            MainDownloadTabbedActivity mainDownloadActivity = (MainDownloadTabbedActivity) activity;
            // Registration is repeated on each resume, so the activity gets this instance again
            // after the fragment returns to the foreground.
            mainDownloadActivity.setListData(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener drops the reference to the activity once the fragment is detached.
        mListener = null;
    }

    /**
     * Before onCreateView has built the adapter, the new list is ignored.
     */
    public void onDownloadData(ArrayList<DownloadItem> downloadItemList) {
        if (mDownloadItemRecycleAdapter != null) {
            mDownloadItemRecycleAdapter.setData(downloadItemList);
        }
    }

    /**
     * Hides the progress indicator and shows the empty-state message for a null or empty list, or
     * hides the message otherwise. It reads views set in onCreateView, so it must only be called
     * after the view exists.
     */
    public void handleProgress(List<DownloadItem> items) {

        mProgressBarDownloadInfo.setVisibility(View.GONE);
        if (items == null || items.isEmpty()) {
            showNoDownloadsLayout();
        } else {
            hideNoDownloadsLayout();
        }
    }

    private void hideNoDownloadsLayout() {
        if (mNoDownloadsMsgLayout.getVisibility() != View.GONE) {
            mNoDownloadsMsgLayout.setVisibility(View.GONE);
        }
    }

    private void showNoDownloadsLayout() {
        mNoDownloadsTxtView.setText(R.string.no_downloads_msg1);
        mNoDownloadsMsgLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DownloadItem item, boolean isLongPress);

        void onItemDeleted(DownloadItem item);

        void postRunnable(Runnable runnable);
    }

    /**
     * Forwards clicks, such as those on the download button, to the host activity's onClick; with
     * another host type the click does nothing.
     */
    public void onClick(View view) {
        FragmentActivity activity = this.getActivity();
        if (activity != null && activity instanceof MainDownloadTabbedActivity) {
            MainDownloadTabbedActivity mainDownloadActivity = (MainDownloadTabbedActivity) activity;
            mainDownloadActivity.onClick(view);
        }
        return;
    }
}
