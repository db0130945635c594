/*
 * Shows browser history or bookmark entries, chosen by a constructor flag, as rows with a title
 * and a URL. Each row view carries its HistoryItem as a tag and uses one click listener from the
 * caller. The delete icon in a row removes the entry through the HistoryDatabaseHandler given by
 * setHistoryHandler, using the bookmark or history delete according to the flag. It then removes
 * the entry from the list and from the RecyclerView.
 */
package com.brinovan.videodownloader.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.browsermanagerlib.db.HistoryDatabaseHandler;
import com.brinovan.videodownloader.browsermanagerlib.entity.HistoryItem;

import java.util.List;

public class HistoryRecycleViewAdapter extends RecyclerView.Adapter<HistoryRecycleViewAdapter.ViewHolder> {

    /**
     * Set by setData and kept by reference, so deletes remove entries from the caller's list as
     * well.
     */
    private List<HistoryItem> mHistoryItems;
    private final boolean mIsBookmark;
    private final View.OnClickListener mOnClickListner;
    /**
     * While this is unset or not open, the delete icon does nothing.
     */
    private HistoryDatabaseHandler mHistoyHandler;

    public HistoryRecycleViewAdapter(boolean isBookmark, View.OnClickListener inOnClickListner) {
        mIsBookmark = isBookmark;
        mOnClickListner = inOnClickListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(mHistoryItems !=null){
            HistoryItem historyItem = mHistoryItems.get(position);
            if(historyItem !=null){
                holder.mName.setText(historyItem.getTitle());
                holder.mUrl.setText(historyItem.getUrl());
                holder.mItem = historyItem;
                // The tag is the only way the shared click listener can learn which entry was
                // tapped, since it receives just the view.
                holder.mView.setTag(holder.mItem);
                holder.mView.setOnClickListener(mOnClickListner);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mHistoryItems !=null? mHistoryItems.size() : 0;
    }

    public void setData(List<HistoryItem> data){
        mHistoryItems = data;
    }
    public void setHistoryHandler(HistoryDatabaseHandler historyHandler) {
        mHistoyHandler = historyHandler;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public HistoryItem mItem;
        private final TextView mName,mUrl;
        private final ImageView mDeletBtn;
        private final View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mName = (TextView)itemView.findViewById(R.id.txt_history_name);
            mUrl = (TextView)itemView.findViewById(R.id.txt_history_url);
            mDeletBtn = (ImageView) itemView.findViewById(R.id.iv_history_delete);
            // The delete icon is wired once per holder; the entry it deletes is read from mItem at
            // click time.
            mDeletBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try{
                if(mHistoyHandler !=null && mHistoyHandler.isOpen()){

                    if(mIsBookmark){
                        mHistoyHandler.deleteBookmarkItem(mItem.getId());
                    }else{
                        mHistoyHandler.deleteHistoryItem(mItem.getId());
                    }
                    // The database delete happens first, and only then are the list entry and the
                    // row removed. Any exception in these steps is caught and dropped, and the
                    // list stays as it was at that point.
                    int removeIndex = mHistoryItems.indexOf(mItem);
                    mHistoryItems.remove(removeIndex);
                    notifyItemRemoved(removeIndex);
                }
            }catch(Exception e){

            }
        }
    }
}
