/*
 * Uploads the firmware file recorded for the connected camera and shows the progress on a round
 * bar while Back is ignored. uploadFirmware takes the path of the first record for the camera's
 * type code and picks a route by camera family. Two families first ask the camera for its upload
 * path and then send the file through uploadFile, and the third sends it with AmbaSdk.putFile.
 * Each of the three routes opens ActivityCameraUploadSuccess_ on success and closes the screen on
 * failure.
 */
package com.lanlevan.sphere.ui.cameras.update;

import android.content.Intent;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.FileSendListener;
import com.lanlevan.novatek.CameraController;
import com.lanlevan.novatek.http.ResultCallback;
import com.lanlevan.sp800.ErrorCodes;
import com.lanlevan.sp800.ResponseCallback2;
import com.lanlevan.sp800.SpCommandClient;
import com.lanlevan.sp800.entity.StringResponse;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.hardware.camera.Sphere800Camera;
import com.lanlevan.sphere.hardware.camera.SphereSCamera;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.widget.RoundProgressBar;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_camera_updata_progress)
public class ActivityCameraUploadProgress extends ActivityBase {
    private static final String TAG  = "ActivityCameraUploadProgress";
    private ICamera camera;
    @ViewById(R.id.rpb)
    RoundProgressBar progressBar;

    @Override
    protected void setupContent() {
        camera = NetControl.getInstance().getCamera();
        // finish only schedules the close, so the else branch is what keeps the upload from
        // starting without a camera.
        if (camera == null) {
            finish();
        } else {
            setActionBarVisible(false);
            uploadFirmware();
            // The bar starts at 1 after the upload call returns, and later onProgress values
            // replace it.
            progressBar.setProgress(1);
        }
    }

    /**
     * Back is swallowed, so the screen closes only through the finish calls in setupContent and in
     * the upload callbacks.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    private void uploadFirmware() {
        List<DBFirmwareHelper.DataFirmware> datas = DatabaseManager.getInstance().getFirmwareHelper().queryById(camera.getTypeCode());
        // With no records, or a type code that none of the three branches matches, nothing is sent
        // and nothing here finishes the screen, so it stays at progress 1.
        if (datas != null && datas.size() > 0) {
            // Only the first record's path is used. It is final so the callbacks can read it.
            final String path = datas.get(0).getPath();
            if (Sphere800Camera.getInstance().matchesCode(camera.getTypeCode())) {
                SpCommandClient.getInstance().getFirmwareUploadPath(new ResponseCallback2<StringResponse>() {
                    @Override
                    public void onSuccess(int requestCode, int statusCode, StringResponse response) {
                        String uploadPath = response.stringValue;
                        Logger.d(TAG, "uploadPath:" + uploadPath);
                        // Keeps everything before the last '/', for example "/a/b/fw.bin" gives
                        // "/a/b". A path with no '/' makes lastIndexOf return -1, and substring
                        // then throws StringIndexOutOfBoundsException.
                        String remoteDir = uploadPath.substring(0, uploadPath.lastIndexOf("/"));
                        uploadFile(remoteDir, new File(path));
                    }

                    @Override
                    public void onFailure(int requestCode, int statusCode) {
                        ErrorCodes.getErrorMessage(statusCode);
                        // On a failed path query the screen closes without a toast and without
                        // moving on.
                        finish();
                    }
                });
            } else if (SphereSCamera.getInstance().matchesCode(camera.getTypeCode())) {
                CameraController.getInstance().getFirmwareUploadPath(new ResultCallback<com.lanlevan.novatek.entity.StringResponse>() {
                    @Override
                    public void onSuccess(int requestCode, int statusCode, com.lanlevan.novatek.entity.StringResponse response) {
                        String uploadPath = response.string;
                        Logger.d(TAG, "uploadPath:" + uploadPath);
                        // Same derivation as in the other branch, reading the string field of this
                        // response type.
                        String remoteDir = uploadPath.substring(0, uploadPath.lastIndexOf("/"));
                        uploadFile(remoteDir, new File(path));
                    }

                    @Override
                    public void onFailure(int requestCode, int statusCode) {
                        ErrorCodes.getErrorMessage(statusCode);
                        finish();
                    }
                });

            } else if (TwinCamera.getInstance().matchesCode(camera.getTypeCode())) {
                // This route sends the local file directly, without first asking the camera for an
                // upload path.
                AmbaSdk.getInstance().putFile(path, new FileSendListener() {
                    @Override
                    public void onSuccess() {
                        Logger.d(TAG, "上传成功");
                        // On success the next screen is started before this one finishes.
                        Intent mIntent = new Intent(ActivityCameraUploadProgress.this, ActivityCameraUploadSuccess_.class);
                        startActivity(mIntent);
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        Logger.e(TAG, "上传失败");
						// A failed transfer shows fwUploadError and closes the screen, leaving the
						// user where they came from.
						showToast(R.string.fwUploadError);
                        finish();
                    }

                    @Override
                    public void onProgress(int progress) {
                        Logger.d(TAG, "上传中" + progress + "%");
                        progressBar.setProgress(progress);
                    }
                });
            }
        }
    }

    /**
     * Called from both path-query callbacks in uploadFirmware. Success opens the success screen,
     * failure shows fwUploadError and closes, and each onProgress value goes straight to the bar.
     */
    public void uploadFile(String remoteDir, File file) {
        NetBase.uploadFile(remoteDir, file, new NetBase.UploadFileListener() {

            @Override
            public void onSuccess() {
                Logger.i(TAG, "固件上传完成");
                Intent mIntent = new Intent(ActivityCameraUploadProgress.this, ActivityCameraUploadSuccess_.class);
                startActivity(mIntent);
                finish();
            }

            @Override
            public void onFailed() {
                showToast(R.string.fwUploadError);
                finish();
            }


            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
                Logger.d(TAG, " downLoad app progress " + progress + "%");
            }
        });
    }
}
