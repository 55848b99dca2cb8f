/*
 * Sets or clears the light-status-bar system UI flag, which gives dark icons, on the decor view.
 */
package com.lanlevan.module.app.statusbar.impl;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.lanlevan.module.app.statusbar.StatusBarStrategy;

/**
 * Android 6.0 and later: dark status bar icons through the decor view's light-status-bar flag.
 */
public class ThirdStrategy implements StatusBarStrategy {

    @Override
    public boolean apply(Activity activity, boolean isFullscreen) {
        // The flag needs API 23, so older versions report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Current flags are read first so only this one bit changes and the other UI flags stay.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(isFullscreen ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
