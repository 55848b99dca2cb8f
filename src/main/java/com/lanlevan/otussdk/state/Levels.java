/*
 * Integer level constants ordered low 0, mid 1, high 2; this class does not extend BaseBean.
 */
package com.lanlevan.otussdk.state;

public class Levels {


    public static final int LEVEL_LOW   = 0;
    public static final int LEVEL_MID   = 1;
    public static final int LEVEL_HIGH  = 2;
}
