package com.lanlevan.otussdk;

import android.util.Log;

/**
 * Log output of the Otus SDK and its screens, handed on to android.util.Log.
 */
public class Logger {

    public static void log(String tag, String msg) {
        // Callers pass Throwable.getMessage(), which may be null; Log refuses a null message.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Logs a packet as hex bytes, for example "0B 00 4F 74 75 73".
     */
    public static void debug(String tag, byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // %X of a negative byte gives its unsigned value, so -1 prints as "FF".
            hex.append(String.format("%02X ", b));
        }
        // trim drops the trailing space; empty data logs an empty string.
        Log.d(tag, hex.toString().trim());
    }
}
