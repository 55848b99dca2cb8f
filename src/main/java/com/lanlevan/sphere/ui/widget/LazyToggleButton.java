/*
 * An image button that swaps between two drawables on each click and reports the new state to an
 * optional listener. Both the state and the image change only through setChecked. init calls
 * setChecked with the XML or default value, and onClick calls it with the inverse of the current
 * state.
 */
package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.lanlevan.sphere.R;

/**
 * 自定义可切换图片的按钮
 */
public class LazyToggleButton extends ImageButton implements
        android.view.View.OnClickListener{

    public static interface OnCheckLazyToggleButtonListener{
        /**
         * 点击onClick事件之后就会回调该方法
         * @param button
         * @param isChecked
         */
        public void clickLazyToggleButtonListener(LazyToggleButton button, boolean isChecked);
    }

    /**
     * Used when built without attributes; with attributes, init replaces it, defaulting to true.
     */
    private boolean isChecked = false;
    private OnCheckLazyToggleButtonListener listener;
    private Drawable checkedDrawable;
    private Drawable unCheckedDrawable;

    public void setOnCheckLazyToggleButtonListener(OnCheckLazyToggleButtonListener listener){
        this.listener = listener;
    }

    public LazyToggleButton(Context context) {
        super(context);
        init(null);
    }

    public LazyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LazyToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if(attrs != null) {
            // Attributes are read by index 0, 1 and 2, so the styleable order must be checked
            // state, checked drawable, unchecked drawable.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LazyToggleButton);
            this.isChecked = ta.getBoolean(0, true);
            this.checkedDrawable = ta.getDrawable(1);
            this.unCheckedDrawable = ta.getDrawable(2);
            ta.recycle();
        }
        this.setChecked(this.isChecked);
        this.setOnClickListener(this);
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    /**
     * 切换图片的方法，选中后isChecked状态为true，图片切换至选中时的图片；
     * 反之，isChecked状态为false，图片切换至未选中时的图片。
     * @param isChecked true选中；false未选中
     */
    public void setChecked(boolean isChecked)
    {
        // The state changes only when the target drawable exists; if it is null, both the image
        // and isChecked stay as they were.
        if(isChecked) {
            if(this.checkedDrawable != null){
                super.setImageDrawable(this.checkedDrawable);
                this.isChecked = isChecked;
            }
        }
        else {
            if(this.unCheckedDrawable != null){
                super.setImageDrawable(this.unCheckedDrawable);
                this.isChecked = isChecked;
            }
        }
    }

    @Override
    public void onClick(View v) {
        this.setChecked(!this.isChecked());
        // The listener gets the state after setChecked, which equals the old state if the needed
        // drawable was null.
        if(this.listener != null)
            this.listener.clickLazyToggleButtonListener(this, this.isChecked);
    }
}
