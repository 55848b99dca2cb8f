/*
 * Draws the image clipped to the largest circle centred in the view, moved by a matrix the caller
 * sets, and then strokes an optional border ring on top. The clip path and the matrix are shared
 * between updateShaderMatrix and onDraw; the border colour and width setters only change the paint
 * and redraw.
 */
package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView cut to the largest circle that fits, with an optional border ring.
 */
public class CircleImageView extends ImageView {

    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Zero means no border is drawn.
     */
    private int borderWidth;

    /**
     * Made in code (hotspot thumbnails): the picture fills the circle.
     */
    public CircleImageView(Context context) {
        // CENTER_CROP is set only for views made in code; the two-argument constructor keeps
        // whatever scale type the attributes give.
        this(context, null);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Scales, moves and turns (in degrees, about the centre) the picture inside the circle.
     */
    public void updateShaderMatrix(float scaleX, float scaleY, float dx, float dy, float degrees) {
        // The view's current size is read for the pivots, so this should be called after layout;
        // before that the pivot is (0,0). The order is scale about the centre, then shift, then
        // rotate about the centre: in a 100x100 view, scale 2 maps (0,0) to (-50,-50), and dx 10
        // then moves it to (-40,-50).
        shaderMatrix.setScale(scaleX, scaleY, getWidth() / 2f, getHeight() / 2f);
        shaderMatrix.postTranslate(dx, dy);
        shaderMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    protected float getRadius() {
        // Half the shorter side, so the circle always fits: a 120x80 view gives 40.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.save();
        // The path is rebuilt on every draw so that it follows size changes.
        clip.reset();
        clip.addCircle(cx, cy, getRadius(), Path.Direction.CW);
        canvas.clipPath(clip);
        // The matrix is applied inside the clip, so the picture moves while the circle stays
        // fixed.
        canvas.concat(shaderMatrix);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // Drawn after restore, so neither the clip nor the matrix applies; pulling the radius
            // in by half the stroke keeps the ring inside the circle. For example, radius 50 and
            // width 4 centre the ring at 48, so it spans 46 to 50.
            canvas.drawCircle(cx, cy, getRadius() - borderWidth / 2f, borderPaint);
        }
    }
}
