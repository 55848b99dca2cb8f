package com.lanlevan.novatek;

import android.util.Log;

/**
 * Log output of the Novatek SDK, handed on to android.util.Log; the one-argument forms use the
 * tag "Novatek".
 */
public class Logger {
    private static final String TAG = "Novatek";

    /**
     * The one-argument forms log under Novatek; the two-argument forms take the caller's tag.
     */
    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
