/*
 * Builds a player-timeout report from CameraState.getInstance() and the phone model, optionally
 * followed by the message and stack frames of a given Throwable, logs it under the CrashReport
 * tag, and passes it as the exception message. The Throwable contributes only text; it is not
 * handed to super as the cause.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.AppSenceEnum;
import com.oblerio.crashException.entity.CameraState;

public class PlayerTimeoutException extends Exception {

    public PlayerTimeoutException(Throwable ex) {

        super(getLogString(ex));
    }

    public static String getLogString(Throwable ex) {
        StringBuffer logString = new StringBuffer();
        logString.append("异常原因: 播放器超时" + "\n");
        AppSenceEnum currentScene = CameraState.getInstance().getScene();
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
        // Each optional line appears only for a non-null, non-empty value; here scene and camera
        // model come before the camera serial, the reverse of the player-error report.
        if(filePath != null && !filePath.isEmpty()) {
            logString.append("文件路径:" + filePath + "\n");
        }

        if(imei != null && !imei.isEmpty()) {
            logString.append("手机Imei号:" + imei + "\n");
        }


        if(scene != null && !scene.isEmpty()) {
            logString.append("场景:" + scene + "\n");
        }

        if(cameraModel != null && !cameraModel.isEmpty()) {
            logString.append("相机机型:" + cameraModel + "\n");

        }

        if(cameraSerial != null && !cameraSerial.isEmpty()) {
            logString.append("相机序列号:"+ cameraSerial + "\n");
        }

        if(firmwareVersion != null && !firmwareVersion.isEmpty()) {
            logString.append("固件版本:" + firmwareVersion + "\n");
        }
        // Calibration always yields a line, falling back to 无标定.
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



        // With a null ex the report ends after the player fields; otherwise a blank line, then 异常:
        // with the message (which prints as null if the message is null), then one line per stack
        // frame, innermost frame first.
        if (ex != null) {
            logString.append("\n");
            logString.append("异常: " + ex.getMessage() + "\n");
            StackTraceElement[] elems = ex.getStackTrace();
            for (int i = 0; i < elems.length; i++) {
                logString.append(elems[i].toString() + "\n");
            }
        }

        // Logging happens inside getLogString, so calling it directly also writes a log entry.
        Log.i("CrashReport","PlayerTimeoutException :" + logString.toString());
        return logString.toString();
    }


}
