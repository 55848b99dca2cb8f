/*
 * Builds the crash report for a video or image with no calibration and makes it the exception's
 * message. getLogString reads every field from the CrashLogger singleton at the moment the
 * exception is constructed. After the reason and phone model lines it appends a labelled line for
 * each field that is non-empty, then logs the result under tag "crashreport" and returns it.
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class NoMediaCalibrationException extends Exception {
    public NoMediaCalibrationException() {
        // getLogString is static so it can run inside the super() call, before the instance
        // exists.
        super(getLogString());
    }
    public static String getLogString() {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("异常原因: " + "视频图片中没有标定\n");
        String scene = CrashLogger.getInstance().getSceneName();
        String camera_model = CrashLogger.getInstance().getCameraModel();
        String serial = CrashLogger.getInstance().getCameraSerial();
        String firmware_version = CrashLogger.getInstance().getFirmwareVersion();
        String camera_calibration = CrashLogger.getInstance().getCameraCalibration();
        String file_path = CrashLogger.getInstance().getFilePath();
        String errorReason = CrashLogger.getInstance().getErrorReason();
        String playError = CrashLogger.getInstance().getPlayError();
        String cacheInfo = CrashLogger.getInstance().getCacheInfo();
        String timeoutInfo = CrashLogger.getInstance().getTimeoutInfo();
        String imei = CrashLogger.getInstance().getImei();

        // The model line is always written; every line after it depends on its field being
        // non-null and non-empty.
        stringBuffer.append("手机机型:" + Build.MODEL + "\n");
        if (imei != null && !imei.isEmpty()) {
            stringBuffer.append("手机Imei号:" + imei + "\n");
        }
        if (file_path != null && !file_path.isEmpty()) {
            stringBuffer.append("文件路径:" + file_path + "\n");
        }
        if (scene != null && !scene.isEmpty()) {
            stringBuffer.append("场景:" + scene + "\n");
        }
        if (camera_model != null && !camera_model.isEmpty()) {
            stringBuffer.append("相机机型:" + camera_model + "\n");
        }
        if (serial != null && !serial.isEmpty()) {
            stringBuffer.append("相机序列号:" + serial + "\n");
        }
        if (firmware_version != null && !firmware_version.isEmpty()) {
            stringBuffer.append("固件版本:" + firmware_version + "\n");
        }
        // A missing calibration adds nothing here, whereas the camera and player reports write a
        // "无标定" line instead.
        if (camera_calibration != null && !camera_calibration.isEmpty()) {
            stringBuffer.append("相机标定:" + camera_calibration + "\n");
        }

        if (errorReason != null && !errorReason.isEmpty()) {
            stringBuffer.append("错误原因:" + errorReason + "\n");
        }

        if (playError != null && !playError.isEmpty()) {
            stringBuffer.append("播放错误:" + playError + "\n");
        }

        Log.i("crashreport","NoMediaCalibrationException :"+ stringBuffer.toString());
        return stringBuffer.toString();
    }
}
