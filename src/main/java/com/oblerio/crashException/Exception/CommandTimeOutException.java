/*
 * Records a camera command timeout as a message built from the CameraState singleton when the
 * exception is constructed. getLogString() writes the device identity, scene, camera model,
 * firmware, the getDeviceInfo() value and the command history, then logs the result under the
 * devuser tag. The constructor then passes the text to Exception through super(...). Each field
 * other than the phone model appears only if it is non-null and non-empty.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;

public class CommandTimeOutException extends Exception {
    public CommandTimeOutException() {
        super(getLogString());
    }

    public static String getLogString() {
        StringBuffer sb = new StringBuffer();
        sb.append("异常原因: 相机命令超时" + "\n");
        // getScene() must be non-null at construction, since name() is called on it without a
        // guard.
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
        // getHistory() must be non-null. An empty toString() result omits the history line at the
        // end.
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

        // The getDeviceInfo() value is the one reported after the firmware line when present.
        if (commandError != null && !commandError.isEmpty()) {
            sb.append("超时命令:" + commandError + "\n");
        }
        if (cmdHistory != null && !cmdHistory.isEmpty()) {
            // No newline is added after the history, so the message ends exactly with its
            // toString() output.
            sb.append("命令列表:" + cmdHistory);
        }

        Log.i("devuser", "CommandTimeOutException :" + sb.toString());
        return sb.toString();
    }
}
