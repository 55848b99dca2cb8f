/*
 * Lets a tween engine read and write a player view's field of view, pitch, yaw and model offsets
 * as groups of floats picked by the tween type. Each type uses the same slot order for reading and
 * writing, so values read at the start of a tween go back to the same fields as it runs.
 */
package com.player.core;

import aurelienribon.tweenengine.TweenAccessor;

import com.player.panoplayer.GLPlayerView;

public class GestureTweenAccessor implements TweenAccessor {

	public static final int TYPE_FOVY   = 1;
	public static final int TYPE_FOVY_MODEL_F = 2;
	public static final int TYPE_PITCH_MODEL_F  = 3;
	public static final int TYPE_FOVY_PITCH_YAW_F  = 4;
	public static final int TYPE_RESERVED_5  = 5;
	public static final int TYPE_FOVY_PITCH_YAW_F_D  = 6;
	public static final int TYPE_MODEL_TU  = 7;
	public static final int TYPE_PITCH  = 8;
	public static final int TYPE_YAW  = 9;

	@Override
	public int getValues(Object target, int tweenType, float[] returnValues) {
		return readView((GLPlayerView)target, tweenType, returnValues);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] newValues) {
		writeView((GLPlayerView)target, tweenType, newValues);
	}

	public int readView(GLPlayerView view, int tweenType, float[] returnValues) {
		// With no view or no model, nothing is read and 0 is returned; type 5 and unknown types
		// also return 0.
		if (view == null || view.model == null) { return 0; }
		switch (tweenType) {
			case TYPE_FOVY:
				returnValues[0] = view.gesture.getFovy        ();
				return 1;
			case TYPE_FOVY_MODEL_F:
				returnValues[0] = view.gesture.getFovy        (); // gesture
				returnValues[1] = view.model.zOffset;         // model
				return 2;
			case TYPE_PITCH_MODEL_F:
				// Euler index 1 is written back through setPitch, and index 2 goes back into the
				// gesture's yaw, as in types 4 and 6.
				returnValues[0] = view.gesture.getEuler       ()[1]; // gesture
				returnValues[1] = view.model.zOffset;            // model
				return 2;
			case TYPE_FOVY_PITCH_YAW_F:
				returnValues[0] = view.gesture.getFovy        (); // gesture
				returnValues[1] = view.gesture.getEuler       ()[1]; // gesture
				returnValues[2] = view.gesture.getEuler       ()[2]; // gesture
				returnValues[3] = view.model.zOffset;         // model
				return 4;
			case TYPE_RESERVED_5:
				break;
			case TYPE_FOVY_PITCH_YAW_F_D:
				returnValues[0] = view.gesture.getFovy        (); // gesture
				returnValues[1] = view.gesture.getEuler       ()[1]; // gesture
				returnValues[2] = view.gesture.getEuler       ()[2]; // gesture
				returnValues[3] = view.model.zOffset;         // model
				returnValues[4] = view.model.nearPlane;       // model
				return 5;
			case TYPE_MODEL_TU:
				returnValues[0] = view.model.offsetX;             // model
				returnValues[1] = view.model.offsetY;             // model
				return 2;
			case TYPE_PITCH:
				returnValues[0] = view.gesture.pitch; // gesture
				return 1;
			case TYPE_YAW:
				returnValues[0] = view.gesture.yaw; // gesture
				return 1;
		}
		return 0;
	}

	public void writeView(GLPlayerView view, int tweenType, float[] newValues) {
		// With no view or no model, or for type 5 or an unknown type, nothing is written.
		if (view == null || view.model == null) return;
		switch(tweenType) {
			case TYPE_FOVY:
				view.gesture.setFovy      (newValues[0]); // gesture ctrl
				break;
			case TYPE_FOVY_MODEL_F:
				view.gesture.setFovy      (newValues[0]); // gesture ctrl
				view.model.zOffset = newValues[1];            // model ctrl
				break;
			case TYPE_PITCH_MODEL_F:
				view.gesture.setPitch     (newValues[0]); // gesture ctrl
				view.model.zOffset = newValues[1];            // model ctrl
				break;
			case TYPE_FOVY_PITCH_YAW_F:
				view.gesture.setFovy      (newValues[0]); // gesture ctrl
				view.gesture.setPitch     (newValues[1]); // gesture ctrl
				// Slot 1 is applied to both the gesture and the model so the two keep the same
				// pitch; slot 2 is applied to both in the same way for yaw.
				view.model.pitch = newValues[1];
				view.gesture.yaw = newValues[2];          // gesture ctrl
				view.model.yaw = newValues[2];
				view.model.zOffset = newValues[3];            // model ctrl
				break;
			case TYPE_RESERVED_5:
				break;
			case TYPE_FOVY_PITCH_YAW_F_D:
				view.gesture.setFovy      (newValues[0]); // gesture ctrl
				view.gesture.setPitch     (newValues[1]); // gesture ctrl
				view.model.pitch = newValues[1];
				view.gesture.yaw = newValues[2];          // gesture ctrl
				view.model.yaw = newValues[2];
				view.model.zOffset = newValues[3];            // model ctrl
				view.model.nearPlane = newValues[4];          // model ctrl
				break;
			case TYPE_MODEL_TU:
				view.model.offsetX = newValues[0];                // model ctrl
				view.model.offsetY = newValues[1];                // model ctrl
				break;
			case TYPE_PITCH:
				// Types 8 and 9 write the gesture's pitch and yaw fields directly, without
				// setPitch, and leave the model untouched.
				view.gesture.pitch = newValues[0];          // gesture ctrl
				break;
			case TYPE_YAW:
				view.gesture.yaw = newValues[0];          // gesture ctrl
				break;
		}
	}
}
