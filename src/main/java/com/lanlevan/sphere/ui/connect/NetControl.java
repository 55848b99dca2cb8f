/*
 * Process-wide holder of Wi-Fi queries and the selected camera, and relay of connection states to
 * a single listener. The connect flow starts when connectToCurrentSsid selects a camera for the
 * current SSID. requestCameraResponse then announces WIFI_CONNECTING and initializes that camera
 * with this object as the callback. onSuccess and onFailure turn the camera's answer into
 * WIFI_CONNECTED_CAMERA or WIFI_CONNECT_CAMERA_FAILED for the listener. The camera and listener
 * fields are shared by every caller of the singleton, and disconnectCamera resets the camera and
 * drops it.
 */
package com.lanlevan.sphere.ui.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.hardware.camera.StartCallback;
import com.lanlevan.sphere.libs.Logger;

public class NetControl implements StartCallback {

    private static String TAG = NetControl.class.getSimpleName();

    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;

    private ConnectStateListener listener;

    private ICamera camera;
    private static NetControl instance = null;

    /**
     * Created on first use; later calls return the same object, so listener and camera state carry
     * over between screens.
     */
    public static NetControl getInstance(){
        if (instance == null) {
            synchronized(NetControl.class) {
                if (instance == null) {
                    instance = new NetControl();
                }
            }
        }
        return instance;
    }

    private NetControl(){
        // Both services are obtained from application-level contexts, not from an activity.
        connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) App.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setCamera(ICamera camera) {
        this.camera = camera;
    }

    public void disconnectCamera() {
        if(this.camera != null) {
            // The camera is reset before the field is cleared, and a second call does nothing.
            this.camera.reset();
            this.camera = null;
        }
    }

    public void setListener(ConnectStateListener listener){
        this.listener = listener;
    }

    public void removeListener(ConnectStateListener listener){
        // Only clears the current listener when it is the one passed in.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    private void notifyState(ConnectCameraState state){
        if(this.listener != null){
            this.listener.onConnectStateChanged(state);
        }
    }

    public void requestCameraResponse(Context context){
        Log.i(TAG, "askCameraToResponse");
        Logger.d(TAG, "WIFI_CONNECTING");
        this.notifyState(NetControl.ConnectCameraState.WIFI_CONNECTING);
        // this.camera must already be selected through connectToCurrentSsid, or
        // checkCameraConnectState throws on null.
        checkCameraConnectState(context, this.camera, this);
    }

    public boolean connectToCurrentSsid() {
        return selectCameraBySsid(getCurrentSsid());
    }

    public boolean isCameraOnCurrentNetwork(ICamera inCamera) {
        String ssid = getCurrentSsid();
        boolean rlt = false;

        // The result depends on ICamera.equals against the camera found for the current SSID; when
        // no camera matches, it is false.
        ICamera currentCamera = CameraSelector.findCamera(ssid);
        if(currentCamera != null) {
            rlt = currentCamera.equals(inCamera);
        }

        return rlt;
    }

    public boolean selectCameraBySsid(String ssid) {
        ICamera newCamera = CameraSelector.findCamera(ssid);
        boolean rlt = false;
        // With no match the previously selected camera stays in place; it is not cleared.
        if(newCamera != null) {
            this.setCamera(newCamera);
            rlt = true;
        }

        return rlt;
    }

    public ICamera getCamera() {
        return camera;
    }

    @Override
    public void onSuccess() {
        if(this.listener != null){
            this.listener.onConnectStateChanged(NetControl.ConnectCameraState.WIFI_CONNECTED_CAMERA);
        }
    }

    @Override
    public void onFailure() {
        Logger.e(TAG, "connectCameraFailure");
        this.notifyState(NetControl.ConnectCameraState.WIFI_CONNECT_CAMERA_FAILED);
    }

    /**
     * wifi mac地址
     * @return
     */
    public String getMacAddress(){
        String macStr;
        // Colons are removed, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
        macStr = wifiManager.getConnectionInfo() == null ? "" : wifiManager.getConnectionInfo().getMacAddress();
        macStr = macStr.replaceAll(":", "");
        return macStr;
    }

    /**
     * 获取wifi BSSID
     * @return
     */
    public String getBssid() {
        String bssid = "";

        if(this.isWifiConnected()) {
            bssid = wifiManager.getConnectionInfo() == null ? "" : wifiManager.getConnectionInfo().getBSSID();
        }

        return bssid;
    }

    /**
     * 获取当前wifi ssid
     * @return
     */
    public String getCurrentSsid() {
        String ssid = "";

        // Android wraps a UTF-8 SSID in double quotes, which stripQuotes removes; when Wi-Fi is
        // not connected the result is empty.
        if(this.isWifiConnected()) {
            ssid = wifiManager.getConnectionInfo() == null ? "" : wifiManager.getConnectionInfo().getSSID();
        }

        return stripQuotes(ssid);
    }

    /**
     * 是否移动数据的开启并且连上
     * @return 连接返回<b>true</b>, 没连接或没开启返回<b>false</b>
     */
    public boolean isMobileConnected() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            return NetworkInfo.State.CONNECTED.equals(info.getState());
        }
        return false;
    }

    /**
     * 是否WIFI的开启并且连上
     * @return 连接返回<b>true</b>, 没连接或没开启返回<b>false</b>
     */
    public boolean isWifiConnected() {
        boolean rlt = false;
        if (wifiManager.isWifiEnabled()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // Wi-Fi counts as connected only when the supplicant has completed association, not
            // merely when the radio is on.
            rlt = info != null && SupplicantState.COMPLETED.equals(info.getSupplicantState());

            Logger.d(TAG, "isWiFiConnected return" + " :" + rlt);
        }
        return rlt;
    }


    public boolean isSsidEmpty(){
        return getCurrentSsid().isEmpty();
    }

    public String stripQuotes(String input) {
        String rlt = input;

        // Null or empty input is returned unchanged.
        if(StringUtils.isEmpty(input)) {
            return input;
        }

        if (input.length() >= 1) {
            // Each end is checked on its own. A name wrapped in quotes loses both quotes, a name
            // with only a leading quote loses just that one, and quotes inside the name are kept.
            if (input.contains("\"")) {
                String firstChar = input.substring(0, 1);
                if (firstChar.equals("\"")) {
                    rlt = input.substring(1, input.length());
                }
                String lastChar = rlt.subSequence(rlt.length() - 1, rlt.length()).toString();
                if (lastChar.equals("\"")) {
                    rlt = rlt.substring(0, rlt.length() - 1);
                }
            }
        }
        return rlt;
    }

    public void checkCameraConnectState(final Context mContext, final ICamera curCamera, final StartCallback startCallback) {
        Log.d(TAG, "checkCameraConnectState(" + ")-->" + curCamera.getEntry());
        // The outcome arrives later through startCallback's onSuccess or onFailure; mContext is
        // not used here.
        curCamera.initialize(App.getApplication(), startCallback);

    }

    /**
     * NetControl itself reports only the first four states; WIFI_CANCEL comes from the fragments'
     * buttons.
     */
    public enum ConnectCameraState {
        WIFI_ERROR_WIFI_NOT_CAMERA,
        WIFI_CONNECTING,
        WIFI_CONNECTED_CAMERA,
        WIFI_CONNECT_CAMERA_FAILED,
        WIFI_CANCEL
    }

    public interface ConnectStateListener{
        void onConnectStateChanged(ConnectCameraState state);
    }
}
