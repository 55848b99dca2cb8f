/*
 * States a Wi-Fi hotspot can be in, from disabling through failed.
 */
package com.lanlevan.module.libs.wifi_hotspot;

public enum WIFI_AP_STATE {
    WIFI_AP_STATE_DISABLING,        //断开中
    WIFI_AP_STATE_DISABLED,         //未启动
    WIFI_AP_STATE_ENABLING,         //开启中
    WIFI_AP_STATE_ENABLED,          //开启
    WIFI_AP_STATE_FAILED
}
