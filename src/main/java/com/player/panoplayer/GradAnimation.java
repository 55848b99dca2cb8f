package com.player.panoplayer;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quart;

import com.player.core.AngleConverter;
import com.player.core.GestureTweenAccessor;

/**
 * This class contains the animation implementation.
 */
public class GradAnimation {
	/**
	 * Drives view tweens on GLPlayerView; the manager must be updated each frame for the tweens to
	 * advance.
	 */
	public TweenManager 		manager;
	protected float		duration		= 2000;
	public GLPlayerView     glPlayerView;
	public final static	float DEF_DURATION		= 2000;

	/**
	 * Construction method.
	 *  Register the Tween, Used for animation control and processing.
	 * @param glPlayerView
	 */
	public GradAnimation(GLPlayerView glPlayerView){
		manager = new TweenManager();
        // The accessor is registered for the class as a whole, so every new instance registers it
        // again.
        Tween.registerAccessor(GLPlayerView.class, new	GestureTweenAccessor());
        this.glPlayerView = glPlayerView;
      }

	/**
	 * Set the animation duration.
	 * @param duration
	 */
	public void setDuration(float duration) {
		this.duration = duration;
	}

	/**
	 * Set the animation to the new field of view, longitude, latitude, etc.
	 * @param viewMode
	 * @param fovyT
	 * @param pitchT
	 * @param yawT
	 * @param zOffsetT
	 * @param nearPlaneT
	 */
	public void SetAnimation(ViewMode viewMode, float fovyT, float pitchT, float yawT, float zOffsetT, float nearPlaneT) {
		 if (glPlayerView.model != null) {
			// Yaw is converted to radians and wrapped, so targets keep within one turn; % keeps
			// the sign, so negative inputs stay negative.
			yawT = (float) (AngleConverter.yawToRadians(yawT) % (2*Math.PI));
			// This tween type animates five values: fovy, pitch in radians, yaw, the model's zOffset
			// and nearPlane, over the stored duration.
			Tween tween  = Tween.to(glPlayerView, GestureTweenAccessor.TYPE_FOVY_PITCH_YAW_F_D, duration).target(fovyT, (float) Math.toRadians(pitchT), yawT, zOffsetT, nearPlaneT).ease(Quart.INOUT).start(manager);
			if (tween !=null) {
				tween.setCallback(glPlayerView);
				// The callback triggers use COMPLETE in every tween method of this class.
				tween.setCallbackTriggers(TweenCallback.COMPLETE);
			}
		}
	}

	/**
	 * fisheyeAnimation
	 * @param fovyT
	 * @param pitchT
	 * @param yawT
	 * @param zOffsetT
	 */
	public void SetfisheyeAnimation(float fovyT, float pitchT, float yawT, float zOffsetT) {
		yawT = (float) (AngleConverter.yawToRadians(yawT) % (2*Math.PI));
		// This tween type animates four values and, unlike SetAnimation, runs even when no model is
		// loaded.
		Tween tween  = Tween.to(glPlayerView, GestureTweenAccessor.TYPE_FOVY_PITCH_YAW_F, duration).target(fovyT, (float) Math.toRadians(pitchT), yawT, zOffsetT).ease(Quart.INOUT).start(manager);
		if (tween !=null) {
			tween.setCallback(glPlayerView);
			tween.setCallbackTriggers(TweenCallback.COMPLETE);
		}
	}

	/**
	 * Set the pitch animation for the latitude angle.
	 * @param pitch
	 */
	public void SetpitchAnimation(float pitch) {
		// Pitch is passed through unconverted, with a fixed 1000 ms duration that ignores
		// setDuration.
		Tween tween  = Tween.to(glPlayerView, GestureTweenAccessor.TYPE_PITCH, 1000).target(pitch).ease(Linear.INOUT).start(manager);
		if (tween !=null) {
			tween.setCallback(glPlayerView);
			tween.setCallbackTriggers(TweenCallback.COMPLETE);
		}
	}

	/**
	 * Set the yaw animation for the longitude angle.
	 * @param yaw
	 */
	public void SetyawAnimation(float yaw) {
		Tween tween  = Tween.to(glPlayerView, GestureTweenAccessor.TYPE_YAW, 1000).target(yaw).ease(Linear.INOUT).start(manager);
		if (tween !=null) {
			tween.setCallback(glPlayerView);
			tween.setCallbackTriggers(TweenCallback.COMPLETE);
		}
	}

	/**
	 * Animation moves the space coordinates.
	 * @param x
	 * @param y
	 * @param duration
	 */
	public void SetxyAnimation(float x, float y, int duration) {
		if (glPlayerView.model != null) {
			// The duration parameter shadows the field, so the default duration is not used here.
			Tween tween  = Tween.to(glPlayerView, GestureTweenAccessor.TYPE_MODEL_TU, duration).target(x, y).ease(Quart.INOUT).start(manager);			
			if (tween !=null) {
				tween.setCallback(glPlayerView);
				tween.setCallbackTriggers(TweenCallback.COMPLETE);
			}
		}
	}
}
