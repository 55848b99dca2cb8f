/*
 * Adds a second checked-state listener, set from within the package, that is notified after the
 * superclass has applied the new state.
 */
package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * 每次 setChecked() 时额外通知 mOnCheckedChangeWidgetListener 的 RadioButton。
 */
public class FlowRadioButton extends RadioButton {

    /**
     * True while the extra listener runs; a setChecked call made from inside it still changes the
     * state but does not notify it again, which prevents recursion.
     */
    private boolean mBroadcasting;
    // params from setOnCheckedChangeWidgetListener
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeWidgetListener;

    public FlowRadioButton(Context context) {
        super(context);
    }

    public FlowRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        if (mBroadcasting)
            return;

        mBroadcasting = true;
        // Fires on every setChecked call, even when the state does not change.
        if (mOnCheckedChangeWidgetListener != null)
            mOnCheckedChangeWidgetListener.onCheckedChanged(this, checked);

        mBroadcasting = false;
    }

    /**
     * 设置 setChecked() 时回调的监听器
     */
    void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }
}
