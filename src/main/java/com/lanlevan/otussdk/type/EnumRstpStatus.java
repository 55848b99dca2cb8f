/*
 * The two states of the service status held by RtspState: DISABLE or ENABLE.
 */
package com.lanlevan.otussdk.type;

public enum  EnumRstpStatus {
    DISABLE,        //禁止
    ENABLE;         //启用
}
