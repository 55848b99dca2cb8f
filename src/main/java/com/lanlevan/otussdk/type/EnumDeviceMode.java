/*
 * Four device modes, two recording and two snapshot variants, held by DeviceState.
 */
package com.lanlevan.otussdk.type;

public enum  EnumDeviceMode {
    Norm_Record,
    Time_Lapse_Record,
    Norm_Snapshot,
    Timer_Snapshot;
}
