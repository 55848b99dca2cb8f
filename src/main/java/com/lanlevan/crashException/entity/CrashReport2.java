package com.lanlevan.crashException.entity;

/**
 * Network and device state pair that CrashLogger keeps for the download report; both default to
 * null.
 */
public class CrashReport2 {
    private String netInfo;
    private String deviceInfo;

    /**
     * Returns netInfo, and getConnectionState returns deviceInfo; the getter and setter names
     * differ.
     */
    public String getCurrentWifi() {
        return this.netInfo;
    }

    public void setNetInfo(String netInfo) {
        this.netInfo = netInfo;
    }

    public String getConnectionState() {
        return this.deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
