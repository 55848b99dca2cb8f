package com.lanlevan.sphere.ui.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Draws the connecting line segment which connects two {@link RangeBar}
 * thumbs.
 */
class ConnectingLine {

    private final float mY;
    private final float mConnectingLineWeight;
    private final Paint mPaint;

    /**
     * Only the weight is converted from dp; y is a pixel coordinate used as given.
     */
    ConnectingLine(
            Context context,
            float y,
            float connectingLineWeight,
            int connectingLineColor) {

        // Convert from dp to px
        mConnectingLineWeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                connectingLineWeight,
                context.getResources().getDisplayMetrics());

        mPaint = new Paint();
        mPaint.setColor(connectingLineColor);
        mPaint.setStrokeWidth(mConnectingLineWeight);
        mPaint.setAntiAlias(true);

        mY = y;
    }

    /**
     * Renders this connecting line segment between two thumbs.
     */
    void draw(final Canvas canvas, final Thumb leftThumb, final Thumb rightThumb) {
        // Horizontal line at fixed mY between the thumbs' x positions.
        canvas.drawLine(leftThumb.getX(), mY, rightThumb.getX(), mY, mPaint);
    }

}
