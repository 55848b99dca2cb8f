package com.lanlevan.ambarella.enitity;

/**
 * Reply whose result is the single value in param.
 */
public class AResParam extends AResBase {

    /**
     * Public as well as behind getParam; it stays null until something assigns it.
     */
    public String param;

    public String getParam() {
        return param;
    }
}
