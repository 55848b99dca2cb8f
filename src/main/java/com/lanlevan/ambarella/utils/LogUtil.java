package com.lanlevan.ambarella.utils;

import android.util.Log;

/**
 * Log output of the Amba SDK under one tag.
 */
public class LogUtil {

    private static final String TAG = "AmbaSdk";

    /**
     * Info level only, always under the tag AmbaSdk.
     */
    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
