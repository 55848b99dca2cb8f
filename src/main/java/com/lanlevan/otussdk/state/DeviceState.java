/*
 * Aggregates a device snapshot: the mode plus nested SdCardState, DeviceStatus and Range beans.
 * Each setter stores the reference it is given, so later changes to a nested bean show through
 * this object. All four fields stay null until their setter runs.
 */
package com.lanlevan.otussdk.state;

import com.lanlevan.otussdk.type.EnumDeviceMode;

public class DeviceState extends BaseBean {

    private EnumDeviceMode  mode;
    private SdCardState     sdCardState;
    private DeviceStatus    deviceStatus;
    private Range           range;

    //region 属性
    public EnumDeviceMode getMode() {
        return mode;
    }

    public void setMode(EnumDeviceMode mode) {
        this.mode = mode;
    }

    public SdCardState getSdCardState() {
        return sdCardState;
    }

    public void setSdCardState(SdCardState sdCardState) {
        this.sdCardState = sdCardState;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }
    //endregion
}
