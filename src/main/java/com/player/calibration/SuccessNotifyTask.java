/*
 * Main-thread runnable from CalibrationManager.postSuccess that hands the calibration string to
 * onSuccess; postSuccess does not post when the callback is null.
 */
package com.player.calibration;

class SuccessNotifyTask implements Runnable {
  final CalibrationManager manager;
  final CalibrationCallback callback;
  final int mode;
  final String path;
  final String result;
  SuccessNotifyTask(CalibrationManager manager,CalibrationCallback callback,int mode,String path,String result){
    this.manager = manager;
    this.callback = callback;
    this.mode = mode;
    this.path = path;
    this.result = result;
  }

  @Override
  public void run() {
    callback.onSuccess(mode,path,result);
  }
}
