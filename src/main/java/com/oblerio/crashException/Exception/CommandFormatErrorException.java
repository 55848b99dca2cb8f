/*
 * Describes a camera command rejected for bad format, as text built from the CameraState singleton
 * at construction time. The static getLogString() gathers device identity, scene, camera model and
 * firmware. It then adds the values from getDeviceInfo() and getMediaInfo() and the command
 * history, logs the result under the devuser tag, and returns it. The constructor feeds that text
 * to Exception through super(...). Fields that are null or empty are left out, except the phone
 * model.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;

public class CommandFormatErrorException extends Exception {

    public CommandFormatErrorException() {
        super(getLogString());
    }

    public static String getLogString() {
        StringBuffer sb = new StringBuffer();
        sb.append("异常原因: 相机命令格式错误" + "\n");
        // getScene() is dereferenced immediately, so it must not be null when this exception is
        // created.
        String scene = CameraState.getInstance().getScene().name();
        String cameraModel = CameraState.getInstance().getCameraModel();
        String cameraSerial = CameraState.getInstance().getCameraSerial();
        String firmwareVersion = CameraState.getInstance().getFirmwareVersion();
        String calibration = CameraState.getInstance().getCalibration();
        String filePath = CameraState.getInstance().getFilePath();
        String errorReason = CameraState.getInstance().getErrorReason();
        String playbackError = CameraState.getInstance().getPlaybackError();
        // The getDeviceInfo() and getMediaInfo() values are the ones printed after the firmware
        // line, each only when non-empty.
        String commandError = CameraState.getInstance().getDeviceInfo();
        String commandFormatError = CameraState.getInstance().getMediaInfo();
        // getHistory() must be non-null; its toString() text becomes the final part of the message
        // with no trailing newline.
        String cmdHistory = CameraState.getInstance().getHistory().toString();
        String imei = CameraState.getInstance().getImei();

        if (cameraSerial != null && !cameraSerial.isEmpty()) {
            sb.append("相机序列号:" + cameraSerial + "\n");
        }
        if (imei != null && !imei.isEmpty()) {
            sb.append("手机Imei号:" + imei + "\n");
        }

        // Build.MODEL is always written, whatever CameraState holds.
        sb.append("手机机型:" + Build.MODEL + "\n");
        if (scene != null && !scene.isEmpty()) {
            sb.append("场景:" + scene + "\n");
        }
        if (cameraModel != null && !cameraModel.isEmpty()) {
            sb.append("相机机型:" + cameraModel + "\n");
        }
        if (firmwareVersion != null && !firmwareVersion.isEmpty()) {
            sb.append("固件版本:" + firmwareVersion + "\n");
        }
        if (commandError != null && !commandError.isEmpty()) {
            sb.append("发送命令:" + commandError + "\n");
        }
        if (commandFormatError != null && !commandFormatError.isEmpty()) {
            sb.append("命令格式错误:" + commandFormatError + "\n");
        }
        if (cmdHistory != null && !cmdHistory.isEmpty()) {
            sb.append("命令列表:" + cmdHistory);
        }

        Log.i("devuser", "CommandFormatErrorException :" + sb.toString());
        return sb.toString();
    }
}
