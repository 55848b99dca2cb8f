/*
 * Draws a bar with tickCount evenly spaced ticks, optional labels above them, a connecting line
 * and two thumbs. The thumbs and the line are rebuilt at their tick positions by layoutThumbs
 * whenever the size, the tick count or the indices change, and after each drag. During a gesture,
 * the thumb nearer the touch follows the finger along the clamped bar. On release that thumb snaps
 * to the nearest tick, kept from passing the other thumb, and the listener gets both indices.
 */
package com.lanlevan.sphere.ui.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar of evenly spaced ticks, each with an optional label, and two thumbs that snap to the ticks.
 * The nearest thumb follows a drag; on release the listener gets both thumbs' tick indices.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    private static final int THUMB_COLOR = Color.WHITE;
    private static final int BAR_COLOR = Color.LTGRAY;
    private static final int CONNECTING_LINE_COLOR = Color.rgb(0x21, 0x96, 0xF3);

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The defaults are two ticks with the thumbs at index 0 and 1, the two ends.
     */
    private int tickCount = 2;
    private String[] tickTexts;
    private int leftIndex;
    private int rightIndex = 1;
    /**
     * These stay null until layoutThumbs first runs, which onSizeChanged does once the view is
     * laid out.
     */
    private Thumb leftThumb;
    private Thumb rightThumb;
    private Thumb pressedThumb;
    private ConnectingLine connectingLine;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(BAR_COLOR);
        barPaint.setStrokeWidth(dp(2));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTickTexts(String[] tickTexts) {
        this.tickTexts = tickTexts;
        invalidate();
    }

    /**
     * Puts the thumbs back at the first and last tick.
     */
    public void setTickCount(int tickCount) {
        // The thumbs return to the first and last tick, and the listener is not told.
        this.tickCount = tickCount;
        leftIndex = 0;
        rightIndex = tickCount - 1;
        layoutThumbs();
        invalidate();
    }

    /**
     * Moves the thumbs to the given ticks; the listener hears of it only if notify is true.
     */
    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex, boolean notify) {
        // Indices are stored as given; keeping 0 <= left <= right < tickCount is up to the caller.
        leftIndex = leftThumbIndex;
        rightIndex = rightThumbIndex;
        layoutThumbs();
        invalidate();
        if (notify && listener != null) {
            listener.onIndexChangeListener(this, leftIndex, rightIndex);
        }
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The bar is inset 12dp inside each padded edge, which leaves room for the 8dp thumbs at the
     * ends.
     */
    private float barLeft() {
        return getPaddingLeft() + dp(12);
    }

    private float tickX(int index) {
        float width = getWidth() - getPaddingRight() - dp(12) - barLeft();
        // Ticks split the bar span evenly, for example a 300 px span with 4 ticks puts them at 0,
        // 100, 200 and 300 past barLeft. With one tick, max(1, ...) avoids dividing by zero and
        // puts it at barLeft.
        return barLeft() + width * index / Math.max(1, tickCount - 1);
    }

    private float barY() {
        return getHeight() / 2f;
    }

    private void layoutThumbs() {
        // New thumbs are built exactly on their ticks, which is what snaps them and discards any
        // drag offset.
        leftThumb = new Thumb(tickX(leftIndex), barY(), dp(8), THUMB_COLOR);
        rightThumb = new Thumb(tickX(rightIndex), barY(), dp(8), THUMB_COLOR);
        connectingLine = new ConnectingLine(getContext(), barY(), 2, CONNECTING_LINE_COLOR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tick positions depend on width and height, so the thumbs must be rebuilt on every size
        // change.
        layoutThumbs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar runs from the first tick to the last. Each tick is 8dp tall, and its label sits
        // 12dp above the bar. Extra labels are ignored and ticks without a label get none.
        canvas.drawLine(tickX(0), barY(), tickX(tickCount - 1), barY(), barPaint);
        for (int i = 0; i < tickCount; i++) {
            canvas.drawLine(tickX(i), barY() - dp(4), tickX(i), barY() + dp(4), barPaint);
            if (tickTexts != null && i < tickTexts.length) {
                canvas.drawText(tickTexts[i], tickX(i), barY() - dp(12), textPaint);
            }
        }
        // The line is drawn before the thumbs, so the thumbs cover its ends.
        connectingLine.draw(canvas, leftThumb, rightThumb);
        leftThumb.draw(canvas);
        rightThumb.draw(canvas);
    }

    private int nearestIndex(float x) {
        int nearest = 0;
        for (int i = 1; i < tickCount; i++) {
            // The strict comparison keeps the lower index on a tie, for example x=50 between ticks
            // at 0 and 100 gives 0.
            if (Math.abs(tickX(i) - x) < Math.abs(tickX(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The touch x is clamped to the first and last tick, so a thumb cannot be dragged off the
        // bar.
        float x = Math.max(tickX(0), Math.min(event.getX(), tickX(tickCount - 1)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb takes the gesture, and a tie goes to the left thumb, so when
                // both share a tick, a drag moves the left one.
                pressedThumb = Math.abs(x - leftThumb.getX()) <= Math.abs(x - rightThumb.getX()) ? leftThumb : rightThumb;
                pressedThumb.setX(x);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    // While moving, the thumb follows the finger freely and may pass the other
                    // thumb until release.
                    pressedThumb.setX(x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    int index = nearestIndex(x);
                    if (pressedThumb == leftThumb) {
                        // The snapped index cannot pass the other thumb, for example right at 2
                        // and left released near tick 3 gives left 2.
                        leftIndex = Math.min(index, rightIndex);
                    } else {
                        rightIndex = Math.max(index, leftIndex);
                    }
                    layoutThumbs();
                    // Clearing the pressed thumb makes any later move events without a new down do
                    // nothing.
                    pressedThumb = null;
                    // The listener hears of every release, even when the indices did not change.
                    if (listener != null) {
                        listener.onIndexChangeListener(this, leftIndex, rightIndex);
                    }
                }
                break;
        }
        invalidate();
        // Returning true claims the whole gesture; a disabled bar returns false above and ignores
        // touches.
        return true;
    }
}
