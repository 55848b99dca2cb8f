package com.lanlevan.sphere.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by swipe can be switched off; pages can still be set from code.
 */
public class DTViewPager extends ViewPager {

    private boolean enableSwap = true;

    public DTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwap(boolean enableSwap) {
        this.enableSwap = enableSwap;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super stops the pager from taking gestures away from its
        // children.
        return enableSwap && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches on the pager itself are ignored too, while setCurrentItem from code still pages.
        return enableSwap && super.onTouchEvent(ev);
    }
}
