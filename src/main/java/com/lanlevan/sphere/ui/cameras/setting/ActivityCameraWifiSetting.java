/*
 * Shows the Wi-Fi settings fragment for the connected camera model and closes the screen when no
 * camera is connected.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_dtmodule_with_one_fragment)
public class ActivityCameraWifiSetting extends ActivityBase {

    FragmentWifiSetting fragment;

    @Override
    protected void setupContent() {
        setTitle(R.string.camerasetting_wifi_title);

        ICamera camera = NetControl.getInstance().getCamera();
        // A null camera means there is no link to a camera. finish plus return keeps showFragment
        // from running.
        if(null == camera){
            finish();
            return;
        }
        // SPHERE_S and TWIN_360_N share one Wi-Fi fragment, while TWIN_360_A and SPHERE_800 each
        // get their own.
        switch (camera.getEntry()){
            case DETU_SPHERE_S:
            case DETU_TWIN_360_N:{
                fragment = new FragmentWifiSettingNovatek_();
                break;
            }
            case DETU_TWIN_360_A:{
                fragment = new FragmentWifiSettingTwinsAmba_();
                break;
            }
            case DETU_SPHERE_800:{
                fragment = new FragmentWifiSettingSphere800_();
                break;
            }
        }
        showFragment(fragment);
    }

}
