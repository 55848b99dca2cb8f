/*
 * Receives a calibration result or a failure for a mode and path; CalibrationManager delivers both
 * on the main thread.
 */
package com.player.calibration;

/**
 * 标注信息回调
 */
public interface CalibrationCallback {

    void onSuccess(int mode, String path, String calibration);

    void onError(int mode, String path);
}
