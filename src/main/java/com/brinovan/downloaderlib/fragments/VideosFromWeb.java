package com.brinovan.downloaderlib.fragments;

import android.support.v4.app.Fragment;

import com.brinovan.downloaderlib.entity.VideoFromWeb;

// SKELETON: filled in by its issue
public class VideosFromWeb extends Fragment {
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(VideoFromWeb item);
    }
}
