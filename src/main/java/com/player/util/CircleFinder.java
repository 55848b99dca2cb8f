/*
 * Finds a marker circle in an Android Bitmap or an OpenCV Mat by passing the image to one
 * CircleDetector built in the constructor, along with a fixed threshold and the config's
 * markerSize, and logs a debug line before and after each search.
 */
package com.player.util;

import android.graphics.Bitmap;

import com.player.config2.ImageConfig;
import com.player.util.model.Circle;

import org.opencv.core.Mat;

public class CircleFinder {
    private static final String TAG = CircleFinder.class.getSimpleName();
    CircleDetector detector;
    /**
     * Set to 47 in the constructor and never changed in this class, so both overloads pass the
     * same value.
     */
    int threshold;

    // 最初先给一个值
    public CircleFinder() {
        threshold = 47;
        detector = new CircleDetector();
    }

    public Circle findCircle(Bitmap image, ImageConfig imageConfig) {
        LogUtil2.debug(TAG, "自动找圆----start----");
        Circle circle = detector.detectBestCircle(image, imageConfig, threshold, imageConfig.markerSize);
        LogUtil2.debug(TAG, "自动找圆----end----");
        return circle;
    }

    public Circle findCircle(Mat image, ImageConfig imageConfig) {
        LogUtil2.debug(TAG, "自动找圆----start----");
        Circle circle = detector.detectCircleFromConfig(image, imageConfig, threshold, imageConfig.markerSize);
        LogUtil2.debug(TAG, "自动找圆----end----");
        return circle;
    }

}
