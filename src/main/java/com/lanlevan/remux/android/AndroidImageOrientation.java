/*
 * Eight orientations: four rotations (up, down, left, right), each with a mirrored counterpart.
 */
package com.lanlevan.remux.android;

public enum AndroidImageOrientation {

    UIImageOrientationUp,
    UIImageOrientationDown,
    UIImageOrientationLeft,
    UIImageOrientationRight,
    UIImageOrientationUpMirrored,
    UIImageOrientationDownMirrored,
    UIImageOrientationLeftMirrored,
    UIImageOrientationRightMirrored,
}
