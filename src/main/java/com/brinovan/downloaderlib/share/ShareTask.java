package com.brinovan.downloaderlib.share;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

// SKELETON: filled in by its issue
public class ShareTask extends AsyncTask<String, Void, Void> {
    public ShareTask(Activity inActivity, ArrayList<Uri> inUris) {
    }

    @Override
    protected Void doInBackground(String... strings) {
        return null;
    }
}
