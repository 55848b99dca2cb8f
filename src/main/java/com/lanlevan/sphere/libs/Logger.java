/*
 * Thin wrappers over android.util.Log. The String-message methods skip the call when the tag or
 * message is empty, except logWarning, which checks only the message. The many short names are
 * aliases that route to a few core methods, and every Throwable overload logs at error level.
 */
package com.lanlevan.sphere.libs;

import android.text.TextUtils;
import android.util.Log;

public class Logger {


    public static void logInfo(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {


        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

    public static void logException(String tag, Throwable e) {

        if (!TextUtils.isEmpty(tag) && e != null) {

            // Logs the message first, then one line per stack frame. A null message becomes the
            // text "null" through string concatenation, and the result still passes the emptiness
            // check.
            String msg = e.getMessage();
            StackTraceElement[] elements = e.getStackTrace();
            for (StackTraceElement el : elements) {
                msg += "\tat " + el + "\r\n";
            }
            logError(tag, msg);
        }

    }

    public static void logThrowable(String tag, Throwable throwable) {


        // Unlike logException, only the stack frames are logged, without the message.
        if (!TextUtils.isEmpty(tag) && throwable != null && throwable.getStackTrace() != null) {

            String msg = "";
            StackTraceElement[] elements = throwable.getStackTrace();
            for (StackTraceElement el : elements) {
                msg += "\tat " + el + "\r\n";
            }
            logError(tag, msg);
        }


    }

    public static void logWarning(String tag, String msg) {

        // Both checks test msg, so an empty tag still reaches Log.w.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg)) {
            return;
        }
        Log.w(tag, msg);
    }

    public static void logError(String tag, Throwable throwable) {
        if (throwable != null) {
            // The full trace text from Log.getStackTraceString goes through logError(String,
            // String), so an empty tag or empty text drops it.
            logError(tag, Log.getStackTraceString(throwable));
        }
    }

    // The names the callers use, by level.
    public static void log(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void trace(String tag, String msg) {
        v(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarning(tag, msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void log(String tag, Throwable throwable) {
        logError(tag, throwable);
    }

    public static void info(String tag, Throwable throwable) {
        // The Throwable overloads of info, log and v still log at error level.
        logError(tag, throwable);
    }

    public static void v(String tag, Throwable throwable) {
        logError(tag, throwable);
    }

    public static void e(String tag, Throwable throwable) {
        logError(tag, throwable);
    }

    public static void exception(String tag, Throwable throwable) {
        logError(tag, throwable);
    }

    public static void logInfoMessage(String tag, String msg) {

        // Behaves the same as logInfo.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }

    }
}
