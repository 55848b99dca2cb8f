/*
 * Holds one process-wide Context set through setAppContext; getAppContext returns null until that
 * setter has run.
 */
package com.lanlevan.module;

import android.app.Application;
import android.content.Context;

public class AppContext {
    private static Context appContext;

    public static void setAppContext(Application appContext2) {
        appContext= appContext2;
    }

    public static Context getAppContext() {
        return appContext;
    }

}
