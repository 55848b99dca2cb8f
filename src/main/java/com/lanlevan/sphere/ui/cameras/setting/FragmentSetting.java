/*
 * Shared base for the camera-model settings fragments: it caches the connected camera once views
 * exist and opens the Wi-Fi settings screen from the Wi-Fi menu entry.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.ui.cameras.FragmentBaseCamera;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class FragmentSetting extends FragmentBaseCamera {

    ICamera camera;

    @Override
    public void onAfterViews() {
        // Assigned before the base-class setup runs so that code sees the current camera. The
        // value is null when no camera is connected.
        camera = NetControl.getInstance().getCamera();
        super.onAfterViews();
    }

    @Click(R.id.camerasetting_WIFIsetting)
    void openWifiSetting(){
        ActivityCameraWifiSetting_.intent(this).start();
    }

}
