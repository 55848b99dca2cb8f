/*
 * Builds a short message for a missing live-stream calibration from the phone model, file path and
 * IMEI, logs it under the devuser tag, and uses it as the exception message.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;

public class NoLiveCalibrationException extends Exception {
    public NoLiveCalibrationException() {
        super(getLogString());
    }

    public static String getLogString() {
        StringBuffer sb = new StringBuffer();
        sb.append("异常原因: 直播中没有标定" + "\n");
        // Only the file path and IMEI are read, so getScene() is never called and no non-null
        // scene is needed here.
        String filePath = CameraState.getInstance().getFilePath();
        String imei = CameraState.getInstance().getImei();

        sb.append("手机机型:" + Build.MODEL + "\n");
        if (filePath != null && !filePath.isEmpty()) {
            sb.append("文件路径:" + filePath + "\n");
        }
        if (imei != null && !imei.isEmpty()) {
            sb.append("手机Imei号:" + imei + "\n");
        }
        Log.i("devuser", "NoLiveCalibrationException :" + sb.toString());
        return sb.toString();
    }

}
