/*
 * Directory reply entity exposing its pwd field as received.
 */
package com.lanlevan.ambarella.enitity;

public class AResCd extends AResBase {

    public String pwd;

    public String getPwd() {
        return pwd;
    }
}
