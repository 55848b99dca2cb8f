/*
 * Builds the message for a calibration read from the camera. It has a header, the phone model, and
 * then one line for each CrashLogger value that is neither null nor empty: camera serial, device
 * id, scene, camera type, firmware version, calibration and file path. The text is logged at info
 * level under the tag crashlog and becomes the exception's message, so the values are captured
 * when the exception is constructed.
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class CalibrationRecevier extends Exception {
    public CalibrationRecevier() {
        super(getLogString());

    }
    public static String getLogString(){
        StringBuffer message = new StringBuffer();
        message.append("获取相机中的标定"+"\n");
        // Uses the scene's enum name.
        String scene=CrashLogger.getInstance().getSceneName();
        String cameraType=CrashLogger.getInstance().getCameraType();
        String cameraNumberId=CrashLogger.getInstance().getCameraNumberId();
        String cameraVersion=CrashLogger.getInstance().getCameraVersion();
        String cameraCalibration=CrashLogger.getInstance().getCameraCalibration();
        String currentURL=CrashLogger.getInstance().getCurrentURL();
        String deviceId=CrashLogger.getInstance().getDeviceId();
        message.append("手机机型:"+ Build.MODEL+"\n\r");
        // Example: with only a camera serial set, the result is the header, the model line and the
        // serial line. Each missing or empty value just drops its own line.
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

        Log.i("crashlog","CalibrationRecevier :"+message.toString());
        return message.toString();


    }

}
