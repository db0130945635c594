package com.brinovan.videodownloader.uiutils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.brinovan.videodownloader.adapters.StreamRecycleViewAdapter;
import com.brinovan.videodownloader.db.CommentsDataSource;
import com.brinovan.videodownloader.entity.StreamInfo;

// SKELETON: filled in by its issue
public class DialogUtils {
    public static AlertDialog showDialog(StreamInfo inStreamInfo, int inPosition, Activity inActivity,
                                         CommentsDataSource inDataSource, StreamRecycleViewAdapter inAdapter, Button inAddButton) {
        return null;
    }
}
