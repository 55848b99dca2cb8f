/*
 * Adds a type string to the param inherited from AResParam.
 */
package com.lanlevan.ambarella.enitity;

public class AResSetting extends AResParam {

    public String type;

    public String getType() {
        return type;
    }
}
