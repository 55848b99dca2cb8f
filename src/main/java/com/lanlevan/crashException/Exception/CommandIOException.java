/*
 * Builds the message for an I/O failure while talking to the camera. It starts with the same
 * header and context lines as the other command exceptions, read from CrashLogger at construction.
 * Then come the causing Throwable's message and its stack trace, one frame per line. The result is
 * logged under the tag crashlog and becomes this exception's message; the Throwable is not set as
 * the cause.
 */
package com.lanlevan.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.lanlevan.crashException.entity.CrashLogger;

public class CommandIOException extends Exception {
    /**
     * exception must not be null, because getLogString calls getMessage and getStackTrace on it
     * without a check.
     */
    public CommandIOException(Throwable exception) {
        super(getLogString(exception));

    }
    public static String getLogString(Throwable exception){
        StringBuffer message = new StringBuffer();
        message.append("异常原因: 相机命令IO异常"+"\n");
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
        if(null!=commandlist &&!commandlist.isEmpty()){
            message.append("命令列表:"+commandlist);
        }
        // A Throwable with no message shows up here as the text null, since string concatenation
        // turns a null reference into that word.
        message.append("异常: "+exception.getMessage()+"\n");

        StackTraceElement[] els = exception.getStackTrace();
        // Each StackTraceElement is written in its toString form, such as Foo.bar(Foo.java:12), so
        // a trace of 20 frames adds 20 lines.
        for (int i = 0; i < els.length; i++) {
            message.append(els[i].toString()+"\n");
        }
        Log.i("crashlog","CommandIOException :"+message.toString());

        return message.toString();


    }
}
