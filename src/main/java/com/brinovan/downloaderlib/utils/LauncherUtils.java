/*
 * Builds and starts intents that open other apps, URLs and files, and that pick a folder or file
 * with FilePickerActivity. handleFileChooser first lets the user choose between internal storage
 * and each detected SD card, then opens the picker rooted there; the choice comes back to the
 * activity's onActivityResult under the caller's request code. getMimeType feeds launchExternalApp
 * so the viewer intent carries a content type.
 */
package com.brinovan.downloaderlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.MimeTypeMap;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class LauncherUtils {
		public static final int FILE_CODE = 101;

		public static boolean isPackageInstalled(Context context, String packagename) {
			// getPackageInfo throws when the package is absent; any exception counts as not
			// installed.
			boolean installed = true;
			PackageManager packageManager = context.getPackageManager();
			try {
				packageManager.getPackageInfo(packagename,
						PackageManager.GET_ACTIVITIES);
			} catch (Exception e) {
				installed = false;
			}
			return installed;
		}
		
		public static void launchApplication(Context inContext, String inPackageName, String inClassName, String inUrl, String inKey){
			Intent mediaPlayer = new Intent();
			// The explicit package and class select the target directly, and the URL goes in
			// twice: as intent data and as a string extra under the caller's key.
			mediaPlayer.setClassName(inPackageName, inClassName);
			mediaPlayer.setData(Uri.parse(inUrl));
			mediaPlayer.putExtra(inKey, inUrl);
			inContext.startActivity(mediaPlayer);
		}
		
		public static void installAPK(Context inContext, String inUrl){
			Intent intent = new Intent();
			intent.setData(Uri.parse(inUrl));
			inContext.startActivity(intent);
		}

	private static void launchFileSelector(Activity context, String inPath, int inRequestCode) {

		Intent intent = new Intent(context, FilePickerActivity.class);

		// Directory picking mode
		intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
		intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
		intent.putExtra("nononsense.intent.MODE", 1);
		// The picker starts at inPath, allows creating folders, and returns a single selection.
		intent.putExtra("nononsense.intent.START_PATH", inPath);

		// Launching the below intent invokes the Activity
		context.startActivityForResult(intent, inRequestCode);
	}

	private static void launchSubtitleFileSelector(Activity context, String inPath, int inRequestCode) {

		Intent intent = new Intent(context, FilePickerActivity.class);

		// File picking mode
		intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
		intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
		intent.putExtra("nononsense.intent.MODE", 0);
		intent.putExtra("nononsense.intent.START_PATH", inPath);

		// Launching the below intent invokes the Activity
		context.startActivityForResult(intent, inRequestCode);
	}

	public static void handleFileChooser(Activity context, int inRequestCode, boolean isFile){
		HashSet<String> externalSdCardPath = Utility.getExternalSdCardPath();
		// A null set means no extra storage was found, so the picker opens straight at the saved
		// download location.
		if(externalSdCardPath != null){
			//User has external memory.
			final ArrayList<String> list = new ArrayList<>();
			ArrayList<CharSequence> itemsList = new ArrayList<>();
			String defaultExternalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

			if(defaultExternalStorageDirectory != null){
				list.add(defaultExternalStorageDirectory);
				itemsList.add("Internal Memory");
			}
			
			Iterator<String> iterator = externalSdCardPath.iterator();
			int i = 0;

			while (iterator.hasNext()){
				final String item = iterator.next();

				// Paths equal to the internal root, ignoring case, are skipped, and labels follow
				// set iteration order, numbered from the second card: internal A with cards {A, B,
				// C} gives Internal Memory, External SDCard, External SDCard 1. A null internal
				// root adds no entries at all.
				if(defaultExternalStorageDirectory != null &&
						!item.equalsIgnoreCase(defaultExternalStorageDirectory)){
					list.add(item);
					itemsList.add("External SDCard" + (i == 0 ? "" : (" " + i)));
					++i;
				}
			}

			//Our list is full now
			itemsList.trimToSize();

			CharSequence[] items = new CharSequence[itemsList.size()];

			for(int j = 0; j < itemsList.size(); ++j){
				items[j] = itemsList.get(j);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(isFile){
						launchSubtitleFileSelector(context, list.get(which), inRequestCode);
					} else {
						launchFileSelector(context, list.get(which), inRequestCode);
					}
				}
			});

			builder.setCancelable(true);
			builder.setTitle("Select Memory Drive");
			builder.create().show();

		} else {
			String path = DownloadPrefrence.getDownloadLocation();
			if(isFile){
				launchSubtitleFileSelector(context, path, inRequestCode);
			} else {
				launchFileSelector(context, path, inRequestCode);
			}
		}
	}

	public static String getMimeType(String inFileName){
		String mimeType = null;
		try{
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			// Gives null when MimeTypeMap does not know the extension or when any step throws.
			String fileExtension = Utility.getFileExt(inFileName, true);
			mimeType = myMime.getMimeTypeFromExtension(fileExtension);
		} catch (Exception e){
		}

		return mimeType;
	}

	public static void launchExternalApp(Activity videoPlayerActivity, Uri uri) {
		try{
			// The type is guessed from the URI string and may be null; any failure to start, such
			// as no app accepting the intent, is silently ignored.
			Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);

			String inContenType = LauncherUtils.getMimeType(uri.toString());
			newIntent.setDataAndType(uri, inContenType);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			videoPlayerActivity.startActivity(newIntent);
		} catch (Exception e){
		}
	}

	public static boolean isJellyBeanOrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static void launchBrowser(Context inContext, String inUrl){
		// A null context is skipped, but startActivity failures, such as no app to view the URL,
		// are not caught here.
		if(inContext != null){
			Uri uriUrl = Uri.parse(inUrl);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			inContext.startActivity(launchBrowser);
		}
	}

	public static void openFileInExternalApp(Context inContext, String inUrl){
		if(inContext != null){
			Uri uriUrl = Uri.parse(inUrl);
			// Unlike launchExternalApp, this intent carries data but no action or type.
			Intent launchBrowser = new Intent();
			launchBrowser.setData(uriUrl);
			inContext.startActivity(launchBrowser);
		}
	}
}
