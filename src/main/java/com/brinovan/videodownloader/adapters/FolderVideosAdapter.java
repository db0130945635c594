/*
 * Lists the video files of a folder in a RecyclerView and passes row actions to an
 * OnListAdapterInteractionListener. The same listener is cast to Context for the dialogs and to
 * Activity for sharing. A row tap plays the video, and the more icon opens a popup whose choices
 * play, play from the start, show details, rename, delete, share or add to favourites. Rename and
 * delete act on the file on disk first and change the VideoFile list only when that succeeds. The
 * caller passes that list in and the adapter edits it in place.
 */
package com.brinovan.videodownloader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.downloaderlib.entity.ImageDownloadbleView;
import com.brinovan.downloaderlib.share.ShareTask;
import com.brinovan.downloaderlib.utils.DownloadedThumbImageCache;
import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.FavourateInfo;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.media.Util;
import com.brinovan.videodownloader.media.VideoCacheUtils;
import com.brinovan.videodownloader.tasks.FavInsertTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderVideosAdapter extends RecyclerView.Adapter<FolderVideosAdapter.ViewHolder> {


    /**
     * Shared with the caller: delete removes entries from it and rename changes entries in place,
     * so the caller sees both changes.
     */
    private final ArrayList<VideoFile> mVideoList;
    /**
     * May be null; each listener callback is checked for null first, but the rename and delete
     * dialogs and sharing use it directly as their Context or Activity.
     */
    private OnListAdapterInteractionListener mListner;

    public FolderVideosAdapter(ArrayList<VideoFile> items, OnListAdapterInteractionListener inListner) {
        mVideoList = items;
        mListner = inListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_video_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(mVideoList !=null){
            final VideoFile item = mVideoList.get(position);
            holder.mItem = item;
            // The bind-time position is kept for the rename and delete dialogs, which look the
            // item up again with indexOf, because the list can change after binding.
            holder.mPosition = position;
            if(item !=null){
                // For a local file, the file path is what the thumbnail view is given as its URL
                // before the image cache call.
                holder.mVideoThumbLogo.setmUrl(item.getPath());
                DownloadedThumbImageCache.getImage(holder.mVideoThumbLogo);
                Utility.setTextWithVisibility(holder.mFoldeName,item.getName());
                // The count field gets no text, since a single file has no video count.
                Utility.setTextWithVisibility(holder.mNoVideos,null);
                holder.mMoreImage.setOnClickListener(holder);
            }
        }
        // The row click passes the row's position at click time; rows above may have been removed
        // since it was bound.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListner !=null){
                    mListner.onListAdapterInteraction(holder.mItem,holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoList !=null? mVideoList.size() : 0;
    }

    /**
     * Acts both as the click listener for the more icon and as the menu listener of the popup it
     * opens, so the menu handler works on this holder's mItem and mPosition.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,PopupMenu.OnMenuItemClickListener{
        private final View mView;
        private final ImageDownloadbleView mVideoThumbLogo;
        private final TextView mFoldeName,mNoVideos;
        private final ImageView mMoreImage;
        private final View mPopupAnchor;
        public VideoFile mItem;
        public int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mVideoThumbLogo = (ImageDownloadbleView) itemView.findViewById(R.id.imgview_logo);
            mFoldeName = (TextView) itemView.findViewById(R.id.item_name);
            mNoVideos = (TextView) itemView.findViewById(R.id.item_no_of_videos);
            mMoreImage = (ImageView) itemView.findViewById(R.id.item_more);
            mPopupAnchor = itemView.findViewById(R.id.view_popup_anchor);
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            // Every action works on mItem as set by the last bind; play takes the row's current
            // position.
            int menuId = menuItem.getItemId();
            if(menuId == R.id.popup_action_play){
                if(mListner !=null){
                    mListner.onListAdapterInteraction(mItem,getAdapterPosition());
                }
            }else if(menuId == R.id.popup_action_play_from_start){
                if(mListner !=null){
                    // The saved resume position is cleared before the listener call, so playback
                    // starts from the beginning; the outer check means the position is kept when
                    // there is no listener to start playback.
                    VideoCacheUtils.removeResumePos(mItem.getPath());
                    if(mListner !=null){
                        mListner.onListAdapterInteraction(mItem, getAdapterPosition());
                    }
                }
            }else if(menuId == R.id.popup_action_details){
                if(mListner !=null){
                    mListner.showVideoDetails(mItem);
                }
            }else if(menuId == R.id.popup_action_rename){
                showRenameDialog(mItem,mPosition);
            }else if(menuId == R.id.popup_action_delete){
                showDeleteConfirmDialog(mItem,mPosition);
            }else if(menuId == R.id.popup_action_share){
                // The listener is cast to Activity here because FileProvider and ShareTask take it
                // as their context.
                FolderVideosAdapter.this.shareFile((Activity)mListner,mItem);
            }else if(menuId == R.id.popup_action_add_favourite){
                // getFavItem can return null, and in that case nothing is inserted.
                FavourateInfo favInfo = FavourateInfo.getFavItem(mItem);
                if(favInfo !=null){
                    new FavInsertTask(CommentsDataSource.getInstance(),false).execute(favInfo);
                }
            }
            // Returning false tells PopupMenu that the click was not consumed, for every menu id.
            return false;
        }

        @Override
        public void onClick(View v) {
            // Only the more icon is given this listener, and the id check makes sure no other view
            // opens the menu.
            if(v.getId() == R.id.item_more){
                showVideoFolderMorePopup(v);
            }
        }

        private void showVideoFolderMorePopup(View v) {
            PopupMenu popup = new PopupMenu(v.getContext(), mPopupAnchor);
            popup.inflate(R.menu.popup_video_options);
            popup.setOnMenuItemClickListener(this);
            popup.show();
        }
    }

    /**
     * Splits the current name at its first dot, lets the user edit only the part before it and
     * keeps the rest as the extension. For example "clip.part1.mp4" shows "clip" and keeps
     * ".part1.mp4", so typing "movie" gives "movie.part1.mp4". A name with no dot is edited whole
     * with an empty extension, and a name starting with a dot shows an empty field.
     */
    private void showRenameDialog(final VideoFile inItem, final int inPosition) {
        final Context context = (Context)mListner;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_rename_video_file,null);
        final EditText renameTextView = (EditText)contentView.findViewById(R.id.rename_edit_text);

        int indexOfDot = inItem.getName().indexOf(".");
        final String finalExtesion;
        final String finalName;
        String name = inItem.getName();
        String extension = "";
        if(indexOfDot > -1){
            extension = name.substring(indexOfDot);
            name = name.substring(0,indexOfDot);
        }
        finalExtesion = extension;
        finalName = name;
        renameTextView.setText(finalName);
        new AlertDialog.Builder(context)
                .setTitle("Rename")
                .setView(contentView)
                .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String newName = renameTextView.getText().toString();

                        if(!newName.isEmpty()){
                            File oldFile = new File(inItem.getPath());
                            String oldPath = inItem.getPath();
                            // The new path stays in the same folder, cut at the old path's last
                            // slash: "/sdcard/Videos/clip.mp4" with "movie" and ".mp4" becomes
                            // "/sdcard/Videos/movie.mp4".
                            int indexOfSlash = oldPath.lastIndexOf("/");
                            String parentFolderpath = oldPath.substring(0,indexOfSlash);
                            String newPath = parentFolderpath + "/"+newName+finalExtesion;
                            File renamedFile = new File(newPath);
                            // An existing file at the target path stops the rename with a toast
                            // before renameTo is tried.
                            if(renamedFile.exists()){
                                Util.showToast(context,"This filename already present. Please use any other name.");
                                return;
                            }
                            if(oldFile.renameTo(renamedFile)){
                                // The item changes only after renameTo succeeds, and its previous
                                // name and path are stored as the old values before the listener
                                // hears of the rename.
                                String strOldName = inItem.getName();
                                String strOldPath = inItem.getPath();
                                inItem.setName(newName + finalExtesion);
                                inItem.setPath(newPath);
                                inItem.setOldName(strOldName);
                                inItem.setOldPath(strOldPath);
                                // The toast shows the typed name without the extension.
                                Util.showToast(context,"File renamed to "+newName);
                                if(mListner !=null){
                                    mListner.onRenamedVideo(inItem, inPosition);
                                }
                                List<VideoFile> values = mVideoList;
                                // The item is looked up again and redrawn only if it is still in
                                // the list, while the listener call above still receives the
                                // bind-time position.
                                int index = values.indexOf(inItem);
                                if(index > -1 && index < values.size()){
                                    notifyItemChanged(index);
                                }
                            }else{
                                Util.showToast(context,"Error in renaming file, Try with some other names.");
                            }

                        }else{
                            // Only an empty entry is refused; any other text is used as typed.
                            Util.showToast(context,"Not able to rename file, Please provide valid name.");
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * Asks before deleting. On confirm, the file is deleted and, only if that worked, the item
     * leaves the list.
     */
    private void showDeleteConfirmDialog(final VideoFile inItem, final int pos) {
        new AlertDialog.Builder((Context)mListner)
                .setTitle("Confirm")
                .setMessage(R.string.delete_video_confirmation_msg)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The row is removed only if the file is gone and the item is still in the
                        // list. The listener hears about it only in that case and gets the
                        // bind-time position.
                        File tempFile = new File(inItem.getPath());
                        boolean isFileDeleted = tempFile.delete();
                        List<VideoFile> values = mVideoList;
                        int index = values.indexOf(inItem);
                        VideoFile removedItem = null;
                        if(isFileDeleted && index > -1 && index < values.size()){
                            removedItem = values.remove(index);
                            notifyItemRemoved(index);
                        }
                        if(mListner !=null && removedItem !=null){
                            mListner.onDeleteVideo(removedItem,pos);
                        }

                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void shareFile(Activity context,VideoFile inItem) {
        File file = new File(inItem.getPath());
        ArrayList<Uri> list = new ArrayList<>();
        Uri apkURI = FileProvider.getUriForFile(
                context,
                context.getApplicationContext()
                        .getPackageName() + ".provider", file);
        list.add(apkURI);
        ShareTask task = new ShareTask(context,list);
        task.execute("*/*");
    }


    /**
     * Callbacks for playing and details requests and for rename and delete results. onRenamedVideo
     * and onDeleteVideo come only after the operation on disk has succeeded, and each receives the
     * bind-time position.
     */
    public static interface OnListAdapterInteractionListener{
        void onListAdapterInteraction(VideoFile item, int position);
        void showVideoDetails(VideoFile item);
        void onRenamedVideo(VideoFile item, int position);
        void onDeleteVideo(VideoFile item,int pos);
    }
}
