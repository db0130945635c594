/*
 * Static helpers that build explicit Intents for the app's screens, attach extras under the key
 * constants declared here, and start them. Screens whose outcome the caller handles are started
 * with startActivityForResult and one of the request codes below; showSettings and
 * launchFolderVideodActivity do so only when given an Activity, otherwise they fall back to a
 * plain startActivity with no result. Most extras are optional and are left out when their value
 * is null, empty or -1, so receivers must supply their own defaults. The folder-based
 * launchPlayerActivity also writes the static VideoCacheUtils.smCurMediaItem before starting the
 * player.
 */
package com.brinovan.videodownloader.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.brinovan.downloaderlib.entity.VideoFromWeb;
import com.brinovan.videodownloader.AppSettingsActivity;
import com.brinovan.videodownloader.BrowsingHistoryActivity;
import com.brinovan.videodownloader.FavouriteVideoActivity;
import com.brinovan.videodownloader.FolderVideoActivity;
import com.brinovan.videodownloader.LoginActivity;
import com.brinovan.videodownloader.PlayerActivity;
import com.brinovan.videodownloader.PluginSportsLinkActivity;
import com.brinovan.videodownloader.PrivateBrowserActivity;
import com.brinovan.videodownloader.VideoDetailsActivity;
import com.brinovan.videodownloader.VideoPlayer;
import com.brinovan.videodownloader.entity.FavourateInfo;
import com.brinovan.videodownloader.entity.MediaFolder;
import com.brinovan.videodownloader.entity.VideoFile;
import com.brinovan.videodownloader.media.VideoCacheUtils;

public class Activitylauncher {
	
	/**
	 * Request codes the launching Activity matches in onActivityResult; history, bookmarks,
	 * favourites and "Your streams" all reuse LAUNCH_HISTORY_ACTIVITY, so the code alone does not
	 * tell those four screens apart.
	 */
	public final static int 	LAUNCH_HISTORY_ACTIVITY = 305;
	public static final int 	LAUNCH_LOGIN_ACTIVITY = 303;
	public static final int 	REQEST_LOCK_SCREEN = 304;
	public static final int 	REQUEST_CODE_BROWSER_ACTIVITY = 200;
	public static final int 	REQUEST_CODE_FOLDER_VIDEO_ACTIVITY = 201;
	public static final int 	REQUEST_CODE_SETTINGS_ACTIVITY = 202;
	
	public final static String 	VIDEO_EXTRA = "VIDEO_EXTRA";
	public final static String 	MEDIA_FOLDER_VIDEO_PATH = "MEDIA_FOLDER_VIDEO_PATH";
	public final static String 	MEDIA_FOLDER_POSITION = "MEDIA_FOLDER_POSITION";
	/**
	 * The key string is "mediaitems", not the constant's name, so receivers must read the folder
	 * through this constant.
	 */
	public final static String 	MEDIAL_FOLDER_EXTRA = "mediaitems";
	
	public final static String 	FOLDER_UPDATED_VIDEOS_EXTRA = "FOLDER_UPDATED_VIDEOS_EXTRA";
	public final static String FOLDER_DELETED_VIDEOS_EXTRA = "FOLDER_DELETED_VIDEOS_EXTRA";
	
	public final static String IS_DISPLAY_BOOKMARK = "IS_DISPLAY_BOOKMARK";
	
	/**
	 * Private, unlike the other keys; only the folder-based launchPlayerActivity writes it.
	 */
	private final static String MEDIA_FOLDER_SUBTITLE_PATH = "MEDIA_FOLDER_SUBTITLE_PATH";
	
	public final static String 	LOGIN_SUCESSFULL = "LOGIN_SUCESSFULL";
	
	public final static String 	LOGIN_PASSWORD_SET = "LOGIN_PASSWORD_SET";
	
	/**
	 * Carries a Bundle of headers to the player, set only when launchPlayer gets a non-null
	 * Bundle.
	 */
	public static final String PLAYER_HEADERS = "Activitylauncher.player_headers";
	
	public static final String STARTED_VIDEO_PLAYER = "Activitylauncher.mStartedVideoPlayback";

	
	
