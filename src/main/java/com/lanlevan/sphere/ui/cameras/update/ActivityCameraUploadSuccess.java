/*
 * Sends the final firmware command once the upload screen has opened this one after a successful
 * transfer, then waits for the user to leave. setupContent reads the camera from NetControl and,
 * by type code, asks one of three clients either to update the firmware or, for the third family,
 * to restart the system. Successes show fwUpdateSuccess. The back button only closes the screen.
 */
package com.lanlevan.sphere.ui.cameras.update;

import android.view.View;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.novatek.CameraController;
import com.lanlevan.novatek.http.ResultCallback;
import com.lanlevan.novatek.entity.CmdStatusResponse;
import com.lanlevan.sp800.ErrorCodes;
import com.lanlevan.sp800.ResponseCallback2;
import com.lanlevan.sp800.SpCommandClient;
import com.lanlevan.sp800.entity.CommandResponse;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.hardware.camera.Sphere800Camera;
import com.lanlevan.sphere.hardware.camera.SphereSCamera;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_camera_upload_success)
public class ActivityCameraUploadSuccess extends ActivityBase {

    private ICamera camera;

    @Override
    protected void setupContent() {
        camera = NetControl.getInstance().getCamera();
		// finish only schedules the close, so the else branch is what stops the command from being
		// sent without a camera.
		if (camera == null) {
			finish();
		} else {
			setActionBarVisible(false);
			// A type code that matches none of the three branches sends nothing, but the back
			// button below is still wired.
			if (Sphere800Camera.getInstance().matchesCode(camera.getTypeCode())) {
				SpCommandClient.getInstance().updateFirmware(new ResponseCallback2<CommandResponse>() {
					@Override
					public void onSuccess(int requestCode, int statusCode, CommandResponse response) {
						showToast(R.string.fwUpdateSuccess);
					}

					@Override
					public void onFailure(int requestCode, int statusCode) {
						// On failure of this branch the error message is looked up and the screen
						// stays open with no toast.
						ErrorCodes.getErrorMessage(statusCode);
					}
				});
			} else if (SphereSCamera.getInstance().matchesCode(camera.getTypeCode())) {
				CameraController.getInstance().updateFirmware(new ResultCallback<CmdStatusResponse>() {
					@Override
					public void onSuccess(int requestCode, int statusCode, CmdStatusResponse response) {
						showToast(R.string.fwUpdateSuccess);
					}

					@Override
					public void onFailure(int requestCode, int statusCode) {
						ErrorCodes.getErrorMessage(statusCode);
					}
				});
			} else if (TwinCamera.getInstance().matchesCode(camera.getTypeCode())) {

				// This family gets a system restart instead of an update command, and its failure
				// shows camerasetting_failed.
				AmbaSdk.getInstance().systemRestart(new CommandRequestListener<AResBase>() {
					@Override
					public void onSuccess(AResBase resBase) {
						// super runs first, so the base listener's handling happens before the
						// toast.
						super.onSuccess(resBase);
						showToast(R.string.fwUpdateSuccess);
					}

					@Override
					public void onFailure() {
						super.onFailure();
						showToast(R.string.camerasetting_failed);
					}
				});
			}

			// Wired after the command is sent, whichever branch ran, and it only closes this
			// screen.
			findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
    }
}
