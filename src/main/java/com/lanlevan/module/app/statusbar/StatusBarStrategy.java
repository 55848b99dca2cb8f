package com.lanlevan.module.app.statusbar;

import android.app.Activity;

/**
 * A way of switching the status bar mode of an activity.
 */
public interface StatusBarStrategy {

    /**
     * Applies or reverts this strategy on the activity and returns whether it succeeded.
     */
    boolean apply(Activity activity, boolean isFullscreen);
}
