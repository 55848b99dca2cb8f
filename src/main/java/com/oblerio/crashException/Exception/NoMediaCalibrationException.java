/*
 * Reports missing calibration in a video or image as text built from the CameraState singleton
 * during construction. The static getLogString() writes phone model, IMEI, file path, scene,
 * camera model, serial, firmware and calibration. It then adds the stored error reason and
 * playback error, logs the result under the devuser tag, and returns it for super(...). Each field
 * except the phone model is dropped when null or empty.
 */
package com.oblerio.crashException.Exception;

import android.os.Build;
import android.util.Log;

import com.oblerio.crashException.entity.CameraState;

public class NoMediaCalibrationException extends Exception {

    public NoMediaCalibrationException() {
        super(getLogString());
    }

    public static String getLogString() {
        StringBuffer sb = new StringBuffer();

        sb.append("异常原因: 视频图片中没有标定" + "\n");
        // getScene() must be non-null at construction, since name() is called without a guard.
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
        String imei = CameraState.getInstance().getImei();
        // Build.MODEL is always written, whatever CameraState holds.
        sb.append("手机机型:" + Build.MODEL + "\n");
        if (imei != null && !imei.isEmpty()) {
            sb.append("手机Imei号:" + imei + "\n");
        }
        if (filePath != null && !filePath.isEmpty()) {
            sb.append("文件路径:" + filePath + "\n");
        }
        if (scene != null && !scene.isEmpty()) {
            sb.append("场景:" + scene + "\n");
        }
        if (cameraModel != null && !cameraModel.isEmpty()) {
            sb.append("相机机型:" + cameraModel + "\n");
        }
        if (cameraSerial != null && !cameraSerial.isEmpty()) {
            sb.append("相机序列号:" + cameraSerial + "\n");
        }
        if (firmwareVersion != null && !firmwareVersion.isEmpty()) {
            sb.append("固件版本:" + firmwareVersion + "\n");
        }
        // Unlike NoCameraCalibrationException, an empty calibration is simply left out here, with
        // no fallback line.
        if (calibration != null && !calibration.isEmpty()) {
            sb.append("相机标定:" + calibration + "\n");
        }

        if (errorReason != null && !errorReason.isEmpty()) {
            sb.append("错误原因:" + errorReason + "\n");
        }
        // The playback error is the final line when present. It comes after the error reason, and
        // both are checked independently.
        if (playbackError != null && !playbackError.isEmpty()) {
            sb.append("播放错误:" + playbackError + "\n");
        }
        Log.i("devuser", "NoMediaCalibrationException :" + sb.toString());
        return sb.toString();
    }

}
