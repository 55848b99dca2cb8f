/*
 * Live preview activity that keeps the screen on, picks a preview fragment from the camera model
 * NetControl reports and shows it, and records the preview scene for crash logging on each resume.
 * With no camera it closes instead.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.androidannotations.annotations.EActivity;

/**
 * <p>实时预览</p>
 */
@EActivity(R.layout.activity_dtmodule_with_one_fragment)
public class ActivityPreview extends ActivityBase {

    ICamera camera;

    @Override
    public boolean keepsScreenOn() {
        return true;
    }

    @Override
    protected void setupContent() {
        setTitle(R.string.shoot_photo);
        camera = NetControl.getInstance().getCamera();
        // Without a connected camera there is nothing to preview, so the activity finishes at
        // once.
        if (camera == null){
            finish();
        } else if ( camera != null ) {
            // Each camera model reported by getEntry maps to its own preview fragment, which is
            // then assigned to activeFragment.
            switch (camera.getEntry()){
                case DETU_SPHERE_800:
                    activeFragment = new FragmentPreviewSphere_();
                    break;
                case DETU_SPHERE_S:
                    activeFragment = new FragmentPreviewSphereS_();
                    break;

                case DETU_OTUS:
                    activeFragment = new FragmentPreviewOtus_();
                    break;

                case DETU_TWIN_360_N:
                    activeFragment = new FragmentPreviewTwinsNovatek_();
                    break;

                case DETU_TWIN_360_A:
                    // 工厂版固件使用专门的预览页面
                    if( App.factoryMode == false ){
                        activeFragment = new FragmentPreviewTwinsAmba_();
                    }else{
                        activeFragment = new FragmentPreviewTwinsAmbaFactory_();
                    }
                    break;

            }
            // 根据相机类型绑定不同的预览控制界面
            showFragment(activeFragment);

        }
    }

    @Override
    protected boolean isRightVisible(DTMenuItem menuItem) {
        // The right toolbar item is always shown, and it uses the settings icon.
        menuItem.setIconResource(R.drawable.settings_2);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("jsmith","sence-PREVIEW");
        // 记录当前场景
        CrashLogger.getInstance().setScene(AppSenceEnum.PREVIEW);
    }
}
