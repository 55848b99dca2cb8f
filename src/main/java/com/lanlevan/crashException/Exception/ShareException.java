/*
 * Builds a report for a failed share and uses it as the exception message. After the reason and
 * phone model lines it writes file path, IMEI, scene and error reason, each only when non-null and
 * non-empty. The values are read from the CrashLogger singleton at construction and the text is
 * logged under "crashreport".
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class ShareException extends Exception {
    public ShareException() {
        // The builder is static so it can run in the super() call, before the instance exists.
        super(getLogString());
    }
    public static String getLogString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("异常原因: " + "分享失败\n");
        String scene = CrashLogger.getInstance().getSceneName();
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

        Log.i("crashreport","ShareException :"+ stringBuffer.toString());
        return stringBuffer.toString();
    }
}
