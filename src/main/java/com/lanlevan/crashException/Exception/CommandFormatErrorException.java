/*
 * Builds the message for a camera command with a malformed format, from CrashLogger's values at
 * construction. The order is a header, the optional serial and device id, the phone model, then
 * the optional scene name, camera type and firmware version. After those come the sent command and
 * the malformed return value when present, and finally the command list. The text is logged under
 * the tag crashlog and used as the exception message.
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class CommandFormatErrorException extends java.lang.Exception {
    public CommandFormatErrorException() {
        super(getLogString());

    }
    public static String getLogString(){
        StringBuffer message = new StringBuffer();
        message.append("异常原因: 相机命令格式错误"+"\n");
        String scene=CrashLogger.getInstance().getSceneName();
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
        message.append("手机机型:"+ Build.MODEL+"\n");
        if(null!=scene && !scene.isEmpty()){
            message.append("场景:"+scene+"\n");
        }
        if(null!=cameraType && !cameraType.isEmpty()){
            message.append("相机机型:"+cameraType+"\n");
        }
        if(null!=cameraVersion && !cameraVersion.isEmpty()){
            message.append("固件版本:"+cameraVersion+"\n");
        }
        // The error command and the error return value are what set this message apart from the
        // timeout and error-value messages. Each of their lines is dropped when its value is null
        // or empty.
        if(null!=senterrorcommand && !senterrorcommand.isEmpty()){
            message.append("发送命令:"+senterrorcommand+"\n");
        }

        if(null!=returnerrorvalue && !returnerrorvalue.isEmpty()){
            message.append("命令格式错误:"+returnerrorvalue+"\n");
        }
        // Example: with only the error command set, the result is the header, the model line and
        // the sent-command line. The command list is added after them if its string form is
        // non-empty.
        if(null!=commandlist &&!commandlist.isEmpty()){
            message.append("命令列表:"+commandlist);
        }

        Log.i("crashlog","CommandFormatErrorException :"+message.toString());
        return message.toString();


    }

}
