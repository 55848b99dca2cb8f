/*
 * Builds the message for a failed transcode, from CrashLogger's values at construction. The order
 * is a header and the phone model, then file path, device id, camera type, camera serial, firmware
 * version and scene when present. After those come a calibration line and the error reason. The
 * text is logged under the tag crashlog and used as the exception message.
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class ConvertErrorException extends Exception {
    public ConvertErrorException() {
        super(getLogString());

    }
    public static String getLogString(){
        StringBuffer message = new StringBuffer();
        message.append("异常原因: 转码失败"+"\n");
        String scene=CrashLogger.getInstance().getSceneName();
        String cameraType=CrashLogger.getInstance().getCameraType();
        String cameraNumberId=CrashLogger.getInstance().getCameraNumberId();
        String cameraVersion=CrashLogger.getInstance().getCameraVersion();
        String cameraCalibration=CrashLogger.getInstance().getCameraCalibration();
        String currentURL=CrashLogger.getInstance().getCurrentURL();
        String errorReason=CrashLogger.getInstance().getErrorReason();
        CrashLogger.getInstance().getReturnValue();
        CrashLogger.getInstance().getErrorCommand();
        CrashLogger.getInstance().getErrorReturnValue();
        String deviceId=CrashLogger.getInstance().getDeviceId();
        // Here the model comes first and the file path right after it, an order that differs from
        // the command exceptions.
        message.append("手机机型:"+Build.MODEL+"\n");
        if(null!=currentURL && !currentURL.isEmpty()){
            message.append("文件路径:"+currentURL+"\n");
        }

        if(null!=deviceId && !deviceId.isEmpty()){
            message.append("手机Imei号:"+deviceId+"\n");
        }
        if(null!=cameraType && !cameraType.isEmpty()){
            message.append("相机机型:"+cameraType+"\n");
        }
        if(null!=cameraNumberId && !cameraNumberId.isEmpty()){
            message.append("相机序列号:"+cameraNumberId+"\n");
        }

        if(null!=cameraVersion && !cameraVersion.isEmpty()){
            message.append("固件版本:"+cameraVersion+"\n");
        }

        if(null!=scene && !scene.isEmpty()){
            message.append("场景:"+scene+"\n");
        }
        // Unlike the other optional fields, this one always writes a line: a missing or empty
        // calibration writes 无标定 (no calibration) in its place.
        if(null!=cameraCalibration && !cameraCalibration.isEmpty()){
            message.append("相机标定:"+cameraCalibration+"\n");
        }else{
            message.append("无标定"+"\n");
        }

        // Example: with only errorReason set to "timeout", the message ends with the 无标定 line
        // followed by 错误原因:timeout.
        if(null!=errorReason && !errorReason.isEmpty()){
            message.append("错误原因:"+errorReason+"\n");
        }
        Log.i("crashlog","ConvertErrorException :"+message.toString());


        return message.toString();

    }



}
