/*
 * Binds StreamInfo items to stream_list_item rows. The list comes from setStreamsData or grows
 * through addStream. Each row shows a name and a URL, and a tap passes the URL to
 * Activitylauncher.launchPlayer with null and -1 for the other arguments. Until a list arrives it
 * stays null and getItemCount reports zero.
 */
package com.brinovan.videodownloader.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.entity.StreamInfo;
import com.brinovan.videodownloader.utils.Activitylauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the saved streams, name and URL. A tap plays the stream's URL in the player.
 */
public class StreamRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity mActivity;
    private List<StreamInfo> mStreamList;

    /**
     * inView is the list's root view; the rows need only the activity.
     */
    public StreamRecycleViewAdapter(Activity inActivity, View inView) {
        mActivity = inActivity;
    }

    /**
     * Keeps the given list as is; the caller must notify the adapter afterwards.
     */
    public void setStreamsData(List<StreamInfo> inData) {
        // Because the reference is stored, later addStream calls append to the caller's own list.
        mStreamList = inData;
    }

    /**
     * Appends a newly stored stream and shows it.
     */
    public void addStream(StreamInfo inStreamInfo) {
        // addStream may run before any setStreamsData call, so the list is created when first
        // needed.
        if (mStreamList == null) {
            mStreamList = new ArrayList<>();
        }
        mStreamList.add(inStreamInfo);
        // The new item is always last, so its position is size - 1. For example, two rows become
        // three, with position 2 inserted.
        notifyItemInserted(mStreamList.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stream_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        // mItem is reassigned on every bind, so a recycled holder plays the stream it shows now
        // rather than the one it showed before.
        holder.mItem = mStreamList.get(position);
        holder.mNameView.setText(holder.mItem.getName());
        holder.mUrlView.setText(holder.mItem.getUrl());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from holder.mItem when the tap happens, not when the row was
                // bound.
                Activitylauncher.launchPlayer(mActivity, holder.mItem.getUrl(), null, -1, -1, -1, -1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView can be attached before any data
        // exists.
        return mStreamList != null ? mStreamList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView mNameView, mUrlView;
        private StreamInfo mItem;

        private ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mNameView = (TextView) itemView.findViewById(R.id.txt_stream_name);
            mUrlView = (TextView) itemView.findViewById(R.id.txt_stream_url);
        }
    }
}
