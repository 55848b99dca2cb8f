/*
 * Single setting reply; settable and readonly stay as raw strings with no boolean conversion.
 */
package com.lanlevan.ambarella.enitity;

public class AResSetSetting extends AResBase {


    String type;
    String param;
    String settable;
    String readonly;

    public String getType() {
        return type;
    }

    public String getParam() {
        return param;
    }

    public String getSettable() {
        return settable;
    }

    public String getReadonly() {
        return readonly;
    }
}
