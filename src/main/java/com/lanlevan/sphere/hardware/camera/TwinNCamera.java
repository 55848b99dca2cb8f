/*
 * Reuses the SphereSCamera start sequence for another model by overriding its identity: type code
 * 6 makes the parent read the serial in onConnected and skip circle calibration after wifi info.
 * After the parent's start returns, Protocol is re-initialized for TWIN_N. The class keeps its own
 * singleton, which reset clears together with the parent's.
 */
package com.lanlevan.sphere.hardware.camera;

import android.app.Application;

import com.lanlevan.novatek.CameraController;
import com.lanlevan.novatek.entity.CmdStatusResponse;
import com.lanlevan.novatek.http.ResultCallback;
import com.lanlevan.novatek.protocol.Protocol;
import com.lanlevan.sphere.application.App;

public class TwinNCamera extends SphereSCamera {
    private static TwinNCamera instance;
    /**
     * Unlike the parent template, the device slot here is %s, so String.format accepts an argument
     * of any type there.
     */
    public static final String XML_TEMPLATE2 = "<DetuVr>   <settings init=\"pano1\" initmode=\"default\"  enablevr=\"false\"  title=\"\"/><scenes>\t<scene name=\"pano1\"  title=\"\"   thumburl=\"\"   ><preview url=\"%s\" type=\"CUBESTRIP\" /><image type = '%s' url ='%s' device = '%s'/><view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='fisheye' /> </scene></scenes></DetuVr>";

    private static final String[] CAMERA_PREFIXES = new String[]{
            "TWIN-N", "oblerio-"
    };

    /**
     * Named apart because TwinNCamera.getInstance() resolves to the inherited static method and
     * returns the SphereSCamera instance.
     */
    public static TwinNCamera getInstance2() {
        if (instance == null) {
            synchronized (TwinNCamera.class) {
                if (instance == null) instance = new TwinNCamera();
            }
        }
        return instance;
    }

    @Override
    public String[] getNamePrefixes() {
        return CAMERA_PREFIXES;
    }

    @Override
    public CameraEntry getEntry() {
        return CameraEntry.DETU_TWIN_360_N;
    }

    @Override
    public String getDisplayName() {
        return "DETU Twin 360N";
    }

    @Override
    public int getTypeCode() {
        // Because this code is not 5, the parent's start runs onConnected() to read the serial, and
        // skips circle calibration after getWifiInfo.
        return 6;
    }

    @Override
    public boolean matchesCode(int code) {
        return code == getTypeCode();
    }

    @Override
    public int getPort() {
        return 2002;
    }

    @Override
    public String getXmlTemplate() {
        return XML_TEMPLATE2;
    }

    @Override
    public String getLiveStreamUrl() {
        return "rtsp://192.168.1.254/XXX.mov";
    }

    @Override
    public String getPreviewUrl() {
        return "http://192.168.1.254:8192";
    }


    @Override
    void startInternal(Application application, StartCallback callback) {
        super.startInternal(application, callback);
        // Runs after the parent has called Protocol.init for SPHERE_S and sent its requests, so
        // those requests went out after the SPHERE_S initialization.
        Protocol.init(App.getApplication(),Protocol.CAMERA.TWIN_N);
    }

    @Override
    public void deleteFile(CameraFile file, final TransferCallback callback) {
        CameraController.getInstance().deleteFile(file.getPathInCamera(), new ResultCallback<CmdStatusResponse>() {
            @Override
            public void onSuccess(int mainType, int subType, CmdStatusResponse response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int errCode, int httpErrorCode) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public String getBrandName() {
        return "TwinN";
    }

    @Override
    public void reset() {
        // The parent reset stops streaming and also clears SphereSCamera's singleton, not only
        // this one.
        super.reset();
        instance = null;
    }
}
