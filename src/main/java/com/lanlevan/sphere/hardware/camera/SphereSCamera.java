/*
 * Drives start-up of a camera reached through the CameraController singleton. startInternal starts
 * streaming and initializes Protocol for SPHERE_S. It then sends asynchronous requests for
 * settings, version, card status, free space and operation mode, copying the replies into
 * CameraSettings. The operation-mode reply sets captureMode; wifi info then supplies a key for the
 * model and, for type code 5, for a circle-structure calibration whose result becomes the serial.
 * pendingRequestCount is shared by these callbacks: counted requests raise it before sending and
 * lower it when their chain ends, and the notifySuccess override passes success on only at zero or
 * below.
 */
package com.lanlevan.sphere.hardware.camera;

import android.app.Application;
import android.content.Context;

import com.lanlevan.novatek.CameraController;
import com.lanlevan.novatek.CameraSettings;
import com.lanlevan.novatek.entity.CmdStatusMap;
import com.lanlevan.novatek.entity.CmdStatusResponse;
import com.lanlevan.novatek.entity.StringResponse;
import com.lanlevan.novatek.entity.ValueResponse;
import com.lanlevan.novatek.http.ResultCallback;
import com.lanlevan.novatek.protocol.Protocol;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.libs.Logger;
import com.player.calibration.CalibrationCallback;
import com.player.calibration.CalibrationManager;

import java.util.Map;

public class SphereSCamera extends ICamera {
    private static final String[] SPHERE_PREFIXES = new String[]{"SphereS-"};

    private static final String TAG = SphereSCamera.class.getSimpleName();
    /**
     * Filled by String.format with, in order, a preview URL, an image type, an image URL and an
     * integer device value; the %d slot needs an int, so passing a String there makes format
     * throw.
     */
    public static final String XML_TEMPLATE = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s' type='CUBESTRIP' /><image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00'/><view hlookat='0' vlookat='90' fov='105' defovmax='95' vrfov='95' vrz='0.5' righteye='0.1' gyroEnable='false' viewmode='fisheye' /></scene></scenes></DetuVr>";
    /**
     * Shared instance created by getInstance and cleared by reset; TwinNCamera.reset also clears
     * it through super.reset().
     */
    private static SphereSCamera instance;
    /*
    获取圆结构就绪的个数，在大于0的时候，不回调就绪
     */
    private int pendingRequestCount = 0;

    /**
     * Creates the instance on first use, checking again inside the class lock; after reset() the
     * next call builds a fresh object whose pendingRequestCount starts at 0.
     */
    public static SphereSCamera getInstance() {
        if (instance == null) {
            synchronized (SphereSCamera.class) {
                if (instance == null) instance = new SphereSCamera();
            }
        }
        return instance;
    }

    @Override
    public CameraEntry getEntry() {
        return CameraEntry.DETU_SPHERE_S;
    }

    @Override
    public String[] getNamePrefixes() {
        return SPHERE_PREFIXES;
    }

    @Override
    public String getBrandName() {
        return "Sphere S";
    }

    @Override
    public int getTypeCode() {
        // Code 5 selects the circle-structure calibration branch after wifi info in startInternal
        // and skips the onConnected serial read; a subclass returning another code gets the
        // opposite of both.
        return 5;
    }

    @Override
    public boolean matchesCode(int code) {
        return code == getTypeCode();
    }

    @Override
    public int getPort() {
        // Passed as the first argument to requestCalibrationWithKey in startCircleStructCapture.
        return 11;
    }

    @Override
    public String getLiveStreamUrl() {
        // Used as the calibration source whenever captureMode is anything but PIC.
        return "rtsp://192.168.1.254/XXX.mov";
    }

    @Override
    public String getPreviewUrl() {
        // Used as the calibration source when captureMode is PIC.
        return "http://192.168.1.254:8192";
    }

    @Override
    public String getDisplayName() {
        return "DETU Sphere S";
    }

    @Override
    public String getXmlTemplate() {
        return XML_TEMPLATE;
    }

    @Override
    public void onConnected() {
        // Fills serial from the camera's serial-number reply; on failure serial keeps its previous
        // value. In this class startInternal calls it only when the type code is not 5.
        CameraController.getInstance().getSerialNumber(new ResultCallback<StringResponse>() {
            @Override
            public void onSuccess(int mainType, int subType, StringResponse response) {
                serial = response.string;
                Logger.log(TAG, "readCalibration " + response.string);
            }

            @Override
            public void onFailure(int errCode, int httpErrorCode) {

            }
        });
    }

