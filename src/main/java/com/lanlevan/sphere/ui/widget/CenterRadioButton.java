/*
 * A radio button that, when it has no text, draws one compound drawable centred horizontally
 * instead of the usual rendering. setCompoundDrawables records which drawable to use and onDraw
 * positions it, so a drawable must be set before an empty-text draw shows anything.
 */
package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class CenterRadioButton extends RadioButton {

    private Drawable mButtonDrawable;

    public CenterRadioButton(Context context) {
        super(context);
    }

    public CenterRadioButton(Context context, AttributeSet attrs) {
        // Passes the platform radio button style as the default style attribute, so inflated
        // instances look like a standard radio button.
        super(context, attrs, android.R.attr.radioButtonStyle);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);

        // Keeps the first non-null drawable in the order left, top, right, bottom; if all four are
        // null, the previously stored one is kept.
        if (left != null) {
            mButtonDrawable = left;
        } else if (top != null) {
            mButtonDrawable = top;
        } else if (right != null) {
            mButtonDrawable = right;
        } else if (bottom != null) {
            mButtonDrawable = bottom;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With empty text none of the superclass drawing runs, so only the stored drawable
        // appears.
        if (TextUtils.isEmpty(getText())) {
            if (mButtonDrawable != null){
                int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                final int drawableHeight = mButtonDrawable.getIntrinsicHeight();
                final int drawableWidth = mButtonDrawable.getIntrinsicWidth();

                int top = 0;
                // Vertical placement follows gravity: bottom-aligned for BOTTOM, centred for
                // CENTER_VERTICAL (also matched by CENTER), otherwise at the top. Example: height
                // 100 and drawable 40 give top 60 or 30.
                switch (verticalGravity) {
                    case Gravity.BOTTOM:
                        top = (getHeight() - drawableHeight);
                        break;
                    case Gravity.CENTER_VERTICAL:
                        top = (getHeight() - drawableHeight) / 2;
                        break;
                }

                final int left = (getWidth() - drawableWidth) / 2;

                final int bottom = top + drawableHeight;
                final int right = left + drawableWidth;
                mButtonDrawable.setBounds(left, top, right, bottom);
                mButtonDrawable.draw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }
}
