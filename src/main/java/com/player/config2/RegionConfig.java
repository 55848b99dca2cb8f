/*
 * Plain holder for one lens region: center, index, three rotation angles and five lens parameters.
 * It offers a text form for logs and an underscore-joined data string.
 */
package com.player.config2;

/**
 * 标注信息
 */
public class RegionConfig {
    /**
     * ImageConfig stores a circle radius here in its fisheye and panorama paths.
     */
    public int index = 0;
    public int centerX = 0;// 镜头区域中心x坐标
    public int centerY = 0;// 镜头区域中心y坐标

    public float yaw = 0.0f;// 绕Y轴的旋转角
    public float pitch = 0.0f;// 绕X轴的旋转角
    public float roll = 0.0f;// 绕Z轴的旋转角
    public float paramA = 0.0f;// 镜头参数
    public float paramB = 0.0f;// 镜头参数
    public float paramC = 0.0f;// 镜头参数
    public float paramD = 0.0f; // 镜头参数
    public float paramE = 0.0f; // 镜头参数

    public String toString() {
        return "dr:" + index +
                "\n centerx = " + centerX +
                "\n centery = " + centerY +
                "\n yaw = " + yaw +
                "\n pitch = " + pitch +
                "\n pitch = " + pitch +
                "\n roll = " + roll +
                "\n a = " + paramA +
                "\n b = " + paramB +
                "\n c = " + paramC +
                "\n d = " + paramD +
                "\n e = " + paramE +
        "\n Data = \n" + this.toDataString();
    }

    public String toDataString() {
        // Float fields print in Java's default form, so a fresh region gives
        // 0_0_0_0.0_0.0_0.0_0.0_0.0_0.0_0.0_0.0_0.0.
        String data = ""+ index + "_" + centerX + "_" + centerY + "_" + yaw + "_" + pitch + "_" + pitch + "_" + roll + "_" + paramA + "_" + paramB + "_" + paramC + "_" + paramD + "_" + paramE;
        return data;
    }
}