    /**
     * 获取当前摄像头序列号
     */
    public void startCircleStructCapture(Context context, String key, final StartCallback callback) {
        // Requests circle-structure calibration for the given wifi key and stores the returned
        // result as the serial through setSerial. Both outcomes lower pendingRequestCount, undoing
        // the increment made before getCameraState, so this call ends the counted chain that gates
        // start success.
        Logger.log(TAG, "start getCircleStruct :" + key + ".");
        // captureMode is already set by the operation-mode switch before this runs, so a camera in
        // PHOTO mode calibrates from the HTTP preview and any other mode from the RTSP stream.
        String url = captureMode == CaptureMode.PIC ? getPreviewUrl() : getLiveStreamUrl();
        CalibrationManager.getInstance().init(context);
        CalibrationManager.getInstance().requestCalibrationWithKey(getPort(), key, url, new CalibrationCallback() {
            @Override
            public void onSuccess(int code, String path, String result) {
                Logger.log(TAG, "getCircleStruct success :" + result);
                setSerial(result);
                Logger.log(TAG, "getCirCleStruct_waitingCount--");
                // The decrement comes before notifySuccess: with the count at 1 and no free-space
                // request pending, it reaches 0 here and the start callback fires.
                pendingRequestCount--;
                notifySuccess(callback);
            }

            @Override
            public void onError(int code, String path) {
                Logger.log(TAG, "getCircleStruct error :" + code + "path :" + path);
                Logger.log(TAG, "getCirCleStruct_waitingCount--");
                pendingRequestCount--;
                // notifyFailure is not gated by the counter, so failure is reported at once even
                // if a free-space request is still pending.
                notifyFailure(callback);
            }
        });
    }


