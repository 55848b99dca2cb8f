/*
 * Base fragment for camera screens that reacts when the camera's Wi-Fi link is lost. It records
 * the SSID once in onCreate and compares it with the current SSID on every resume. It also reacts
 * to the inherited onNetOffline callback while the fragment is resumed. Either path shows a
 * non-cancelable dialog whose OK button broadcasts ACTION_FINISH. A FinishReceiver, registered in
 * onCreate and unregistered in onDestroy, turns ACTION_FINISH into finishing the host activity and
 * ACTION_DISCONNECTED into the same dialog, so one camera fragment can end or warn others through
 * broadcasts.
 */
package com.lanlevan.sphere.ui.cameras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.FragmentBase;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;

public abstract class FragmentBaseCamera extends FragmentBase {

    /**
     * FinishReceiver listens for both actions: ACTION_FINISH finishes the host activity and
     * ACTION_DISCONNECTED raises the disconnect dialog.
     */
    public static final String ACTION_FINISH = "com.lanlevan.quanjingpai.ui.cameras.finish";
    public static final String ACTION_DISCONNECTED="com.lanlevan.quanjingpai.ui.cameras.disconnected";


    private FinishReceiver finishReceiver;
    /**
     * Despite its name, this is captured only once, in onCreate, so a network switch at any point
     * after creation triggers the dialog on the next resume.
     */
    private String wifiSsidAtResume;
    private NetControl netControl;
    /**
     * True only between onResume and onPause; it keeps onNetOffline from showing a dialog on a
     * paused fragment.
     */
    protected boolean isResumed=false;

    protected void showDisconnectDialog() {
        Logger.log(getClassName(), "onCameraDisconnect");
        final DTTipDialog dialog = new DTTipDialog(getActivity());
        dialog.setCancelable(false);
        dialog.updataMessage(R.string.camera_disconnected);
        // Dismissing alone would leave the user on a screen with no camera link, so OK also
        // broadcasts ACTION_FINISH, which FinishReceiver turns into finishing the activity.
        dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(FragmentBaseCamera.ACTION_FINISH);
                activityContext.sendBroadcast(intent);
            }
        });
        dialog.show();
    }


    protected final void sendDisconnectedBroadcast() {
        Intent intent = new Intent(ACTION_DISCONNECTED);
        activityContext.sendBroadcast(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The SSID is read before super.onCreate, so it reflects the network at the moment this
        // fragment is created.
        netControl=NetControl.getInstance();
        wifiSsidAtResume = netControl.getCurrentSsid();
        super.onCreate(savedInstanceState);
        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH);
        intentFilter.addAction(ACTION_DISCONNECTED);
        registerReceiver(finishReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate so the receiver does not outlive the
        // fragment.
        getContext().unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onNetOffline() {
        super.onNetOffline();
        // getActivity() is null once the fragment is detached, and the dialog needs an activity to
        // attach to.
        if(getActivity()!=null && isResumed) {
            Logger.log(getClassName(), "camera wifi changed2");
            showDisconnectDialog();
        }
    }

    @Override
    public boolean isNetReceiverEnabled() {
        // Camera screens always opt in, because losing the network must lead to onNetOffline and
        // the disconnect dialog.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When factoryMode is false, a changed SSID means the camera network was left while away.
        // The dialog appears before isResumed is set.
        if(!App.factoryMode&&!wifiSsidAtResume.equals(netControl.getCurrentSsid())){
            Logger.log(getClassName(), "camera wifi changed");
            showDisconnectDialog();
        }
        isResumed=true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed=false;
    }

    protected class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive after the fragment is detached; with no activity there is
            // nothing to finish and nothing to host a dialog, so it is ignored.
            if(getActivity()!=null) {
                switch (intent.getAction()) {
                    case ACTION_FINISH:
                        getActivity().finish();
                        break;
                    case ACTION_DISCONNECTED:
                        showDisconnectDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
