/*
 * Turns each video resolution constant into a display label of width, height, frame rate and
 * aspect ratio.
 */
package com.lanlevan.ambarella.type;

public enum EnumVideoResolution {
    T1920_1080_30P_16_9, T1280_720_60P_16_9, T1280_720_30P_16_9, T848_480_60P_16_9, T848_480_30P_16_9, T432_240_120P_16_9;

    /**
     * Every constant has its own case, so a non-null argument never reaches default;
     * T848_480_60P_16_9 gives "848x480 60P 16:9", and a null argument throws NullPointerException.
     */
    public static String getStrByType(EnumVideoResolution videoResolution) {
        String result = null;
        switch (videoResolution) {
            case T1920_1080_30P_16_9:
                result = "1920x1080 30P 16:9";
                break;
            case T1280_720_60P_16_9:
                result = "1280x720 60P 16:9";
                break;
            case T1280_720_30P_16_9:
                result = "1280x720 30P 16:9";
                break;
            case T848_480_60P_16_9:
                result = "848x480 60P 16:9";
                break;
            case T848_480_30P_16_9:
                result = "848x480 30P 16:9";
                break;
            case T432_240_120P_16_9:
                result = "432x240 120P 16:9";
                break;
            default:
                break;
        }

        return result;
    }
}
