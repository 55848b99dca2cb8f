/*
 * Power source kinds with a lookup by lowercase name.
 */
package com.lanlevan.otussdk.type;

public enum  EnumPowerSource {
    ADAPTER,
    BATTERY;

    /**
     * Matches only the exact lowercase name: "battery" returns BATTERY, while "Battery", unknown
     * text or null returns null.
     */
    public static EnumPowerSource fromName(String name){
        for(EnumPowerSource item : values()){
            if(item.name().toLowerCase().equals(name)){
                return item;
            }
        }

        return null;
    }
}
