/*
 * Lets the user join a camera's Wi-Fi. A button opens the system Wi-Fi settings for a result. On
 * return, the network controller is asked to connect to the current SSID. Success opens the camera
 * album and finishes this screen; failure shows a toast asking for the camera Wi-Fi.
 */
package com.lanlevan.sphere.ui.mine.camera;

import android.content.Intent;
import android.provider.Settings;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.cameras.album.ActivityCameraAlbum;
import com.lanlevan.sphere.ui.cameras.album.ActivityCameraAlbum_;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_connect_camera_album)
public class ActivityConnectCamera extends ActivityBase {

    public final static int REQUEST_CODE_WIFI = 1000;

    @Override
    protected void setupContent() {
        setTitle(R.string.cameraablum_title);
    }

    @Click(R.id.btn_connect)
    public void openWifiSettings(){
        Intent intent = new Intent(
                Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_WIFI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and only the request code matters, so the connection attempt runs
        // however the user leaves the settings screen.
        if (requestCode == REQUEST_CODE_WIFI) {
            if (NetControl.getInstance().connectToCurrentSsid()){
                ActivityCameraAlbum_.intent(this).extra("source", 2).extra("from", ActivityCameraAlbum.ENUM_FROM.MAIN).start();
                finish();
            }else
                showToast(R.string.pleaseChooseCameraWifi);

        }

    }
}
