package com.player.panoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.player.config2.ImageConfig;
import com.player.config2.ViewConfig;
import com.player.core.GyroSensor;
import com.player.render.PanoModel;

/**
 * Turns touches into yaw/pitch drags, pinch zoom of fovy, and click or long-click callbacks.
 */
public class GLGesture implements View.OnTouchListener {
	Context context;										//The context of a resource, such as a view.
	GLPlayerView glPlayerView;
	ClickPanoViewListener		mClickListener;
	LongClickPanoViewListener	mLongClickListener;
	private static final int CLICK_INTERVAL = ViewConfiguration.getTapTimeout();
	private static final int LONGCLICK_INTERVAL = ViewConfiguration.getLongPressTimeout();
	private int	downRawX;
	private int downRawY;
	private long				downTime;
	boolean
			zoomEnable		= true,				//Start zoom.
			gyroEnable		= false,
			gestureEnable	= true;
	public float	pitch, 						//Pitch, the latitude angle.
	yaw;								//Yaw angle, longitude angle.
	long		lasTouchTime;
	protected float[]	gyroEuler;					//Gyro Euler data.
	private float			fovy			= 90;//The current display field of view.
	private float			lastDist;			//Finger distance when the last touch.
	private float
			lastX,								//X axis of the location when the finger touches.
	lastY;								//Y axis of the location when the finger touches.

	private final int	TOUCHMODE_INIT		= 0;//The initialization touch pattern.
	private final int TOUCHMODE_MOVE		= 1;//Mobile touch mode.
	private final int TOUCHMODE_SCALE		= 2;//Scaling touch mode.

	private int			touchMode			= TOUCHMODE_INIT;//Touch mode, divided into two modes, mobile and zoom.

	public void setGestureEnable(boolean v) {
		gestureEnable = v;
		
	}
	/**
	 * Set the gyro function is on or off.
	 * @param v
	 */
	public void setGyroEnable(boolean v) {
		gyroEnable = v;
		if (gyroEnable) {
			GyroSensor.start(context);
		} else {
			GyroSensor.stop();
		}
	}
	
	/**
	 * With the gyro on and readings available, the gyro angles are offset by the touch pitch and
	 * yaw. Otherwise the last gyro angles are folded into pitch and yaw once and then cleared, so
	 * the view does not jump when the gyro stops.
	 */
	public float[] getEuler() {
		if (gyroEnable) {
			// This cast requires the context to be an Activity.
			gyroEuler = GyroSensor.getEuler(((Activity)context).getWindowManager().getDefaultDisplay().getRotation());
			if (gyroEuler != null) {
				return new float[] { gyroEuler[0], gyroEuler[1] + pitch, gyroEuler[2] + yaw};
			}
		}
		pitch += gyroEuler[1];
		yaw += gyroEuler[2];
		gyroEuler[0] = gyroEuler[1] = gyroEuler[2] = 0;
		return new float[] {0, pitch, yaw };
	}	

	public GLGesture (Context context, GLPlayerView glPlayerView){
		this.context = context;
		this.glPlayerView = glPlayerView;
		
		gyroEuler = new float[3];
	}

