package com.lanlevan.sphere.hardware.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The host's part of joining a camera's Wi-Fi in the tests. */
public final class CameraWifi {

    /**
     * Holds only static helpers; it is never instantiated.
     */
    private CameraWifi() {
    }

    /** Joins the camera's Wi-Fi; its DHCP server, the camera's address, is this machine. */
    public static void join(String ssid) {
        // NetControl keeps the WifiManager of the first Application it saw; each test has its own.
        ReflectionHelpers.setStaticField(NetControl.class, "instance", null);
        // App.getContext gives the current test's Application, so the shadows set below are the
        // ones NetControl reads.
        WifiManager wifi = (WifiManager) App.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // NetControl reads the SSID from this connection info; the COMPLETED state marks the
        // association as finished.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f; // 127.0.0.1, low byte first
        shadowOf(wifi).setDhcpInfo(dhcp);
    }
}
