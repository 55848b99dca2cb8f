package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Android-PullToRefresh's ILoadingLayout: the indicator shown while refreshing.
 */
public interface ILoadingLayout {

    void setLoadingDrawable(Drawable drawable);
}
