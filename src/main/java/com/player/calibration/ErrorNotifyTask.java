/*
 * Main-thread runnable from CalibrationManager.postError that calls onError; postError checks the
 * callback for null before posting it.
 */
package com.player.calibration;

class ErrorNotifyTask implements Runnable {
  final CalibrationManager manager;
  final CalibrationCallback callback;
  final int mode;
  final String path;

  ErrorNotifyTask(CalibrationManager manager,CalibrationCallback callback,int mode, String path) {
    this.manager = manager;
    this.callback = callback;
    this.mode = mode;
    this.path = path;
  }

  @Override
  public void run() {
    callback.onError(mode, path);
  }
}
