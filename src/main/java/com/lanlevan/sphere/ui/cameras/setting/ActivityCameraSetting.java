/*
 * Picks and shows the settings fragment that matches the connected camera model. setupContent
 * reads the current camera from NetControl and closes the screen when there is none. Otherwise it
 * maps the camera's entry to a fragment and hands it to showFragment. onResume tags crash reports
 * with the camera-settings scene so that later reports point at this screen.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_dtmodule_with_one_fragment)
public class ActivityCameraSetting extends ActivityBase {

    FragmentSetting fragment;
    ICamera camera;
    @Override
    protected void setupContent() {
        setTitle(R.string.camerasetting_title);

        // The camera is kept in a field so it stays reachable after setup. A null camera means
        // nothing is connected, so the screen closes before any fragment is built.
        camera = NetControl.getInstance().getCamera();
        if(null == camera){
            finish();
            return;
        }
        // SPHERE_S and TWIN_360_N share the Novatek fragment, while TWIN_360_A, SPHERE_800 and
        // OTUS each get their own.
        switch (camera.getEntry()){
            case DETU_SPHERE_S:
            case DETU_TWIN_360_N:{
                fragment = new FragmentSettingNovatek_();
                break;
            }
            case DETU_TWIN_360_A:{
                fragment = new FragmentSettingTwinsAmba_();
                break;
            }
            case DETU_SPHERE_800:{
                fragment = new FragmentSettingSphere800_();
                break;
            }
            case DETU_OTUS:{
                fragment = new FragmentSettingOtus_();
                break;
            }
        }
        showFragment(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scene is set on every resume, not only on create, so returning here from another
        // screen restores this scene in crash reports.
        CrashLogger.getInstance().setScene(AppSenceEnum.CAMARA_SETTING);
        Logger.log("jsmith","sence-CAMARA_SETTING");
    }
}
