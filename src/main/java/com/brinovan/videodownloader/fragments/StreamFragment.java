/*
 * Shows the saved streams from CommentsDataSource in a vertical list with dividers.
 * DownloadFilesTask reads them off the main thread when the view is created, on a swipe-down and
 * from the refresh menu item. Its onPostExecute either fills the adapter or, when nothing is
 * stored, reveals the layout's retry button relabelled as "add stream". That button and the
 * add-stream menu item both open a dialog from DialogUtils, which receives the same data source,
 * adapter and button that this fragment holds.
 */
package com.brinovan.videodownloader.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.adapters.StreamRecycleViewAdapter;
import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.StreamInfo;
import com.brinovan.videodownloader.uiutils.DialogUtils;

import java.util.List;

public class StreamFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{

	private StreamRecycleViewAdapter streamAdapter;
	private CommentsDataSource datasource;
	private Button mAddStreamBtn;
	private View mProgress;
	private SwipeRefreshLayout mSwipeToRefresh;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Required so the options menu inflated below is shown and its clicks reach
		// onOptionsItemSelected.
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		inflater.inflate(R.menu.your_stream_options_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_video_folder_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		RecyclerView mediaList = (RecyclerView) view.findViewById(R.id.list);
		mProgress = view.findViewById(R.id.progess_indicator);
		datasource = CommentsDataSource.getInstance();

		// The shared layout's retry button is reused as the "add stream" button; it stays hidden
		// until a load finds no streams.
		mAddStreamBtn = (Button) view.findViewById(R.id.btn_no_content_retry);
		mAddStreamBtn.setText(R.string.add_stream);

		streamAdapter = new StreamRecycleViewAdapter(getActivity(), view);
		mediaList.setAdapter(streamAdapter);

		mSwipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		mSwipeToRefresh.setOnRefreshListener(this);

		// The initial load runs only while attached; the activity passed as the task's parameter
		// is not used by doInBackground.
		if (getActivity() != null) {
			new DownloadFilesTask().execute(getActivity());
		}
		Context context = view.getContext();


		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		mediaList.setLayoutManager(new LinearLayoutManager(context));

		// The divider orientation comes from a separate LinearLayoutManager instance; both are
		// vertical by default, so they match.
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mediaList.getContext(), layoutManager.getOrientation());

		mediaList.addItemDecoration(dividerItemDecoration);

	}

	@Override
	public void onRefresh()
	{
		// Each swipe or refresh menu click starts a new task; the task's onPostExecute turns the
		// swipe spinner off.
		new DownloadFilesTask().execute(getActivity());
	}

	private class DownloadFilesTask extends AsyncTask<Context, Integer, List<StreamInfo>>
	{

		/**
		 * Runs on the UI thread. A null or empty result reveals the add-stream button and leaves
		 * the adapter's earlier data unchanged; any other result hides the button and replaces the
		 * adapter data.
		 */
		@Override
		protected void onPostExecute(final List<StreamInfo> values)
		{
			if (values == null || values.size() == 0) {
				mAddStreamBtn.setVisibility(View.VISIBLE);
				mAddStreamBtn.setOnClickListener(StreamFragment.this);
				mAddStreamBtn.setClickable(true);
			} else {
				mAddStreamBtn.setVisibility(View.GONE);
				streamAdapter.setStreamsData(values);
				streamAdapter.notifyDataSetChanged();
			}
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
			if (mSwipeToRefresh != null) {
				mSwipeToRefresh.setRefreshing(false);
			}

		}

		@Override
		protected List<StreamInfo> doInBackground(final Context... params)
		{
			List<StreamInfo> filesData = getAllStreams();
			return filesData;
		}
	}

	/**
	 * Opens the data source, reads every stored entry and closes it again; any exception yields
	 * null, which onPostExecute handles like an empty list.
	 */
	private List<StreamInfo> getAllStreams()
	{
		List<StreamInfo> comments = null;
		try {
			datasource.open();
			comments = datasource.getAllComments();
			datasource.close();
		} catch (Exception e) {
		}
		return comments;
	}

	@Override
	public void onClick(final View v)
	{
		showDialog();
	}

	private void showDialog()
	{
		// The dialog gets the same data source, adapter and add-stream button that this fragment
		// holds.
		AlertDialog dialog = DialogUtils.showDialog(null, 0, getActivity(), datasource, streamAdapter, mAddStreamBtn);
		dialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Refresh and add-stream are consumed and return true; any other item falls through to the
		// superclass.
		switch (item.getItemId()) {
			case R.id.action_refresh:
				onRefresh();
				break;
			case R.id.action_addstream:
				showDialog();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}
}
