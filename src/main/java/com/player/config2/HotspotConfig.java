/*
 * Plain data holder for one hotspot: its name and angles, event and style strings, next angles and
 * fov, scale, alpha, vertical offset and several boolean flags. Its only behavior is toString.
 */
package com.player.config2;

/**
 * hotspot配置
 */
public class HotspotConfig {
    public String name = null;// 热点名称
    public float horizontalAngle = 0.0f;// 水平角度
    public float verticalAngle = 0.0f;// 垂直角度
    public String eventType = null;// 热点类型
    public String eventArg = null;// 热点属性

    public String style;//热点样式
    public String styleArg;//热点样式属性
    public String locData;//热点位置的数据

    public float nextHorizontalAngle = 0.0f;// 水平角度
    public float nextVerticalAngle = 0.0f;// 垂直角度
    public float nextFov = 0.0f;// fov值
    /**
     * Scale and alpha default to 1, so an unset hotspot keeps its full size and opacity.
     */
    public float scale = 1.0f;// 热点形变比例
    public float alpha = 1.0f;// 热点透明度
    public float yOffset = 0.0f;// 垂直方向偏移值
    public boolean distorted = false;
    public boolean hidden = false;//是否隐藏
    public boolean checkRange = false;
    public boolean copyHidden = false;
    public boolean vrTiles = false;


    /**
     * Uses short lowercase keys instead of field names, for example ath and atv for
     * horizontalAngle and verticalAngle, and isvrtiles for vrTiles.
     */
    public String toString() {
        return  "\n hotspot:"
                + "\n name="                + name
                + "\n ath="                 + horizontalAngle
                + "\n atv="                 + verticalAngle
                + "\n eventtype="           + eventType
                + "\n eventarg="            + eventArg
                + "\n style="               + style
                + "\n stylearg="            + styleArg
                + "\n locdata="             + locData
                + "\n nextath="             + nextHorizontalAngle
                + "\n nextatv="             + nextVerticalAngle
                + "\n nextfov="             + nextFov
                + "\n scale="               + scale
                + "\n alpha="               + alpha
                + "\n yoffset="             + yOffset
                + "\n distorted="           + distorted
                + "\n hidden="              + hidden
                + "\n checkrange="          + checkRange
                + "\n copyhidden="          + copyHidden
                + "\n isvrtiles="           + vrTiles;
    }
}
