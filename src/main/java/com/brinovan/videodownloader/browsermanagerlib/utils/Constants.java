package com.brinovan.videodownloader.browsermanagerlib.utils;

import android.os.Build;

public class Constants {
    /** The SDK level of the device. */
    public static final int API = Build.VERSION.SDK_INT;
}
