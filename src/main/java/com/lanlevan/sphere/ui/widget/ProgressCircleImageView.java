/*
 * Draws over the round image a grey full circle and a progress arc from 12 o'clock, plus a centred
 * label. Progress is kept within 0 to 100. The label is the fixed text once setText is called,
 * otherwise the percentage. The ring and label appear only after setVisibilityOfProgress(VISIBLE).
 * Colour, size, width and style setters only store the value, which shows at the next redraw.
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
 * Round image with a progress ring over it (0 to 100) and an optional line of text in the middle.
 */
public class ProgressCircleImageView extends CircleImageView {

    /**
     * STROKE draws progress as an arc of the ring; FILL draws a pie wedge reaching the centre.
     */
    public enum STYLE {STROKE, FILL}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int circleColor = Color.LTGRAY;
    private int progressColor = Color.WHITE;
    private int textColor = Color.WHITE;
    private float textSize = 30;
    private float roundWidth = 4;
    private STYLE style = STYLE.STROKE;
    private int progress;
    private String text;
    /**
     * This starts false, so nothing extra is drawn until a caller passes VISIBLE; INVISIBLE and
     * GONE both hide it.
     */
    private boolean progressVisible;
    private boolean textVisible = true;

    public ProgressCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibilityOfProgress(int visibility) {
        progressVisible = visibility == View.VISIBLE;
        invalidate();
    }

    public void setVisibilityOfText(int visibility) {
        textVisible = visibility == View.VISIBLE;
        invalidate();
    }

    public void setProgress(int progress) {
        // The value is clamped to 0..100, for example 150 gives 100 and -5 gives 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        // postInvalidate lets progress be reported from a worker thread.
        postInvalidate();
    }

    public void setText(int resId) {
        text = getResources().getString(resId);
        invalidate();
    }

    public void setCricleColor(int color) {
        circleColor = color;
    }

    public void setCricleProgressColor(int color) {
        progressColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setRoundWidth(float width) {
        roundWidth = width;
    }

    public void setProgressStyle(STYLE style) {
        this.style = style;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the ring and label lie on top of it.
        super.onDraw(canvas);
        if (!progressVisible) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke is centred on the path, so pulling the radius in by half the width puts its
        // outer edge at getRadius().
        float radius = getRadius() - roundWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(progressColor);
        paint.setStyle(style == STYLE.FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at the top (-90 degrees) and runs clockwise, for example progress 25
        // sweeps 90 degrees. useCenter is true only for FILL, which closes it into a wedge.
        canvas.drawArc(oval, -90, 360f * progress / 100, style == STYLE.FILL, paint);
        if (textVisible) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline is dropped by a third of the text size, which roughly centres the text
            // vertically on cy.
            canvas.drawText(text != null ? text : progress + "%", cx, cy + textSize / 3, paint);
        }
    }
}
