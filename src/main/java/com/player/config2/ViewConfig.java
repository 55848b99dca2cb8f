/*
 * Plain holder for view angles, the field of view with its limits, and VR view options, with
 * defaults such as fov 80 inside a range of 65 to 130.
 */
package com.player.config2;

/**
 * View配置
 */
public class ViewConfig {
    public float hLookAt = 0.0f;// 水平角度
    public float vLookAt = 0.0f;// 垂直角度
    public float fov = 80.0f;// fov值
    public float fovMin = 65f;// 最小fov值
    public float fovMax = 130f;// 最大fov值
    public float defaultFov = 110f;// 默认fov值
    /**
     * The defaults span -180 to 180 horizontally and -90 to 90 vertically.
     */
    public float hLookAtMin = -180f;// 最小水平角度
    public float hLookAtMax = 180f;// 最大水平角度
    public float vLookAtMin = -90f;// 最小垂直角度
    public float vLookAtMax = 90f;// 最大垂直角度
    public float vrFov = 90f;
    public float rightEye = 0.0f;
    public String viewMode;

    public boolean gyroEnable = false;

    /**
     * defaultFov is printed under the label defovmax.
     */
    public String toString() {
        String result = "\n view : " +
                "\n hlookat = " + this.hLookAt +
                "\n vlookat = " + this.vLookAt +
                "\n fov = "     + this.fov +
                "\n fovmin = "  + this.fovMin +
                "\n fovmax = "  + this.fovMax +
                "\n defovmax = " + this.defaultFov +
                "\n hlookatmin = " + this.hLookAtMin +
                "\n hlookatmax = " + this.hLookAtMax +
                "\n vlookatmin = " + this.vLookAtMin +
                "\n vlookatmax = " + this.vLookAtMax +
                "\n vrfov = "   + this.vrFov +
                "\n righteye = " + this.rightEye +
                "\n viewmode = " + this.viewMode +
                "\n gyroEnable = "+ this.gyroEnable;

        return result;
    }
}
