/*
 * Builds a player-callback error report from the state held by CameraState.getInstance() plus the
 * phone model, logs it at info level under the CrashReport tag, and uses it as the exception
 * message. Because the constructor calls getLogString, the text captures the state at the moment
 * the exception is created, not when it is thrown or caught.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.AppSenceEnum;
import com.oblerio.crashException.entity.CameraState;

public class PlayerErrorException extends Exception {

    public PlayerErrorException() {
        super(getLogString());
    }

    public static String getLogString() {
        StringBuffer logString = new StringBuffer();
        logString.append("异常原因: 播放器回调错误" + "\n");
        AppSenceEnum currentScene = CameraState.getInstance().getScene();
        // The scene is printed by its constant name, e.g. PREVIEW, not its getDescription label,
        // and a null scene drops that line.
        String  scene=currentScene != null ? currentScene.name() : null;
        String  cameraModel=CameraState.getInstance().getCameraModel();
        String  cameraSerial=CameraState.getInstance().getCameraSerial();
        String  firmwareVersion=CameraState.getInstance().getFirmwareVersion();
        String  calibration=CameraState.getInstance().getCalibration();
        String  filePath=CameraState.getInstance().getFilePath();
        String  errorReason=CameraState.getInstance().getErrorReason();
        String  playbackError=CameraState.getInstance().getPlaybackError();
        String DeviceInfo=CameraState.getInstance().getDeviceInfo();
        String mediaInfo=CameraState.getInstance().getMediaInfo();
        String  imei=CameraState.getInstance().getImei();
        logString.append("手机机型:" + Build.MODEL + "\n");
        // Optional fields follow one rule: each line is written only when its value is non-null
        // and non-empty, and is otherwise omitted entirely.
        if(filePath != null && !filePath.isEmpty()) {
            logString.append("文件路径:" + filePath + "\n");
        }

        if(imei != null && !imei.isEmpty()) {
            logString.append("手机Imei号:" + imei + "\n");
        }

        if(cameraSerial != null && !cameraSerial.isEmpty()) {
            logString.append("相机序列号:"+ cameraSerial + "\n");
        }

        if(scene != null && !scene.isEmpty()) {
            logString.append("场景:" + scene + "\n");
        }

        if(cameraModel != null && !cameraModel.isEmpty()) {
            logString.append("相机机型:" + cameraModel + "\n");

        }

        if(firmwareVersion != null && !firmwareVersion.isEmpty()) {
            logString.append("固件版本:" + firmwareVersion + "\n");
        }
        // Calibration is the one field that always produces a line: its value, or 无标定 when it is
        // null or empty.
        if(calibration != null&& !calibration.isEmpty()) {
            logString.append("相机标定:" + calibration + "\n");
        }else {
            logString.append("无标定\n");
        }


        if(errorReason != null && !errorReason.isEmpty()) {
            logString.append("错误原因:" + errorReason + "\n");
        }


        if(playbackError != null && !playbackError.isEmpty()) {
            logString.append("播放错误:" + playbackError + "\n");

        }

        // Logs the whole report on every call, so each new instance writes one log entry.
        Log.i("CrashReport","PlayerErrorException :" + logString.toString());
        return logString.toString();
    }
}
