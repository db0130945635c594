/*
 * Shows sports plugin links as a list of text rows. Each row is tagged with its PluginSportsLink
 * and uses the caller's click listener. The list arrives later through setSportspluginData, and
 * every view type gets the same row layout.
 */
package com.brinovan.videodownloader.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.entity.PluginSportsLink;

import java.util.ArrayList;

public class SportsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int VIEW_TYPE_AD = 101;
    private static final int VIEW_TYPE_LINK = 102;
    private final View.OnClickListener mListener;
    /**
     * Null until setSportspluginData is called; getItemCount reports zero until then, and no
     * change notification is sent when it is set.
     */
    private ArrayList<PluginSportsLink> mSportsPluginList;

    public SportsRecyclerViewAdapter(View.OnClickListener inListener) {
        mListener = inListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weblivelinks_layout_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        try{
            // Any exception while binding, such as a failed cast or a bad index, is caught, and
            // the row then keeps whatever it showed before.
            ViewHolder holder = (ViewHolder)holder1;
            PluginSportsLink item = mSportsPluginList.get(position);
            if(item !=null){
                holder.mTextView.setText(item.mName);
                // The tag lets the shared listener tell the rows apart, since it receives only the
                // clicked view.
                holder.mView.setTag(item);
                holder.mView.setOnClickListener(mListener);
            }
        }catch(Exception e){

        }

    }

    @Override
    public int getItemCount() {
        return mSportsPluginList !=null? mSportsPluginList.size() : 0;
    }

    public void setSportspluginData(ArrayList<PluginSportsLink> sportspluginData) {
        this.mSportsPluginList = sportspluginData;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private final View mView;
        private final TextView mTextView;
        private ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTextView = (TextView)itemView.findViewById(R.id.txt_view_name);
        }
    }
}
