package com.brinovan.downloaderlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brinovan.downloaderlib.R;
import com.nononsenseapps.filepicker.Utils;

public class DialogUtils {

    /** The folder field of the dialog whose folder button opened the picker last. */
    private static EditText sPickerTarget;

    /**
     * The new-download dialog: URL (prefilled), file name (from the URL and title), folder
     * (download_location, with a button that opens the folder picker for request 101; the host
     * writes the picked folder back, or hands the answer to setPickedFolder) and thread count. OK
     * with an empty URL shows a message and keeps the dialog open; otherwise the dialog closes and
     * the listener starts the download.
     * Returns the shown dialog.
     */
    public static AlertDialog showDownloadDialog(final Activity inActivity, final IDownloadDialogEventListner inListner, String inUrl, final String inTitle) {
        View view = LayoutInflater.from(inActivity).inflate(R.layout.new_download_dialog, null, false);
        final EditText urlText = (EditText) view.findViewById(R.id.download_url);
        final EditText fileNameText = (EditText) view.findViewById(R.id.download_file_name);
        final EditText locationText = (EditText) view.findViewById(R.id.download_location);
        final EditText threadsText = (EditText) view.findViewById(R.id.download_threads);

        if (inUrl != null) {
            urlText.setText(inUrl);
            fileNameText.setText(VolleyUtils.getFileName(inUrl, inTitle));
        }
        locationText.setText(DownloadPrefrence.getDownloadLocation());
        threadsText.setText(String.valueOf(DownloadPrefrence.getThreadCount()));

        view.findViewById(R.id.btn_choose_download_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sPickerTarget = locationText;
                LauncherUtils.handleFileChooser(inActivity, LauncherUtils.FILE_CODE, false);
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(inActivity)
                .setTitle(R.string.new_download)
                .setView(view)
                .setPositiveButton(R.string.download, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();

        // Set after show so that an empty URL can keep the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlText.getText().toString().trim();
                if (url.isEmpty()) {
                    Toast.makeText(inActivity, R.string.msg_empty_url, Toast.LENGTH_SHORT).show();
                    return;
                }
                String fileName = fileNameText.getText().toString().trim();
                if (fileName.isEmpty()) {
                    fileName = VolleyUtils.getFileName(url, inTitle);
                }
                String location = locationText.getText().toString().trim();
                if (location.isEmpty()) {
                    location = DownloadPrefrence.getDownloadLocation();
                }
                int threads = Utility.getInt(threadsText.getText().toString().trim(), DownloadPrefrence.getThreadCount());
                if (threads < 1) {
                    threads = 1;
                }
                dialog.dismiss();
                inListner.startDownloadInitializer(location, fileName, url, threads);
            }
        });
        return dialog;
    }

    /**
     * Request 101's answer: the picker's content URI, turned into its folder by the picker's own
     * helper, fills the folder field of the dialog that opened the picker.
     */
    public static void setPickedFolder(Intent inData) {
        if (sPickerTarget != null && inData != null && inData.getData() != null) {
            sPickerTarget.setText(Utils.getFileForUri(inData.getData()).getPath());
        }
    }
}
