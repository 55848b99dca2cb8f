/*
 * Builds a share-failure report with fewer fields than the player reports, logs it under the
 * CrashReport tag, and uses it as the exception message, computed when the instance is
 * constructed.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.AppSenceEnum;
import com.oblerio.crashException.entity.CameraState;

public class ShareException extends Exception {
    public ShareException() {
        super(getLogString());
    }

    public static String getLogString() {
        StringBuffer logString = new StringBuffer();
        logString.append("异常原因: 分享失败" + "\n");
        AppSenceEnum currentScene = CameraState.getInstance().getScene();
        String scene = currentScene != null ? currentScene.name() : null;
        String filePath = CameraState.getInstance().getFilePath();
        String errorReason=CameraState.getInstance().getErrorReason();
        String imei = CameraState.getInstance().getImei();
        // The phone model is always written; file path, IMEI, scene and error reason each appear
        // only when non-null and non-empty, and no calibration or stack-trace section is produced.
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

        Log.i("CrashReport","ShareException :" + logString.toString());
        return logString.toString();

    }

}
