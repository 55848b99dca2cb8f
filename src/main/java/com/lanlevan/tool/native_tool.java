/*
 * Loads the idr2rgb native library when the class loads and exposes one static native decode into
 * a Bitmap.
 */
package com.lanlevan.tool;

import android.graphics.Bitmap;

public class native_tool {

    static {
        System.loadLibrary("idr2rgb");
    }

    public static native boolean decodeIdrData(byte[] idrData,Bitmap bitmap);
}
