/*
 * Battery reply whose numeric level and power source type are both kept as strings.
 */
package com.lanlevan.ambarella.enitity;

import com.lanlevan.ambarella.type.EnumPowerSource;

public class AResBatteryLevel extends AResBase {

    private String type;
    private String param;
    private EnumPowerSource powerSource;

    /**
     * Parses on each call; a null or non-numeric param throws NumberFormatException.
     */
    public int getBatteryLevel() {
        return Integer.parseInt(param);
    }

    public EnumPowerSource getPowerSource() {
        return EnumPowerSource.getByStr(this.type);
    }
}
