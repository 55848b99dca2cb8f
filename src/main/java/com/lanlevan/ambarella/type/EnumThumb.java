/*
 * Thumbnail kinds; getTypeStr returns the raw name, so thumb stays lower-case.
 */
package com.lanlevan.ambarella.type;

public enum EnumThumb {
    thumb, IDR, FULLVIEW;

    public static String getTypeStr(EnumThumb type) {
        return type.name();
    }
}
