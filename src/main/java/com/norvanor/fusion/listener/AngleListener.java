package com.norvanor.fusion.listener;

/**
 * Receives the fused orientation, in degrees, once it changes beyond the filter thresholds.
 */
public interface AngleListener {
    /**
     * The values are boxed; GyroSensor unboxes them, so none may be null.
     */
    void onAngleChanged(Double azimuth, Double pitch, Double roll);
}
