/*
 * Builds a short report for a live stream with no calibration: the reason line, the device model,
 * then file path and IMEI only when non-empty. The text is logged under "crashreport" and used as
 * the exception message.
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class NoLiveCalibrationException extends Exception {
    public NoLiveCalibrationException() {
        // Built statically because the instance cannot be used before super() runs.
        super(getLogString());
    }
    public static String getLogString() {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("异常原因: " + "直播中没有标定\n");
        String file_path = CrashLogger.getInstance().getFilePath();

        String imei = CrashLogger.getInstance().getImei();

        stringBuffer.append("手机机型:" + Build.MODEL + "\n");
        if (file_path != null && !file_path.isEmpty()) {
            stringBuffer.append("文件路径:" + file_path + "\n");
        }
        if (imei != null && !imei.isEmpty()) {
            stringBuffer.append("手机Imei号:" + imei + "\n");
        }

        Log.i("crashreport","NoLiveCalibrationException :"+ stringBuffer.toString());
        return stringBuffer.toString();
    }
}
