/*
 * Builds a diagnostic message from the shared CameraState singleton and the phone model, logs it
 * under the devuser tag, and hands it to Exception as the detail message. The constructor calls
 * the static getLogString() inside super(...), so the text is captured once, at construction, and
 * CameraState must already hold the values to report. Apart from the header and Build.MODEL lines,
 * each field is written only when it is non-null and non-empty.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;

public class CalibrationRecevier extends Exception {

    public CalibrationRecevier() {
        // getLogString() has to be static, because arguments to super(...) are evaluated before
        // the instance exists and cannot use instance members.
        super(getLogString());
    }

    public static String getLogString() {

        StringBuffer sb = new StringBuffer();
        sb.append("获取相机中的标定" + "\n");
        // getScene() must return non-null here, since name() is called on it before any null check
        // runs.
        String scene = CameraState.getInstance().getScene().name();
        String cameraModel = CameraState.getInstance().getCameraModel();
        String cameraSerial = CameraState.getInstance().getCameraSerial();
        String firmwareVersion = CameraState.getInstance().getFirmwareVersion();
        String calibration = CameraState.getInstance().getCalibration();
        String filePath = CameraState.getInstance().getFilePath();
        String imei = CameraState.getInstance().getImei();

        sb.append("手机机型:" + Build.MODEL + "\n\r");
        if (cameraSerial != null && !cameraSerial.isEmpty()) {
            sb.append("相机序列号:" + cameraSerial + "\n");
        }
        if (imei != null && !imei.isEmpty()) {
            sb.append("手机Imei号:" + imei + "\n");
        }
        if (scene != null && !scene.isEmpty()) {
            sb.append("场景:" + scene + "\n");
        }
        if (cameraModel != null && !cameraModel.isEmpty()) {
            sb.append("相机机型:" + cameraModel + "\n");
        }
        if (firmwareVersion != null && !firmwareVersion.isEmpty()) {
            sb.append("固件版本:" + firmwareVersion + "\n");
        }
        if (calibration != null && !calibration.isEmpty()) {
            sb.append("相机标定:" + calibration + "\n");
        }
        if (filePath != null && !filePath.isEmpty()) {
            sb.append("文件路径:" + filePath + "\n");
        }
        Log.i("devuser", "CalibrationRecevier :" + sb.toString());

        return sb.toString();
    }
}
