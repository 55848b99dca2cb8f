/*
 * Stand-in for OpenCV's Android loader org.opencv.android.OpenCVLoader: loads the native library
 * that the served openpnp OpenCV jar carries for this machine.
 */
package org.opencv.android;

public class OpenCVLoader {

    /**
     * True once the OpenCV natives are loaded.
     */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * initCuda is ignored here, unlike OpenCV, which then also loads its CUDA libraries.
     */
    public static boolean initDebug(boolean initCuda) {
        return initDebug();
    }
}
