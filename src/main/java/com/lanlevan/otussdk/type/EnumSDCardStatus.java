package com.lanlevan.otussdk.type;

/**
 * SD card availability states.
 */
public enum  EnumSDCardStatus {
    SDCARD_EXIST, //SD卡在位且可用
    SDCARD_NOT_EXIST, //SD卡不在位
    SDCARD_FULL, //SD卡在位且不可用，空间不足了
    SDCARD_EXIST_NOT_WORK //SD卡在位，但不可用
    ;
}