	/**
	 * The touch events are handled at the touch of the screen.
	 * @param view
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		ViewMode			viewmode 	= glPlayerView.player_viewmodel;
		PanoModel			model 		= glPlayerView.model;
		ViewConfig			config 		= glPlayerView.ViewData;
		ImageConfig			imageConfig = null;
		if(model!=null)
			imageConfig = model.panoConfig;
		
		int fingerNumber = event.getPointerCount();
		// When the finger count changes, the state is reset so the next move starts a new drag or
		// pinch instead of jumping.
		if(fingerNumber== 1 && touchMode != TOUCHMODE_MOVE){
			resetTouch();
			
			lastX = event.getX();
			lastY = event.getY();
		} else if (fingerNumber > 1 && touchMode != TOUCHMODE_SCALE)
			resetTouch();
		
		int action = event.getAction();
		switch (action) {
		// CANCEL deliberately falls through to UP, so a cancelled touch can still fire the click
		// listeners.
		case MotionEvent.ACTION_CANCEL:// Reset the touch state to initial state.

		case MotionEvent.ACTION_UP: // Fingers to leave the screen, to restore the state of the touch to the initial state.
			int upX = (int) event.getRawX();
			int upY = (int) event.getRawY();
			long upTime = System.currentTimeMillis();
			
			// A click needs a press shorter than the tap timeout and under 50 px of drift; a long
			// click needs at least the long-press timeout and under 10 px.
			if (upTime - downTime < CLICK_INTERVAL && Math.abs(upX-downRawX) < 50 && Math.abs(upY-downRawY) < 50) {
				if (mClickListener!=null) {
					mClickListener.onClickPanoView(event.getRawX(), event.getRawY());
				}
			}
			else if (upTime - downTime >= LONGCLICK_INTERVAL && Math.abs(upX-downRawX) < 10 && Math.abs(upY-downRawY) < 10) {
				if (mLongClickListener!=null) {
					mLongClickListener.onLongClickPanoView(event.getRawX(), event.getRawY());
				}
			}
			
			if (gestureEnable) {
				resetTouch();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();

			//Record the start touch time.
			downTime = System.currentTimeMillis();
			break;

		case MotionEvent.ACTION_MOVE:
			if(gestureEnable && fingerNumber == 1){
				// The first move only sets the drag origin, so the drag has no initial jump.
				if (touchMode == TOUCHMODE_INIT) {
					touchMode = TOUCHMODE_MOVE;
					lastX = event.getX();
					lastY = event.getY();
					
					break;
				}
				
				float fingerX = event.getX();
				float fingerY = event.getY();
				float movedX = fingerX - lastX;
				float movedY = fingerY - lastY;
			
			//Moved on the screen the distance of more than 5 pixels to respond the view control.
				if (Math.abs(movedX)+Math.abs(movedY)>5&& imageConfig != null) {
					lastX = fingerX;
					lastY = fingerY;

					// The angle is always 0, so sinRel is 0 and cosRel is 1; yaw then follows
					// movedX and pitch follows movedY.
					float relX = (float) 0.f;
					float sinRel = (float) Math.sin(relX);
					float cosRel = (float) Math.cos(relX);


					// A 360 fisheye with rz -90 or -180 uses half the yaw rate and no clamp;
					// otherwise movedX is clamped to ±200, which limits yaw to 0.6 rad per event.
					if(ViewMode.VIEWMODE_FISHEYE == viewmode
					&& imageConfig.device == ImageConfig.MODE_PANORAMA_360 
					&& (imageConfig.rz == -90
							|| imageConfig.rz == -180)){
						yaw += 0.0015 * (movedX * cosRel + movedY * sinRel);
					}else {
						if (movedX > 200) {
							movedX = 200;
						}

						if (movedX < -200) {
							movedX = -200;
						}

							yaw += 0.003 * (movedX * cosRel + movedY * sinRel);

					}
					
					// Pitch only changes while it is inside ±π/2 or moving back toward that range,
					// though one step can overshoot the limit slightly.
					if (((pitch < Math.PI / 2) && movedY > 0) || ( (pitch > -Math.PI / 2) && movedY < 0)) {
						pitch += 0.002 * ( -movedX * sinRel + movedY * cosRel) ;
					}
				}
			} else if(gestureEnable) {
				if (touchMode == TOUCHMODE_INIT) {
					touchMode = TOUCHMODE_SCALE;
					lastDist = calcFingerDistance(event);
					break;
				}
				if (zoomEnable && model != null && imageConfig != null) {
					// Sliding Between the two fingers away to calculate the distance between
					float dist = calcFingerDistance(event);
					// A positive dv means the fingers moved closer; fovy then grows by 0.2 per
					// pixel, so the view zooms out, clamped to the configured range.
					float dv = lastDist - dist;
					lastDist = dist;
					if(ViewMode.VIEWMODE_FISHEYE == viewmode 
							&& imageConfig.device == ImageConfig.MODE_PANORAMA_360 
							&& (imageConfig.rz == -90
									|| imageConfig.rz == -180)){
						glPlayerView.setfisheyeAnimationViewMode(dv);
					}else if(config != null) {
						fovy += 0.2f * dv;
						if (fovy > config.fovMax) {
							fovy = config.fovMax;
						} else if (fovy < config.fovMin) {
							fovy = config.fovMin;
						}
					}
				}				
			}
			break;
		default:
			break;
		}
			return true;
	}

	/**
	 * Reset the available data.
	 */
	private void resetTouch() {
		lastDist = 0;
		lastX = 0;
		lastY = 0;
		touchMode = TOUCHMODE_INIT;
	}
	
	/**
	 * Sliding distance between the two fingers to calculate the distance between.
	 * @param event
	 * @return
	 */
	private float calcFingerDistance(MotionEvent event) {
		// Needs at least two pointers; it is only called when there is more than one finger.
		float dx = event.getX(0)-event.getX(1);
		float dy = event.getY(0)-event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	public interface ClickPanoViewListener {
		public void onClickPanoView(float x, float y);
	}
	public interface LongClickPanoViewListener {
		public void onLongClickPanoView(float x, float y);
	}
	public void setOnClickPanoViewListener(ClickPanoViewListener l) {
		this.mClickListener = l;
	}
	public void setOnLongClickPanoViewListener(LongClickPanoViewListener l) {
		this.mLongClickListener = l;
	}
	public void setZoomEnable(boolean h){
		this.zoomEnable = h;
	}
	
	public float getFovy(){
		return this.fovy;
	}
	
	public void setFovy(float f) {
		this.fovy = f;
	}
	
	public void setPitch(float p) {
		this.pitch = p;
	}
	
	public void setYaw(float y) {
		this.yaw = y;
	}
	
	public boolean getGyroEnable() {
		return gyroEnable;
	}
	
}
