package com.player.core;

import android.content.Context;
import android.view.Surface;

import com.norvanor.fusion.listener.AngleListener;
import com.norvanor.fusion.sensors.SensorFusion;

/**
 * 陀螺仪：wraps the complementary-filter SensorFusion and keeps its latest orientation for the
 * gesture handler. Angles come in as degrees {azimuth, pitch, roll}.
 */
public class GyroSensor {
    private static SensorFusion fusion;
    private static float[] angles;

    private static final AngleListener listener = new AngleListener() {
        @Override
        public void onAngleChanged(Double azimuth, Double pitch, Double roll) {
            // A fresh array is stored each time, so a reader holding the old one sees a complete
            // triple.
            angles = new float[]{(float) Math.toRadians(azimuth), (float) Math.toRadians(pitch), (float) Math.toRadians(roll)};
        }
    };

    public static synchronized void start(Context context) {
        // A second start while running does nothing; the one listener is reused across restarts.
        if (fusion == null) {
            fusion = new SensorFusion(context, listener);
            fusion.start(2);
        }
    }

    public static synchronized void stop() {
        if (fusion != null) {
            fusion.stop();
            fusion.release();
            fusion = null;
        }
        // Cleared so getEuler returns zeros rather than an orientation from the previous session.
        angles = null;
    }

    /**
     * {roll, pitch, yaw} of the view in radians for the given display rotation, zeros before the
     * first reading. In landscape the device roll tilts the view instead of its pitch.
     */
    public static float[] getEuler(int displayRotation) {
        // The field is read once, so a stop during this call cannot null it halfway through.
        float[] a = angles;
        if (a == null) {
            return new float[3];
        }
        boolean landscape = displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270;
        // Example: angles {az, p, r} give {r, p, az} in portrait and {p, r, az} in landscape.
        return landscape ? new float[]{a[1], a[2], a[0]} : new float[]{a[2], a[1], a[0]};
    }
}
