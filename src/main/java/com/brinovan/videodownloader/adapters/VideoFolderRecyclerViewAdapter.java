package com.brinovan.videodownloader.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.downloaderlib.entity.ImageDownloadbleView;
import com.brinovan.downloaderlib.utils.DownloadedThumbImageCache;
import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.entity.MediaFolder;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.fragments.VideoFolderFragment.OnListFragmentInteractionListener;

import java.util.ArrayList;

/**
 * Lists the folders that hold videos: a thumbnail of one of its videos, the folder's name and its
 * number of videos. A tap hands the folder to the listener.
 */
public class VideoFolderRecyclerViewAdapter extends RecyclerView.Adapter<VideoFolderRecyclerViewAdapter.ViewHolder> {

    private ArrayList<MediaFolder> mValues;
    private final OnListFragmentInteractionListener mListener;

    public VideoFolderRecyclerViewAdapter(OnListFragmentInteractionListener inListener) {
        mListener = inListener;
    }

    /**
     * The list is kept, not copied, so changes made here also reach the cached folder data.
     */
    public void setMediaFolderData(ArrayList<MediaFolder> inData) {
        mValues = inData;
    }

    /**
     * Applies what a folder's screen returns: deleted videos leave the folder's list, renamed ones
     * replace their old entry (VideoFile matches its old path too). A folder left without videos
     * leaves the list.
     */
    public void updateMediaFolder(MediaFolder inFolder, ArrayList<VideoFile> inDeleted, ArrayList<VideoFile> inUpdated) {
        if (mValues == null || inFolder == null) {
            return;
        }
        int index = mValues.indexOf(inFolder);
        if (index < 0) {
            return;
        }
        MediaFolder folder = mValues.get(index);
        ArrayList<VideoFile> videos = folder.getVideoList() != null ? new ArrayList<>(folder.getVideoList()) : new ArrayList<VideoFile>();

        if (inDeleted != null) {
            for (VideoFile deleted : inDeleted) {
                videos.remove(deleted);
            }
        }
        if (inUpdated != null) {
            for (VideoFile updated : inUpdated) {
                int videoIndex = videos.indexOf(updated);
                if (videoIndex > -1) {
                    videos.set(videoIndex, updated);
                }
            }
        }

        if (videos.isEmpty()) {
            mValues.remove(index);
            notifyItemRemoved(index);
        } else {
            folder.setVideoList(videos);
            notifyItemChanged(index);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_video_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MediaFolder item = mValues.get(position);
        holder.mItem = item;
        holder.mVideoThumbLogo.setmUrl(item.getPath());
        DownloadedThumbImageCache.getImage(holder.mVideoThumbLogo);
        Utility.setTextWithVisibility(holder.mFolderName, item.getVideoFolderName());
        Utility.setTextWithVisibility(holder.mNoVideos, item.getNoOfVideosTxt(false));
        // The more-options button belongs to the video rows; folders have no options.
        holder.mMoreImage.setVisibility(View.GONE);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageDownloadbleView mVideoThumbLogo;
        private final TextView mFolderName, mNoVideos;
        private final ImageView mMoreImage;
        public MediaFolder mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mVideoThumbLogo = (ImageDownloadbleView) itemView.findViewById(R.id.imgview_logo);
            mFolderName = (TextView) itemView.findViewById(R.id.item_name);
            mNoVideos = (TextView) itemView.findViewById(R.id.item_no_of_videos);
            mMoreImage = (ImageView) itemView.findViewById(R.id.item_more);
        }
    }
}
