/*
 * Turns touch events into changes on the shared handler: one finger drags yaw and, above zoom 1.3,
 * pitch; two or more fingers pinch to zoom. The first move of a gesture only enters a mode and
 * records a start point, and later moves apply differences.
 */
package com.player.core;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {

	final GestureHandler gesture;
	GestureTouchListener(GestureHandler gesture){
		this.gesture = gesture;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// prepare; mode values: 0 none, 1 drag, 2 zoom
		int pcount = event.getPointerCount();
		// A change in pointer count resets the mode, so the first move after a second finger lands
		// enters zoom mode rather than zooming.
		if(pcount == 1 && gesture.mode != 1) {
			this.gesture.reset();
			this.gesture.lastX = event.getX();
			this.gesture.lastY = event.getY();
		}
		else if(pcount > 1 && gesture.mode != 2)this.gesture.reset();

		// process gesture
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				this.gesture.reset();
				break;
			case MotionEvent.ACTION_MOVE:
				if(pcount == 1) {
					if(this.gesture.mode == 0) {

						this.gesture.mode = 1;
						this.gesture.lastX = event.getX();
						this.gesture.lastY = event.getY();

					} else {

						float currentX = event.getX();
						float currentY = event.getY();
						float deltaX = currentX - this.gesture.lastX;
						float deltaY = currentY - this.gesture.lastY;

						// Each pixel turns 0.0025, so a 100 px move adds 0.25 to yaw, which is
						// then kept within ±0.8.
						this.gesture.yaw += deltaX * 0.0025;
						if(this.gesture.yaw > 0.8) this.gesture.yaw = 0.8f;
						if(this.gesture.yaw < -0.8) this.gesture.yaw = -0.8f;

						if(this.gesture.zoom > 1.3){
							this.gesture.pitch -= deltaY * 0.0025;
						}else{
							// At zoom 1.3 or below, vertical drags do nothing and pitch snaps back
							// to 0.
							this.gesture.pitch = 0;
						}

						if(this.gesture.pitch > 0.8) this.gesture.pitch = 0.8f;
						if(this.gesture.pitch < -0.8) this.gesture.pitch = -0.8f;

					}
				} else {
					if(this.gesture.mode == 0) {

						this.gesture.mode = 2;
						this.gesture.lastSpacing = gesture.spacing(event);

					} else {

						float newDist = gesture.spacing(event);
						// Spacing changes of 2 px or less are ignored as jitter; they add up until
						// they pass that, since the spacing is kept until a zoom is applied.
						if(Math.abs(newDist - this.gesture.lastSpacing) > 2f){
							this.gesture.applyZoom(newDist, this.gesture.lastSpacing);
							this.gesture.lastSpacing = newDist;
						}
					}
				}
				break;
		}

		// The last position is updated after every event, so each delta covers only the latest
		// move.
		this.gesture.lastX = event.getX();
		this.gesture.lastY = event.getY();

		return true;
	}
}
