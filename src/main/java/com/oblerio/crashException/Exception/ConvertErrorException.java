/*
 * Reports a failed conversion, listing file path, IMEI, camera model, serial, firmware, scene,
 * calibration and the stored error reason from the CameraState singleton. The text is built once
 * by the static getLogString() inside super(...), logged under the devuser tag, and stored as the
 * exception message. Its line order differs from the command exceptions, with the phone model and
 * file path first.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;

public class ConvertErrorException extends Exception {

    public ConvertErrorException() {

        super(getLogString());
    }

    public static String getLogString() {
        StringBuffer sb = new StringBuffer();

        sb.append("异常原因: 转码失败" + "\n");
        // getScene() must be non-null here, since name() is called before the emptiness check.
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

        // Build.MODEL is the only field written without a null or empty check.
        sb.append("手机机型:" + Build.MODEL + "\n");
        if (filePath != null && !filePath.isEmpty()) {
            sb.append("文件路径:" + filePath + "\n");
        }
        if (imei != null && !imei.isEmpty()) {
            sb.append("手机Imei号:" + imei + "\n");
        }
        if (cameraModel != null && !cameraModel.isEmpty()) {
            sb.append("相机机型:" + cameraModel + "\n");
        }
        if (cameraSerial != null && !cameraSerial.isEmpty()) {
            sb.append("相机序列号:" + cameraSerial + "\n");
        }
        if (firmwareVersion != null && !firmwareVersion.isEmpty()) {
            sb.append("固件版本:" + firmwareVersion + "\n");
        }
        if (scene != null && !scene.isEmpty()) {
            sb.append("场景:" + scene + "\n");
        }
        // Calibration always produces a line: its value when non-empty, otherwise a fixed marker
        // line, so absence shows in the message instead of vanishing.
        if (calibration != null && !calibration.isEmpty()) {
            sb.append("相机标定:" + calibration + "\n");
        } else {
            sb.append("无标定" + "\n");
        }

        // The error reason is the last line and is omitted when null or empty.
        if (errorReason != null && !errorReason.isEmpty()) {
            sb.append("错误原因:" + errorReason + "\n");
        }

        Log.i("devuser", "ConvertErrorException :" + sb.toString());
        return sb.toString();
    }

}
