/*
 * Converts between density-independent pixels and pixels and reports the screen size, reading
 * display metrics from the application context returned by App.getContext(). getScreenSize reads
 * the resource metrics and logs them. getRealScreenSize asks the default display through the
 * window service instead. getScreenAspectRatio builds on getScreenSize.
 */
package com.lanlevan.sphere.libs;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lanlevan.sphere.application.App;

public class DimenUtils {
    private static final String TAG = "DisplayUtil";

    public static int dpToPx(float densityDpi) {
        final float scale = App.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, and adding 0.5 gives 28 px.
        return (int) (densityDpi * scale + 0.5f);
    }

    public static int pxToDp(float pixels) {
        final float scale = App.getContext().getResources().getDisplayMetrics().density;
        return (int) (pixels / scale + 0.5f);
    }

    public static Point getScreenSize() {
        DisplayMetrics dm = App.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Log.i(TAG, "Screen---Width = " + screenWidth +
                " Height = " + screenHeight +
                " densityDpi = " + dm.densityDpi);
        return new Point(screenWidth, screenHeight);
    }


    //获取默认显示屏的尺寸
    public static Point getRealScreenSize() {
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        windowManager.getDefaultDisplay().getSize(outPoint);
        int screenWidth = outPoint.x;
        int screenHeight = outPoint.y;
        return new Point(screenWidth, screenHeight);
    }

    public static float getScreenAspectRatio() {
        Point screenSize = DimenUtils.getScreenSize();
        // Divides height by width, so 1920 / 1080 gives about 1.78. Float division by a zero width
        // gives Infinity or NaN rather than an exception.
        return (float) screenSize.y / screenSize.x;
    }


}
