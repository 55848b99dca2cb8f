/*
 * Sets or clears MIUI's dark status bar mode flag through reflective calls, reporting whether it
 * worked.
 */
package com.lanlevan.module.app.statusbar.impl;

import android.app.Activity;
import android.view.Window;

import com.lanlevan.module.app.statusbar.StatusBarStrategy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * MIUI: dark status bar icons through the window's MIUI extra flags; false on any other system.
 */
public class MiuiStatusBarHelper implements StatusBarStrategy {

    @Override
    public boolean apply(Activity activity, boolean isFullscreen) {
        Window window = activity.getWindow();
        try {
            // The class exists only on MIUI; elsewhere Class.forName throws and the catch returns
            // false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask, so only the dark mode bit changes: passing the flag
            // sets it, passing 0 clears it.
            setExtraFlags.invoke(window, isFullscreen ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
