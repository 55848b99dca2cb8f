/*
 * Camera definition for devices whose Wi-Fi names start with "Sphere-" or "Sphere_". Start-up is a
 * chain of asynchronous SpCommandClient requests. A firmware-deletion query and a live-view switch
 * are sent without waiting for them; then all settings are read into CameraSettings, the device
 * model is read, and finally CalibrationManager is asked for calibration data keyed by port, model
 * and live-stream URL. The returned key becomes the serial and success is reported. A failure at
 * the settings, model or calibration step reports failure to the StartCallback. File deletion
 * sends the file's in-camera path as a raw query.
 */
package com.lanlevan.sphere.hardware.camera;

import android.app.Application;
import android.content.Context;

import com.lanlevan.sp800.CameraSettings;
import com.lanlevan.sp800.ResponseCallback2;
import com.lanlevan.sp800.SpCommandClient;
import com.lanlevan.sp800.entity.CmdStatusPairs;
import com.lanlevan.sp800.entity.CommandResponse;
import com.lanlevan.sp800.entity.StringResponse;
import com.lanlevan.sp800.protocol.NetworkCommands;
import com.lanlevan.sphere.libs.Logger;
import com.player.calibration.CalibrationCallback;
import com.player.calibration.CalibrationManager;

import java.util.Map;

public class Sphere800Camera extends ICamera {

    private static Sphere800Camera instance;

    /**
     * matchesName lowercases both sides before comparing, so "SPHERE_1" matches as well.
     */
    private static final String[] SPHERE_PREFIXES = new String[]{"Sphere-", "Sphere_"};//800相机SSID前缀可为Sphere_或者Sphere-

    /**
     * The placeholders are the preview URL (typed CUBESTRIP), image type, media URL and device
     * number from getPort, which is 1 here.
     */
    public static final String XML_TEMPLATE = "<DetuVr>"
            + "<settings init='pano1' initmode='" + DEFAULT_MODE + "' enablevr='false' title='' />"
            + "<scenes><scene name='pano1' title='' thumburl=''>"
            + "<preview url='%s' type='CUBESTRIP' />"
            + "<image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00'/>"
            + "<view hlookat='0' vlookat='90' fov='105' defovmax='95' vrfov='95' vrz='0.5' righteye='0.1' gyroEnable='false' viewmode='fisheye' />"
            + "</scene></scenes></DetuVr>";

    public static Sphere800Camera getInstance() {
        if (instance == null) {
            synchronized (Sphere800Camera.class) {
                if (instance == null) {
                    instance = new Sphere800Camera();
                }
            }
        }

        return instance;
    }

    @Override
    public String[] getNamePrefixes() {
        return SPHERE_PREFIXES;
    }

    @Override
    public String getBrandName() {
        return "Sphere";
    }

    @Override
    public CameraEntry getEntry() {
        return CameraEntry.DETU_SPHERE_800;
    }

    @Override
    public String getDisplayName() {
        return "DETU Sphere 800";
    }

    @Override
    public int getTypeCode() {
        return 1;
    }

    @Override
    public boolean matchesCode(int codeCamera) {
        return codeCamera == getTypeCode();
    }

    @Override
    public int getPort() {
        return 1;
    }

    @Override
    public String getLiveStreamUrl() {
        return "rtsp://192.168.1.254/XXX.mov";
    }

    @Override
    public String getXmlTemplate() {
        return XML_TEMPLATE;
    }

    // ----------------------------------------------------------------------

    @Override
    public void onConnected() {

    }

    /**
     * Needs the model, because the model is part of the calibration request. CalibrationManager is
     * initialised with the context on every call, before the request is made.
     */
    public void getCircleStruct(final Context context,final String model,final StartCallback callback) {
        Logger.log(LOG_TAG, "start getCircleStruct :" + model +","+getPort()+","+getLiveStreamUrl());
        CalibrationManager.getInstance().init(context);
        // 请求提供相机的CircleStruct数据
        CalibrationManager.getInstance().requestCalibrationWithKey(getPort(), model, getLiveStreamUrl(), new CalibrationCallback() {

            @Override
            public void onSuccess(int what, String bean, String key) {
                Logger.log(LOG_TAG, "getCircleStruct Success :" + key);
                // The calibration key becomes the serial, so hasSerial returns true afterwards
                // unless the key is empty or "000".
                setSerial(key);
                notifySuccess(callback);
            }

            @Override
            public void onError(int what, String jsonString) {
                Logger.log(LOG_TAG, "getCircleStruct error :" + what +"path :"+jsonString);
                notifyFailure(callback);
            }

        });
    }

    @Override
    void startInternal(final Application application, final StartCallback callback) {
        // Sent first and not awaited; its result is only logged and never reaches the callback.
        deleteFirmware();

        // Both outcomes are ignored, so a live-view failure does not stop start-up.
        SpCommandClient.getInstance().setLiveViewEnabled(true, new ResponseCallback2<CommandResponse>() {

            @Override
            public void onSuccess(int what, int subWhat, CommandResponse bean) {
            }

            @Override
            public void onFailure(int what, int subWhat) {
            }

        });

        SpCommandClient.getInstance().getAllSettings(new ResponseCallback2<CmdStatusPairs>() {

            @Override
            public void onSuccess(int what, int subWhat, CmdStatusPairs bean) {
                //保存相机设置
                Map<Integer, Integer> items = bean.toMap();
                // Copies every setting pair into the shared CameraSettings before the model
                // request is made.
                for (Map.Entry<Integer, Integer> item : items.entrySet()) {
                    CameraSettings.getInstance().setSettingValue(item.getKey(), item.getValue());
                }
                // 获取相机型号
                SpCommandClient.getInstance().getDeviceModel(new ResponseCallback2<StringResponse>() {
                    @Override
                    public void onSuccess(int what, int subWhat, StringResponse bean) {
                        String model = bean.stringValue;
                        // The model is stored and also passed on, because getCircleStruct needs it
                        // for the calibration request.
                        setModel(model);
                        getCircleStruct(application.getApplicationContext(),model,callback);
                    }

                    @Override
                    public void onFailure(int what, int subWhat) {
                        // A failure here ends start-up, and calibration is never requested.
                        notifyFailure(callback);
                    }
                });
            }

            @Override
            public void onFailure(int what, int subWhat) {
                notifyFailure(callback);
            }

        });
    }

    private void deleteFirmware(){
        //相机联网强制删除固件
        SpCommandClient.getInstance().sendRawQuery(NetworkCommands.FIRMWARE_PATH, new ResponseCallback2<CommandResponse>() {
            @Override
            public void onSuccess(int what, int subWhat, CommandResponse bean) {
                Logger.log(LOG_TAG, "固件删除成功。。。");
            }

            @Override
            public void onFailure(int what, int subWhat) {
                Logger.log(LOG_TAG, "固件删除失败。。。");
            }
        });
    }

    @Override
    public void deleteFile(CameraFile cameraFile, final TransferCallback callback) {
        // The file's in-camera path is sent unchanged as the raw query, and success or failure is
        // passed to callback when it is non-null.
        SpCommandClient.getInstance().sendRawQuery(cameraFile.getPathInCamera(), new ResponseCallback2<CommandResponse>() {
            @Override
            public void onSuccess(int what, int subWhat, CommandResponse bean) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int what, int subWhat) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    // ----------------------------------------------------------------------

    @Override
    public void reset() {
        super.reset();
        // Clearing the singleton after the base reset means the next getInstance builds a camera
        // with no serial or model.
        instance = null;
    }
}
