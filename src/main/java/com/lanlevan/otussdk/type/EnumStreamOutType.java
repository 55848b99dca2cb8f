package com.lanlevan.otussdk.type;

/**
 * Live stream output types.
 */
public enum EnumStreamOutType {
    NONE,       //不开启livestream
    MJPG,       //MJPEG流
    RTSP;       //RTSP流
}
