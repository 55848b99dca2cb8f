/*
 * Represents cameras reached through the AmbaSdk singleton, with the model id chosen once, at
 * construction, from the prefix of the current wifi SSID. startInternal clears cached setting
 * state and connects, either directly or, in factory mode, to a previously found address. Once the
 * SDK reports initialization it records device info for crash logs, reads lens parameters as the
 * serial, and reads APP_STATUS to set captureMode before reporting success. A failed connection
 * reports failure. reset stops the SDK session and drops the singleton, so the next getInstance
 * re-reads the SSID.
 */
package com.lanlevan.sphere.hardware.camera;

import android.app.Application;
import android.text.TextUtils;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CameraSettingState;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResDeviceInfo;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.factory.ActivityFactoryMain;

import java.util.Locale;

public class TwinCamera extends ICamera {

    private static TwinCamera instance;

    /**
     * Each entry matches the prefix at the same index.
     */
    public static final int[] CAMERA_TYPE_IDS = {
            8, 8, 8, 11, 8
    };

    /**
     * Matched case-insensitively against the SSID; order matters because the longer Twin_A_ and
     * the shorter Twin_ can both match the same name.
     */
    public static final String[] CAMERA_PREFIXES = new String[]{
            "Twin_A_", "T2_", "Twin_", "T3_", "LIVEMAN_D1_"
    };

    /**
     * Returned by getXmlTemplate; its placeholders are preview URL, image type, image URL and an
     * int device value, with gamma 1.87.
     */
    public static final String GAMMA_187_TEMPLATE = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s' type='CUBESTRIP' /><image type='%s' url='%s' device='%d' gamma='1.87'/><view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='fisheye' /></scene></scenes></DetuVr>";
    /**
     * Same layout with gamma 1.776, used only by buildSphereXml.
     */
    public static final String GAMMA_1776_TEMPLATE = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s' type='CUBESTRIP' /><image type='%s' url='%s' device='%d' gamma='1.776'/><view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='fisheye' /></scene></scenes></DetuVr>";

    /**
     * Stays 8 when the SSID is empty or matches no prefix.
     */
    private int cameraTypeId = CAMERA_TYPE_IDS[0];

    /**
     * Reads the SSID once, so the model id does not change for the life of this instance.
     */
    private TwinCamera() {
        final String ssid = NetControl.getInstance().getCurrentSsid();
        if (TextUtils.isEmpty(ssid)) return;
        // Double quotes are stripped and the text lowercased so that prefixes compare
        // case-insensitively.
        final String noQuotesLowercaseSsid = ssid.replaceAll("\"", "").toLowerCase(Locale.getDefault());
        for (String prefix : CAMERA_PREFIXES) {
            if (noQuotesLowercaseSsid.startsWith(prefix.toLowerCase(Locale.getDefault()))) {
                ;
            }
        }
        // The last matching prefix wins. For example, "t3_x" sets id 11.
        for (int i = 0; i < CAMERA_PREFIXES.length; i++) {
            if (noQuotesLowercaseSsid.startsWith(CAMERA_PREFIXES[i].toLowerCase())) {
                // Both Twin_A_ and Twin_ match an SSID such as "twin_a_01", but both map to 8, so
                // the result is the same.
                cameraTypeId = CAMERA_TYPE_IDS[i];
            }
        }
    }

    /**
     * The first call fixes the model id from the SSID at that moment; reset() clears the instance.
     */
    public static TwinCamera getInstance() {
        if (instance == null) {
            synchronized (TwinCamera.class) {
                if (instance == null) instance = new TwinCamera();
            }
        }
        return instance;
    }

    @Override
    public String[] getNamePrefixes() {
        return CAMERA_PREFIXES;
    }

    @Override
    public String getBrandName() {
        return "Twin";
    }

    @Override
    public CameraEntry getEntry() {
        return CameraEntry.DETU_TWIN_360_A;
    }

    @Override
    public String getDisplayName() {
        return "DETU Twin 360A";
    }

    @Override
    public int getTypeCode() {
        return cameraTypeId;
    }

