/*
 * Reports a camera command that came back with an error value. getLogString() reads the
 * CameraState singleton and writes serial, IMEI, phone model, scene, camera model, firmware and
 * the command history as labelled lines. It logs the text under the devuser tag, and the
 * constructor passes it to Exception as the message. Because the text is built inside super(...),
 * it is a snapshot of CameraState at construction time.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;

public class CommandErrorException extends Exception {
    public CommandErrorException() {
        super(getLogString());
    }

    public static String getLogString() {
        StringBuffer sb = new StringBuffer();
        sb.append("异常原因: 相机命令返回错误值" + "\n\r");
        // Unlike the other builders here, the scene is rendered with getValue() rather than
        // name(); getScene() must still be non-null.
        String scene = CameraState.getInstance().getScene().getValue();
        String cameraModel = CameraState.getInstance().getCameraModel();
        String cameraSerial = CameraState.getInstance().getCameraSerial();
        String firmwareVersion = CameraState.getInstance().getFirmwareVersion();
        String calibration = CameraState.getInstance().getCalibration();
        String filePath = CameraState.getInstance().getFilePath();
        String errorReason = CameraState.getInstance().getErrorReason();
        String playbackError = CameraState.getInstance().getPlaybackError();
        String commandError = CameraState.getInstance().getDeviceInfo();
        String commandFormatError = CameraState.getInstance().getMediaInfo();
        // getHistory() must be non-null. Its toString() form is used as is, so an empty rendering
        // drops the history line entirely.
        String cmdHistory = CameraState.getInstance().getHistory().toString();
        String imei = CameraState.getInstance().getImei();

        if (cameraSerial != null && !cameraSerial.isEmpty()) {
            sb.append("相机序列号:" + cameraSerial + "\n");
        }
        if (imei != null && !imei.isEmpty()) {
            sb.append("手机Imei号:" + imei + "\n");
        }
        // This is the only line written unconditionally after the header, taken from Build.MODEL.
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
        if (cmdHistory != null && !cmdHistory.isEmpty()) {
            // No line break follows the history, so the message and the log entry end with exactly
            // what toString() produced.
            sb.append("命令列表:" + cmdHistory);
        }

        Log.i("devuser", "CommandErrorException :" + sb.toString());

        return sb.toString();
    }
}
