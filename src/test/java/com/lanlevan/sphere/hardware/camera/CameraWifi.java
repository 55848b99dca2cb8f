package com.lanlevan.sphere.hardware.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.ui.connect.NetControl;

import java.time.Duration;

import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The host's part of joining a camera's Wi-Fi in the tests, and the app's connect that follows it. */
public final class CameraWifi {

    private CameraWifi() {
    }

    /** Joins the camera's Wi-Fi; its DHCP server, the camera's address, is this machine. */
    public static void join(String ssid) {
        // NetControl keeps the WifiManager of the first Application it saw; each test has its own.
        ReflectionHelpers.setStaticField(NetControl.class, "instance", null);
        WifiManager wifi = (WifiManager) App.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f; // 127.0.0.1, low byte first
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Joins the camera's Wi-Fi and runs the connect screen's start-up of the camera, which must succeed. */
    public static void connect(String ssid) throws InterruptedException {
        join(ssid);
        NetControl control = NetControl.getInstance();
        assertTrue(control.connectToCurrentSsid());
        final NetControl.ConnectCameraState[] state = {null};
        control.setListener(new NetControl.ConnectStateListener() {
            public void onConnectStateChanged(NetControl.ConnectCameraState s) {
                if (s != NetControl.ConnectCameraState.WIFI_CONNECTING) {
                    state[0] = s;
                }
            }
        });
        control.requestCameraResponse(App.getContext());
        // the start-up's replies land on the main looper
        for (int i = 0; i < 2000 && state[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(NetControl.ConnectCameraState.WIFI_CONNECTED_CAMERA, state[0]);
    }
}
