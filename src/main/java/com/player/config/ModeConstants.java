/*
 * Display-mode codes grouped as single-lens values, a two-lens group starting at 2000 and a
 * four-lens code 4001. ImageConfig repeats the same values as its own constants and switches on
 * those copies.
 */
package com.player.config;

/**
 * 显示模式常量类
 */
public abstract class ModeConstants {

    public static final int MODE_FISHEYE = 1;
    public static final int MODE_FISHEYE_DUAL = 11;
    public static final int MODE_PANORAMA_360 = 360;
    public static final int MODE_FISHEYE_EXTENDED = 101;

    //双鱼模式
    public static final int MODE_TWINS_GENERIC    = 2000;
    public static final int MODE_DETU_TWINS       = 2002;
    public static final int MODE_THETAS           = 2003;
    public static final int MODE_INSTA360         = 2004;
    public static final int MODE_REAL_3D          = 2005;

    //四鱼模式
    public static final int MODE_DETU_F4 = 4001;
}
