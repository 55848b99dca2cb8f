/*
 * Turns Flyme's dark status bar icon bit on or off by reflection on WindowManager.LayoutParams,
 * reporting whether it worked.
 */
package com.lanlevan.module.app.statusbar.impl;

import android.app.Activity;
import android.view.WindowManager;

import com.lanlevan.module.app.statusbar.StatusBarStrategy;

import java.lang.reflect.Field;

/**
 * Flyme: dark status bar icons through the window's meizuFlags; false on any other system.
 */
public class MeizuStatusBarHelper implements StatusBarStrategy {

    @Override
    public boolean apply(Activity activity, boolean isFullscreen) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Both fields exist only on Flyme builds; elsewhere getDeclaredField throws and the
            // catch returns false.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is a static constant, so it is read with a null owner.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, isFullscreen ? value | bit : value & ~bit);
            // The changed flags reach the window only when the attributes are set back on it.
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
