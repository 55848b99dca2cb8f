/*
 * Drives a camera connection over the current Wi-Fi network. On setup it registers itself as the
 * NetControl listener and picks a camera by the current SSID. It then swaps a connecting fragment
 * or a not-found fragment into the container as connection states arrive. Both fragments report
 * back through the same listener callback, so a cancel from either one finishes the screen. A
 * successful connection opens the preview screen and finishes this one, and the previewOpened flag
 * then keeps onDestroy from resetting the camera.
 */
package com.lanlevan.sphere.ui.connect;

import android.support.v4.app.FragmentManager;

import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.cameras.preview.ActivityPreview_;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_connect_manager_v2)
public class ActivityConnectManagerV2 extends ActivityBase implements
        NetControl.ConnectStateListener {

    private static final String TAG = ActivityConnectManagerV2.class.getSimpleName();

    private NetControl netControl;

    private FragmentConnectConnecting connectingFragment;
    private FragmentConnectNotFind notFindFragment;
    private FragmentManager fragmentManager;
    private boolean previewOpened = false;
    private boolean destroyed = false;


    @Override
    protected void setupContent() {
        CrashLogger.getInstance().setScene(AppSenceEnum.CONNECT);
        Logger.d("rkeller", "sence-CONNECT");
        setActionBarVisible(false);
        fragmentManager = getSupportFragmentManager();
        netControl = NetControl.getInstance();
        // Registration must come before the fragments are shown, because the connecting fragment's
        // setup triggers state callbacks that NetControl delivers to this listener.
        netControl.setListener(this);
        connectingFragment = new FragmentConnectConnecting_().setListener(this);
        notFindFragment = new FragmentConnectNotFind_().setListener(this);
        // False means no camera matched the current SSID, including the case where Wi-Fi is down
        // and the SSID is empty, so the not-found screen is shown at once.
        if (netControl.connectToCurrentSsid()) {
            onConnectStateChanged(NetControl.ConnectCameraState.WIFI_CONNECTING);
        } else {
            onConnectStateChanged(NetControl.ConnectCameraState.WIFI_ERROR_WIFI_NOT_CAMERA);
        }
    }


    @Override
    public void onConnectStateChanged(NetControl.ConnectCameraState state) {
        Logger.d(TAG, "connectStateChange--->" + state.name());
        switch (state) {
            case WIFI_CONNECTING:
                fragmentManager.beginTransaction().replace(R.id.fl_container, connectingFragment).commit();
                break;
            case WIFI_CONNECTED_CAMERA:

                // Ignores a late success callback after the activity was destroyed, so the preview
                // is not started from a screen that is already gone.
                if (!destroyed) {
                    previewOpened = true;
                    ActivityPreview_.intent(this).start();
                    finish();
                }
                break;
            case WIFI_CONNECT_CAMERA_FAILED:
                // Failure can arrive asynchronously, possibly after the state was saved, and
                // allowing state loss avoids the exception a plain commit would throw then.
                fragmentManager.beginTransaction().replace(R.id.fl_container, notFindFragment).commitAllowingStateLoss();
                break;
            case WIFI_ERROR_WIFI_NOT_CAMERA:
                fragmentManager.beginTransaction().replace(R.id.fl_container, notFindFragment).commitAllowingStateLoss();
                break;
            case WIFI_CANCEL:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The camera is reset only when the screen closes without reaching the preview, for
        // example on cancel or back.
        if (!previewOpened) {
            NetControl.getInstance().disconnectCamera();
        }
        destroyed = true;
        // Clears NetControl's listener only while it is this screen.
        netControl.removeListener(this);
        super.onDestroy();
    }


}
