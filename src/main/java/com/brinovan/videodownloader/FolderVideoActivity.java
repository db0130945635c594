/*
 * Shows the videos of one MediaFolder from the "mediaitems" intent extra in a two-column grid, and
 * opens the player or details screen for a chosen video. The adapter reports deletes and renames,
 * which are kept in two lists. On leaving through back or home, any change is sent to the caller
 * as the result, with the folder itself. The floating button plays the folder from its first video
 * and hides while the list scrolls down.
 */
package com.brinovan.videodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.brinovan.videodownloader.adapters.FolderVideosAdapter;
import com.brinovan.videodownloader.entity.MediaFolder;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.uiutils.ItemDecorationAlbumColumns;
import com.brinovan.videodownloader.utils.Activitylauncher;

import java.util.ArrayList;

public class FolderVideoActivity extends AdMobBannerAdsActivity implements FolderVideosAdapter.OnListAdapterInteractionListener
{
    private MediaFolder mMediaItems;
    /**
     * Null until the first delete; its presence alone makes leaving send a result.
     */
    private ArrayList<VideoFile> mDeletedVideoList;
    /**
     * Renamed videos, at most one entry per video; null until the first rename.
     */
    private ArrayList<VideoFile> mVideoFileChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_video);
        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mMediaItems=(MediaFolder) getIntent().getSerializableExtra("mediaitems");

        FloatingActionButton fab=(FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    // An empty folder throws on get(0); the exception is caught, so the button
                    // then does nothing.
                    Activitylauncher.launchPlayerActivity(FolderVideoActivity.this, mMediaItems.getVideoList().get(0), 0, mMediaItems);
                }catch(Exception e){}
            }
        });

        ActionBar mActionBar=getSupportActionBar();
        if(mActionBar!=null){
            mActionBar.setTitle(mMediaItems.getVideoFolderName());
            mActionBar.setSubtitle(mMediaItems.getNoOfVideosTxt(false));
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView mRecycleView=(RecyclerView)findViewById(R.id.list);
        // The adapter's layout manager has two columns; the decoration reads its own column count
        // from resources.
        GridLayoutManager mLayoutMgr= new GridLayoutManager(this, 2);
        mRecycleView.setLayoutManager(mLayoutMgr);

        if(mLayoutMgr!=null)
            mRecycleView.addItemDecoration(new ItemDecorationAlbumColumns(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing),
                getResources().getInteger(R.integer.photo_list_preview_columns)));

        FolderVideosAdapter mFolderVideosAdapter=new FolderVideosAdapter(mMediaItems.getVideoList(),FolderVideoActivity.this);
        mRecycleView.setAdapter(mFolderVideosAdapter);

        // Hide the button while scrolling down, show it again when scrolling up
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                try {
                    if (fab != null) {
                        // dy > 0 means scrolling down, which hides the button; scrolling up shows
                        // it, and dy == 0 changes nothing.
                        if (dy > 0)
                        {
                            if (fab.isShown())
                                fab.hide();
                        }
                        else if (dy < 0)
                        {
                            if (!fab.isShown())
                                fab.show();
                        }
                    }
                }catch(Exception e){}
            }
        });

        loadAds();
    }


    @Override
    public void onListAdapterInteraction(VideoFile item, int pos) {
        Activitylauncher.launchPlayerActivity(this,item,pos,mMediaItems);
    }

    @Override
    public void showVideoDetails(VideoFile inItem)
    {
        Activitylauncher.launchVideoDetails(this,inItem);
    }

    @Override
    public void onDeleteVideo(VideoFile inVideo,int pos)
    {
        if(mDeletedVideoList==null){
            mDeletedVideoList=new ArrayList<>();
        }

        // A deleted video is taken out of the renamed list, so the caller never gets an update for
        // a file that is gone.
        if(mVideoFileChanged!=null && mVideoFileChanged.contains(inVideo))
            mVideoFileChanged.remove(inVideo);

        mDeletedVideoList.add(inVideo);
    }

    @Override
    public void onRenamedVideo(VideoFile inVideo, int pos)
    {
        if(mVideoFileChanged==null)
            mVideoFileChanged=new ArrayList<>();

        // Removing before adding keeps one entry per video (by equals) and moves it to the end.
        if(mVideoFileChanged.contains(inVideo))
            mVideoFileChanged.remove(inVideo);

        mVideoFileChanged.add(inVideo);
    }

    @Override
    public void onBackPressed() {

        //pass back
        if(mDeletedVideoList!=null){
            setResultData();
            finish();
        }
        //pass back
        if(mVideoFileChanged!=null){
            setResultData();
            finish();
        }
        super.onBackPressed();
    }

    private void setResultData() {
        Intent inIntent=new Intent();
        // Each extra is added only when its list has items; the caller must accept either extra
        // being absent.
        if(mDeletedVideoList!=null && !mDeletedVideoList.isEmpty())
            inIntent.putExtra("FOLDER_DELETED_VIDEOS_EXTRA",mDeletedVideoList);
        if(mVideoFileChanged!=null && !mVideoFileChanged.isEmpty())
            inIntent.putExtra("FOLDER_UPDATED_VIDEOS_EXTRA",mVideoFileChanged);

        // The folder is always returned so the caller can refresh it with the same key used to
        // launch.
        inIntent.putExtra("mediaitems",mMediaItems);
        setResult(RESULT_OK,inIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // Same rule as back: set a result only when a delete or rename happened, otherwise
            // just finish.
            if(mDeletedVideoList!=null || mVideoFileChanged!=null){
                setResultData();
                finish();
            }
            else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