    @Override
    public boolean matchesCode(int code) {
        // Accepts any id in CAMERA_TYPE_IDS, so 8 and 11 both match this class whatever id the
        // instance itself holds.
        boolean result = false;
        for (int camCode : CAMERA_TYPE_IDS) {
            if (camCode == code) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public int getPort() {
        // Written as the device value in buildSphereXml.
        return 2002;
    }

    @Override
    public String getLiveStreamUrl() {
        // Read from the SDK on each call.
        return AmbaSdk.getInstance().getRtspAddr();
    }

    @Override
    public String getXmlTemplate() {
        return GAMMA_187_TEMPLATE;
    }

    @Override
    public String buildSphereXml(String url) {
        // Fills the gamma 1.776 template with an empty preview URL, image type sphere, the
        // formatted url and the port 2002.
        return String.format(GAMMA_1776_TEMPLATE, "", "sphere", StringUtils.formatUrl(url), getPort());
    }

    @Override
    public void onConnected() {
        // Stores the lens parameter string as serial; a null or empty value is reported to the
        // crash handler as missing calibration. Only the success reply is handled here.
        AmbaSdk.getInstance().getLensParamFromCamera(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam entity) {
                super.onSuccess(entity);
                serial = entity.getParam();
                Logger.log("ICamera", "readCalibration :" + serial);
                if (serial == null || serial.isEmpty()) {
                    CrashExceptionHandler.getInstance();
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.NO_CAMERA_CALIBRATION, null);
                }
            }
        });
    }

    @Override
    void startInternal(final Application application, final StartCallback callback) {
        // Runs before connect, dropping setting state cached by any earlier session.
        CameraSettingState.clear();
        final AmbaSdk sdk = AmbaSdk.getInstance();
        OnInitializeListener initializeListener = new OnInitializeListener() {
            @Override
            public void onInitialized() {
                // Device info feeds only the crash logger; start success does not wait for it.
                sdk.getDeviceInfo(new CommandRequestListener<AResDeviceInfo>() {
                    @Override
                    public void onSuccess(AResDeviceInfo entity) {
                        entity.insertToMap();
                        CrashLogger.getInstance().setCameraType(entity.getCamera_type());
                        CrashLogger.getInstance().setMachineId(entity.getMachine_id());
                        CrashLogger.getInstance().setFirmwareVersion(entity.getFw_version());
                    }
                });
                // Reads the serial again on every successful initialization.
                onConnected();
                // The APP_STATUS string decides captureMode; every handled value reports success,
                // but idle does so only after resetVf succeeds.
                sdk.getSetting(EnumSetting.APP_STATUS, new CommandRequestListener<AResSetting>() {
                    @Override
                    public void onSuccess(AResSetting entity) {
                        switch (entity.getParam()) {
                            case "idle":
                                sdk.resetVf(new CommandRequestListener<AResBase>() {
                                    @Override
                                    public void onSuccess(AResBase entity) {
                                        notifySuccess(callback);
                                    }
                                });
                                break;
                            case "capture":
                                captureMode = CaptureMode.PIC;
                                notifySuccess(callback);
                                break;
                            case "record":
                                captureMode = CaptureMode.RECORDING;
                                notifySuccess(callback);
                                break;
                            case "photo_mode":
                                captureMode = CaptureMode.PIC;
                                notifySuccess(callback);
                                break;
                            // vf and unrecognized values leave captureMode as it was.
                            case "vf":
                                notifySuccess(callback);
                                break;
                            default:
                                notifySuccess(callback);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onInitializeFailed(RvalCode errCode) {
                notifyFailure(callback);
            }
        };
        // In factory mode a previously found address is needed. Without one, start fails at once
        // and no connection is tried.
        if (App.factoryMode) {
            if (!TextUtils.isEmpty(ActivityFactoryMain.foundDeviceAddress)) {
                AmbaSdk.getInstance().connect(ActivityFactoryMain.foundDeviceAddress, initializeListener);
            } else {
                notifyFailure(callback);
            }
        } else {
            // Outside factory mode the SDK connects without an explicit address.
            AmbaSdk.getInstance().connect(initializeListener);
        }
    }

    @Override
    public void deleteFile(CameraFile file, final TransferCallback callback) {
        AmbaSdk.getInstance().deleteFile(file.getPathInCamera(), new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase entity) {
                super.onSuccess(entity);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public void reset() {
        super.reset();
        // Clears queued SDK tasks before stopping the session, then drops the singleton so the
        // next getInstance re-detects the model from the SSID.
        AmbaSdk.getInstance().clearWaitingTask();
        AmbaSdk.getInstance().stopSession();
        instance = null;
    }
}
