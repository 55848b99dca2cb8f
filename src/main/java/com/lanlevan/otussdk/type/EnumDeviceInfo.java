/*
 * Keys naming the device information items, from BRAND through FW_BUILD_DATE.
 */
package com.lanlevan.otussdk.type;

public enum EnumDeviceInfo {
    BRAND,
    MODEL,
    CHIP,
    APP_TYPE,
    API_VER,
    MEDIA_FOLDER,
    HTTP,
    AUTH,
    MANUFACTURER,
    CAMERA_TYPE,
    MACHINE_ID,
    FW_VERSION,
    FW_BUILD_DATE
    ;
}
