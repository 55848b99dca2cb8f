package com.lanlevan.sp800;

import android.util.Log;

/**
 * Log output of the Sphere 800 SDK, handed on to android.util.Log; the one-argument forms use
 * the tag "Sp800".
 */
public class DebugLog {
    private static final String TAG = "Sp800";

    /**
     * Debug level under "Sp800"; logError uses error level.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Uses the caller's tag instead of "Sp800".
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
