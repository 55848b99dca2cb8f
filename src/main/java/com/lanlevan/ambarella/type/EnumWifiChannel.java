/*
 * Pairs two channel labels with numeric values through a shared index in parallel arrays.
 */
package com.lanlevan.ambarella.type;

public class EnumWifiChannel {
    public static String[] WIFI_CHANNEL_TEXT =  {"2.4G", "5G"};
    public static int[] WIFI_CHANNEL_VALUE = {0, 36};

    /**
     * Out-of-range index yields an empty string: index 1 gives "5G", index 2 gives "".
     */
    public static String getTextByIndex(int index) {
        if (index <= -1 || index >= WIFI_CHANNEL_TEXT.length){
            return "";
        }

        return WIFI_CHANNEL_TEXT[index];
    }

    /**
     * Unlike the text lookup, a bad index falls back to index 0, so -1 returns 0.
     */
    public static int getValueByIndex(int index) {

        if (index < 0 || index >= WIFI_CHANNEL_TEXT.length){
            index = 0;
        }

        return WIFI_CHANNEL_VALUE[index];
    }

    public static String getTextByValue(int value) {

        for (int i = 0;i < WIFI_CHANNEL_VALUE.length; i++){
            if (WIFI_CHANNEL_VALUE[i] == value){
                return WIFI_CHANNEL_TEXT[i];
            }
        }

        return "";
    }

    /**
     * Non-numeric text throws NumberFormatException; "36" returns "5G".
     */
    public static String getTextByValue(String value) {
        return getTextByValue(Integer.parseInt(value));
    }
}
