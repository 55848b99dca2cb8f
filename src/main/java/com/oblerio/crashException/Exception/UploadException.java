/*
 * Builds an upload-failure report from CameraState.getInstance(), the phone model and an optional
 * Throwable, logs it under the CrashReport tag, and uses it as the exception message. Unlike the
 * player reports, it prints no camera model, serial, firmware or calibration lines.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.AppSenceEnum;
import com.oblerio.crashException.entity.CameraState;

public class UploadException  extends Exception {

    public UploadException(Throwable t) {
        super(getLogString(t));
    }

    public static String getLogString(Throwable t) {
        StringBuffer logString = new StringBuffer();
        logString.append("异常原因: 上传失败" + "\n");
        AppSenceEnum currentScene = CameraState.getInstance().getScene();
        String scene = currentScene != null ? currentScene.name() : null;
        String cameraModel = CameraState.getInstance().getCameraModel();
        String cameraSerial = CameraState.getInstance().getCameraSerial();
        String firmwareVersion = CameraState.getInstance().getFirmwareVersion();
        String filePath = CameraState.getInstance().getFilePath();
        String errorReason = CameraState.getInstance().getErrorReason();
        String imei = CameraState.getInstance().getImei();

        // File path, IMEI, scene and error reason lines are each skipped when null or empty.
        logString.append("手机机型:" + Build.MODEL + "\n");
        if(filePath != null && !filePath.isEmpty()) {
            logString.append("文件路径:" + filePath + "\n");
        }

        if(imei != null && !imei.isEmpty()) {
            logString.append("手机Imei号:" + imei + "\n");
        }

        if(scene != null && !scene.isEmpty()) {
            logString.append("场景:" + scene + "\n");
        }
        if(errorReason != null && !errorReason.isEmpty()) {
            logString.append("错误原因:" + errorReason + "\n");
        }

        // A null t leaves the report without an exception section; otherwise its message and every
        // stack frame follow a blank line, but t is not set as the cause.
        if (t != null) {
            logString.append("\n");
            logString.append("异常: " + t.getMessage() + "\n");
            StackTraceElement[] elems = t.getStackTrace();
            for (int i = 0; i < elems.length; i++) {
                logString.append(elems[i].toString() + "\n");
            }
        }
        Log.i("CrashReport","UploadException :" + logString.toString());
        return logString.toString();

    }
}
