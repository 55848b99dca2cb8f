/*
 * Builds a crash report for a player timeout, with an optional underlying Throwable appended, and
 * uses it as the exception's message. getLogString reads the CrashLogger singleton at construction
 * time and writes the reason and model lines, then each non-empty field in turn, with "无标定" when
 * calibration is absent. It then renders the Throwable's message and stack and logs everything
 * under "crashreport".
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class PlayerTimeoutException extends Exception {
    public PlayerTimeoutException(Throwable e) {
        // Only the text of e reaches this exception: super(String) is used, so getCause() on the
        // result stays null.
        super(getLogString(e));
    }
    public static String getLogString(Throwable e ) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("异常原因: " + "播放器超时\n");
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
        // A null or empty calibration still yields a line, "无标定", so its absence is visible in the
        // report.
        if (camera_calibration != null && !camera_calibration.isEmpty()) {
            stringBuffer.append("相机标定:" + camera_calibration + "\n");
        }else {
            stringBuffer.append("无标定\n");
        }

        if (errorReason != null && !errorReason.isEmpty()) {
            stringBuffer.append("错误原因:" + errorReason + "\n");
        }

        if (playError != null && !playError.isEmpty()) {
            stringBuffer.append("播放错误:" + playError + "\n");
        }


        // A null Throwable skips this whole section; otherwise a blank line separates it from the
        // fields above.
        if (e != null) {
            stringBuffer.append("\n");
            // If e has no message, string concatenation writes the text "null" here.
            stringBuffer.append("异常: " + e.getMessage() + "\n");
            StackTraceElement[] stackTrace = e.getStackTrace();
            // Writes one line per stack frame, topmost first, in StackTraceElement.toString form
            // such as "com.x.Foo.bar(Foo.java:42)".
            for (int i = 0; i < stackTrace.length; i++) {
                stringBuffer.append(stackTrace[i].toString() + "\n");
            }
        }


        Log.i("crashreport","PlayerTimeoutException :"+ stringBuffer.toString());
        return stringBuffer.toString();
    }
}
