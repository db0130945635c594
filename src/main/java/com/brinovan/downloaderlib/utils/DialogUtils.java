package com.brinovan.downloaderlib.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

// SKELETON: filled in by its issue
public class DialogUtils {
    public static AlertDialog showDownloadDialog(Activity inActivity, IDownloadDialogEventListner inListner, String inUrl, String inTitle) {
        return null;
    }
}
