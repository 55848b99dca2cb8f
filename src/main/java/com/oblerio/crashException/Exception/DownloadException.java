/*
 * Captures a download failure as a message combining CameraState fields, the connection status
 * object and, when supplied, the cause's message and stack trace. buildLogString is static because
 * the constructor calls it inside super(...). It logs the text under the devuser tag and returns
 * it, and the cause is not attached as this exception's cause. Many fields here are appended
 * without trailing newlines, so adjacent values share one line.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;
import com.oblerio.crashException.entity.StatusInfo;

public class DownloadException extends Exception {

    public DownloadException(Throwable e) {
        // Only text reaches super, so getCause() on this exception returns null.
        super(buildLogString(e));
    }

    public static String buildLogString(Throwable e) {
        StringBuffer sb = new StringBuffer();

        sb.append("异常原因: 下载失败" + "\n");
        String scene = CameraState.getInstance().getScene().name();
        String cameraModel = CameraState.getInstance().getCameraModel();
        String cameraSerial = CameraState.getInstance().getCameraSerial();
        String firmwareVersion = CameraState.getInstance().getFirmwareVersion();
        String calibration = CameraState.getInstance().getCalibration();
        String filePath = CameraState.getInstance().getFilePath();
        String errorReason = CameraState.getInstance().getErrorReason();
        // The status comes as a StatusInfo object rather than a string, and is reported through
        // its getText() and isEnabled() values.
        StatusInfo status = CameraState.getInstance().getStatus();
        String imei = CameraState.getInstance().getImei();

        sb.append("手机机型:" + Build.MODEL + "\n");
        if (filePath != null && !filePath.isEmpty()) {
            // Nothing follows the path on this line, so the next field continues directly after
            // it.
            sb.append("文件路径:" + filePath);
        }
        if (imei != null && !imei.isEmpty()) {
            sb.append("手机Imei号:" + imei + "\n");
        }

        // A null status skips both status lines. isEnabled() prints as "true" or "false" through
        // string concatenation.
        if (status != null) {
            sb.append("当前wifi:" + status.getText());
            sb.append("当前连接状态:" + status.isEnabled());
        }

        if (scene != null && !scene.isEmpty()) {
            sb.append("场景:" + scene);
        }
        if (cameraModel != null && !cameraModel.isEmpty()) {
            sb.append("相机机型:" + cameraModel);
        }
        if (cameraSerial != null && !cameraSerial.isEmpty()) {
            sb.append("相机序列号:" + cameraSerial);
        }
        if (firmwareVersion != null && !firmwareVersion.isEmpty()) {
            sb.append("固件版本:" + firmwareVersion);
        }
        if (calibration != null && !calibration.isEmpty()) {
            sb.append("相机标定:" + calibration);
        }
        if (errorReason != null && !errorReason.isEmpty()) {
            sb.append("错误原因:" + errorReason);
        }
        // Unlike CommandIOException, a null cause is allowed and simply omits the exception
        // section. A non-null cause with a null message prints "null".
        if (e != null) {
            sb.append("\n");
            sb.append("Exception: " + e.getMessage() + "\n");
            StackTraceElement[] stack = e.getStackTrace();
            // Appends one frame per line, innermost call first, in StackTraceElement.toString()
            // form.
            for (int i = 0; i < stack.length; i++) {
                sb.append(stack[i].toString() + "\n");
            }
        }

        Log.i("devuser", "DownloadException :" + sb.toString());
        return sb.toString();
    }
}