	/**
	 * A result under REQUEST_CODE_SETTINGS_ACTIVITY arrives only when inContext is an Activity.
	 */
	public static void showSettings(Context inContext){
		
		Intent inSettingsIntent = new Intent();
		inSettingsIntent.setClass(inContext, AppSettingsActivity.class);		
		if(inContext instanceof Activity)
			((Activity)inContext).startActivityForResult(inSettingsIntent, Activitylauncher.REQUEST_CODE_SETTINGS_ACTIVITY);
		else
			inContext.startActivity(inSettingsIntent);
		
	}
	
	public static void startBrowserActivity(FragmentActivity inContext , String url){
        Intent intent = new Intent();

        // A null url leaves EXTRA_TEXT unset, so the browser receives no address extra.
        if(url != null)
            intent.putExtra(Intent.EXTRA_TEXT, url);

        intent.setClass(inContext, PrivateBrowserActivity.class);

        inContext.startActivityForResult(intent, Activitylauncher.REQUEST_CODE_BROWSER_ACTIVITY);
    }
	
	public static void launchFolderVideodActivity(Context inContext ,  MediaFolder item){
		
		Intent inIntent = new Intent();
		inIntent.putExtra(Activitylauncher.MEDIAL_FOLDER_EXTRA, item);
		inIntent.setClass(inContext, FolderVideoActivity.class);		
		if(inContext instanceof Activity)
			((Activity)inContext).startActivityForResult(inIntent, Activitylauncher.REQUEST_CODE_FOLDER_VIDEO_ACTIVITY);
		else
			inContext.startActivity(inIntent);
		
	}
	
	/**
	 * Uses the literal keys "name" and "data_url" and expects no result.
	 */
	public static void launchVideoPlayer(Activity inActivity , String inName , String inUrl){
		Intent inIntent = new Intent();
		 inIntent.setClass(inActivity, VideoPlayer.class);
		 inIntent.putExtra("name", inName);
		 inIntent.putExtra("data_url", inUrl);
		 inActivity.startActivity(inIntent);
	}
	
	public static void launchPlayerActivity(Context inContext , VideoFile videoFile, int pos , MediaFolder inMediaItems){
		
		// The folder travels through this static instead of the Intent; each call overwrites it,
		// and pos is sent so the player gets the index that goes with it.
		VideoCacheUtils.smCurMediaItem = inMediaItems;
		Intent inIntent = new Intent();
		inIntent.putExtra(Activitylauncher.MEDIA_FOLDER_VIDEO_PATH, videoFile.getPath());
		
		String inSubTitlePath = videoFile.getSubTitlePath();
		// A null or empty subtitle path leaves the subtitle extra out entirely.
		if(inSubTitlePath != null && !TextUtils.isEmpty(inSubTitlePath))
			inIntent.putExtra(Activitylauncher.MEDIA_FOLDER_SUBTITLE_PATH , videoFile.getSubTitlePath()); 
		
		
		inIntent.putExtra(Activitylauncher.MEDIA_FOLDER_POSITION, pos);

		
		 inIntent.setClass(inContext, PlayerActivity.class);
		 
		 inContext.startActivity(inIntent);
		
	}	
	
	/**
	 * Each ad argument is sent only when it differs from its "unset" value: NO_ADS for the type
	 * and -1 for position and both delays. For example launchPlayer(ctx, url, null,
	 * AdmobAds.NO_ADS, -1, 0, -1) puts only "data_url" and the rewarded delay 0, since 0 is not
	 * -1.
	 */
	public static void launchPlayer(Context inContext , String url , Bundle inPlayerHeaders 
			, int inAdType , int inAdPos , int inRewardedAdDelay
			, int inBannerAdDelay
			)
	{
		Intent inIntent = new Intent();
		inIntent.putExtra("data_url", url);	
		
		inIntent.setClass(inContext, PlayerActivity.class);
		
		if(inPlayerHeaders != null)
			inIntent.putExtra(Activitylauncher.PLAYER_HEADERS, inPlayerHeaders);
		
		if(inAdType != AdmobAds.NO_ADS)
			inIntent.putExtra(AdmobAds.INTENT_EXTRA_AD_TYPE, inAdType);
		
		if(inAdPos != -1)
			inIntent.putExtra(AdmobAds.INTENT_EXTRA_BANNER_AD_POS, inAdPos);
		
		if(inRewardedAdDelay != -1)
			inIntent.putExtra(AdmobAds.REWARDED_AD_DELAY, inRewardedAdDelay);
		
		if(inBannerAdDelay != -1)
			inIntent.putExtra(AdmobAds.INTENT_EXTRA_BANNER_AD_DELAY , inBannerAdDelay);
		 
		 inContext.startActivity(inIntent);
		
	}
	
