// Stand-in for Umeng Analytics (com.umeng.analytics.MobclickAgent): an analytics service that
// can't be had here; page visits are not sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
