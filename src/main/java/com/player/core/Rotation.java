package com.player.core;

/**
 * 4x4 旋转矩阵，mRC 为第 R 行第 C 列
 */
public class Rotation {
    public float m00, m01, m02, m03;
    public float m10, m11, m12, m13;
    public float m20, m21, m22, m23;
    /**
     * All fields start at zero; m33 must be set to 1 for a usable matrix.
     */
    public float m30, m31, m32, m33;
}
