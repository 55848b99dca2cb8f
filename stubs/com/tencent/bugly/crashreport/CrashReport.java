package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly.crashreport.CrashReport), an
 * outside service that can't be had: instead of uploading, it writes each caught exception with
 * the current scene tag to the Android log. Posts before initCrashReport are dropped.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";
    private static String appId;
    private static int userSceneTag;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }

    public static void setUserSceneTag(Context context, int tagId) {
        userSceneTag = tagId;
    }

    public static void postCatchedException(Throwable thr) {
        if (appId != null) {
            Log.e(TAG, "app " + appId + ", scene " + userSceneTag, thr);
        }
    }
}
