/*
 * Reports the outcome of a file operation such as ICamera.deleteFile, through onSuccess or
 * onFailure.
 */
package com.lanlevan.sphere.hardware.camera;

public interface TransferCallback {

    void onSuccess();

    void onFailure();

}
