/*
 * String key MODE with three integer mode values: 1, 2 and 3.
 */
package com.lanlevan.sphere.ui.mine.cloud;

public class CloudModeConstants {
    public static final String MODE_KEY = "MODE";
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
}
