/*
 * Mutable 3D vector whose fields are read and written directly; normalize changes it in place.
 */
package com.player.core;

/**
 * 三维向量
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Scales to length 1; a zero vector stays zero.
     */
    public void normalize() {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        // The check avoids dividing by zero. For example, (3, 0, 4) has length 5 and becomes (0.6,
        // 0, 0.8).
        if (length > 0) {
            x /= length;
            y /= length;
            z /= length;
        }
    }
}
