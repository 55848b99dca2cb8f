/*
 * Two power sources; getByStr matches only exact lower-case text such as "battery", and returns
 * null otherwise, including for null or "BATTERY".
 */
package com.lanlevan.ambarella.type;

public enum EnumPowerSource {
    ADAPTER, BATTERY;

    public static EnumPowerSource getByStr(String powerStr) {
        for (EnumPowerSource source : EnumPowerSource.values()){
            if (source.name().toLowerCase().equals(powerStr)){
                return source;
            }
        }
        return null;
    }
}
