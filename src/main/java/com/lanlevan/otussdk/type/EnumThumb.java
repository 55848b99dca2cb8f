/*
 * Image kinds; toLabel returns the name as declared, so thumb stays lowercase.
 */
package com.lanlevan.otussdk.type;

public enum EnumThumb {
    thumb,      //小图
    IDR,
    FULLVIEW;

    public static String toLabel(EnumThumb value){
        return value.name();
    }
}
