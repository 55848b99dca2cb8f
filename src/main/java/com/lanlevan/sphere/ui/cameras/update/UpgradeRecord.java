/*
 * Mutable holder pairing a long timestamp with a version string through plain getters and setters,
 * without validation.
 */
package com.lanlevan.sphere.ui.cameras.update;

public class UpgradeRecord {

    long time;//时间戳

    String version;//版本

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
