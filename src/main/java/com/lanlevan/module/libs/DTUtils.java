/*
 * Holds one application context, set through setContext, for the network check; the other helpers
 * take a context or need none.
 */
package com.lanlevan.module.libs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device and package helpers on the context that the application hands in at start.
 */
public class DTUtils {

    /**
     * Null until setContext runs; isNetworkConnected needs it set first.
     */
    private static Context context;

    /**
     * Thrown where a job needs the network and the phone has none.
     */
    public static class DTOfflineException extends Exception {
        public DTOfflineException(String message) {
            super(message);
        }
    }

    public static void setContext(Context context) {
        DTUtils.context = context;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null instead of an exception.
            return null;
        }
    }

    public static int sp2px(Context context, float sp) {
        // Adding 0.5 before the int cast rounds to nearest: 15sp at scaledDensity 1.5 is 22.5,
        // giving 23px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, reported as not connected.
        return info != null && info.isConnected();
    }

    public static String getDeviceInfo() {
        // Joins manufacturer, model and release as "manufacturer model, Android release".
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
