/*
 * Reports whether a camera finished starting, as ICamera.notifySuccess and notifyFailure relay.
 */
package com.lanlevan.sphere.hardware.camera;

public interface StartCallback {

    void onSuccess();

    void onFailure();

}
