/*
 * Each constant carries one bit, the bits four places apart, and fromValue maps an exact value
 * back to its constant.
 */
package com.lanlevan.sphere.ui.fetch.download;

public enum State {
    RUNNING(1 << 0),    // 0x00000001
    PAUSED(1 << 4),     // 0x00000010
    SUCCESSFUL(1 << 8), // 0x00000100
    FAILURE(1 << 12),   // 0x00001000
    DELETE(1 << 16),    // 0x00010000
    ;

    private int value;

    private State(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static State fromValue(int value) {
        for (State v : values())
            if (v.value == value) return v;
        // Any other value, including a combination of bits, gives PAUSED.
        return PAUSED;
    }
}
