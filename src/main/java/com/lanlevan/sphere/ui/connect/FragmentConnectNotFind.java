/*
 * Fragment shown when no camera was found or the connection failed; its acknowledge button reports
 * WIFI_CANCEL to the host listener, and the host then finishes the connect screen.
 */
package com.lanlevan.sphere.ui.connect;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.FragmentBase;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_spcamera_nofind)
public class  FragmentConnectNotFind extends FragmentBase {

    private NetControl.ConnectStateListener listener;


    public FragmentConnectNotFind setListener(NetControl.ConnectStateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void setupContent() {
        setActionBarVisible(false);
    }

    @Click(R.id.bt_know)
    void onKnowClicked() {
        // Without a listener, as after the system recreates the fragment, the button does nothing.
        if (listener != null) {
            listener.onConnectStateChanged(NetControl.ConnectCameraState.WIFI_CANCEL);
        }
    }
}
