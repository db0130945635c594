/*
 * The activity is held weakly, so a task that finishes after the activity is gone shows nothing.
 * The chooser is started in onPostExecute on the main thread. If no app can take the intent, a
 * toast appears and the task does not fail.
 */
package com.brinovan.downloaderlib.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brinovan.downloaderlib.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shares the given content URIs through a chooser: one file with ACTION_SEND, several with
 * ACTION_SEND_MULTIPLE. The MIME type is the execute argument. The intent is built off the main
 * thread and started on it.
 */
public class ShareTask extends AsyncTask<String, Void, Intent> {
    private final WeakReference<Activity> mActivity;
    private final ArrayList<Uri> mUris;

    public ShareTask(Activity inActivity, ArrayList<Uri> inUris) {
        mActivity = new WeakReference<>(inActivity);
        mUris = inUris;
    }

    @Override
    protected Intent doInBackground(String... inMimeTypes) {
        // No URIs gives a null intent rather than an empty share.
        if (mUris == null || mUris.isEmpty()) {
            return null;
        }
        Intent share;
        if (mUris.size() == 1) {
            share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, mUris.get(0));
        } else {
            share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUris);
        }
        share.setType(inMimeTypes != null && inMimeTypes.length > 0 && inMimeTypes[0] != null ? inMimeTypes[0] : "*/*");
        // Lets the chosen app read the content URIs without holding a permission of its own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return share;
    }

    @Override
    protected void onPostExecute(Intent inShareIntent) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            activity.startActivity(Intent.createChooser(inShareIntent, activity.getString(R.string.share_via)));
        } catch (Exception e) {
            Toast.makeText(activity, R.string.share_error, Toast.LENGTH_SHORT).show();
        }
    }
}
