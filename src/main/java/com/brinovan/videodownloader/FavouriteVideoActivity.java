/*
 * Hosts one of two screens in the same layout, chosen by the intent extra under
 * LAUNCH_YOUR_STREAM: with no value it shows FavouriteFragment and hides the floating button; with
 * any value it shows StreamFragment and the button passes its clicks to that fragment. The
 * fragment is added only on a fresh start, because after recreation the fragment manager restores
 * it.
 */
package com.brinovan.videodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.brinovan.videodownloader.fragments.FavouriteFragment;
import com.brinovan.videodownloader.fragments.StreamFragment;

public class FavouriteVideoActivity extends AppCompatActivity
{
    public static String YOUR_STREAM_ACTIVITY="yourstream";
    public static String LAUNCH_YOUR_STREAM="key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_videos);
        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        Intent inIntent=getIntent();
        String whichActivity=inIntent.getStringExtra(LAUNCH_YOUR_STREAM);
        FloatingActionButton mFab=(FloatingActionButton)findViewById(R.id.fab);

        ActionBar mBar=getSupportActionBar();
        // Any non-null value, even an empty string, selects the stream mode.
        if(whichActivity==null)
        {
            //favourite activity
            mFab.setVisibility(View.GONE);
            // On recreation the fragment manager restores the fragment; adding it again would
            // stack a second copy.
            if(savedInstanceState == null){
                Fragment mFragment=new FavouriteFragment();
                replaceContainerWithFragment(mFragment);
            }
            if(mBar!=null) {
                mBar.setDisplayHomeAsUpEnabled(true);
                mBar.setTitle(R.string.favourite_videos);
            }
        }
        else
        {
            //your stream activity
            if(savedInstanceState == null){
                Fragment mFragment=new StreamFragment();
                replaceContainerWithFragment(mFragment);
            }

            mFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try {
                        // Looked up at click time, because the fragment in the holder can change
                        // after recreation.
                        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.main_nav_fragment_holder);
                        if (frag instanceof StreamFragment) {
                            StreamFragment strFrag = (StreamFragment) frag;
                            strFrag.onClick(null);
                        }
                    }catch(Exception e){}
                }
            });

            if(mBar!=null) {
                mBar.setDisplayHomeAsUpEnabled(true);
                mBar.setTitle(R.string.your_streams);
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHomeIdPressed=false;
        if(item.getItemId()==android.R.id.home){
            finish();
            isHomeIdPressed=true;
        }

        if(!isHomeIdPressed)
            return super.onOptionsItemSelected(item);
        // Returning true tells the framework the home press was handled here.
        return isHomeIdPressed;
    }

    private void replaceContainerWithFragment(Fragment inFragment) {

        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_nav_fragment_holder, inFragment).commit();
        }catch(Exception e){
            // commit() throws once the state is saved; this fallback still shows the fragment, but
            // the change can be lost if the activity is then restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_nav_fragment_holder, inFragment).commitAllowingStateLoss();
        }

    }

}
