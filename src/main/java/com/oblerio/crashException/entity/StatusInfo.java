package com.oblerio.crashException.entity;

/**
 * Mutable text plus flag pair; text defaults to null and enabled to false.
 */
public class StatusInfo {
    private String text;
    private boolean enabled;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
