/*
 * Thin wrappers over android.util.Log that drop a message when logging is disabled or when the tag
 * or message is null or empty. The two stack-trace helpers write each frame as a tab-prefixed "at"
 * line and send the text through error, so the same flag gates them.
 */
package com.player.util;

import android.text.TextUtils;
import android.util.Log;

import com.player.panoplayer.DePlayInfo;

public class LogUtil2 {
    /**
     * Read once when the class initialises, so later changes to DePlayInfo.LogEnable have no
     * effect here.
     */
    private static boolean enabled = DePlayInfo.LogEnable;

    public static void info(String tag, String msg) {
        if (!enabled) return;
        if(TextUtils.isEmpty(tag)){
            return;
        }
        if(TextUtils.isEmpty(msg)){
            return;
        }
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (!enabled) return;
        if(TextUtils.isEmpty(tag)){
            return;
        }
        if(TextUtils.isEmpty(msg)){
            return;
        }
        Log.e(tag, msg);
    }

    public static void logException(String tag,Exception e){
        if(TextUtils.isEmpty(tag)){
            return;
        }
        if(e == null){
            return;
        }
        // A null message becomes the text "null" once a frame is appended; with no frames it stays
        // null and error drops it.
        String msg = e.getMessage();
        StackTraceElement[] elements = e.getStackTrace();
        for(StackTraceElement stackElm:elements){
            msg += "\tat " + stackElm + "\r\n";
        }
        error(tag,msg);
    }

    public static void logThrowable(String tag,Throwable e){
        if(TextUtils.isEmpty(tag)){
            return;
        }
        if(e == null){
            return;
        }
        if(e.getStackTrace() == null){
            return;
        }
        // Unlike logException, only the frames are logged, not the message; with no frames, error
        // drops the empty string.
        String msg = "";
        StackTraceElement[] elements = e.getStackTrace();
        for(StackTraceElement stackElm:elements){
            msg += "\tat " + stackElm + "\r\n";
        }
        error(tag,msg);
    }
    public static void warn(String tag, String msg) {
        if (!enabled) return;
        if(TextUtils.isEmpty(tag)){
            return;
        }
        if(TextUtils.isEmpty(msg)){
            return;
        }
        Log.w(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (!enabled) return;
        if(TextUtils.isEmpty(tag)){
            return;
        }
        if(TextUtils.isEmpty(msg)){
            return;
        }
        Log.d(tag, msg);
    }

}
