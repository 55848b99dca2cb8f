/*
 * Turns the player's error callback into an exception whose message is a crash report. Each
 * construction calls getLogString, which reads the current values from the CrashLogger singleton
 * and writes the reason and phone model lines. It then adds a labelled line per non-empty field in
 * fixed order: path, IMEI, serial, scene, camera model, firmware, calibration, error reason and
 * play error. Finally it logs the text under "crashreport".
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class PlayerErrorException extends Exception {
    public PlayerErrorException() {
        // The builder is static because super() must run before any instance member can be
        // touched; constructing the exception also logs it even if it is never thrown.
        super(getLogString());
    }
    public static String getLogString( ) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("异常原因: " + "播放器回调错误\n");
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

        stringBuffer.append("手机机型:" + Build.MODEL + "\n");

        if (file_path != null && !file_path.isEmpty()) {
            stringBuffer.append("文件路径:" + file_path + "\n");
        }
        if (imei != null && !imei.isEmpty()) {
            stringBuffer.append("手机Imei号:" + imei + "\n");
        }
        if (serial != null && !serial.isEmpty()) {
            stringBuffer.append("相机序列号:" + serial + "\n");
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
        // Calibration is the one field reported when absent: a null or empty value yields the line
        // "无标定" so the report shows the gap.
        if (camera_calibration != null && !camera_calibration.isEmpty()) {
            stringBuffer.append("相机标定:" + camera_calibration + "\n");
        }else {
            stringBuffer.append("无标定\n");
        }

        if (errorReason != null && !errorReason.isEmpty()) {
            stringBuffer.append("错误原因:" + errorReason + "\n");
        }
        // The play error goes last, after the general error reason.
        if (playError != null && !playError.isEmpty()) {
            stringBuffer.append("播放错误:" + playError + "\n");
        }

        Log.i("crashreport","PlayerErrorException :"+ stringBuffer.toString());
        return stringBuffer.toString();
    }
}
