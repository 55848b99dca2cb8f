/*
 * Builds the message for a camera command that returned an error value, reading CrashLogger when
 * the exception is constructed. The order is a header, then the optional camera serial and device
 * id, the phone model, then the optional scene, camera type and firmware version, and last the
 * command list. The text is logged at info level under the tag crashlog and used as the exception
 * message.
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class CommandErrorException extends java.lang.Exception {

    public CommandErrorException() {
        super(getLogString());

    }
    public static String getLogString(){
        StringBuffer message = new StringBuffer();
        message.append("异常原因: 相机命令返回错误值"+"\n\r");
        // Unlike the sibling exception classes, this one labels the scene with its description
        // rather than its name.
        String scene=CrashLogger.getInstance().getSceneDescription();
        String cameraType=CrashLogger.getInstance().getCameraType();
        String cameraNumberId=CrashLogger.getInstance().getCameraNumberId();
        String cameraVersion=CrashLogger.getInstance().getCameraVersion();
        String cameraCalibration=CrashLogger.getInstance().getCameraCalibration();
        String currentURL=CrashLogger.getInstance().getCurrentURL();
        String sentcommand=CrashLogger.getInstance().getErrorReason();
        String returnvalue=CrashLogger.getInstance().getReturnValue();
        String senterrorcommand=CrashLogger.getInstance().getErrorCommand();
        String returnerrorvalue=CrashLogger.getInstance().getErrorReturnValue();
        String commandlist=CrashLogger.getInstance().getCommandList().toString();
        String deviceId=CrashLogger.getInstance().getDeviceId();
        if(null!=cameraNumberId && !cameraNumberId.isEmpty()){
            message.append("相机序列号:"+cameraNumberId+"\n");
        }
        if(null!=deviceId && !deviceId.isEmpty()){
            message.append("手机Imei号:"+deviceId+"\n");
        }
        message.append("手机机型:"+Build.MODEL+"\n");
        if(null!=scene && !scene.isEmpty()){
            message.append("场景:"+scene+"\n");
        }
        if(null!=cameraType && !cameraType.isEmpty()){
            message.append("相机机型:"+cameraType+"\n");
        }
        if(null!=cameraVersion && !cameraVersion.isEmpty()){
            message.append("固件版本:"+cameraVersion+"\n");
        }
        // The command list goes in as its toString form and is skipped only when that string is
        // empty. It is appended last, with no newline after it.
        if(null!=commandlist &&!commandlist.isEmpty()){
            message.append("命令列表:"+commandlist);
        }

        Log.i("crashlog","CommandErrorException :"+message.toString());
        return message.toString();


    }


}
