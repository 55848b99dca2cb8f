package com.player.render;

import com.player.config2.ImageConfig;
import com.player.util.LogUtil2;
import com.player.util.NumberParser;

import java.text.ParseException;

/**
 * A partial panorama: rectData "hmin_hmax_vmin_vmax" gives, in degrees like the view limits, the
 * part of the sphere the image covers (h -180..180 from left to right, v -90..90 from top to
 * bottom); the image edges are stretched beyond it. Unreadable rectData covers the whole sphere.
 */
public class UrlStrategy extends DefaultStrategy {
    private float left = 0f, right = 1f, top = 0f, bottom = 1f;

    @Override
    public void setConfig(ImageConfig config) {
        try {
            String[] items = config.rectData.split("_");
            // Example: "-90_90_-45_45" gives left 0.25, right 0.75, top 0.25, bottom 0.75.
            left = (NumberParser.parse(items[0]) + 180f) / 360f;
            right = (NumberParser.parse(items[1]) + 180f) / 360f;
            top = (NumberParser.parse(items[2]) + 90f) / 180f;
            bottom = (NumberParser.parse(items[3]) + 90f) / 180f;
        } catch (ParseException | RuntimeException e) {
            LogUtil2.warn("UrlStrategy", "rectdata unreadable: " + config.rectData);
            // Resets all four bounds, including any that were set before the failing item.
            left = top = 0f;
            right = bottom = 1f;
        }
        // Called after the bounds are set because it builds texture coordinates through mapU and
        // mapV.
        super.setConfig(config);
    }

    @Override
    protected float mapU(float lonFraction) {
        // Longitudes outside [left, right] clamp to the edge column, which stretches the image
        // edges.
        return Math.max(0f, Math.min(1f, (lonFraction - left) / (right - left)));
    }

    @Override
    protected float mapV(float latFraction) {
        return Math.max(0f, Math.min(1f, (latFraction - top) / (bottom - top)));
    }
}
