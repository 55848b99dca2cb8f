/*
 * Fragment shown while the camera connection is attempted. Its setup starts the camera request
 * through NetControl and shows the current SSID in the status text. Its cancel button reports
 * WIFI_CANCEL to the listener set by the host.
 */
package com.lanlevan.sphere.ui.connect;

import android.text.TextUtils;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.FragmentBase;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_spcamera_connecting)
public class FragmentConnectConnecting extends FragmentBase {

    private NetControl.ConnectStateListener listener;

    /**
     * Not called on a fragment that the system recreated; the cancel button then does nothing.
     */
    public FragmentConnectConnecting setListener(NetControl.ConnectStateListener listener) {
        this.listener = listener;
        return this;
    }

    @ViewById(R.id.tv_watingToConnect)
    TextView statusText;

    @Override
    protected void setupContent() {
        // This call notifies WIFI_CONNECTING back to the host and starts camera initialization;
        // success or failure later reaches the host through NetControl's listener.
        NetControl.getInstance().requestCameraResponse(getContext());
        setActionBarVisible(false);
        updateConnectingText();
    }


    @Click(R.id.bt_cancel)
    void onCancelClicked() {
        if (this.listener != null) {
            this.listener.onConnectStateChanged(NetControl.ConnectCameraState.WIFI_CANCEL);
        }
    }


    public void updateConnectingText() {
        String ssid = NetControl.getInstance().getCurrentSsid();
        // With no SSID, for example when Wi-Fi is not connected, the layout's own text is left in
        // place.
        if (!TextUtils.isEmpty(ssid)) {
            statusText.setText(String.format(getResources().getString(R.string.connecting), ssid));
        }

    }


}
