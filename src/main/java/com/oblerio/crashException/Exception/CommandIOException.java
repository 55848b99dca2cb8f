/*
 * Wraps an I/O failure from a camera command into a message that combines CameraState details with
 * the cause's message and full stack trace. buildLogString runs inside super(...), so it is static
 * and reads the singleton at construction time. The cause only contributes text; it is not passed
 * on as this exception's cause.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;

public class CommandIOException extends Exception {

    public CommandIOException(Throwable e) {
        // Only the string is handed to super, so getCause() on this exception returns null, and
        // the original trace survives only inside the message.
        super(buildLogString(e));
    }

    public static String buildLogString(Throwable e) {
        StringBuffer sb = new StringBuffer();

        sb.append("异常原因: 相机命令IO异常" + "\n");
        String scene = CameraState.getInstance().getScene().name();
        String cameraModel = CameraState.getInstance().getCameraModel();
        String cameraSerial = CameraState.getInstance().getCameraSerial();
        String firmwareVersion = CameraState.getInstance().getFirmwareVersion();
        String calibration = CameraState.getInstance().getCalibration();
        String filePath = CameraState.getInstance().getFilePath();
        String errorReason = CameraState.getInstance().getErrorReason();
        String playbackError = CameraState.getInstance().getPlaybackError();
        String commandError = CameraState.getInstance().getDeviceInfo();
        String commandFormatError = CameraState.getInstance().getMediaInfo();
        // getHistory() must be non-null, because toString() is called on it directly.
        String cmdHistory = CameraState.getInstance().getHistory().toString();
        String imei = CameraState.getInstance().getImei();

        if (cameraSerial != null && !cameraSerial.isEmpty()) {
            sb.append("相机序列号:" + cameraSerial + "\n");
        }
        if (imei != null && !imei.isEmpty()) {
            sb.append("手机Imei号:" + imei + "\n");
        }

        sb.append("手机机型:" + Build.MODEL + "\n");
        if (scene != null && !scene.isEmpty()) {
            sb.append("场景:" + scene + "\n");
        }
        if (cameraModel != null && !cameraModel.isEmpty()) {
            sb.append("相机机型:" + cameraModel + "\n");
        }
        if (firmwareVersion != null && !firmwareVersion.isEmpty()) {
            sb.append("固件版本:" + firmwareVersion + "\n");
        }

        if (cmdHistory != null && !cmdHistory.isEmpty()) {
            sb.append("命令列表:" + cmdHistory);
        }
        // e is dereferenced without a check, so callers must pass a non-null Throwable. A cause
        // whose message is null prints "null" through string concatenation, for example a header
        // line reading "null".
        sb.append("异常: " + e.getMessage() + "\n");
        StackTraceElement[] stack = e.getStackTrace();
        // Appends one line per frame, innermost call first, in the standard
        // StackTraceElement.toString() form.
        for (int i = 0; i < stack.length; i++) {
            sb.append(stack[i].toString() + "\n");
        }
        Log.i("devuser", "CommandIOException :" + sb.toString());

        return sb.toString();
    }
}
