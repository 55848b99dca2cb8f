/*
 * Chooses a status-bar mode strategy for an activity and applies it again later. detectStrategy
 * tries three helpers in a fixed order, stops at the first whose apply returns true, and returns
 * its constant. The caller keeps that int and passes it to applyStrategy or revertStrategy, which
 * run the same helper again with enable true or false.
 */
package com.lanlevan.module.app.statusbar;

import android.app.Activity;
import android.os.Build;

import com.lanlevan.module.app.statusbar.impl.MeizuStatusBarHelper;
import com.lanlevan.module.app.statusbar.impl.MiuiStatusBarHelper;
import com.lanlevan.module.app.statusbar.impl.ThirdStrategy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StatusBarHelper {

    public static final int STRATEGY_UNKNOWN = -1;
    public static final int STRATEGY_FIRST = 1;
    public static final int STRATEGY_SECOND = 2;
    public static final int STRATEGY_THIRD = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StrategyMarker {
    }

    /**
     * Tries the strategies in order and returns the first that succeeds, or 0 if none does.
     */
    @StrategyMarker
    public static int detectStrategy(Activity activity, boolean enable) {

        int strategy = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (new MiuiStatusBarHelper().apply(activity, enable)) {
                strategy = STRATEGY_FIRST;
            } else if (new MeizuStatusBarHelper().apply(activity, enable)) {
                strategy = STRATEGY_SECOND;
            } else if (new ThirdStrategy().apply(activity, enable)) {
                strategy = STRATEGY_THIRD;
            }
        }
        return strategy;
    }

    public static void applyStrategy(Activity activity, @StrategyMarker int strategy) {
        applyStrategy(activity, strategy, true);
    }

    public static void revertStrategy(Activity activity, @StrategyMarker int strategy) {
        applyStrategy(activity, strategy, false);
    }

    /**
     * Any value other than the three constants, including 0, does nothing.
     */
    private static void applyStrategy(Activity activity, @StrategyMarker int strategy, boolean enable) {
        if (strategy == STRATEGY_FIRST) {
            new MiuiStatusBarHelper().apply(activity, enable);
        } else if (strategy == STRATEGY_SECOND) {
            new MeizuStatusBarHelper().apply(activity, enable);
        } else if (strategy == STRATEGY_THIRD) {
            new ThirdStrategy().apply(activity, enable);
        }
    }

}
