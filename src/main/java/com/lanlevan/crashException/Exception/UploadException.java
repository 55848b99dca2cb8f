/*
 * Builds a report for a failed upload and uses it as the exception message, taking an optional
 * Throwable whose text is appended. Fields come from the CrashLogger singleton at construction,
 * and file path, IMEI, scene and error reason each get a line only when non-empty. The Throwable's
 * message and stack frames follow, and the whole text is logged under "crashreport".
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class UploadException extends Exception {
    public UploadException(Throwable e) {
        // e only shapes the message text; it is not set as the cause.
        super(getLogString(e));
    }
    public static String getLogString(Throwable e) {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("异常原因: " + "上传失败\n");
        String scene = CrashLogger.getInstance().getSceneName();
        String camera_model = CrashLogger.getInstance().getCameraModel();
        String serial = CrashLogger.getInstance().getCameraSerial();
        String firmware_version = CrashLogger.getInstance().getFirmwareVersion();
        String file_path = CrashLogger.getInstance().getFilePath();
        String errorReason = CrashLogger.getInstance().getErrorReason();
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

        if (errorReason != null && !errorReason.isEmpty()) {
            stringBuffer.append("错误原因:" + errorReason + "\n");
        }

        // With a null e the report ends after the field lines; otherwise a blank line follows,
        // then the message (the text "null" if it has none) and one line per stack frame.
        if (e != null) {
            stringBuffer.append("\n");
            stringBuffer.append("异常: " + e.getMessage() + "\n");
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                stringBuffer.append(stackTrace[i].toString() + "\n");
            }
        }


        Log.i("crashreport","UploadException :"+ stringBuffer.toString());
        return stringBuffer.toString();
    }
}
