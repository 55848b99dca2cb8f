package com.lanlevan.ambarella.enitity;

/**
 * Reply for a single setting: type names it and param holds its value.
 */
public class AResSetting extends AResBase {

    public String type;
    public String param;

    public String getType() {
        return type;
    }

    public String getParam() {
        return param;
    }
}