	public static void launchVideoDetails(Context inContext ,  VideoFile videoFile){
		Intent inIntent = new Intent();
	
		inIntent.putExtra(Activitylauncher.VIDEO_EXTRA , videoFile);
		
		 inIntent.setClass(inContext, VideoDetailsActivity.class);
		 
		 inContext.startActivity(inIntent);
		
		
	}
	
	public static void showUpdateDialog(final Context context) {
	    try {
	        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
	    } catch (ActivityNotFoundException anfe) {
	        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
	    }
	}

	/**
	 * Sends the favourite's URL under the folder video-path key, with no position or subtitle, and
	 * leaves VideoCacheUtils.smCurMediaItem as the last folder launch set it.
	 */
	public static void launchPlayerActivity(Context inContext, FavourateInfo inFavItem) {

		Intent inIntent = new Intent();
		inIntent.putExtra(MEDIA_FOLDER_VIDEO_PATH , inFavItem.getUrl());
		
		 inIntent.setClass(inContext, PlayerActivity.class);
		 
		 inContext.startActivity(inIntent);
	}

	public static void showSportsLinkActivity(Activity inActivity, VideoFromWeb item) {

		Intent inIntent = new Intent();
		inIntent.setClass(inActivity, PluginSportsLinkActivity.class);
		// Uses the literal keys "name" and "url", taken from the item's mTitle and mUrl.
		inIntent.putExtra("name", item.mTitle).putExtra("url", item.mUrl);
		inActivity.startActivity(inIntent);
		
		
	}

	/**
	 * Lets the caller pick the request code; the one-argument overload always uses
	 * LAUNCH_LOGIN_ACTIVITY.
	 */
	public static void showLockscreenPWScreen(Activity inActivity,
			int inRequestCode) 
	{
		Intent inIntent = new Intent();
		inIntent.setClass(inActivity, LoginActivity.class);
		 
		 
		inActivity.startActivityForResult(inIntent, inRequestCode)	;	
	
	}

	public static void showLockscreenPWScreen(Activity inActivity) 
	{
		Intent inIntent = new Intent();
		inIntent.setClass(inActivity, LoginActivity.class);
		 
		 
		inActivity.startActivityForResult(inIntent, Activitylauncher.LAUNCH_LOGIN_ACTIVITY)	;	
	
	}
	
	public static void showHistoryActivity(Activity inActivity) 
	{
		Intent inIntent = new Intent();
		inIntent.setClass(inActivity, BrowsingHistoryActivity.class);
		 
		 
		inActivity.startActivityForResult(inIntent, Activitylauncher.LAUNCH_HISTORY_ACTIVITY)	;	
	
	}

	/**
	 * The same screen in stream mode ("Your streams"), with the same request code.
	 */
	public static void showYourStreamActivity(Activity inActivity)
	{
		Intent inIntent = new Intent();
		inIntent.setClass(inActivity, FavouriteVideoActivity.class);
		// This extra is the only thing that separates this launch from showFavoriteActivity.
		inIntent.putExtra(FavouriteVideoActivity.LAUNCH_YOUR_STREAM, FavouriteVideoActivity.YOUR_STREAM_ACTIVITY);
		inActivity.startActivityForResult(inIntent, Activitylauncher.LAUNCH_HISTORY_ACTIVITY);
	}
	
	public static void showBookmarkActivity(Activity inActivity) 
	{
		Intent inIntent = new Intent();
		inIntent.setClass(inActivity, BrowsingHistoryActivity.class);
		// The history launch omits this flag, so BrowsingHistoryActivity shows bookmarks only when
		// it finds true here.
		inIntent.putExtra(IS_DISPLAY_BOOKMARK, true);		 
		 
		inActivity.startActivityForResult(inIntent, Activitylauncher.LAUNCH_HISTORY_ACTIVITY)	;	
	
	}
	
	
	public static void showFavoriteActivity(Activity inActivity) 
	{
		Intent inIntent = new Intent();
		inIntent.setClass(inActivity, FavouriteVideoActivity.class);
		 
		 
		inActivity.startActivityForResult(inIntent, Activitylauncher.LAUNCH_HISTORY_ACTIVITY)	;	
	
	}
	
}