    /**
     * Only sends requests and returns; the result reaches callback from the reply handlers.
     * Settings, version and card-status replies only fill CameraSettings, while success depends on
     * the operation-mode chain and, when a card is present, on the free-space reply.
     */
    @Override
    void startInternal(final Application application, final StartCallback callback) {
        //先让摄像头开启视频流
        CameraController.getInstance().startStreaming();
        // For this class getTypeCode() is always 5, so this branch is skipped. A subclass with
        // another code runs onConnected() to read its serial.
        if (getTypeCode() != 5) {
            onConnected();
        }
        // Called before any of the queries below are sent through CameraController.
        Protocol.init(App.getApplication(), Protocol.CAMERA.SPHERE_S);
        CameraController.getInstance().setSystemDate(null);
        CameraController.getInstance().setSystemTime(null);
        // Copies every key/value pair from the camera's status map into CameraSettings; a failed
        // reply leaves the settings untouched and does not affect start.
        CameraController.getInstance().getAllSettings(new ResultCallback<CmdStatusMap>() {
            @Override
            public void onSuccess(int mainType, int subType, CmdStatusMap response) {
                Map<Integer, Integer> map = response.getCmdStatusMap();
                Logger.log(TAG, map.toString());
                for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                    CameraSettings.getInstance().putInt(entry.getKey(), entry.getValue());
                }
            }

            @Override
            public void onFailure(int errCode, int httpErrorCode) {

            }
        });
        CameraController.getInstance().getVersionInfo(new ResultCallback<StringResponse>() {
            @Override
            public void onSuccess(int mainType, int subType, StringResponse response) {
                // Stored under the reply's mainType as key.
                CameraSettings.getInstance().putStringByKey(mainType, response.string);
            }

            @Override
            public void onFailure(int errCode, int httpErrorCode) {

            }
        });
        CameraController.getInstance().getCardStatus(new ResultCallback<ValueResponse>() {
            @Override
            public void onSuccess(int mainType, int subType, ValueResponse response) {
                // The reply value must be a decimal integer; it is used as an index into
                // NOVATEK_SDCARD_STATE.
                int type = Integer.parseInt(response.value);
                // Values at or beyond the enum size are ignored: nothing is stored and no
                // free-space request is counted.
                if (type < Protocol.NOVATEK_SDCARD_STATE.values().length) {
                    CameraSettings.getInstance().putInt(mainType, type);
                    Protocol.NOVATEK_SDCARD_STATE sdcardState = Protocol.NOVATEK_SDCARD_STATE.values()[type];
                    if (sdcardState == Protocol.NOVATEK_SDCARD_STATE.CARD_REMOVED) {
                        // With the card removed, 0 is stored under key 3017 and no free-space
                        // request is made, so start success waits only on the operation-mode
                        // chain.
                        CameraSettings.getInstance().putInt(3017, 0);
                    } else {
                        Logger.log(TAG, "getCameraFreeSpace_waitingCount++");
                        // Raised before sending so the reply's decrement balances it; if this runs
                        // before the wifi chain ends, success waits for both, e.g. count 2,
                        // calibration brings it to 1, free space to 0 and then notifies.
                        pendingRequestCount++;
                        CameraController.getInstance().getFreeSpace(new ResultCallback<ValueResponse>() {
                            @Override
                            public void onSuccess(int mainType, int subType, ValueResponse response) {
                                Logger.log(TAG, "getCameraFreeSpace_waitingCount--");
                                pendingRequestCount--;
                                notifySuccess(callback);
                                CameraSettings.getInstance().putStringByKey(mainType, response.value);
                            }

                            @Override
                            public void onFailure(int errCode, int httpErrorCode) {
                                Logger.log(TAG, "getCameraFreeSpace_waitingCount--");
                                pendingRequestCount--;
                                notifyFailure(callback);
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(int errCode, int httpErrorCode) {
            }
        });
        Logger.log(TAG, "getCurrentOperationMode_waitingCount++");
        // Raised before getCameraState is sent, so the notifySuccess calls in the mode switch
        // below see a count of at least 1 and stay silent until the wifi or calibration reply
        // lowers it.
        pendingRequestCount++;
        CameraController.getInstance().getCameraState(new ResultCallback<ValueResponse>() {
            @Override
            public void onSuccess(int mainType, int subType, ValueResponse response) {
                if (response != null) {
                    // The numeric mode is an index into OPERATION_MODE; the chosen mode is also
                    // pushed to CameraController.
                    int statusInt = Integer.valueOf(response.value);
                    Protocol.OPERATION_MODE status = Protocol.OPERATION_MODE.values()[statusInt];
                    CameraController.getInstance().setOperationMode(status);
                    // Each case sets captureMode, which later picks the calibration URL; the
                    // notifySuccess calls here only take effect if the count is already at 0 or
                    // below.
                    switch (status) {
                        case PREVIEW_START:
                            captureMode = CaptureMode.RECORD;
                            notifySuccess(callback);
                            break;
                        case PREVIEW_STOP:
                            captureMode = CaptureMode.RECORD;
                            // Preview stopped: the camera is marked disabled, but start still
                            // proceeds.
                            setEnabled(false);
                            notifySuccess(callback);
                            break;
                        case RECORDING:
                            captureMode = CaptureMode.RECORDING;
                            notifySuccess(callback);
                            break;
                        case PLAYBACK:
                            captureMode = CaptureMode.RECORD;
                            Logger.log(TAG, "setCameraMode_waitingCount++");
                            // Playback: the camera is switched to movie mode and both replies are
                            // ignored; unlike the other cases no notifySuccess is called here, so
                            // success comes only from the wifi chain below.
                            CameraController.getInstance().setWorkMode(Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_MOVIE, new ResultCallback<CmdStatusResponse>() {
                                @Override
                                public void onSuccess(int mainType, int subType, CmdStatusResponse response) {

                                }

                                @Override
                                public void onFailure(int errCode, int httpErrorCode) {

                                }
                            });
                            break;
                        case PHOTO:
                            captureMode = CaptureMode.PIC;
                            notifySuccess(callback);
                            break;
                        default:
                            notifySuccess(callback);
                            break;
                    }
                    // Runs for every mode once captureMode is set; the returned string is stored
                    // in settings, set as the model and used as the calibration key.
                    CameraController.getInstance().getWifiInfo(new ResultCallback<StringResponse>() {
                        @Override
                        public void onSuccess(int mainType, int subType, StringResponse response) {
                            CameraSettings.getInstance().putStringByKey(mainType, response.string);
                            String key = response.string;
                            setModel(key);
                            // For code 5 the calibration callbacks lower the count; otherwise it
                            // is lowered here, so either path undoes the increment made before
                            // getCameraState exactly once.
                            if (getTypeCode() == 5) {
                                startCircleStructCapture(application.getApplicationContext(), key, callback);
                            } else {
                                pendingRequestCount--;
                                notifySuccess(callback);
                            }
                        }

                        @Override
                        public void onFailure(int errCode, int httpErrorCode) {
                            // Failure also lowers the count, then reports failure whatever its
                            // value.
                            pendingRequestCount--;
                            notifyFailure(callback);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errCode, int httpErrorCode) {
                // The operation-mode request failed: failure is reported without lowering the
                // count.
                notifyFailure(callback);
            }
        });
    }

    /**
     * 当圆结构就绪后才回调开启成功
     */
    @Override
    protected void notifySuccess(StartCallback callback) {
        // A count of 1 or more means a counted request is outstanding, so the call is dropped; the
        // parent only sees calls made at 0 or below.
        if (pendingRequestCount <= 0) {
            super.notifySuccess(callback);
        }
    }

    @Override
    public void deleteFile(CameraFile file, final TransferCallback callback) {
        // Deletes by the file's in-camera path; callback may be null, in which case the result is
        // dropped.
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
    public void reset() {
        // Stops the stream started in startInternal and clears the singleton, so getInstance
        // builds a new object with a zeroed counter.
        super.reset();
        CameraController.getInstance().stopStreaming();
        instance = null;
    }
}
