/*
 * Process-wide store of calibration strings in a private SharedPreferences file, keyed by the
 * caller's key. init must run before save or load, because both use prefs directly and prefs is
 * null until then. A value counts as valid only when it splits into exactly ten
 * underscore-separated fields.
 */
package com.player.calibration;

import android.content.Context;
import android.content.SharedPreferences;

class CalibrationCache {

  private static SharedPreferences prefs;
  /**
   * Makes repeated init calls no-ops, so the Context from the first call is the one used.
   */
  private static boolean calibrationReady = false;

  public static synchronized void init(Context context) {
    if (calibrationReady) {
      return;
    }
    prefs = context.getSharedPreferences("calibration_cache", Context.MODE_PRIVATE);
    calibrationReady = true;
  }

  private static boolean isValidCalibration(String calibration) {
    if (calibration == null) {
      return false;
    }
    String[] datas = calibration.split("_");
    if (datas == null || datas.length != 10) {
      return false;
    }
    return true;
  }

  public static boolean save(String key, String calibration) {
    if (key == null || calibration == null || !isValidCalibration(calibration)) {
      return false;
    }
    synchronized (CalibrationCache.class) {
      // commit writes synchronously on the calling thread, and the class lock serializes writers
      // with init.
      prefs.edit().putString(key, calibration).commit();
    }
    return true;
  }

  public static String load(String key) {
    String calibration = prefs.getString(key, null);
    if (calibration == null || !isValidCalibration(calibration)) {
      prefs.edit().remove(key).commit();//删除错误的标注数据
    }
    return calibration;
  }
}
