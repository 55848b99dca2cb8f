/*
 * Plain holder for a preview image URL and type, printed by toString for logging.
 */
package com.player.config2;

/**
 * preview配置
 */
public class PreviewConfig {

    // preview配置
    public String url;// 图片路径
    public String type;// 缩略图类型

    public String toString() {
        String result = "\n preview :" +
        "\n url = " + this.url +
        "\n type = " + this.type;
        return result;
    }
}
