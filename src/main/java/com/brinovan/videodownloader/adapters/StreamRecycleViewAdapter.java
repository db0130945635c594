package com.brinovan.videodownloader.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinovan.videodownloader.entity.StreamInfo;

import java.util.List;

// SKELETON: filled in by its issue
public class StreamRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public StreamRecycleViewAdapter(Activity inActivity, View inView) {
    }

    public void setStreamsData(List<StreamInfo> inData) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
