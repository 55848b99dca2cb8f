/*
 * Builds the message for a LenParam read, from CrashLogger's values at construction. The order is
 * a header, the phone model, and then the optional serial, device id, scene, camera type, firmware
 * version, calibration and file path. After those come an optional before/after-calibration
 * marker, the LenParam and three counters. The text is logged under the tag crashlog and used as
 * the exception message.
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class LenParamRecevier extends java.lang.Exception {
    public LenParamRecevier() {
        super(getLogString());

    }
    public static String getLogString(){
        StringBuffer message = new StringBuffer();
        message.append("获取LenParam"+"\n");
        String scene=CrashLogger.getInstance().getSceneName();
        String cameraType=CrashLogger.getInstance().getCameraType();
        String cameraNumberId=CrashLogger.getInstance().getCameraNumberId();
        String cameraVersion=CrashLogger.getInstance().getCameraVersion();
        String cameraCalibration=CrashLogger.getInstance().getCameraCalibration();
        String currentURL=CrashLogger.getInstance().getCurrentURL();
        String deviceId=CrashLogger.getInstance().getDeviceId();
        String lenParam=CrashLogger.getInstance().getLenParam();
        int before_after=CrashLogger.getInstance().getCalibrationStage();
        int playNumber=CrashLogger.getInstance().getPlayNumber();
        int parseNumber= CrashLogger.getInstance().getParseNumber();
        int deviceNumber=CrashLogger.getInstance().getDeviceNumber();
        message.append("手机机型:"+ Build.MODEL+"\n\r");
        if(null!=cameraNumberId && !cameraNumberId.isEmpty()){
            message.append("相机序列号:"+cameraNumberId+"\n");
        }
        if(null!=deviceId && !deviceId.isEmpty()){
            message.append("手机Imei号:"+deviceId+"\n");
        }
        if(null!=scene && !scene.isEmpty()){
            message.append("场景:"+scene+"\n");
        }
        if(null!=cameraType && !cameraType.isEmpty()){
            message.append("相机机型:"+cameraType+"\n");
        }
        if(null!=cameraVersion && !cameraVersion.isEmpty()){
            message.append("固件版本:"+cameraVersion+"\n");
        }
        if(null!=cameraCalibration && !cameraCalibration.isEmpty()){
            message.append("相机标定:"+cameraCalibration+"\n");
        }
        if(null!=currentURL && !currentURL.isEmpty()){
            message.append("文件路径:"+currentURL+"\n");
        }
        // A stage of 0 writes the line for "before the calibration is passed in" and 1 writes
        // "after". Any other value writes no stage line.
        if(before_after == 0){
            message.append("传入标定之前"+"\n");
        }else if(before_after == 1){
            message.append("传入标定之后"+"\n");
        }
        // These four lines are always written. A null LenParam prints as null, and the counters
        // print as plain numbers; for example, 3 plays gives 播放次数:3.
        message.append("LenParam:"+lenParam+"\n");
        message.append("dev:"+deviceNumber+"\n");
        message.append("播放次数:"+playNumber+"\n");
        message.append("parse次数:"+parseNumber+"\n");
        Log.i("crashlog","LenParamRecevier :"+message.toString());
        return message.toString();
    }
}
