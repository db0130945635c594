/*
 * Shows a list of favourite videos in a RecyclerView, one row per FavourateInfo, with a thumbnail
 * and a name. The list comes in through setData and is held by reference, so the caller and the
 * adapter share it, and a removal here changes the caller's list too. Tapping a row, or choosing
 * open in the row's popup menu, launches the player with the holder's current item. Choosing
 * remove starts a FavRemoveTask for the stored record, drops the item from the shared list and
 * tells the RecyclerView which row went away.
 */
package com.brinovan.videodownloader.adapters;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.downloaderlib.entity.ImageDownloadbleView;
import com.brinovan.downloaderlib.utils.DownloadedThumbImageCache;
import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;
import com.brinovan.videodownloader.tasks.FavRemoveTask;
import com.brinovan.videodownloader.utils.Activitylauncher;

import java.util.ArrayList;

public class FavVideosRecycleAdaper extends RecyclerView.Adapter<FavVideosRecycleAdaper.ViewHolder>{

    /**
     * Null until setData is called; until then getItemCount reports zero and onBindViewHolder
     * takes nothing from it.
     */
    private ArrayList<FavourateInfo> mFavouriteVideoList;

    public FavVideosRecycleAdaper() {
    }

    @Override
    public FavVideosRecycleAdaper.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        // Reuses the folder row layout; the second text field is cleared in onBindViewHolder
        // because a favourite has no video count to show there.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_video_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mFavouriteVideoList!=null? mFavouriteVideoList.size():0;
    }

    /**
     * No change notification is sent here, so rows already on screen are redrawn only when the
     * caller notifies the adapter.
     */
    public void setData(ArrayList<FavourateInfo> data){
        mFavouriteVideoList = data;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        try{
            // Clearing the item and the bitmap keeps a recycled row from showing or acting on the
            // previous favourite before it is bound again.
            holder.mItem = null;
            if(holder.mVideoThumbLogo !=null) {
                holder.mVideoThumbLogo.setImageBitmap(null);
            }
        }catch(Exception e){

        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if(mFavouriteVideoList !=null){
            final FavourateInfo item = mFavouriteVideoList.get(position);
            holder.mItem = item;
            if(item !=null){
                // The URL is set on the thumbnail view before that view is passed to
                // DownloadedThumbImageCache.getImage, which receives only the view.
                holder.mVideoThumbLogo.setmUrl(item.getThumbUrl());
                DownloadedThumbImageCache.getImage(holder.mVideoThumbLogo);
                Utility.setTextWithVisibility(holder.mFoldeName,item.getName());
                Utility.setTextWithVisibility(holder.mNoVideos,"");
                holder.mMoreImage.setOnClickListener(holder);
            }
        }
        // The listener reads holder.mItem at tap time, not at bind time, so it launches whichever
        // favourite the holder shows when it is tapped.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activitylauncher.launchPlayerActivity(holder.mView.getContext(),holder.mItem);
            }
        });
    }

    /**
     * Holds the row's views and the favourite it shows, and is itself the click listener for the
     * more icon, which opens the popup menu.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View mView;
        private final ImageDownloadbleView mVideoThumbLogo;
        private final TextView mFoldeName,mNoVideos;
        private final ImageView mMoreImage;
        private final View mPopupAnchor;
        private FavourateInfo mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mVideoThumbLogo = (ImageDownloadbleView) view.findViewById(R.id.imgview_logo);
            mFoldeName = (TextView) view.findViewById(R.id.item_name);
            mNoVideos = (TextView) view.findViewById(R.id.item_no_of_videos);
            mMoreImage = (ImageView) view.findViewById(R.id.item_more);
            mPopupAnchor = view.findViewById(R.id.view_popup_anchor);
        }

        @Override
        public void onClick(final View v) {
            // The popup is anchored to a separate anchor view in the row, not to the icon that was
            // tapped.
            PopupMenu popup = new PopupMenu(v.getContext(), mPopupAnchor);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.fav_menu_item, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.open_app:
                            Activitylauncher.launchPlayerActivity(v.getContext(), mItem);
                            break;
                        case R.id.remove_from_fav:
                            // The database removal runs as a task while the list change happens at
                            // once, so the row disappears without waiting for it. indexOf is taken
                            // before remove because afterwards the item is no longer found.
                            new FavRemoveTask(CommentsDataSource.getInstance(),false).execute(mItem);
                            int index = mFavouriteVideoList.indexOf(mItem);
                            mFavouriteVideoList.remove(mItem);
                            notifyItemRemoved(index);
                            break;
                    }
                    // Returning true marks every menu click as handled, including ids that match
                    // neither case.
                    return true;
                }
            });
            popup.show();
        }
    }
}
