/*
 * Video resolution presets, each with a readable description from toDescription.
 */
package com.lanlevan.otussdk.type;

public enum EnumVideoResolution {
    T1920_1080_30P_16_9,
    T1280_720_60P_16_9,
    T1280_720_30P_16_9,
    T848_480_60P_16_9,
    T848_480_30P_16_9,
    T432_240_120P_16_9;

    /**
     * Maps each constant to the text its name encodes, e.g. T1280_720_60P_16_9 gives "1280x720 60P
     * 16:9".
     */
    public static String toDescription(EnumVideoResolution enumVideoResolution){
        String description;
        switch (enumVideoResolution){
            case T1920_1080_30P_16_9:
                description = "1920x1080 30P 16:9";
                break;
            case T1280_720_60P_16_9:
                description = "1280x720 60P 16:9";
                break;
            case T1280_720_30P_16_9:
                description = "1280x720 30P 16:9";
                break;
            case T848_480_60P_16_9:
                description = "848x480 60P 16:9";
                break;
            case T848_480_30P_16_9:
                description = "848x480 30P 16:9";
                break;
            case T432_240_120P_16_9:
                description = "432x240 120P 16:9";
                break;
            // Reached only by a constant with no case above, which then yields null; a null
            // argument throws NullPointerException at the switch.
            default:
                description = null;
                break;
        }
        return description;
    }
}
