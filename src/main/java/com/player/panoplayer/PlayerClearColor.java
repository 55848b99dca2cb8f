package com.player.panoplayer;

import android.graphics.Color;

/**
 * Clear colour of the GL view, split from an ARGB int into channels of 0..255.
 */
public class PlayerClearColor {
    public float alpha;
    public float red;
    public float green;
    public float blue;

    public PlayerClearColor(int argb) {
        // Channels stay in 0..255; divide by 255 before glClearColor, which expects 0..1.
        alpha = Color.alpha(argb);
        red = Color.red(argb);
        green = Color.green(argb);
        blue = Color.blue(argb);
    }
}
