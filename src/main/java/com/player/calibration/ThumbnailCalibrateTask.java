/*
 * Resolves calibration for a keyed file on the executor thread. An unsupported mode fails at once
 * and a cached string is returned as is. Otherwise a video thumbnail is taken, its circle is
 * detected, and the result is formatted, cached and reported.
 */
package com.player.calibration;

import android.graphics.Bitmap;
import android.util.Log;

import com.player.util.model.Circle;

import java.util.Locale;

class ThumbnailCalibrateTask implements Runnable {

    final CalibrationManager manager;
    final int mode;
    final CalibrationCallback callback;
    final String path, key;

    ThumbnailCalibrateTask(CalibrationManager manager,int mode, CalibrationCallback callback, String path, String key) {
        this.manager = manager;
        this.mode = mode;
        this.callback = callback;
        this.path = path;
        this.key = key;
    }

    @Override
    public void run() {
        // contains boxes mode to an Integer and compares it by value against the three supported
        // modes.
        if (!manager.supportedModes.contains(mode)) {
        //不支持的模式
            manager.postError(callback, mode, path);
            return;
        }
        Log.i("ceshi","开始从缓存中获取标注，key:"+key);
        String calibration = CalibrationCache.load(key);
        Log.i("ceshi","从缓存中获取标注，key:"+key+","+calibration);
        if (calibration != null) {
            manager.postSuccess(callback, mode, path, calibration);
        } else {
            Log.i("ceshi","缓存无标注，开始截图");
            Bitmap thumb = manager.ffmpeg.geVideoThumbBitmap(path);
            Log.i("ceshi","截图完成，是否为空："+(thumb==null));
            if (thumb == null) {//截图失败
                manager.postError(callback, mode, path);
                return;
            }
            //执行标注程序
            Circle circle = manager.detectCircle(mode, thumb);
            Log.i("ceshi","找圆完成，是否为空："+(circle==null));
            if (circle != null) {
                // Produces ten underscore-separated fields, so the string passes CalibrationCache
                // validation. For example, radius 958 and center (2016, 1008) on a 4032x2016
                // thumbnail give 5_958_2016_1008_4032_2016_236.0_0.0_0.0_0.0.
                calibration = String.format(Locale.ENGLISH, "5_%d_%d_%d_%d_%d_236.0_0.0_0.0_0.0",
                        (int) circle.radius, (int) circle.centerX, (int) circle.centerY, thumb.getWidth(), thumb.getHeight());
                CalibrationCache.save(key, calibration);
                Log.i("ceshi","缓存标注："+calibration);
                manager.postSuccess(callback, mode, path, calibration);
            } else {//标注失败
                manager.postError(callback, mode, path);
            }
            // Recycled on both the success and the failure branch; callbacks receive only the
            // string, never the bitmap.
            thumb.recycle();
        }
    }
}
