package com.brinovan.videodownloader.uiutils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brinovan.videodownloader.R;
import com.brinovan.videodownloader.adapters.StreamRecycleViewAdapter;
import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.StreamInfo;

public class DialogUtils {

    /**
     * Builds, without showing it, the dialog that asks for a stream's name and URL. With a null
     * inStreamInfo OK stores a new stream and appends it to the list; otherwise the fields start
     * with that stream's values and OK stores the change under its id and refreshes the row at
     * inPosition. An empty field stores nothing.
     */
    public static AlertDialog showDialog(final StreamInfo inStreamInfo, final int inPosition, final Activity inActivity,
                                         final CommentsDataSource inDataSource, final StreamRecycleViewAdapter inAdapter, final Button inAddButton) {
        View view = LayoutInflater.from(inActivity).inflate(R.layout.layout_add_stream, null, false);
        final EditText nameEdit = (EditText) view.findViewById(R.id.edit_stream_name);
        final EditText urlEdit = (EditText) view.findViewById(R.id.edit_stream_url);
        if (inStreamInfo != null) {
            nameEdit.setText(inStreamInfo.getName());
            urlEdit.setText(inStreamInfo.getUrl());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(inActivity);
        builder.setTitle(R.string.add_stream);
        builder.setView(view);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = nameEdit.getText().toString().trim();
                String url = urlEdit.getText().toString().trim();
                if (name.isEmpty() || url.isEmpty()) {
                    Toast.makeText(inActivity, R.string.msg_empty_stream, Toast.LENGTH_LONG).show();
                    return;
                }
                StreamInfo streamInfo = inStreamInfo;
                long insertId = -1;
                try {
                    inDataSource.open();
                    if (streamInfo == null) {
                        streamInfo = new StreamInfo(getNextStreamId(inDataSource), name, url);
                    } else {
                        inDataSource.deleteComment(streamInfo);
                        streamInfo.setName(name);
                        streamInfo.setUrl(url);
                    }
                    insertId = inDataSource.createComment(streamInfo);
                    inDataSource.close();
                } catch (Exception e) {
                }

                if (insertId == -1) {
                    Toast.makeText(inActivity, R.string.msg_stream_not_saved, Toast.LENGTH_LONG).show();
                } else if (inStreamInfo == null) {
                    inAdapter.addStream(streamInfo);
                    inAddButton.setVisibility(View.GONE);
                } else {
                    inAdapter.notifyItemChanged(inPosition);
                }
            }
        });
        return builder.create();
    }

    /**
     * The streams table takes its _id from the caller: one more than the highest stored id.
     */
    private static int getNextStreamId(CommentsDataSource inDataSource) {
        int maxId = 0;
        for (StreamInfo info : inDataSource.getAllComments()) {
            maxId = Math.max(maxId, info.getId());
        }
        return maxId + 1;
    }
}
