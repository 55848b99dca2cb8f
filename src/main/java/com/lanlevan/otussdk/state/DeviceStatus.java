/*
 * Holds battery level and temperature as plain ints, both zero until set; the setters accept any
 * int with no range check.
 */
package com.lanlevan.otussdk.state;

public class DeviceStatus extends BaseBean {

    private int batteryLevel;
    private int temperature;

    //region 属性
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
    //endregion
}
