/*
 * Plain data holder for one panorama scene: names, thumbnail, view, preview and image settings,
 * hotspots and background music.
 */
package com.player.config2;

import java.util.ArrayList;
import java.util.List;

/**
 * scene配置：一个全景场景
 */
public class PanoData {
    public String name;// 场景名称
    public String title;// 标题
    public String thumbUrl;// 缩略图地址
    public ViewConfig view;
    public PreviewConfig preview;
    public ImageConfig image;
    public List<HotspotConfig> hotspots = new ArrayList<>();
    public BackgroundMusicConfig backgroundMusic;

    public String toString() {
        StringBuilder builder = new StringBuilder("\n scene: name=" + name + " title=" + title + " thumburl=" + thumbUrl);
        builder.append(preview).append(image).append(view);
        for (HotspotConfig hotspot : hotspots) {
            builder.append(hotspot);
        }
        // Parts are appended as preview, image, view, then each hotspot. A null preview, image or
        // view appends "null", while a null backgroundMusic adds nothing.
        return builder.append(backgroundMusic == null ? "" : backgroundMusic.toString()).toString();
    }
}
