/*
 * Fetches a JSON configuration from a server, keeps the raw text in the app's default preferences
 * and the parsed result in a static field, and answers app-wide settings queries from it.
 * downloadPlayerConfig fetches and stores, and shouldRefreshPlayerConfig tells callers when the
 * last fetch is missing or over an hour old. Each getter fills the static cache from preferences
 * on first use and falls back to a fixed default when no config can be read. The play and download
 * launchers walk an ordered package list, start the first installed app with an ACTION_VIEW
 * intent, and otherwise offer an install dialog pointing at the market base URL plus the first
 * package.
 */
package com.brinovan.downloaderlib.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.brinovan.downloaderlib.DownloadApplication;
import com.brinovan.downloaderlib.entity.ConfigData;
import com.brinovan.downloaderlib.entity.UpdateInfo;
import com.brinovan.downloaderlib.entity.YoutubeDownloadAppData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfig {

	public static final String PLAYERS_SUPPORTED = "players_supported";
	/**
	 * Preference key holding the time of the last fetch that returned data;
	 * shouldRefreshPlayerConfig reads it.
	 */
	private static final String CONFIG_DOWNLODED_TIME = "CONFIG_DOWNLODED_TIME";
	/**
	 * Expected values of the "hideintersial" key; parseData and getIntersialAdNumber fall back to
	 * the first one when the key or the config is absent.
	 */
	public static final int SHOW_INTERSIAL_FOR_ALL_VIDEO = 1;
	public static final int SHOW_INTERSIAL_FOR_ONLINE = 2;
	public static final int DO_NOT_SHOW_INTERSIAL = 3;

	/**
	 * 60 * 60 * 1000 = 3,600,000 milliseconds; the long suffix keeps the product in long
	 * arithmetic.
	 */
	public static final long MILLISEC_IN_A_HOUR = 60 * 60 * 1000l;

	/**
	 * Shared parsed config, null until a getter parses the stored text or downloadPlayerConfig
	 * succeeds. A successful download replaces it as a whole.
	 */
	private static ConfigData mConfiData;

	/**
	 * If the stored text fails to parse, the exception is swallowed and the cache stays null, so
	 * the next call parses again.
	 */
	public static String getDefaultSearchEngine() {
		try {
			if (mConfiData == null) {
				mConfiData = getStoredConfigData();
			}
			if (mConfiData != null) {
				return mConfiData.mSearchBaseUrl;
			}

		} catch (Exception e) {
		}
		return null;
	}

	public static YoutubeDownloadAppData getYoutubeDownloadAppData() {
		try {
			if (mConfiData == null) {
				mConfiData = getStoredConfigData();
			}
			if (mConfiData != null) {
				return mConfiData.mYoutubeDoanloadAppData;
			}

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * With no readable config this returns 1, so ads are shown for every video click.
	 */
	public static int getIntersialAdNumber() {
		try {
			if (mConfiData == null) {
				mConfiData = getStoredConfigData();
			}
			if (mConfiData != null) {
				return mConfiData.mShowIntersialAdNumber;
			}

		} catch (Exception e) {
		}
		return SHOW_INTERSIAL_FOR_ALL_VIDEO;
	}

	// 1 means intersial Ad on every video click.
	// 2 means present Intersial Ad on video click for online video only
	// 3 means thereis no need to show intersial ad for video click.

	public static boolean shouldRefreshPlayerConfig() {
		// -1 marks that no fetch has ever stored a time. Example: fetched at T, the check returns
		// false at T + 3,600,000 because the comparison is strict, and true from T + 3,600,001 on.
		long downloadTime = DownloadApplication.getDefaultPref().getLong(CONFIG_DOWNLODED_TIME, -1);
		if (downloadTime == -1) {
			return true;
		} else if ((downloadTime + MILLISEC_IN_A_HOUR) < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the "pplayers" list and passes a null type and file name, so playInExternalPlayer takes
	 * its URL branch. Returns false when there is no config or no such list.
	 */
	public static boolean playNetworkURI(Activity inContext, String url) {
		try {
			if (mConfiData == null) {
				mConfiData = getStoredConfigData();
			}
			if (mConfiData != null) {
				ArrayList<String> previewVideoPlayers = mConfiData.mPreviewVideoPlayer;
				if (previewVideoPlayers != null) {
					return playInExternalPlayer(inContext, previewVideoPlayers, null, null, url);
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Launches any external dowloader if found, otherwise offers to install one.
	 */
	public static boolean launchExternalDownloader(Activity inContext, String url) {
		try {
			if (mConfiData == null) {
				mConfiData = getStoredConfigData();
			}
			if (mConfiData != null) {
				// The list comes from the "downloaders" key; a config without it makes this method
				// return false.
				ArrayList<String> externalDownloaders = mConfiData.mExternalDownloader;
				if (externalDownloaders != null) {
					return downloadInExternalDownloader(inContext, externalDownloaders, url);
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Plays the local video file in the first installed player from the stored
	 * player list and returns true.
	 * 
	 * If none of the players in the list is installed on the device, it shows
	 * an installation dialog for the first player in the list. Once the user
	 * clicks on the install app button, it launches the market base url with
	 * the package name appended, and this method returns true as well.
	 * 
	 * It returns false if no player list is available or something goes wrong.
	 */
	public static boolean playURI(Activity context, String inFileName, String inContenType) {

		try {
			if (mConfiData == null) {
				mConfiData = getStoredConfigData();
			}
			if (mConfiData != null) {
				ArrayList<String> downloadedVideoPlayers = mConfiData.mDownloadedVideoPlayer;
				if (downloadedVideoPlayers != null) {
					// The URL argument is null, so playInExternalPlayer builds a file URI from the
					// name instead.
					return playInExternalPlayer(context, downloadedVideoPlayers, inContenType, inFileName, null);
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Packages are tried in list order and only the first installed one receives the URL. The
	 * caller must have filled mConfiData, since the fallback reads the market base URL from it.
	 */
	private static boolean downloadInExternalDownloader(Activity inContext, ArrayList<String> externalDownloaders,
			String inUrl) {

		boolean launched = false;
		boolean mIsPackageInstalled = false;
		for (int i = 0; i < externalDownloaders.size(); i++) {
			String playerPackage = externalDownloaders.get(i);
			if (Utility.checkPackageInstalled(playerPackage)) {
				Intent newIntent = new Intent(Intent.ACTION_VIEW);
				newIntent.setPackage(playerPackage);
				newIntent.setData(Uri.parse(inUrl));
				// The new-task flag lets the intent start its own task rather than joining the
				// caller's stack.
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				inContext.startActivity(newIntent);
				launched = true;
				return launched;
			}
		}

		// The flag is never set to true, so this fallback runs whenever the loop found no
		// installed package. It returns true after showing the dialog, even though nothing was
		// launched. An empty list makes get(0) throw, which the public caller turns into false.
		if (!mIsPackageInstalled) {

			if (mConfiData.mMarketBaseUrl != null) {
				showInstallVideoPlayerDialog(inContext, externalDownloaders.get(0), "New Downloader Required",
						"Please install new updated downloader to download this file.", mConfiData.mMarketBaseUrl);
				launched = true;
			}
		}
		return launched;
	}

	private static boolean playInExternalPlayer(Activity context, ArrayList<String> downloadedVideoPlayers,
			String inContenType, String inFileName, String inUrl) {
		// Shared by the preview and downloaded-file paths: a non-null URL selects the streaming
		// branch, otherwise the file name is used.
		boolean launched = false;

		boolean mIsPackageInstalled = false;
		for (int i = 0; i < downloadedVideoPlayers.size(); i++) {
			String playerPackage = downloadedVideoPlayers.get(i);
			if (Utility.checkPackageInstalled(playerPackage)) {
				mIsPackageInstalled = true;

				// A MIME type is derived from the file name only in the file case and only when
				// the caller gave none.
				if (inUrl == null && (inContenType == null || inContenType.isEmpty())) {
					inContenType = LauncherUtils.getMimeType(inFileName);
				}

				Intent newIntent = new Intent(Intent.ACTION_VIEW);
				newIntent.setPackage(playerPackage);

				if (inUrl == null) {
					if (!inFileName.startsWith("file:")) {
						inFileName = "file:///" + inFileName;
					}
					newIntent.setDataAndType(Uri.parse(inFileName), inContenType);
				} else {
					newIntent.setData(Uri.parse(inUrl));
				}
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(newIntent);
				launched = true;
				break;
			}
		}

		// Reaching here with a package found always means the intent was started, so this returns
		// true.
		if (mIsPackageInstalled) {
			return launched;

		} else {

			// The title and description come from the "pltitle" and "pldesc" keys or from
			// parseData's built-in defaults. Without "mbase" nothing is shown and false is
			// returned.
			if (mConfiData.mMarketBaseUrl != null) {
				showInstallVideoPlayerDialog(context, downloadedVideoPlayers.get(0),
						mConfiData.mInstallDialogTitle, mConfiData.mInstallDialogDescription, mConfiData.mMarketBaseUrl);
				launched = true;
			}
		}

		return launched;
	}

	private static void showInstallVideoPlayerDialog(final Activity inContext, final String packageName,
			String mInstallDialogTitle, String mInstallDialogDescription, final String mMarketBaseUrl) {
		AlertDialog flashAlert = null;
		if (flashAlert == null || !flashAlert.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(inContext);

			builder.setTitle(mInstallDialogTitle);
			builder.setMessage(mInstallDialogDescription).setCancelable(true)
					.setPositiveButton("Install App", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							try {
								// The store link is the base URL with the package name appended
								// directly. A failure to open it is swallowed, and the dialog is
								// still dismissed.
								inContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mMarketBaseUrl
										+ packageName)));
							} catch (Exception e) {
							}
							dialog.dismiss();
						}
					});

			// create alert dialog
			AlertDialog alertDialog = builder.create();
			// show it
			alertDialog.show();
		}
	}

	public static void downloadPlayerConfig() {

		try {
			// The fetch time is saved before parsing, so a response that fails to parse still
			// counts as fresh for an hour while the old stored text and cache stay in place.
			byte[] metabyte = VolleyUtils.getDataFromServer("http://config-server.example/app/config.txt");
			if (metabyte != null) {
				DownloadApplication.getDefaultPref().edit()
						.putLong(CONFIG_DOWNLODED_TIME, System.currentTimeMillis()).apply();
				String playerConfig = new String(metabyte);
				ConfigData playerInfo = parseData(playerConfig);
				// The raw text is stored only after parseData succeeded, so getStoredConfigData
				// reads text that parsed at least once.
				DownloadApplication.storeInDefaultPref(PLAYERS_SUPPORTED, playerConfig);
				mConfiData = playerInfo;
			}

		} catch (Exception e) {

		}
	}

	/**
	 * It tries to parse the config data fetched from server. This data is a
	 * JSON Structure.
	 * 
	 * The "dplayers" is an array of package names of video-player applicaiton in
	 * the order of priority for downloaded videos. Where as "pplayers" are an
	 * array of package names of video player for online video streaming.
	 */
	private static ConfigData parseData(String playerConfig) throws JSONException {
		// Missing keys keep the defaults set below; a key holding the wrong JSON type makes
		// getJSONArray, getJSONObject or getString throw, and the whole parse fails.
		JSONObject jsonObject = new JSONObject(playerConfig);
		ArrayList<String> downloadVideoPlayers = null;
		ArrayList<String> supportedPreviewPlayers = null;
		ArrayList<String> externalDownloader = null;
		ArrayList<String> mAttachPornKeyword = null;

		if (jsonObject.has("downloaders")) {
			JSONArray array = jsonObject.getJSONArray("downloaders");
			externalDownloader = getPlayerList(array);
		}

		if (jsonObject.has("dplayers")) {
			JSONArray array = jsonObject.getJSONArray("dplayers");
			downloadVideoPlayers = getPlayerList(array);
		}

		if (jsonObject.has("pplayers")) {
			JSONArray array = jsonObject.getJSONArray("pplayers");
			supportedPreviewPlayers = getPlayerList(array);
		}

		if (jsonObject.has("specialsearchkey")) {
			JSONArray array = jsonObject.getJSONArray("specialsearchkey");
			mAttachPornKeyword = getPlayerList(array);
		}

		UpdateInfo data = null;
		if (jsonObject.has("update")) {
			JSONObject json = jsonObject.getJSONObject("update");
			data = UpdateInfo.parseUpdateData(json);
		}

		YoutubeDownloadAppData youtubeData = null;
		if (jsonObject.has("youtube.")) {
			JSONObject json = jsonObject.getJSONObject("youtube.");
			youtubeData = UpdateInfo.parseYoutubeData(json);
		}

		String mInstallDialogTitle = "External player required";
		String mInstallDialogDescription = "The default Video Player in your phone does not support the video codec of the Video File. So Please install the recommended Video Player to smoothly play all the downloaded videos.";
		String mMarketBaseUrl = null;
		String mSearchBaseUrl = null;

		if (jsonObject.has("mbase")) {
			mMarketBaseUrl = jsonObject.getString("mbase");
		}

		if (jsonObject.has("sbase")) {
			mSearchBaseUrl = jsonObject.getString("sbase");
		}

		if (jsonObject.has("pltitle")) {
			mInstallDialogTitle = jsonObject.getString("pltitle");
		}

		if (jsonObject.has("pldesc")) {
			mInstallDialogDescription = jsonObject.getString("pldesc");
		}

		String mDefaultSearchUrl = null;
		if (jsonObject.has("dfsearch")) {
			mDefaultSearchUrl = jsonObject.getString("dfsearch");
		}

		String mStringToAttach = null;
		if (jsonObject.has("strtoattach")) {
			mStringToAttach = jsonObject.getString("strtoattach");
		}

		int mShowIntersialAdNumber = SHOW_INTERSIAL_FOR_ALL_VIDEO;
		if (jsonObject.has("hideintersial")) {
			// optInt yields 0 for a value that cannot be read as an int, which matches none of the
			// three constants.
			mShowIntersialAdNumber = jsonObject.optInt("hideintersial");
		}

		String mExcludedWebsites = null;
		if (jsonObject.has("excludweburl")) {
			mExcludedWebsites = jsonObject.getString("excludweburl");
		}

		boolean mIsShowDownloadIndicator = true;
		// Only the value 1 turns the flag on; 0, any other number or a non-numeric value turns it
		// off. The boolean keys below follow the same rule.
		if (jsonObject.has("shdownloadindi")) {
			if (jsonObject.optInt("shdownloadindi") == 1) {
				mIsShowDownloadIndicator = true;
			} else {
				mIsShowDownloadIndicator = false;
			}

		}

		boolean mIsShowVideoIntersialAd = true;
		if (jsonObject.has("shvideointersial")) {
			if (jsonObject.optInt("shvideointersial") == 1) {
				mIsShowVideoIntersialAd = true;
			} else {
				mIsShowVideoIntersialAd = false;
			}
		}

		String mShareContentText = null;
		if (jsonObject.has("videosharetext")) {
			mShareContentText = jsonObject.optString("videosharetext");
		}

		String mSearchSuggestionUrl = null;
		if (jsonObject.has("searchsuggesturl")) {
			mSearchSuggestionUrl = jsonObject.optString("searchsuggesturl");
		}
		
		boolean mIsExtractPlayingVideo = false;
		if (jsonObject.has("extractplvideo")) {
			if (jsonObject.optInt("extractplvideo") == 1) {
				mIsExtractPlayingVideo = true;
			} else {
				mIsExtractPlayingVideo = false;
			}
		}
		
		boolean mIsRemoveAllGoogleUrl = false;
		if (jsonObject.has("rvmgoogleurl")) {
			if (jsonObject.optInt("rvmgoogleurl") == 1) {
				mIsRemoveAllGoogleUrl = true;
			} else {
				mIsRemoveAllGoogleUrl = false;
			}
		}

		// Arguments are positional, so their order must match ConfigData's constructor exactly.
		return new ConfigData(downloadVideoPlayers, supportedPreviewPlayers, mAttachPornKeyword, data, youtubeData,
				mInstallDialogTitle, mInstallDialogDescription, mMarketBaseUrl, mSearchBaseUrl, externalDownloader,
				mDefaultSearchUrl, mStringToAttach, mShowIntersialAdNumber, mExcludedWebsites, mIsShowDownloadIndicator,
				mIsShowVideoIntersialAd, mShareContentText, mSearchSuggestionUrl,mIsExtractPlayingVideo,mIsRemoveAllGoogleUrl);
	}

	/**
	 * A failure on any element makes the whole result null rather than a partial list. An empty
	 * array gives an empty list, which passes the null checks in the launchers.
	 */
	public static ArrayList<String> getPlayerList(JSONArray array) {
		ArrayList<String> list;
		try {
			list = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				String playerPackage = array.getString(i);
				list.add(playerPackage);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * Parses the config stored in the default preferences, or returns null if
	 * nothing is stored.
	 */
	public static ConfigData getStoredConfigData() throws JSONException {

		// The raw JSON is parsed again on every call; the getters call this only while the cache
		// is null.
		String storedPlayersData = DownloadApplication.getStringInDefaultPref(PLAYERS_SUPPORTED);
		if (storedPlayersData == null || storedPlayersData.isEmpty()) {
			return null;
		} else {
			return parseData(storedPlayersData);
		}

	}

	/**
	 * Unlike getStoredConfigData, parse errors are swallowed here, so the getters below only need
	 * a null check.
	 */
	public static ConfigData getConfigData() {
		if (mConfiData == null) {
			try {
				mConfiData = getStoredConfigData();
			} catch (Exception e) {
			}
		}
		return mConfiData;
	}

	public static String getDefaultSearchUrl() {
		ConfigData config = getConfigData();
		return config != null ? config.mDefaultSearchUrl : null;
	}

	public static ArrayList<String> getAttachPornKeyword() {
		ConfigData config = getConfigData();
		// Returns the list parsed from "specialsearchkey", or null when there is no config or no
		// such key.
		return config != null && config.mSpecialSearchKeys != null ? config.mSpecialSearchKeys : null;
	}

	public static String getStringToAttach() {
		ConfigData config = getConfigData();
		if (config != null && config.mStringToAttach != null) {
			return config.mStringToAttach;
		}
		// A fixed default string is used when the config lacks "strtoattach".
		return "xvideos";
	}

	public static String getExcludedSiteList() {
		ConfigData config = getConfigData();
		if (config != null && config.mExcludedWebsites != null) {
			return config.mExcludedWebsites;
		}
		// The default starts with a space because getAttachedUrl appends it directly to the query.
		return " -youtube";
	}

	/**
	 * Example: with "strtoattach" set to "abc", "excludweburl" set to " -x", and
	 * Constants.shouldAttachPorn accepting "cats", the result is "cats abc -x". The string is not
	 * added a second time if the query already contains it.
	 */
	public static String getAttachedUrl(String url) {
		try {
			String stringToAttach = getStringToAttach();
			if (stringToAttach != null && !stringToAttach.isEmpty()) {
				if (!url.contains(stringToAttach) && Constants.shouldAttachPorn(url)) {
					url = url + " " + stringToAttach;
				}
			}
			// Append the excluded site list.
			url = url + getExcludedSiteList();
		} catch (Exception e) {
		}
		// If anything throws, the query is returned as it was when the exception occurred; a null
		// query comes back as null.
		return url;
	}
	
	public static boolean isShowDownloadIndicator() {
		ConfigData config = getConfigData();
		// The download indicator is shown by default when no config is available.
		return config != null ? config.mIsShowDownloadIndicator: true;
	}

	public static boolean isShowVideoIntersial() {
		ConfigData config = getConfigData();
		return config != null ? config.mIsShowVideoIntersialAd: true;
	}

	public static boolean isExtractPlayingVideo() {
		ConfigData config = getConfigData();
		// Extraction of the playing video is off by default when no config is available.
		return config != null ? config.mIsExtractPlayingVideo: false;
	}

	public static String getShareContentText() {
		ConfigData config = getConfigData();
		return config != null ? config.mShareContentText: null;
	}

	public static String getSearchSuggestionUrl() {
		ConfigData config = getConfigData();
		return config != null ? config.mSearchSuggestionUrl: null;
	}

	public static boolean isRemoveAllGoogleUrl() {
		ConfigData config = getConfigData();
		// Removing every Google URL is off by default when no config is available.
		return config != null ? config.mIsRemoveAllGoogleUrl: false;
	}

}
