/*
 * Shows the device's media folders in a list or grid, choosing the layout from a column count
 * stored in the fragment arguments. MediaFolderThraed loads the folders and reports back through
 * setFolderData, which posts to the UI thread. When MediaUtility holds a cache, that cache is
 * shown first with isCached true, so the progress view and swipe spinner stay on until the
 * thread's fresh result arrives. A sort submenu is built from the sort type in Settings. Picking a
 * sort saves it, rebuilds the menu and reloads the list. The host activity must implement
 * OnListFragmentInteractionListener, and its floating action button is hidden or shown as the list
 * scrolls.
 */
package com.brinovan.videodownloader.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.adapters.VideoFolderRecyclerViewAdapter;
import com.brinovan.videodownloader.entity.MediaFolder;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.interfaces.IMediaFolderListner;
import com.brinovan.videodownloader.media.MediaUtility;
import com.brinovan.videodownloader.thread.MediaFolderThraed;
import com.brinovan.videodownloader.uiutils.ItemDecorationAlbumColumns;
import com.brinovan.videodownloader.utils.Settings;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class VideoFolderFragment extends Fragment implements IMediaFolderListner, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Bundle key under which newInstance stores the column count that onCreate reads back.
	 */
	private static final String ARG_COLUMN_COUNT = "column-count";
	/**
	 * Used only when the fragment has no arguments; values of 1 or less give a linear list, larger
	 * values a grid.
	 */
	private int mColumnCount = 2;
	private OnListFragmentInteractionListener mListener;
	private View mProgressView;

	private VideoFolderRecyclerViewAdapter mVideoItemAdapter;
	private TextView mNoVideoTxt;
	private FloatingActionButton mFabView;

	private MediaFolderThraed mThraed;
	private SwipeRefreshLayout mSwipeToRefresh;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public VideoFolderFragment() {
	}

	/**
	 * Keeping the count in the arguments Bundle lets it survive when the fragment manager
	 * re-creates the fragment through the empty constructor.
	 */
	public static VideoFolderFragment newInstance(int columnCount) {
		VideoFolderFragment fragment = new VideoFolderFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Item order 99 places the sort submenu after lower-ordered menu items.
		SubMenu fileMenu = menu.addSubMenu(0, R.id.action_sort_by, 99, R.string.sort_by);

		// 1010/1011 name asc/desc, 1012/1013 length asc/desc, 1014/1015 date asc/desc
		int SortType = Settings.getSortType();
		// For the active sort key the submenu offers the opposite direction, and ascending for the
		// other keys. For example, with SORT_BY_LEN the length entry becomes "length descending"
		// while name and date stay ascending; with any descending type all three are ascending.
		// The final else covers SORT_BY_NAME and any unlisted value, offering "name descending".
		if (SortType == Settings.SORT_BY_NAME_DESC || SortType == Settings.SORT_BY_LEN_DESC || SortType == Settings.SORT_BY_DATE_DESC) {
			fileMenu.add(0, R.id.action_sort_name, 0, R.string.sort_name);
			fileMenu.add(0, R.id.action_sort_len, 0, R.string.sort_len);
			fileMenu.add(0, R.id.action_sort_date, 0, R.string.sort_date);

		} else if (SortType == Settings.SORT_BY_LEN) {
			fileMenu.add(0, R.id.action_sort_name, 0, R.string.sort_name);
			fileMenu.add(0, R.id.action_sort_len_desc, 0, R.string.sort_len_desc);
			fileMenu.add(0, R.id.action_sort_date, 0, R.string.sort_date);
		} else if (SortType == Settings.SORT_BY_DATE) {
			fileMenu.add(0, R.id.action_sort_name, 0, R.string.sort_name);
			fileMenu.add(0, R.id.action_sort_len, 0, R.string.sort_len);
			fileMenu.add(0, R.id.action_sort_date_desc, 0, R.string.sort_date_desc);
		} else {
			fileMenu.add(0, R.id.action_sort_name_desc, 0, R.string.sort_name_desc);
			fileMenu.add(0, R.id.action_sort_len, 0, R.string.sort_len);
			fileMenu.add(0, R.id.action_sort_date, 0, R.string.sort_date);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Each sort choice follows the same three steps: save it in Settings, invalidate the menu
		// so onCreateOptionsMenu rebuilds the labels for the new sort, then reload the list.
		int id = item.getItemId();

		if (id == R.id.action_sort_name) {
			Settings.setSortBy(Settings.SORT_BY_NAME);
			invalidateOptionsMenu();
			sortListData();
		} else if (id == R.id.action_sort_name_desc) {

			Settings.setSortBy(Settings.SORT_BY_NAME_DESC);
			invalidateOptionsMenu();
			sortListData();
		} else if (id == R.id.action_sort_len) {

			Settings.setSortBy(Settings.SORT_BY_LEN);
			invalidateOptionsMenu();
			sortListData();
		} else if (id == R.id.action_sort_len_desc) {

			Settings.setSortBy(Settings.SORT_BY_LEN_DESC);
			invalidateOptionsMenu();
			sortListData();
		} else if (id == R.id.action_sort_date) {
			Settings.setSortBy(Settings.SORT_BY_DATE);
			invalidateOptionsMenu();
			sortListData();
		} else if (id == R.id.action_sort_date_desc) {
			Settings.setSortBy(Settings.SORT_BY_DATE_DESC);
			invalidateOptionsMenu();
			sortListData();
		}
		else {
			return super.onOptionsItemSelected(item);
		}

		return true;

	}
	/**
	 * Nothing is sorted in memory here; the list is reloaded through refreshData so it is rebuilt
	 * with the new sort setting.
	 */
	private void sortListData()
	{
		refreshData();
	}

	/**
	 * Does nothing while detached, so a sort choice made during a lifecycle change cannot fail on
	 * a missing activity.
	 */
	private void invalidateOptionsMenu()
	{
		try {
			FragmentActivity parentActivity = getActivity();

			if (parentActivity != null) {
				parentActivity.invalidateOptionsMenu();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// If arguments exist without this key, getInt returns 0, so the list layout is used (0
			// <= 1).
			mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
		}
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_folder_list, container, false);
		// Unlike the other fragments, views are bound here in onCreateView, because refreshData at
		// the end of this method already needs them.
		mProgressView = view.findViewById(R.id.progess_indicator);
		mNoVideoTxt = (TextView) view.findViewById(R.id.txt_no_content_msg);
		mNoVideoTxt.setText(R.string.no_videos_present);
		mSwipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		mSwipeToRefresh.setOnRefreshListener(this);
		Context context = view.getContext();

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);

		GridLayoutManager layoutManager = null;

		// A column count of 1 or less gives a vertical list with dividers; anything larger gives a
		// grid that gets the album spacing decoration further down.
		if (mColumnCount <= 1) {
			LinearLayoutManager linearLayoutManbager = new LinearLayoutManager(context);
			recyclerView.setLayoutManager(linearLayoutManbager);
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), linearLayoutManbager.getOrientation());
			recyclerView.addItemDecoration(dividerItemDecoration);
		} else {
			layoutManager = new GridLayoutManager(context, mColumnCount);
			recyclerView.setLayoutManager(layoutManager);

		}
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy)
			{
				try {

					if (mFabView != null) {
						// A positive dy hides the floating button and a negative dy brings it
						// back; dy == 0 leaves it as it is. A null mFabView, for example after
						// onDetach, skips this.
						if (dy > 0 && mFabView.isShown()) {
							mFabView.hide();
						} else if (dy < 0 && !mFabView.isShown()) {
							mFabView.show();
						}
					}
				} catch (Exception e) {

				}
			}
		});

		// The layoutManager is non-null only in the grid branch, so the spacing decoration is
		// never added to the linear list.
		if (layoutManager != null) {

			recyclerView.addItemDecoration(new ItemDecorationAlbumColumns(
							getResources().getDimensionPixelSize(R.dimen.photos_list_spacing),
							getResources().getInteger(R.integer.photo_list_preview_columns)
					)
			);
		}

		// Set the adapter
		mVideoItemAdapter = new VideoFolderRecyclerViewAdapter(mListener);

		// The adapter receives mListener, which onAttach sets before onCreateView runs.
		recyclerView.setAdapter(mVideoItemAdapter);
		refreshData();

		return view;
	}
	/**
	 * The swipe spinner is switched on only when setVideoFolderData actually started a new load.
	 */
	private void refreshData()
	{
		FragmentActivity pActivity = getActivity();
		if (pActivity != null) {

			if (setVideoFolderData(pActivity)) {
				mSwipeToRefresh.setRefreshing(true);
			}
		}
	}

	private boolean setVideoFolderData(final FragmentActivity pActivity)
	{
		boolean isUpdateStarted = false;
		// Starts a load only while attached and when no loader thread is alive, so a repeated
		// refresh during loading returns false instead of starting a second thread.
		if (pActivity != null && (mThraed == null || !mThraed.isAlive())) {

			boolean isCachPresent = false;
			// A non-empty cache is shown at once as cached data, which keeps the progress view and
			// spinner on until the thread delivers fresh data.
			ArrayList<MediaFolder> folders = MediaUtility.getCachedFolderData();

			if (folders != null && !folders.isEmpty()) {
				setFolderData(folders, true);
				isCachPresent = true;
			}

			isUpdateStarted = true;
			showProgress(isCachPresent);
			// The thread receives whether a cache was shown; the fragment passes itself as the
			// thread's IMediaFolderListner.
			mThraed = new MediaFolderThraed(VideoFolderFragment.this, isCachPresent);
			mThraed.start();
		}
		return isUpdateStarted;
	}

	private void showProgress(final boolean isCachPresent)
	{
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The fragment refuses to attach to a host that does not implement the interface, because
		// the adapter forwards folder selections to it.
		if (context instanceof OnListFragmentInteractionListener) {
			mListener = (OnListFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnListFragmentInteractionListener");
		}

		try {
			if (context instanceof Activity) {
				// findViewById returns null when the activity has no view with this id; the scroll
				// listener then leaves the button alone.
				mFabView = (FloatingActionButton) ((Activity) context).findViewById(R.id.fab);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// References to the activity and its button are dropped so the fragment does not hold on
		// to a detached activity.
		mListener = null;
		mFabView = null;
	}

	@Override
	public void setFolderData(final ArrayList<MediaFolder> allVideoFiles, final boolean isCached)
	{
		// Callers may run on another thread, so all view and adapter work is posted to the UI
		// thread; while detached, the data is dropped.
		FragmentActivity curActivity = getActivity();

		if (curActivity != null) {
			curActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mVideoItemAdapter.setMediaFolderData(allVideoFiles);
					mVideoItemAdapter.notifyDataSetChanged();
					try {
						// The progress view is hidden for any non-empty list, and for an empty
						// list only when the data is fresh. Cached data always arrives non-empty,
						// so in practice the progress view stays only while a cached list would
						// have been empty, a case the caller avoids.
						if (mProgressView != null && allVideoFiles != null && allVideoFiles.size() > 0) {
							mProgressView.setVisibility(View.GONE);
						} else if (mProgressView != null && !isCached) {
							mProgressView.setVisibility(View.GONE);
						}

						if (allVideoFiles == null || allVideoFiles.size() == 0) {
							if (mNoVideoTxt != null) {
								mNoVideoTxt.setVisibility(View.VISIBLE);
							}
						} else {
							if (mNoVideoTxt != null) {
								mNoVideoTxt.setVisibility(View.GONE);
							}
						}
						// Only the fresh, non-cached delivery ends the swipe spinner, so it keeps
						// spinning while the cache is on screen.
						if (mSwipeToRefresh != null && !isCached) {
							mSwipeToRefresh.setRefreshing(false);
						}
					} catch (Exception e) {

					}
				}
			});
		}
	}

	@Override
	public void onRefresh()
	{
		FragmentActivity pActivity = getActivity();
		// A swipe turns the spinner on by itself, so it is turned off here when no new load
		// started, for example because a loader thread is still running.
		if (!setVideoFolderData(pActivity)) {
			mSwipeToRefresh.setRefreshing(false);
		}
	}

	/**
	 * Forwards folder changes to the adapter; before onCreateView has created the adapter the call
	 * does nothing.
	 */
	public void updateMediaFolder(MediaFolder inUpdatedMediaFolder, ArrayList<VideoFile> deletedMediaList, ArrayList<VideoFile> updatedMediaList)
	{
		if (mVideoItemAdapter != null) {
			mVideoItemAdapter.updateMediaFolder(inUpdatedMediaFolder, deletedMediaList, updatedMediaList);
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnListFragmentInteractionListener {
		/**
		 * Called with the folder the user picked; the adapter receives the implementing activity
		 * through mListener.
		 */
		void onListFragmentInteraction(MediaFolder folder);
	}
}
