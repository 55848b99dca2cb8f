/*
 * Holds a thumb's fixed y and radius and a movable x for RangeBar. RangeBar moves x while dragging
 * and replaces the whole thumb when it snaps it.
 */
package com.lanlevan.sphere.ui.widget.rangebar;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One draggable thumb of a {@link RangeBar}: a filled circle at (x, y).
 */
class Thumb {

    private final float mY;
    private final float mRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the only mutable coordinate; thumbs move only horizontally.
     */
    private float mX;

    Thumb(float x, float y, float radius, int color) {
        mX = x;
        mY = y;
        mRadius = radius;
        mPaint.setColor(color);
    }

    float getX() {
        return mX;
    }

    void setX(float x) {
        mX = x;
    }

    float getRadius() {
        return mRadius;
    }

    void draw(Canvas canvas) {
        canvas.drawCircle(mX, mY, mRadius, mPaint);
    }
}
