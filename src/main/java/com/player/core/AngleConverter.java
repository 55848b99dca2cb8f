package com.player.core;

import android.opengl.Matrix;

/**
 * 角度与坐标转换。A sphere point is [longitude, latitude] in radians: longitude 0 lies on -x, 90
 * degrees on -z (the view axis) and 180 on +x, so seen from inside it grows to the right;
 * latitude grows towards +y. A view yaw of yawToRadians(h) centres longitude h + 90 degrees,
 * which is why calWinPointByDeg adds pi/2.
 */
public class AngleConverter {

    /**
     * Degrees of hlookat to view yaw; the sign is reversed because a positive yaw turns the
     * camera to the left.
     */
    public static float yawToRadians(float degree) {
        return (float) -Math.toRadians(degree);
    }

    public static float pitchToRadians(float degree) {
        return (float) Math.toRadians(degree);
    }

    public static float[] sphericalToCartesian(float[] lonLat) {
        double cosLat = Math.cos(lonLat[1]);
        // Example: lon 0, lat 0 gives (-1, 0, 0); lon pi/2, lat 0 gives (0, 0, -1), the view axis.
        return new float[]{(float) (-cosLat * Math.cos(lonLat[0])), (float) Math.sin(lonLat[1]),
                (float) (-cosLat * Math.sin(lonLat[0]))};
    }

    /**
     * Inverse of sphericalToCartesian for any length of the vector; longitude comes back in
     * [0, 2pi).
     */
    public static float[] cartesianToSpherical(float[] xyz) {
        // Negating x and z undoes the signs used in sphericalToCartesian; atan2 returns (-pi, pi],
        // which is shifted below.
        double lon = Math.atan2(-xyz[2], -xyz[0]);
        if (lon < 0) {
            lon += 2 * Math.PI;
        }
        // Latitude comes from the horizontal length, so the input need not be a unit vector.
        double lat = Math.atan2(xyz[1], Math.sqrt(xyz[0] * xyz[0] + xyz[2] * xyz[2]));
        return new float[]{(float) lon, (float) lat};
    }

    /**
     * View matrix of a camera turned by {yaw, pitch, roll} radians (yaw about y, then pitch about
     * x, then roll about z), that is the inverse of that rotation. A positive pitch looks up.
     */
    public static float[] toRotationMatrix(float[] euler) {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        // rotateM post-multiplies, so a vector is turned by yaw first, then pitch, then roll; the
        // negated angles undo the camera turn.
        Matrix.rotateM(m, 0, (float) -Math.toDegrees(euler[2]), 0, 0, 1);
        Matrix.rotateM(m, 0, (float) -Math.toDegrees(euler[1]), 1, 0, 0);
        Matrix.rotateM(m, 0, (float) -Math.toDegrees(euler[0]), 0, 1, 0);
        return m;
    }

    /**
     * Rotation by degree degrees about axis (right-handed).
     */
    public static Rotation fromAxisAngle(Vector3 axis, float degree) {
        // Works on a copy so normalize does not change the caller's axis.
        Vector3 a = new Vector3(axis.x, axis.y, axis.z);
        a.normalize();
        double rad = Math.toRadians(degree);
        float s = (float) Math.sin(rad);
        float c = (float) Math.cos(rad);
        float t = 1 - c;
        Rotation r = new Rotation();
        // Axis-angle (Rodrigues) form; the translation column and bottom row stay 0 apart from
        // m33, so the result is a pure rotation.
        r.m00 = t * a.x * a.x + c;
        r.m01 = t * a.x * a.y - s * a.z;
        r.m02 = t * a.x * a.z + s * a.y;
        r.m10 = t * a.x * a.y + s * a.z;
        r.m11 = t * a.y * a.y + c;
        r.m12 = t * a.y * a.z - s * a.x;
        r.m20 = t * a.x * a.z - s * a.y;
        r.m21 = t * a.y * a.z + s * a.x;
        r.m22 = t * a.z * a.z + c;
        r.m33 = 1;
        return r;
    }

    public static Vector3 rotate(Rotation r, Vector3 v) {
        // The translation column is added as if w were 1; fromAxisAngle leaves it zero.
        return new Vector3(r.m00 * v.x + r.m01 * v.y + r.m02 * v.z + r.m03,
                r.m10 * v.x + r.m11 * v.y + r.m12 * v.z + r.m13,
                r.m20 * v.x + r.m21 * v.y + r.m22 * v.z + r.m23);
    }
}
