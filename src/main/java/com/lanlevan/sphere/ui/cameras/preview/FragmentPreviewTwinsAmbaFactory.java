/*
 * Runs a factory test screen for a panoramic camera driven through the AmbaSdk singleton. Setup
 * registers a camera notification listener, locks the capture controls and checks free storage
 * before comparing firmware versions. After the preview loads, it syncs the clock, device info and
 * all settings into CameraSettingState, then unlocks the controls. White balance and ISO changes
 * stop the viewfinder, send the new value, and restart the viewfinder and save the value through a
 * shared listener. The stitch and white balance check buttons send OK/NG results, and the battery
 * level is polled every five seconds between onResume and onPause.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CameraSettingState;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.NotificationListener;
import com.lanlevan.ambarella.enitity.AResAllSetting;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResBatteryLevel;
import com.lanlevan.ambarella.enitity.AResDeviceInfo;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.type.EnumPowerSource;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sp800.protocol.Protocol;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.DateUtils;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.libs.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_preview_factory)
public class FragmentPreviewTwinsAmbaFactory extends FragmentPreview {
    /**
     * Assigned in setupContent, so onDestroy, onResume's poll task and the setting calls rely on
     * setupContent having run first.
     */
    AmbaSdk ambaSdk;
    /**
     * A new Timer is built on every onResume because onPause cancels it, and a cancelled Timer
     * cannot schedule again.
     */
    private Timer pollTimer;
    private TimerTask batteryPollTask;
    @ViewById(R.id.rg_red)
    CustomRadioGroup redRadioGroup;
    @ViewById(R.id.rg_blue)
    CustomRadioGroup blueRadioGroup;
    @ViewById(R.id.tv_firmware_version)
    TextView firmwareVersionText;
    @ViewById(R.id.tv_serial_number)
    TextView serialNumberText;
    @ViewById(R.id.stich_ok)
    View stichOkView;
    @ViewById(R.id.stich_ng)
    View stichNgView;
    @ViewById(R.id.wb_ok)
    View wbOkView;
    @ViewById(R.id.wb_ng)
    View wbNgView;
    /**
     * Last check value the camera accepted for stitching; it stays empty until the first success,
     * so either stitch button sends on its first click.
     */
    private String stichState="";
    private String wbState="";

    /**
     * These two strings are sent for both the stitch check and the white balance check.
     */
    private String stichNgValue="check_ng";
    private String stichOkValue="check_ok";

    /**
     * Shared between setWhiteBalance/setIsoLevel and setSettingListener, so it holds only one
     * in-flight value; a second change sent before the first reply overwrites it.
     */
    private String pendingSettingValue;

    @Override
    protected void setupContent() {
        super.setupContent();

        ambaSdk = AmbaSdk.getInstance();
        // Unregistered in onDestroy; the two calls must stay paired.
        ambaSdk.registerNotificationListener(notificationListener);

        // The shutter, album, media-type icon and right item stay disabled until the
        // getAllSettings request in onLoaded completes.
        findViewById(R.id.rb_forward).setVisibility(View.GONE);
        getRightItem().setEnabled(false);
        mediaTypeIcon.setEnabled(false);
        takePhotoButton.setEnabled(false);
        toAlbumImage.setEnabled(false);

        ambaSdk.getStorageSpace(EnumSpace.FREE, new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam base) {
                AResParam params=base;
                // The camera reports free space as a decimal string; a non-numeric reply makes
                // parseLong throw.
                long result =Long.parseLong(params.getParam());
                // The firmware prompt is shown only when free space is above 100*1024 = 102400 in
                // the camera's units; at or below that a low-storage toast is shown.
                if(result>100*1024){
                    checkFirmwareUpdate();
                }else{
                    showToast(R.string.tip_Lack_of_storage_space);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showToast(R.string.cameraSdCardRemoved);
            }
        });

        // The radio group shows the plain offsets, and the selected index picks the label at the
        // same index to send. For example, index 5 shows "0" and sends "R0". Both arrays hold
        // eight entries, so the indexes line up.
        redRadioGroup.setOptions(redValues,null,new CustomRadioGroup.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int index) {
                // No listener is passed, so the result of the manual white balance command is not
                // observed.
                AmbaSdk.getInstance().setSetting(EnumSetting.FACTORY_WB_MANUAL,redWbLabels[index], null);
            }
        });
        blueRadioGroup.setOptions(blueValues,null,new CustomRadioGroup.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int index) {
                AmbaSdk.getInstance().setSetting(EnumSetting.FACTORY_WB_MANUAL,blueWbLabels[index], null);
            }
        });
    }

    private void checkFirmwareUpdate(){  //升级界面显示
        DBFirmwareHelper mFirmHelper = DatabaseManager.getInstance().getFirmwareHelper();
        // Rows are looked up by the camera's type code, and only the first row is compared.
        List<DBFirmwareHelper.DataFirmware> dataFirmwares = mFirmHelper.queryById(camera.getTypeCode());
        //是否要提醒用户可以升级
        if (dataFirmwares!=null && dataFirmwares.size() > 0) {
            // Both versions are parsed to floats, and the dialog appears only when the stored
            // version is strictly greater than the camera's.
            float nowVersion = StringUtils.parseVersion(CameraSettingState.getSetting("fw_version"));
            float netVersion = StringUtils.parseVersion(dataFirmwares.get(0).getVersion());
            Logger.d(getClassName(),"nowVersion="+nowVersion+" - netVersion="+netVersion);
            if (netVersion > nowVersion) {
                showForceUpgradeDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        ambaSdk.unRegisterNotificationListener(notificationListener);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplying the mode refreshes the resolution label from the cached settings.
        setCaptureMode(camera.getCaptureMode());
        //电池轮询 5秒执行一次
        pollTimer = new Timer();
        batteryPollTask = new BatteryPollTask();
        // A delay of 0 makes the first poll run at once, and later polls follow every 5000 ms.
        pollTimer.schedule(batteryPollTask, 0, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        pollTimer.cancel();
    }


    /**
     * The HDR option values come from the cached option list, with index 0 used for on and index 1
     * for off. Unlike white balance and ISO, the chosen value is not saved back to
     * CameraSettingState.
     */
    @Override
    protected void setHdrEnabled(boolean enabled) {
        String paramValue;
        if (enabled)
            paramValue = CameraSettingState.getOption(EnumSetting.DT_HDR.toString(), 0);
        else {
            paramValue = CameraSettingState.getOption(EnumSetting.DT_HDR.toString(), 1);
        }
        ambaSdk.setSetting(EnumSetting.DT_HDR, paramValue, new CommandRequestListener<AResSetSetting>() {
            @Override
            public void onSuccess(AResSetSetting base) {
                AResSetSetting params = base;
            }
        });
    }

    @Override
    protected void showPreviewUi() {
        // Passing false makes restartVf end with togglePlayback once the camera is in viewfinder
        // mode.
        restartVf(false);
    }

    @Override
    protected void hidePreviewUi() {
        stopViewfinder();
    }

    @Override
    protected void setExposureLevel(int index) {
        stopViewfinder();

        // The UI index runs opposite to the exposure enum and is offset by one. With N enum
        // values, newIndex = N - 2 - index; for N = 9, index 0 gives 7 and index 7 gives 0.
        int newIndex = Protocol.NOVATEK_EXPOSURE.values().length - 2 - index;
        // reservedIndex is updated and logged only when the mapped value changes.
        if (newIndex != reservedIndex) {
            reservedIndex = newIndex;
            Logger.i(getClassName(), "曝光--->index:" + index + "//cur:" + reservedIndex + "//name:" + Protocol.NOVATEK_EXPOSURE.values()[reservedIndex].name());
        }
    }

    @Override
    void setWhiteBalance(int index) {
        stopViewfinder();
        // The option is stored before sending so setSettingListener can save it once the camera
        // confirms.
        pendingSettingValue = CameraSettingState.getOption(EnumSetting.DT_WB.toString(), index);
        ambaSdk.setSetting(EnumSetting.DT_WB, pendingSettingValue, setSettingListener);
    }

    @Override
    void setIsoLevel(int index) {
        stopViewfinder();
        pendingSettingValue = CameraSettingState.getOption(EnumSetting.DT_ISO.toString(), index);
        ambaSdk.setSetting(EnumSetting.DT_ISO, pendingSettingValue, setSettingListener);
    }


    @Override
    public void onLoading() {
        super.onLoading();
        // The camera serial serves as the calibration for the current panorama image and is also
        // attached to crash logs.
        if (camera.hasSerial()) {
            panoView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(camera.getSerial());
            CrashLogger.getInstance().setDeviceSerial(camera.getSerial());//添加到日志收集器里
        }
    }

    @Override
    public void onLoaded() {
        super.onLoaded();

        // An empty cached photo size marks that settings have not yet been loaded, so this sync
        // runs only while that value is empty.
        if (TextUtils.isEmpty(CameraSettingState.getSetting(EnumSetting.DT_PHOTO_SIZE))) {
            // The camera clock is set from the phone's current local time in "yyyy-MM-dd HH:mm:ss"
            // form.
            String time = DateUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            ambaSdk.setSetting(EnumSetting.CAMERA_CLOCK,time,null);
            ambaSdk.getDeviceInfo(new CommandRequestListener<AResDeviceInfo>() {
                @Override
                public void onSuccess(AResDeviceInfo base) {
                    AResDeviceInfo result = base;
                    // insertToMap puts the device info into the settings cache, which is where the
                    // fw_version and machine_id lookups below read from.
                    result.insertToMap();
                    firmwareVersionText.setText(CameraSettingState.getSetting("fw_version"));
                    serialNumberText.setText(CameraSettingState.getSetting("machine_id"));
                }
            });

            // If the camera is already recording, the elapsed time is fetched so the on-screen
            // timer can continue.
            if (ICamera.CaptureMode.RECORDING.equals(camera.getCaptureMode())) {
                AmbaSdk.getInstance().getRecordTime(new CommandRequestListener<AResParam>() {
                    @Override
                    public void onSuccess(AResParam base) {
                        AResParam result = base;
                        super.onSuccess(result);
                        // The camera returns seconds, and the timer takes milliseconds: "75"
                        // becomes 75000.
                        Long recordTime = Long.parseLong(result.getParam()) * 1000;
                        resumeRecording(recordTime);
                    }
                });
            }

            ambaSdk.getAllSettings(new CommandRequestListener<AResAllSetting>() {
                @Override
                public void onSuccess(AResAllSetting base) {
                    AResAllSetting result = base;
                    super.onSuccess(result);
                    // Each list entry is a map holding one setting, and only the first key of each
                    // map is read.
                    for (Map<String, String> map : result.getAllSettings()) {
                        String key = map.keySet().iterator().next();
                        CameraSettingState.saveSetting(key, map.get(key));
                    }
                    // Runs after every setting is saved so the resolution label shows the camera's
                    // actual values.
                    setCaptureMode(camera.getCaptureMode());
                    toAlbumImage.setEnabled(true);
                    takePhotoButton.setEnabled(true);

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    getRightItem().setEnabled(true);
                    mediaTypeIcon.setEnabled(true);
                }
            });
        }
    }

    @Override
    protected void setCaptureMode(ICamera.CaptureMode captureMode) {
        super.setCaptureMode(captureMode);
        // Modes other than PIC, RECORD and RECORDING leave the value empty, which clears the
        // label.
        String value = "";
        if (captureMode == ICamera.CaptureMode.PIC) {
            value = CameraSettingState.getSetting(EnumSetting.DT_PHOTO_SIZE);
        } else if (captureMode == ICamera.CaptureMode.RECORD || captureMode == ICamera.CaptureMode.RECORDING) {
            value = CameraSettingState.getSetting(EnumSetting.VIDEO_RESOLUTION);
        }

        resolutionText.setText(value);
    }

    /**
     * Values below 0 fall into the first step and values above 100 into the last, so out-of-range
     * input still picks an icon.
     */
    private void updateBatteryIcon(int batteryLevel) {
        // Battery percent is shown in six steps of 17 points each: 0-16 uses battery1, 17-33
        // battery2, and so on up to 85 and above, which uses battery6.
        if (batteryLevel < 17) {
            batteryIcon.setImageResource(R.drawable.battery1);
        } else if (batteryLevel < 34) {
            batteryIcon.setImageResource(R.drawable.battery2);
        } else if (batteryLevel < 51) {
            batteryIcon.setImageResource(R.drawable.battery3);
        } else if (batteryLevel < 68) {
            batteryIcon.setImageResource(R.drawable.battery4);
        } else if (batteryLevel < 85) {
            batteryIcon.setImageResource(R.drawable.battery5);
        } else {
            batteryIcon.setImageResource(R.drawable.battery6);
        }
    }

    @Override
    protected void switchCaptureMode(ICamera.CaptureMode captureMode) {
        // Switching modes here only updates the label; no command is sent to the camera.
        setCaptureMode(captureMode);
    }



    /**
     * Turns the camera-side file path into a thumbnail URL and loads it into the album button. An
     * empty path, or a path that is neither an image nor a video, returns without touching the
     * view.
     */
    void loadThumbnail(String filePath) {
        String thumbUrl = null;
        if (TextUtils.isEmpty(filePath))
            return;

        if (FileTypeUtils.isImage(filePath)) {
            // For images, "C:" is removed and backslashes become slashes, so "C:\DCIM\X.JPG"
            // becomes "/DCIM/X.JPG".
            thumbUrl = AmbaSdk.getInstance().getThumbUrlPhoto(filePath.replace("C:", "").replace("\\", "/"));
        } else if (FileTypeUtils.isVideo(filePath)) {
            // For videos, "tmp\SD0" is removed, backslashes become slashes, and every "AA" becomes
            // "AB". For example, "tmp\SD0\DCIM\V_AA.MP4" becomes "/DCIM/V_AB.MP4".
            thumbUrl = AmbaSdk.getInstance().getThumbUrlVideo(filePath.replace("tmp\\SD0", "").replace("\\", "/").replace("AA", "AB"));
        } else {
            return;
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        // A non-square thumbnail is cut to its left half, so 640x320 becomes
                        // 320x320. The source bitmap is recycled, so only the new one may be
                        // returned.
                        if (bmp.getWidth() != bmp.getHeight()) {
                            Bitmap b = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() / 2, bmp.getHeight());
                            bmp.recycle();
                            bmp = b;
                        }
                        return bmp;
                    }
                })
                .build();
        ImageLoader.getInstance().displayImage(thumbUrl, toAlbumImage, options);
    }


    @Override
    protected void takePhoto() {
        // Re-enabled in takePhotoListener.onFinish, which runs on success and on failure.
        takePhotoButton.setEnabled(false);
        camera.setCameraState(ICamera.CameraState.TAKEPHOTO);
        panoView.showLoading();
        AmbaSdk.getInstance().takePhoto(takePhotoListener);
    }

    @Override
    protected void startRecording() {
        takePhotoButton.setEnabled(false);
        // The mode switches to RECORDING and the timer starts only after the camera confirms; on
        // failure the state returns to IDLE.
        AmbaSdk.getInstance().startRecordVideo(new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase base) {
                super.onSuccess(base);
                camera.setCaptureMode(ICamera.CaptureMode.RECORDING);
                camera.setCameraState(ICamera.CameraState.RECORD);
                startRecordTimer();
                showToast(R.string.WIFIAPP_RET_RECORD_STARTED);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                camera.setCameraState(ICamera.CameraState.IDLE);
                stopRecordTimer();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                takePhotoButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void stopRecording() {
        takePhotoButton.setEnabled(false);
        // The mode and timer are reset before the stop command is sent, so the UI leaves recording
        // even if the command fails; onFinish then sets the state to IDLE in every case.
        camera.setCaptureMode(ICamera.CaptureMode.RECORD);
        panoView.showLoading();
        recordTimer.stop();
        recordTimer.setVisibility(View.GONE);
        AmbaSdk.getInstance().stopRecordVideo(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam base) {
                super.onSuccess(base);
                camera.setCameraState(ICamera.CameraState.IDLE);
                AResParam params = base;
                showToast(R.string.WIFIAPP_RET_RECORD_STOPPED);
                togglePlayback();
                // The reply parameter is the path of the saved video, which is used for the album
                // thumbnail.
                loadThumbnail(params.getParam());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                camera.setCameraState(ICamera.CameraState.IDLE);
                takePhotoButton.setEnabled(true);
            }
        });
    }

    /**
     * Asks the camera for its app status. If the status is "vf" (in any case), the viewfinder is
     * used as is; otherwise resetVf runs first. restart=true only hides the loading view, while
     * false calls togglePlayback. Both callers in this class pass false.
     */
    private void restartVf(final boolean restart) {
        ambaSdk.getSetting(EnumSetting.APP_STATUS, new CommandRequestListener<AResSetting>() {
            @Override
            public void onSuccess(AResSetting base) {
                AResSetting params = base;
                // Loading is shown in both branches before the viewfinder is ready.
                panoView.showLoading();
                if ("vf".equalsIgnoreCase(params.getParam())) {
                    if (restart)
                        panoView.hideLoading();
                    else
                        togglePlayback();
                } else {
                    AmbaSdk.getInstance().resetVf(new CommandRequestListener<AResBase>() {
                        @Override
                        public void onSuccess(AResBase base) {
                            if (restart)
                                panoView.hideLoading();
                            else
                                togglePlayback();
                        }
                    });
                }
            }
        });
    }

    /**
     * The success callback is empty, so callers move on right away without waiting for the
     * viewfinder to stop.
     */
    private void stopViewfinder() {
        AmbaSdk.getInstance().stopVf(new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase base) {
            }
        });
    }

    @Click(R.id.stich_ok)
    void onStitchOkClick(){
        // Clicking when the camera already holds OK does nothing. The view is disabled while the
        // request is pending and re-enabled in onFinish.
        if(!stichOkValue.equals(stichState)) {
            stichOkView.setEnabled(false);
            AmbaSdk.getInstance().setSetting(EnumSetting.FACTORY_STICH_CHECK,stichOkValue, new CommandRequestListener<AResSetSetting>() {
                @Override
                public void onSuccess(AResSetSetting base) {
                    AResSetSetting params = base;
                    super.onSuccess(params);
                    showLongToast("设置拼接OK成功");
                    // On success, this button turns green and the NG button goes back to the
                    // default color, so only one result is highlighted.
                    stichOkView.setBackgroundColor(Color.GREEN);
                    stichNgView.setBackgroundResource(R.color.color_text);
                    stichState = stichOkValue;
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    showLongToast("失败");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    stichOkView.setEnabled(true);
                }
            });
        }
    }

    @Click(R.id.stich_ng)
    void onStitchNgClick(){
        // Mirrors the OK handler: it skips when NG is already stored, colors this button red on
        // success and resets the OK button.
        if(!stichNgValue.equals(stichState)) {
            stichNgView.setEnabled(false);
            AmbaSdk.getInstance().setSetting(EnumSetting.FACTORY_STICH_CHECK,stichNgValue, new CommandRequestListener<AResSetSetting>() {
                @Override
                public void onSuccess(AResSetSetting base) {
                    AResSetSetting params = base;
                    super.onSuccess(params);
                    showLongToast("设置拼接NG成功");
                    stichNgView.setBackgroundColor(Color.RED);
                    stichOkView.setBackgroundResource(R.color.color_text);
                    stichState = stichNgValue;
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    showLongToast("失败");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    stichNgView.setEnabled(true);
                }
            });
        }
    }



    @Click(R.id.wb_ok)
    void onWbOkClick(){
        // The white balance check reuses the stitch OK/NG strings but tracks its own wbState.
        if(!stichOkValue.equals(wbState)){
            wbOkView.setEnabled(false);
            AmbaSdk.getInstance().setSetting(EnumSetting.FACTORY_WB_CHECK,stichOkValue,new CommandRequestListener<AResSetSetting>() {
                @Override
                public void onSuccess(AResSetSetting base) {
                    AResSetSetting params = base;
                    super.onSuccess(params);
                    showLongToast("设置白平衡OK成功");
                    wbOkView.setBackgroundColor(Color.GREEN);
                    wbNgView.setBackgroundResource(R.color.color_text);
                    wbState = stichOkValue;
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    showLongToast("失败");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    wbOkView.setEnabled(true);
                }
            });
        }
    }

    @Click(R.id.wb_ng)
    void onWbNgClick(){
        if(!stichNgValue.equals(wbState)) {
            wbNgView.setEnabled(false);
            // The literal sent here equals stichNgValue, which is what wbState is set to on
            // success.
            AmbaSdk.getInstance().setSetting(EnumSetting.FACTORY_WB_CHECK, "check_ng", new CommandRequestListener<AResSetSetting>() {
                @Override
                public void onSuccess(AResSetSetting base) {
                    AResSetSetting params = base;
                    super.onSuccess(params);
                    showLongToast("设置白平衡NG成功");
                    wbNgView.setBackgroundColor(Color.RED);
                    wbOkView.setBackgroundResource(R.color.color_text);
                    wbState = stichNgValue;
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    showLongToast("失败");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    wbNgView.setEnabled(true);
                }
            });
        }
    }

    /**
     * Shared by setWhiteBalance and setIsoLevel. On success it restarts the viewfinder, maps the
     * reply type to an EnumSetting and caches pendingSettingValue under it; an unknown type skips
     * the save.
     */
    private CommandRequestListener<AResSetSetting> setSettingListener = new CommandRequestListener<AResSetSetting>() {

        @Override
        public void onSuccess(AResSetSetting base) {
            onSuccessSetSetting(base);
        }

        public void onSuccessSetSetting(AResSetSetting params) {
            restartVf(false);
            EnumSetting setting = EnumSetting.getSetting(params.getType());
            if (setting != null)
                CameraSettingState.saveSetting(setting.toString(), pendingSettingValue);
        }
    };

    /**
     * On success it shows a toast, loads the thumbnail of the returned file path and returns the
     * camera to IDLE. On failure it shows a toast and also returns to IDLE.
     */
    private CommandRequestListener<AResParam> takePhotoListener = new CommandRequestListener<AResParam>()
    {
        @Override
        public void onSuccess(AResParam base) {
            onSuccessParam(base);
        }

        public void onSuccessParam(AResParam param){
            super.onSuccess(param);
            showToast(R.string.takePhotoFinish);
            loadThumbnail(param.getParam());
            camera.setCameraState(ICamera.CameraState.IDLE);
        }

        @Override
        public void onFailure() {
            super.onFailure();
            showToast(R.string.failure);
            camera.setCameraState(ICamera.CameraState.IDLE);
        }

        @Override
        public void onFinish() {
            // Runs after success or failure, so the loading view always hides and the shutter
            // always comes back.
            super.onFinish();
            panoView.hideLoading();
            takePhotoButton.setEnabled(true);
        }
    };

    /**
     * Only the type is used for dispatch; event and result are logged nowhere and ignored. Types
     * not listed are dropped.
     */
    private NotificationListener notificationListener = new NotificationListener() {
        @Override
        public void onReceive(String type, String event, String result) {
            Log.d("SocketManager", type);
            switch (type) {
                case "low_battery_warning":
                    showLongToast("快没电了");
                    break;
                case "power_off":
                    // Power-off and USB storage mode both end the session by broadcasting a
                    // disconnect.
                    sendDisconnectedBroadcast();
                    break;
                case "sd_full":
                    showLongToast("存储卡已满");
                    break;
                case "low_storage_warning":
                    showLongToast(R.string.cameraSdCardFull);
                    break;
                case "sd_format_error":
                    showLongToast("卡格式错误");
                    break;
                case "sd_run_error":
                    showLongToast(R.string.cameraSdCardNotWork);
                    break;
                case "usb_msc_enter":
                    showLongToast("相机已进入USB存储模式，需断开连接");
                    sendDisconnectedBroadcast();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Each run sends one battery request. ADAPTER shows the charging icon, while BATTERY and any
     * other source show the level icon.
     */
    private class BatteryPollTask extends TimerTask {
        @Override
        public void run() {
            ambaSdk.getBatteryLevel(new CommandRequestListener<AResBatteryLevel>() {
                @Override
                public void onSuccess(AResBatteryLevel base) {
                    super.onSuccess(base);
                    onSuccessBatteryLevel(base);
                }

                public void onSuccessBatteryLevel(AResBatteryLevel params) {
                    EnumPowerSource source = params.getPowerSource();
                    switch (source) {
                        case BATTERY:
                            updateBatteryIcon(params.getBatteryLevel());
                            break;
                        case ADAPTER:
                            batteryIcon.setImageResource(R.drawable.battery_charge);
                            break;
                        default:
                            updateBatteryIcon(params.getBatteryLevel());
                            break;
                    }
                }
            });
        }
    }

    /**
     * Indexed in step with redValues/blueValues, so all four arrays must keep the same length and
     * order.
     */
    final String[] redWbLabels={"R-5","R-4","R-3","R-2","R-1","R0","R+1","R+2"};
    final String[] blueWbLabels={"B-5","B-4","B-3","B-2","B-1","B0","B+1","B+2"};

    final String[] redValues={"-5","-4","-3","-2","-1","0","+1","+2"};
    final String[] blueValues={"-5","-4","-3","-2","-1","0","+1","+2"};

    @Override
    protected void setPreviewControlsVisible(boolean visible) {
        // Only the preview mode menu and pano touch follow the flag. The menu layout, direction
        // menu and rotate button are always hidden.
        int value = visible ? View.VISIBLE : View.INVISIBLE;
        menuLayout.setVisibility(View.GONE);
        previewModeMenu.setVisibility(value);
        directionMenu.setVisibility(View.GONE);
        rotateDegreeButton.setVisibility(View.GONE);
        panoView.setEnabled(visible);
    }

    @Override
    void toggleMenu() {
        // Flips the preview mode menu between visible and invisible.
        previewModeMenu.setVisibility(previewModeMenu.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        // While recording in landscape, the record timer follows menuLayout's visibility.
        if (camera.getCameraState() == ICamera.CameraState.RECORD) {
            if (isLandscape()) {
                recordTimer.setVisibility(menuLayout.getVisibility());
            }
        }
        // Any open mode popup is closed on each toggle.
        dismissModePopup();
    }



}
