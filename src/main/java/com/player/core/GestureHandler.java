/*
 * Holds the zoom, yaw and pitch that its touch listener changes, along with the drag and pinch
 * state that listener reads and writes directly.
 */
package com.player.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class GestureHandler {

	public float zoom = 1;
	public float yaw = 0;
	public float pitch = 0;

	private View.OnTouchListener touchListener;

	public View.OnTouchListener getTouchListener(){
		return touchListener;
	}

	Context context;

	public GestureHandler(Context context){
		touchListener = new GestureTouchListener(this);
		this.context = context;
	}

	private final int MODE_NONE = 0;
	private final int MODE_DRAG = 1;
	private final int MODE_ZOOM = 2;

	/**
	 * The listener tests mode against the literals 0, 1 and 2, so these values must not change.
	 */
	int mode = MODE_NONE;

	float lastX            = 0;
	float lastY            = 0;
	float lastSpacing      = 0;

	final void reset() {
		lastSpacing = 0;
		lastX = 0;
		lastY = 0;
		mode = MODE_NONE;
	}

	final float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	final void applyZoom(float dist, float lastSpacing) {
		DisplayMetrics dis = context.getResources().getDisplayMetrics();
		float winScreenX = (float) dis.widthPixels;
		float winScreenY = (float) dis.heightPixels;
		double diag = Math.sqrt(winScreenY * winScreenY + winScreenX * winScreenX);
		// On a 1080x1920 screen (diagonal about 2203 px) a 100 px spread adds about 0.23 to zoom
		// before the 0.5 to 3 clamp.
		zoom += (dist - lastSpacing) * 2.5f / diag * 2.0;
		if (zoom > 3.0f) {
			zoom = 3.0f;
		} else if (zoom < 0.5) {
			zoom = 0.5f;
		}
	}

}
