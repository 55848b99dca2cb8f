/*
 * Rate-limits firmware upgrade checks using a date-hour stamp kept in private SharedPreferences;
 * shouldCheck compares the current stamp with the stored one and stores the current stamp only
 * when it answers yes.
 */
package com.lanlevan.sphere.ui.cameras.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.libs.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpgradeCheckTimer {

    private static final String PREFS_NAME = "CameraUpgradeInfo";
    private static final String DATE_FORMAT_PATTERN = "yyyyMMddHH";

    private static String TAG = UpgradeCheckTimer.class.getSimpleName();

    private static String LAST_CHECK_KEY = "fwCheckUpgradeTimer";

    private static SharedPreferences getPrefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /**
     * Shared static formatter using the default time zone; its "yyyyMMddHH" output is parsed as a
     * long of packed digits.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);


    private static void saveCheckTime() {
        getEditor().putLong(LAST_CHECK_KEY, Long.parseLong(dateFormat.format(Calendar.getInstance().getTimeInMillis()))).commit();
    }


    private static long getLastCheckTime() {
        return getPrefs().getLong(LAST_CHECK_KEY, 0);
    }


    public static boolean shouldCheck() {
        boolean shouldcheck = false;
        long nowTime = Long.parseLong(dateFormat.format(Calendar.getInstance().getTimeInMillis()));

        long lastTime = getLastCheckTime();

        Log.i(TAG, "上次检测时间:" + lastTime);
        Log.i(TAG, "本次检测时间:" + nowTime);
        Log.i(TAG, "间隔检测时间:" + (nowTime - lastTime));

        // The difference is between packed digits, not hours. Within one day it is at most 23,
        // while moving from hour 23 to the next day's hour 00 already gives 100-23=77. So the test
        // passes once the calendar day is later than the stored one, or when nothing is stored yet
        // (0).
        if ((nowTime - lastTime) >= 24) {
            shouldcheck = true;
        }

        Logger.log(TAG, "是否需要检测:" + String.valueOf(shouldcheck));
        if (shouldcheck) {
            // Only a passing check is recorded, so calls that return false do not push the next
            // check back.
            saveCheckTime();
        }

        return shouldcheck;

    }

}
