/*
 * RelativeLayout used as the title bar that reports background resource changes to one optional
 * listener and drops touches while it is not VISIBLE.
 */
package com.lanlevan.module.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TitleBarContainer extends RelativeLayout {

    public interface BackgroundColorListener {
        void onBackgroundColorChanged(int color);
    }
    private BackgroundColorListener backgroundListener;

    public TitleBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTitleBarBackgroundColorChangedListener(BackgroundColorListener listener) {
        backgroundListener = listener;
    }

    /**
     * The listener gets the resource id passed in, not a resolved color, and only this setter
     * notifies it; setBackgroundColor and setBackground do not.
     */
    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (backgroundListener != null) {
            backgroundListener.onBackgroundColorChanged(resid);
        }
    }

    /**
     * Touches are not dispatched to the children while this container is not visible.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getVisibility() == VISIBLE) {
            return super.dispatchTouchEvent(ev);
        }

        return false;
    }
}
