/*
 * Loads the VideoStreamMetadata native library when the class loads and exposes static native
 * queries on a stream URL, plus a call to free native memory.
 */
package com.lanlevan.videostreammetadata;

public class MetadataRecevier {

    static {
        System.loadLibrary("VideoStreamMetadata");
    }
    /**
     * 获取视频流的属性
     */
    public static native  Metadata getMetadata(Metadata metadata,String url);

    /**
     * 获取播放帧率
     */
    public static native  int getFPS(String url);


    /**
     * 释放内部指向内存
     */
    public static  native void freeMemory();




}
