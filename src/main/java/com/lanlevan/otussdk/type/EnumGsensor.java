/*
 * Sensitivity steps ordered from GSENSOR_OFF up to GSENSOR_MAX, held by GsensorSetting.
 */
package com.lanlevan.otussdk.type;

public enum  EnumGsensor {
    GSENSOR_OFF,
    GSENSOR_LOW,
    GSENSOR_MID,
    GSENSOR_HIGH,
    GSENSOR_MAX;
}
