/*
 * Builds a plain-text crash report for a camera with no calibration and makes it the exception's
 * message. The static getLogString reads the CrashLogger singleton's fields when the exception is
 * constructed. It writes the reason and phone model lines, adds one labelled line per non-empty
 * field, and logs the text under tag "crashreport" before returning it.
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class NoCameraCalibrationException extends Exception {
    public NoCameraCalibrationException() {
        // The report comes from a static method because no instance member can be used before
        // super() runs; constructing the exception logs it even if it is never thrown.
        super(getLogString());
    }
    public static String getLogString() {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("异常原因: " + "相机中没有标定\n");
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

        stringBuffer.append("手机机型:" + Build.MODEL + "\n\r");
        // Fields that are null or empty are skipped, so with nothing set the report holds only the
        // reason, model and no-calibration lines.
        if (serial != null && !serial.isEmpty()) {
            stringBuffer.append("相机序列号:" + serial + "\n");
        }
        if (imei != null && !imei.isEmpty()) {
            stringBuffer.append("手机Imei号:" + imei + "\n");
        }
        if (scene != null && !scene.isEmpty()) {
            stringBuffer.append("场景:" + scene + "\n");
        }
        if (camera_model != null && !camera_model.isEmpty()) {
            stringBuffer.append("相机机型:" + camera_model + "\n");
        }
        if (firmware_version != null && !firmware_version.isEmpty()) {
            stringBuffer.append("固件版本:" + firmware_version + "\n");
        }
        if (camera_calibration != null && !camera_calibration.isEmpty()) {
            stringBuffer.append("相机标定:" + camera_calibration + "\n");
        }else {
            stringBuffer.append("无标定\n");
        }


        Log.i("crashreport","NoCameraCalibrationException :"+ stringBuffer.toString());
        return stringBuffer.toString();
    }
}
