/*
 * Draws a ring, then a progress arc starting at the top, then the whole-number percentage in the
 * centre. The ring width and text size are derived from the view's size whenever they are zero.
 * Progress is clamped to 0..max.
 */
package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise with the progress (0 to max, 100 unless set) and shows the percentage
 * inside; ring width and text size follow the view's size unless set.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int circleColor = Color.LTGRAY;
    /**
     * A value of zero, the default, means the width is derived from the view at draw time.
     */
    private float roundWidth;
    private float textSize;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCricleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    /**
     * setMax and setProgress share a lock. A new max does not re-clamp the stored progress; it
     * applies at the next setProgress and draw.
     */
    public synchronized void setMax(int max) {
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        // The value is clamped to 0..max, for example with max 50, 70 gives 50.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // By default the ring is a twentieth of the view width, for example 10 px for a 200 px
        // view.
        float width = roundWidth > 0 ? roundWidth : getWidth() / 20f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The full stroke width is taken off the smaller half-size, for example 200x200 with width
        // 10 gives radius 90.
        float radius = Math.min(cx, cy) - width;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc runs clockwise from the top, for example progress 30 of max 60 sweeps 180
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(textSize > 0 ? textSize : radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer arithmetic truncates, for example 1 of 3 shows 33%.
        canvas.drawText(progress * 100 / max + "%", cx, cy + paint.getTextSize() / 3, paint);
    }
}
