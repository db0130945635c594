/*
 * Lists the user's favourite entries in a two-column grid and reloads them on resume, on a
 * swipe-down or from the refresh menu item. Each reload shows the progress view and runs
 * GetAllFavourateInfoTask with the CommentsDataSource singleton, passing this fragment as its
 * listener. The results arrive in onFavDataObtained, which fills the adapter, shows or hides the
 * empty-list message and stops both loading indicators. refresh() depends on views and the data
 * source assigned in onViewCreated, so it must not run before that; onResume comes after it in the
 * fragment lifecycle.
 */
package com.brinovan.videodownloader.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.adapters.FavVideosRecycleAdaper;
import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;
import com.brinovan.videodownloader.interfaces.IFavourateDBListner;
import com.brinovan.videodownloader.tasks.GetAllFavourateInfoTask;
import com.brinovan.videodownloader.uiutils.ItemDecorationAlbumColumns;

import java.util.ArrayList;

public class FavouriteFragment extends Fragment implements IFavourateDBListner, SwipeRefreshLayout.OnRefreshListener {

	protected TextView mNoVideoTxt;
	private FavVideosRecycleAdaper mFavVideoAdapter;
	private View progessIndicator;
	protected CommentsDataSource databaseHelper;
	private SwipeRefreshLayout mSwipeToRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, the fragment would not receive onOptionsItemSelected, so the refresh menu
		// item would never reach it.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId()) {

			case R.id.action_refresh:
				refresh();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true only when the fragment is attached to an activity and a load was started;
	 * callers use the flag to decide whether the swipe spinner should stay on.
	 */
	protected boolean refresh()
	{
		boolean isRefreshStarted = false;

		FragmentActivity parentActivity = getActivity();

		if (parentActivity != null) {
			// Shown before the task starts and hidden again in onFavDataObtained.
			progessIndicator.setVisibility(View.VISIBLE);
			new GetAllFavourateInfoTask(this, databaseHelper).execute();
			isRefreshStarted = true;
		}

		return isRefreshStarted;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_video_folder_list, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(final View rootView, final Bundle savedInstanceState)
	{
		super.onViewCreated(rootView, savedInstanceState);

		RecyclerView mediaList = (RecyclerView) rootView.findViewById(R.id.list);
		progessIndicator = rootView.findViewById(R.id.progess_indicator);
		mNoVideoTxt = (TextView) rootView.findViewById(R.id.txt_no_content_msg);
		mSwipeToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		mSwipeToRefresh.setOnRefreshListener(this);
		// mNoVideoTxt must be bound first, since setNoFavText writes to it.
		setNoFavText();

		// refresh() passes this field to the task, so a refresh before this line would hand the
		// task a null data source.
		databaseHelper = CommentsDataSource.getInstance();

		mFavVideoAdapter = new FavVideosRecycleAdaper();
		mediaList.setAdapter(mFavVideoAdapter);
		Context context = rootView.getContext();

		// The grid has two columns here, while the spacing decoration reads its column count from
		// a resource integer, so the two values are set separately.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
		mediaList.setLayoutManager(layoutManager);

		mediaList.addItemDecoration(new ItemDecorationAlbumColumns(
						getResources().getDimensionPixelSize(R.dimen.photos_list_spacing),
						getResources().getInteger(R.integer.photo_list_preview_columns)
				)
		);
	}

	protected void setNoFavText()
	{
		mNoVideoTxt.setText(R.string.no_favourite_selected);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The swipe spinner is turned on only when a load actually started; otherwise it would
		// keep spinning with nothing to stop it.
		if (refresh()) {
			if (mSwipeToRefresh != null) {
				mSwipeToRefresh.setRefreshing(true);
			}
		}
	}

	@Override
	public void onFavDataObtained(final ArrayList<FavourateInfo> result)
	{
		try {
			// A null result is handed to the adapter as-is and is treated below like an empty
			// list, showing the "no favourites" message.
			mFavVideoAdapter.setData(result);
			mFavVideoAdapter.notifyDataSetChanged();

			if (result == null || result.isEmpty()) {
				mNoVideoTxt.setVisibility(View.VISIBLE);
			} else {
				mNoVideoTxt.setVisibility(View.GONE);
			}
			if (progessIndicator != null) {
				progessIndicator.setVisibility(View.GONE);
			}
			if (mSwipeToRefresh != null) {
				mSwipeToRefresh.setRefreshing(false);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onRefresh()
	{
		// A swipe turns the spinner on by itself, so it is turned off here only when no load could
		// start; otherwise onFavDataObtained turns it off.
		if (!refresh()) {
			if (mSwipeToRefresh != null) {
				mSwipeToRefresh.setRefreshing(false);
			}
		}
	}
}
