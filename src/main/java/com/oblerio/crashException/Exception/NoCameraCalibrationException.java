/*
 * Reports that the camera holds no calibration, as a snapshot of the CameraState singleton taken
 * in the constructor through the static getLogString(). The text lists phone model, serial, IMEI,
 * scene, camera model and firmware when non-empty, then a calibration line that is always present.
 * It is logged under the devuser tag and stored as the exception message.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;

public class NoCameraCalibrationException extends Exception {

    public NoCameraCalibrationException() {
        super(getLogString());
    }

    public static String getLogString() {
        StringBuffer sb = new StringBuffer();
        sb.append("异常原因: 相机中没有标定" + "\n");
        // getScene() must be non-null when this exception is created, since name() is called on it
        // unguarded.
        String scene = CameraState.getInstance().getScene().name();
        String cameraModel = CameraState.getInstance().getCameraModel();
        String cameraSerial = CameraState.getInstance().getCameraSerial();
        String firmwareVersion = CameraState.getInstance().getFirmwareVersion();
        String calibration = CameraState.getInstance().getCalibration();
        String filePath = CameraState.getInstance().getFilePath();
        String errorReason = CameraState.getInstance().getErrorReason();
        String playbackError = CameraState.getInstance().getPlaybackError();
        String commandError = CameraState.getInstance().getDeviceInfo();
        String commandFormatError = CameraState.getInstance().getMediaInfo();
        String imei = CameraState.getInstance().getImei();

        // Build.MODEL is always written, whatever CameraState holds.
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
        // A null or empty calibration writes a fixed marker line instead of being skipped, so the
        // calibration line is always present.
        if (calibration != null && !calibration.isEmpty()) {
            sb.append("相机标定:" + calibration + "\n");
        } else {
            sb.append("无标定" + "\n");
        }

        Log.i("devuser", "NoCameraCalibrationException :" + sb.toString());

        return sb.toString();
    }

}
