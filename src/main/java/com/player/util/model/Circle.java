/*
 * Plain holder of a circle's centre and radius, filled field by field.
 */
package com.player.util.model;

/**
 * 圆：中心与半径，单位像素
 */
public class Circle {
    public float centerX;
    public float centerY;
    public float radius;
}
