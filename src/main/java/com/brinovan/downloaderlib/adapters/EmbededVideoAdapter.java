/*
 * Lists embedded video URLs in a RecyclerView. Tapping a row, or choosing download from its
 * overflow popup, first tries an external downloader and otherwise opens the in-app download
 * dialog, while play hands the URL to the dialog listener. That listener is cast to Activity for
 * the dialog, so it must be one. Rows show a size string, or a calculating placeholder until a
 * size is known, and removeItem deletes a row only if its URL still matches.
 */
package com.brinovan.downloaderlib.adapters;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.downloaderlib.R;
import com.brinovan.downloaderlib.entity.EmbededVideoUrl;
import com.brinovan.downloaderlib.utils.DialogUtils;
import com.brinovan.downloaderlib.utils.IDownloadDialogEventListner;
import com.brinovan.downloaderlib.utils.PlayerConfig;
import com.brinovan.downloaderlib.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class EmbededVideoAdapter extends RecyclerView.Adapter<EmbededVideoAdapter.ViewHolder> {

    private List<EmbededVideoUrl> mUrlList;
    private final IDownloadDialogEventListner mDialogEventListner;
    private final Activity mActivity;

    public EmbededVideoAdapter(IDownloadDialogEventListner inListner, ArrayList<EmbededVideoUrl> vids,Activity inActivity) {
        mDialogEventListner = inListner;
        mUrlList = vids;
        mActivity = inActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.embeded_video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final EmbededVideoUrl item = mUrlList.get(position);

        // The row click uses the URL and name captured at bind time, while the popup reads the
        // holder's mItem when an entry is chosen.
        if (item != null) {
            holder.mItem = item;
            Utility.setText(holder.mTxtEmbedVideoUrl,item.getmName());
            // With no size string yet, the placeholder is set; that branch checks the view for
            // null itself.
            if(item.getmSizeStr() != null){
                Utility.setText(holder.mTxtMediaSize, item.getmSizeStr());
            }else if(holder.mTxtMediaSize != null){
                holder.mTxtMediaSize.setText(R.string.calculating);
            }

            final String url = item.getmUrl();
            final String title = item.getmName();
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadItem(url,title);
                }
            });
        }
    }

    private void downloadItem(String url,String title) {
        // A true result means the external downloader took the URL, so no dialog is shown; on
        // false the download dialog opens with the listener cast to Activity.
        boolean isLaunchedExternal = PlayerConfig.launchExternalDownloader(mActivity, url);
        if(!isLaunchedExternal){
            DialogUtils.showDownloadDialog((Activity)mDialogEventListner,mDialogEventListner,url,title);
        }
    }

    @Override
    public int getItemCount() {
        return mUrlList != null ? mUrlList.size():0;
    }

    /**
     * With notifyChanged false the RecyclerView is not told about the new list, so the caller must
     * notify it before the view relies on the new contents.
     */
    public void setData(ArrayList<EmbededVideoUrl> data,boolean notifyChanged) {
        mUrlList = data;
        if(notifyChanged)
            notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made by the caller change what the adapter shows.
     */
    public List<EmbededVideoUrl> getmUrlList() {
        return mUrlList;
    }

    /**
     * The case-insensitive URL check keeps pos from removing a different row if the list has
     * shifted; an out-of-range pos or a null URL throws and is swallowed, leaving the list
     * unchanged.
     */
    public void removeItem(int pos,String removedUrl) {
        try {
            if(mUrlList != null){
                EmbededVideoUrl item = mUrlList.get(pos);
                if(item.getmUrl().equalsIgnoreCase(removedUrl)){
                    mUrlList.remove(pos);
                    notifyItemRemoved(pos);
                }
            }
        }catch(Exception e){}
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            PopupMenu.OnMenuItemClickListener {
        private final View mView;
        private final TextView mTxtEmbedVideoUrl;
        private final TextView mTxtMediaSize;
        private final ImageView mImgViewMore;
        private EmbededVideoUrl mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTxtEmbedVideoUrl = view.findViewById(R.id.txt_embed_video_url);
            mTxtMediaSize = (TextView) view.findViewById(R.id.item_size);
            mImgViewMore = view.findViewById(R.id.item_more);
            mImgViewMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showPopUp(v);
        }

        private void showPopUp(View v) {

                PopupMenu popup = new PopupMenu(v.getContext(), v);
                //inflating menu from xml resource
                popup.inflate(R.menu.browser_video_embed_options);
                //adding click listener
                popup.setOnMenuItemClickListener(this);
                //displaying the popup
                popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Every branch returns false, download and play included; play is forwarded only when
            // a dialog listener is set.
            EmbededVideoUrl downloadItem = mItem;

            if (item.getItemId() == R.id.popup_action_download) {
                EmbededVideoAdapter.this.downloadItem(downloadItem.getmUrl(),downloadItem.getmName());
                return false;
            } else if (item.getItemId() == R.id.popup_action_play) {
                if(EmbededVideoAdapter.this.mDialogEventListner != null ){
                    EmbededVideoAdapter.this.mDialogEventListner.playVideo(EmbededVideoAdapter.this.mActivity,downloadItem.getmUrl());
                }
                return false;
            } else {
                return false;
            }
        }
    }

}
