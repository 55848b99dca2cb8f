/*
 * Produces a diagnostic dump of CameraState values around lens parameters, built when the
 * exception is constructed and passed to Exception as its message. The static getLogString()
 * writes identity and camera fields that are non-empty. It then adds a marker chosen by
 * getTimeoutSeconds(), followed by the extraId and three counters, which are printed
 * unconditionally. The finished text is also logged under the devuser tag.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;

public class LenParamRecevier extends Exception {

    public LenParamRecevier() {
        super(getLogString());
    }

    public static String getLogString() {

        StringBuffer sb = new StringBuffer();
        sb.append("获取LenParam" + "\n");
        // getScene() must be non-null, since name() is called on it directly.
        String scene = CameraState.getInstance().getScene().name();
        String cameraModel = CameraState.getInstance().getCameraModel();
        String cameraSerial = CameraState.getInstance().getCameraSerial();
        String firmwareVersion = CameraState.getInstance().getFirmwareVersion();
        String calibration = CameraState.getInstance().getCalibration();
        String filePath = CameraState.getInstance().getFilePath();
        String imei = CameraState.getInstance().getImei();
        String extraId = CameraState.getInstance().getExtraId();
        // These four values are ints, so they have no null state and are printed or compared as
        // is.
        int timeoutSeconds = CameraState.getInstance().getTimeoutSeconds();
        int reconnectCount = CameraState.getInstance().getReconnectCount();
        int errorCount = CameraState.getInstance().getErrorCount();
        int sampleCount = CameraState.getInstance().getSampleCount();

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
        // Only 0 and 1 select a marker line. Any other value, for example 5 or -1, writes no
        // marker and the message moves straight to the lens line.
        if (timeoutSeconds == 0) {
            sb.append("传入标定之前" + "\n");
        } else if (timeoutSeconds == 1) {
            sb.append("传入标定之后" + "\n");
        }
        // extraId is written without a check, so a null value appears as "null" and an empty one
        // as the bare label.
        sb.append("LenParam:" + extraId + "\n");
        // The counters are always printed, so a value of 0 shows as 0 rather than being omitted.
        sb.append("dev:" + sampleCount + "\n");
        sb.append("播放次数:" + reconnectCount + "\n");
        sb.append("parse次数:" + errorCount + "\n");

        Log.i("devuser", "LenParamRecevier :" + sb.toString());

        return sb.toString();
    }
}
