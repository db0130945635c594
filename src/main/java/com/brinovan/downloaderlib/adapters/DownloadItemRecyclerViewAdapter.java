/*
 * Shows a list of DownloadItem rows in a RecyclerView and keeps each visible row live: binding
 * registers the row's ViewHolder as the item's progress listener and recycling unregisters it, so
 * each progress callback redraws only that row, posted through the host listener. Each row's
 * overflow button opens a popup whose entries start, pause, share, show details for or delete the
 * item. Deleting removes the item from the shared list, marks it deleted, tells the listener and
 * can also remove the file on disk. setData drops finished items whose file is gone before it
 * replaces the list.
 */
package com.brinovan.downloaderlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinovan.downloaderlib.R;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.entity.ImageDownloadbleView;
import com.brinovan.downloaderlib.fragments.DownloadItemFragment;
import com.brinovan.downloaderlib.share.ShareTask;
import com.brinovan.downloaderlib.threads.IDownloadProgressListner;
import com.brinovan.downloaderlib.utils.DownloadedThumbImageCache;
import com.brinovan.downloaderlib.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link DownloadItem} and makes a call to the
 * specified {@link DownloadItemFragment.OnListFragmentInteractionListener}.
 */
public class DownloadItemRecyclerViewAdapter extends RecyclerView.Adapter<DownloadItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Replaced by setData and changed in place by deletion; the fragment's handleProgress is given
     * this same list after a removal.
     */
    private List<DownloadItem> mValues;
    /**
     * Besides its callbacks and postRunnable, this listener is cast to Activity for sharing and to
     * Context for the delete dialog, so it must be an Activity when those paths run.
     */
    private final DownloadItemFragment.OnListFragmentInteractionListener mListener;
    private final DownloadItemFragment mDownloadFragment;

    public DownloadItemRecyclerViewAdapter(List<DownloadItem> items, DownloadItemFragment.OnListFragmentInteractionListener listener, DownloadItemFragment inDownloadFragment) {
        mValues = items;
        mListener = listener;
        mDownloadFragment = inDownloadFragment;
    }

    @Override
    public DownloadItemRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_item, parent, false);
        return new DownloadItemRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onViewRecycled(final DownloadItemRecyclerViewAdapter.ViewHolder holder) {
        // Detaches the holder from its old item before the view is reused, so later progress
        // events from that item cannot redraw a row that now shows another item.
        DownloadItem item = holder.mItem;
        if(item != null){
            item.removeProgressListner(holder);
        }
        holder.mItem = null;
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final DownloadItemRecyclerViewAdapter.ViewHolder holder, int position) {
        DownloadItem item = mValues.get(position);

        // A null list entry skips binding altogether.
        if (item != null) {
            item.setProgressListner(holder);
            holder.mItem = item;
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads holder.mItem at click time rather than the item captured
                    // here, so it always reports whatever the row currently holds.
                    if (null != mListener) {
                        // Notify the listener that an item has been selected.
                        mListener.onListFragmentInteraction(holder.mItem, true);
                    }
                }
            });
            setDownloadDataToHolder(holder,
                    item);
        }
    }

    /**
     * Runs at bind time and again for each progress event, so it reads only the item's current
     * fields and changes a view's visibility only when it differs from the wanted state.
     */
    private void setDownloadDataToHolder(ViewHolder holder, DownloadItem item) {
        Utility.setText(holder.mItemNameView,
                item.getmFileName());

        // The bar is shown while a progress string exists; for a finished item the next block
        // hides it again either way.
        if(item.getmUIProgressStr() != null){
            if(holder.mItemProgressBar.getVisibility() == View.GONE){
                holder.mItemProgressBar.setVisibility(View.VISIBLE);
            }
        }else{
            if(holder.mItemProgressBar.getVisibility() == View.VISIBLE){
                holder.mItemProgressBar.setVisibility(View.GONE);
            }
        }

        // Finished rows hide the bar and status and show the play button; unfinished rows update
        // the bar and status and hide the play button.
        if(item.ismIsFinished()){
            if(holder.mItemProgressBar.getVisibility() !=  View.GONE){
                holder.mItemProgressBar.setVisibility(View.GONE);
            }

            if(holder.mItemStatusView.getVisibility() !=  View.GONE){
                holder.mItemStatusView.setVisibility(View.GONE);
            }

            if(holder.mCircularPlayBtn.getVisibility() != View.VISIBLE){
                holder.mCircularPlayBtn.setVisibility(View.VISIBLE);
            }

        }else{
            holder.mItemProgressBar.setProgress(item.getMiProgress());
            Utility.setTextWithVisibility(holder.mItemStatusView,item.getmUIProgressStr());
            if(holder.mCircularPlayBtn.getVisibility() != View.GONE){
                holder.mCircularPlayBtn.setVisibility(View.GONE);
            }
        }
        Utility.setText(holder.mItemStrStatus,
                item.getmStrStatus());
        Utility.setText(holder.mItemSizeView,
                item.getmSizeInfoDisplay());
        Utility.setTextWithVisibility(holder.mItemTimeLeftView,
                item.getmStrTimeLeft());
        // Above 20 percent the thumbnail view is pointed at the file path (location, "/", name)
        // and hidden before the cache is asked for the image; at 20 or below the path is cleared
        // first, so no path from a previous item is kept. Any exception from the cache is
        // swallowed.
        if(item.getMiProgress() > 20) {
            try {
                holder.mVideoThumbImage.setmUrl(item.getmLocation() + "/" + item.getmFileName());
                holder.mVideoThumbImage.setVisibility(View.GONE);
                DownloadedThumbImageCache.getImage(holder.mVideoThumbImage);
            } catch (Exception e) {
            }
        }else{
            try {
                holder.mVideoThumbImage.setmUrl(null);
                DownloadedThumbImageCache.getImage(holder.mVideoThumbImage);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size():0;
    }

    /**
     * A null list is ignored and the current data kept. For lists of fewer than 200 entries, each
     * finished item at 100 percent whose file no longer exists is removed from the passed list
     * itself; with 200 or more entries this disk check is skipped.
     */
    public void setData(ArrayList<DownloadItem> data) {
        if(data != null){
            if(data.size()<200){
                for (int i = 0; i < data.size(); i++) {
                    DownloadItem downloadItem = data.get(i);
                    if(downloadItem.ismIsFinished() && downloadItem.getMiProgress() == 100){
                        String fileName = downloadItem.getmLocation()+"/"+downloadItem.getmFileName();
                        File f = new File(fileName);
                        if(!f.exists()){
                            // Removing shifts later entries left, so i is stepped back to revisit
                            // the same index; for example, removing index 3 of 5 moves the old
                            // index 4 to index 3, which the loop checks next.
                            data.remove(downloadItem);
                            i--;
                        }
                    }
                }
            }
            mValues = data;
            notifyDataSetChanged();
        }
    }

    /**
     * getUriForFile needs a FileProvider whose authority is the package name plus ".provider" and
     * whose paths cover the download directory, or it throws.
     */
    private void shareDownloadFile(DownloadItem downloadItem){
        Activity activity = (Activity) mListener;
        File file = new File(downloadItem.getmLocation()+"/"+downloadItem.getmFileName());
        ArrayList<Uri> list = new ArrayList<Uri>();
        Uri fileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext()
                .getPackageName() + ".provider",file);
        list.add(fileUri);
        new ShareTask(activity,list).execute("*/*");
    }

    /**
     * Holds the row's views and the item currently bound, and serves as that item's progress
     * listener, as the overflow button's click handler and as the popup's menu handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements  IDownloadProgressListner,View.OnClickListener,
            PopupMenu.OnMenuItemClickListener{
        public final View mView;
        private final TextView mItemStatusView;
        private final TextView mItemNameView;
        private final TextView mItemSizeView;
        private final ProgressBar mItemProgressBar;
        private final View mPopUpButton;
        private final TextView mItemStrStatus;
        private final TextView mItemTimeLeftView;
        private final ImageDownloadbleView mVideoThumbImage;
        private final ImageView mCircularPlayBtn;
        /**
         * Set on bind and cleared on recycle; every callback reads it when it runs instead of
         * capturing an item.
         */
        public DownloadItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mItemStatusView = (TextView) view.findViewById(R.id.item_status_percent);
            mItemNameView = (TextView) view.findViewById(R.id.item_name);
            mItemSizeView = (TextView) view.findViewById(R.id.item_size);
            mItemProgressBar = (ProgressBar) view.findViewById(R.id.item_progressbar);
            mPopUpButton = view.findViewById(R.id.item_more);
            mItemStrStatus = (TextView) view.findViewById(R.id.item_status);
            mItemTimeLeftView = (TextView) view.findViewById(R.id.item_time_left);
            mPopUpButton.setOnClickListener(this);
            mVideoThumbImage = (ImageDownloadbleView)view.findViewById(R.id.imgview_logo);
            mCircularPlayBtn = (ImageView)view.findViewById(R.id.img_circular_play_btn);
        }

        @Override
        public void onDownloadProgress() {
            // The redraw goes through the host listener's postRunnable rather than running inline;
            // with no listener the update is dropped. mItem is read only when the runnable runs,
            // so if the row was recycled in between, the exception from the null item is caught
            // and printed.
            if(DownloadItemRecyclerViewAdapter.this.mListener != null){
                DownloadItemRecyclerViewAdapter.this.mListener.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setDownloadDataToHolder(ViewHolder.this,mItem);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            showPopUp(v,this);
        }

        /**
         * Only start or pause is made visible here, every other entry keeps its menu-resource
         * visibility: start when the unfinished item is stopped, has failed or has the status
         * "Waiting..." (ignoring case), pause for any other unfinished item, and neither for a
         * finished one.
         */
        private void showPopUp(View v,ViewHolder viewHolder) {
            if(viewHolder != null) {
                PopupMenu popup = new PopupMenu(v.getContext(), viewHolder.mPopUpButton);
                //inflating menu from xml resource
                popup.inflate(R.menu.download_item_options);
                final Menu menu = popup.getMenu();
                MenuItem start = menu.findItem(R.id.popup_action_start);
                MenuItem pause = menu.findItem(R.id.popup_action_pause);
                DownloadItem item = viewHolder.mItem;
                if(item != null ){

                    if(!item.ismIsFinished()) {
                        if (item.isStopped() || item.ismError()
                                || (item.getmStrStatus() != null && item.getmStrStatus().equalsIgnoreCase("Waiting..."))) {
                            if (start != null) {
                                start.setVisible(true);
                            }
                        } else {
                            if (pause != null) {
                                pause.setVisible(true);
                            }
                        }
                    }
                }
                //adding click listener
                popup.setOnMenuItemClickListener(this);
                //displaying the popup
                popup.show();
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            DownloadItem downloadItem = mItem;
            // A row bound to no item has nothing to act on.
            if (downloadItem == null) {
                return false;
            }
            // Start, pause, delete and share report the click as handled; details passes false as
            // the listener's second argument and, like an unknown id, returns false.
            int id = item.getItemId();

            if (id == R.id.popup_action_start) {
                downloadItem.startDownload();
                return true;
            } else if (id == R.id.popup_action_pause) {
                downloadItem.setPauseDownloadFromUI();
                return true;
            } else if (id == R.id.popup_action_delete) {
                showDeleteConfirmDialog(downloadItem);
                return true;
            } else if (id == R.id.popup_action_share) {
                shareDownloadFile(downloadItem);
                return true;
            } else if (id == R.id.popup_action_details) {
                if(DownloadItemRecyclerViewAdapter.this.mListener != null ){
                    DownloadItemRecyclerViewAdapter.this.mListener.onListFragmentInteraction(downloadItem,false);
                }
                return false;
            } else {
                return false;
            }
        }

        /**
         * The checkbox inside the dialog decides whether the downloaded file is also deleted from
         * disk; the negative button does nothing.
         */
        private void showDeleteConfirmDialog(final DownloadItem inItem) {
            LayoutInflater factory = LayoutInflater.from((Context) DownloadItemRecyclerViewAdapter.this.mListener);
            final View deleteDialogView = factory.inflate(R.layout.delete_dialog_layout, null);
            final CheckBox switchView = deleteDialogView.findViewById(R.id.checkBox);
            new AlertDialog.Builder((Context) DownloadItemRecyclerViewAdapter.this.mListener )
                    .setTitle("Confirm")
                    .setMessage("Do you really want to delete download info?")
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Yes-button clicked
                            try {
                                List<DownloadItem> values = mValues;
                                // The item is found by indexOf when the button is pressed, not by
                                // its earlier position; if it is no longer in the list, the
                                // removal is skipped but the steps below still run.
                                int index = values.indexOf(inItem);
                                if( index > -1 && index < values.size() ){
                                    values.remove(index);
                                    DownloadItemRecyclerViewAdapter.this.notifyItemRemoved(index);
                                }

                                // Any exception in this handler is swallowed, so a failure partway
                                // through silently skips the steps after it.
                                inItem.setDeleted();
                                DownloadItemRecyclerViewAdapter.this.mListener.onItemDeleted(inItem);
                                if(switchView.isChecked()) {
                                    File tempFile = new File(inItem.getmLocation() + "/" + inItem.getmFileName());
                                    tempFile.delete();
                                }
                                if(mDownloadFragment != null ) {
                                    mDownloadFragment.handleProgress(values);
                                }
                            }catch(Exception e){}
                        }
                    })
                    .setView(deleteDialogView)
                    .setNegativeButton(android.R.string.no, null).show();
        }
    }
}
