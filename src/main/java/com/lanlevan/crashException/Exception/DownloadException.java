/*
 * Builds the message for a failed download from CrashLogger's values at construction. The order is
 * a header, the phone model, file path and device id, then network details from getNetworkInfo.
 * Next come the scene, the camera fields and the error reason when present. Last come the message
 * and stack trace of the passed Throwable, if there is one. The text is logged under the tag
 * crashlog and used as the exception message; the Throwable is not set as the cause.
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.CrashReport2;

public class DownloadException extends Exception {
    /**
     * exception may be null; the exception and stack-trace section is then left out.
     */
    public DownloadException(Throwable exception) {
        super(getLogString(exception));

    }
    public static String getLogString(Throwable exception){
        StringBuffer message = new StringBuffer();
        message.append("异常原因: 下载失败"+"\n");
        String scene=CrashLogger.getInstance().getSceneName();
        String cameraType=CrashLogger.getInstance().getCameraType();
        String cameraNumberId=CrashLogger.getInstance().getCameraNumberId();
        String cameraVersion=CrashLogger.getInstance().getCameraVersion();
        String cameraCalibration=CrashLogger.getInstance().getCameraCalibration();
        String currentURL=CrashLogger.getInstance().getCurrentURL();
        String errorReason=CrashLogger.getInstance().getErrorReason();
        CrashReport2 crashReport2=CrashLogger.getInstance().getNetworkInfo();
        String deviceId=CrashLogger.getInstance().getDeviceId();
        message.append("手机机型:"+ Build.MODEL+"\n");
        if(null!=currentURL && !currentURL.isEmpty()){
            message.append("文件路径:"+currentURL);
        }
        if(null!=deviceId && !deviceId.isEmpty()){
            message.append("手机Imei号:"+deviceId+"\n");
        }
        // Wifi and connection state are added only when CrashLogger holds a network snapshot.
        // Their values are appended exactly as the getters return them.
        if(null!=crashReport2){
            message.append("当前wifi:"+crashReport2.getCurrentWifi());
            message.append("当前连接状态:"+crashReport2.getConnectionState());
        }

        if(null!=scene && !scene.isEmpty()){
            message.append("场景:"+scene);
        }
        if(null!=cameraType && !cameraType.isEmpty()){
            message.append("相机机型:"+cameraType);
        }
        if(null!=cameraNumberId && !cameraNumberId.isEmpty()){
            message.append("相机序列号:"+cameraNumberId);
        }
        if(null!=cameraVersion && !cameraVersion.isEmpty()){
            message.append("固件版本:"+cameraVersion);
        }
        if(null!=cameraCalibration && !cameraCalibration.isEmpty()){
            message.append("相机标定:"+cameraCalibration);
        }
        if(null!=errorReason && !errorReason.isEmpty()){
            message.append("错误原因:"+errorReason);
        }
        // Example: a Throwable with message "refused" and a 3-frame trace adds a line break, an
        // "Exception: refused" line and 3 frame lines.
        if(null!=exception) {
            message.append("\n");
            message.append("Exception: " + exception.getMessage() + "\n");
            StackTraceElement[] els = exception.getStackTrace();
            for (int i = 0; i < els.length; i++) {
                message.append(els[i].toString() + "\n");
            }
        }

        Log.i("crashlog","DownloadException :"+message.toString());


        return message.toString();

    }



}
