/*
 * Shows the firmware offered for the connected camera and starts the upload screen on request.
 * setupContent marks the crash-report scene and reads the camera from NetControl. It then looks up
 * firmware records by the camera's type code and fills the version and info texts from the first
 * record. The start button opens ActivityCameraUploadProgress_ and closes this screen.
 */
package com.lanlevan.sphere.ui.cameras.update;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.NetControl;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_spcamera_uploadfw_start)
public class ActivityCameraUploadFwStart extends ActivityBase  {
    @ViewById(R.id.upDataMsg)
    TextView upDataMsgView;
    private ICamera camera ;

    @Override
    protected void setupContent() {
        CrashLogger.getInstance().setScene(AppSenceEnum. FIRMWARE_UPLOAD);
        Logger.d("jdoe","sence-FIRMWARE_UPLOAD");
        camera = NetControl.getInstance().getCamera();
        // finish only schedules the close and does not return, so the else branch keeps the rest
        // from running without a camera.
        if(camera==null){
            finish();
        }else{

            List<DBFirmwareHelper.DataFirmware> datas = DatabaseManager.getInstance().getFirmwareHelper().queryById(camera.getTypeCode());
            // With no records, the texts keep their layout values and the start button gets no
            // listener from this code.
            if(datas!=null && datas.size()>0){

                // Only the first record is used, so the order returned by queryById decides
                // which firmware is offered.
                DBFirmwareHelper.DataFirmware data = datas.get(0);

                String version = data.getVersion();
                TextView fwversionView = (TextView) findViewById(R.id.fw_version);

                // With version v, the text is the FW version label, then " : ", then v.
                String msg = getResources().getString(R.string.camerasetting_FWVersion)+" : "+version;
                fwversionView.setText(msg);

                upDataMsgView.setText(data.getInfo());
                View btStartUpdate = findViewById(R.id.bt_startUpdate);
                btStartUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
						startActivity(new Intent(ActivityCameraUploadFwStart.this,ActivityCameraUploadProgress_.class));
						// Finishing right after the start keeps this screen out of the back stack
						// behind the progress screen.
						finish();
                    }
                });
            }

        }
    }




}
