package com.brinovan.videodownloader.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brinovan.videodownloader.entity.MediaFolder;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.fragments.VideoFolderFragment;

import java.util.ArrayList;

// SKELETON: filled in by its issue
public class VideoFolderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public VideoFolderRecyclerViewAdapter(VideoFolderFragment.OnListFragmentInteractionListener inListener) {
    }

    public void setMediaFolderData(ArrayList<MediaFolder> inData) {
    }

    public void updateMediaFolder(MediaFolder inFolder, ArrayList<VideoFile> inDeleted, ArrayList<VideoFile> inUpdated) {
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
