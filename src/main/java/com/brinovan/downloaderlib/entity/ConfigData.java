/*
 * Holds the app's remote configuration in one object: player lists, update details, install-dialog
 * text, search and market URLs, excluded sites and display flags. The constructor only stores each
 * argument in its field and does no checking or copying. The static downloadPlayerConfig asks
 * PlayerConfig whether a refresh is due and, if so, runs the download on a new background thread
 * so the caller does not wait.
 */
package com.brinovan.downloaderlib.entity;

import com.brinovan.downloaderlib.utils.PlayerConfig;

import java.util.ArrayList;

public class ConfigData {

	public final ArrayList<String> mPreviewVideoPlayer;
	public final ArrayList<String> mDownloadedVideoPlayer;
	public final UpdateInfo mUpdateInfo;
	public final ArrayList<String> mSpecialSearchKeys;
	public final YoutubeDownloadAppData mYoutubeDoanloadAppData;
	public final String mInstallDialogTitle;
	public final String mInstallDialogDescription;
	public final String mMarketBaseUrl;
	public final String mSearchBaseUrl;
	public final String mDefaultSearchUrl;
	/**
	 * Unlike the final fields above, this field and the ones below it, except
	 * mShowIntersialAdNumber, can be reassigned after construction.
	 */
	public ArrayList<String> mExternalDownloader;
	public String mStringToAttach;
	public String mExcludedWebsites;
	public boolean mIsShowDownloadIndicator;
	public final int mShowIntersialAdNumber;
	public boolean mIsShowVideoIntersialAd;
	public String mShareContentText;
	public String mSearchSuggestionUrl;
	public boolean mIsExtractPlayingVideo;
	public boolean mIsRemoveAllGoogleUrl;
	
	/**
	 * Arguments must follow this parameter order, which is not the field order: the
	 * downloaded-video player list comes before the preview list, and inIntersialAdStatus is
	 * stored in mShowIntersialAdNumber.
	 */
	public ConfigData(
			ArrayList<String> inDownloadedVideoPlayer,
			ArrayList<String> inPreviewVideoPlayer,
			ArrayList<String> specialSearchKeys,
			UpdateInfo inUpdateInfo,
			YoutubeDownloadAppData youtubeData,
			String inInstallDialogTitle,
			String inInstallDialogDescription,
			String inMarketBaseUrl,
			String inSearchBaseUrl,
			ArrayList<String> inExternalDownloader,
			String inDefaultSearchUrl,
			String inStringToAttach,
			int inIntersialAdStatus,
			String inExcludedWebsites,
			boolean inIsShowDownloadIndicator,
			boolean inIsShowVideoIntersialAd,
			String inShareContentText,
			String inSearchSuggestionUrl,
			boolean inIsExtractPlayingVideo,
			boolean inIsRemoveAllGoogleUrl) {
		mDownloadedVideoPlayer = inDownloadedVideoPlayer;
		mPreviewVideoPlayer = inPreviewVideoPlayer;
		mUpdateInfo = inUpdateInfo;
		mInstallDialogTitle = inInstallDialogTitle;
		mInstallDialogDescription = inInstallDialogDescription;
		mMarketBaseUrl = inMarketBaseUrl;
		mSearchBaseUrl = inSearchBaseUrl;
		mExternalDownloader = inExternalDownloader;
		mDefaultSearchUrl = inDefaultSearchUrl;
		mSpecialSearchKeys = specialSearchKeys;
		mYoutubeDoanloadAppData = youtubeData;
		mStringToAttach = inStringToAttach;
		mExcludedWebsites = inExcludedWebsites;
		mIsShowDownloadIndicator = inIsShowDownloadIndicator;
		mShowIntersialAdNumber = inIntersialAdStatus;
		mIsShowVideoIntersialAd = inIsShowVideoIntersialAd;
		mShareContentText = inShareContentText;
		mSearchSuggestionUrl = inSearchSuggestionUrl;
		mIsExtractPlayingVideo = inIsExtractPlayingVideo;
		mIsRemoveAllGoogleUrl = inIsRemoveAllGoogleUrl;
	}

	/**
	 * The try only covers the refresh check and starting the thread, so it ignores exceptions from
	 * those two steps; anything thrown inside run() happens later on the new thread.
	 */
	public static void downloadPlayerConfig(){
		try{
			if(PlayerConfig.shouldRefreshPlayerConfig()){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						PlayerConfig.downloadPlayerConfig();
					}
				}).start();
			}
		}catch (Exception e) {
		}
	}
}
