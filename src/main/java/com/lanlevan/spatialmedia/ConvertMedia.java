/*
 * Exposes two native media functions, loading the ConvertMedia library when the class first
 * initialises.
 */
package com.lanlevan.spatialmedia;

public class ConvertMedia {

    static {
        System.loadLibrary("ConvertMedia");
    }

    public static native int startConvert(String inPath, String outPath);

    public static native int getFmtAndInf(String srcFile, byte fmt[], byte inf[]);
}
