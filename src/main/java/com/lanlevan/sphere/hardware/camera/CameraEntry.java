/*
 * Names the camera models as constants; each ICamera implementation returns one from getEntry.
 */
package com.lanlevan.sphere.hardware.camera;

public enum CameraEntry {
    DETU_SPHERE_S, DETU_SPHERE_800, DETU_TWIN_360_N, DETU_TWIN_360_A, RICOH_THETA, RICOH_THETA_S, DETU_OTUS
}
