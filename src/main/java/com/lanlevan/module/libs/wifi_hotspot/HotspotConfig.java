/*
 * Holds one hotspot's SSID, password, security text and enabled flag as a plain mutable value. The
 * constructor sets all four fields, and each setter replaces one of them.
 */
package com.lanlevan.module.libs.wifi_hotspot;

public class HotspotConfig {
    private String ssid;
    private String password;
    /**
     * Security type is kept as free text, and nothing here checks its value.
     */
    private String security;
    private boolean enabled;

    public HotspotConfig(String ssid, String password, String security, boolean enabled) {
        this.ssid = ssid;
        this.password = password;
        this.security = security;
        this.enabled = enabled;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
