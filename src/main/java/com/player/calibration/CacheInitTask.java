/*
 * Runnable that CalibrationManager.init queues on its single-thread executor, so CalibrationCache
 * is opened off the calling thread.
 */
package com.player.calibration;

import android.content.Context;

class CacheInitTask implements Runnable {
  final CalibrationManager manager;
  final Context context;
  CacheInitTask(CalibrationManager manager,Context context){
    this.manager = manager;
    this.context = context;
  }

  @Override
  public void run() {
    CalibrationCache.init(context);
  }
}
