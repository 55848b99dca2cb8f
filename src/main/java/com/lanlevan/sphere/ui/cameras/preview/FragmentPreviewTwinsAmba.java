/*
 * Drives the panorama preview screen for a camera reached through AmbaSdk, turning UI actions into
 * SDK commands and SDK notifications back into UI changes. setupContent registers the notification
 * listener, disables the capture, album and menu controls, and fetches free card space into
 * CameraSettingState, the shared store that every capture check reads. When the player finishes
 * loading or reports an error, loadCameraSettings syncs the clock, pulls all settings and enables
 * those controls again. Setting changes stop the viewfinder first, and settingListener restarts
 * it. A Timer polls the battery every 5 seconds between onResume and onPause, and onDestroy
 * unregisters the listener.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CameraSettingState;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.NotificationListener;
import com.lanlevan.ambarella.enitity.AResAllSetting;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResBatteryLevel;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.type.EnumPowerSource;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sp800.protocol.Protocol;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.hardware.camera.ICamera.CameraState;
import com.lanlevan.sphere.hardware.camera.ICamera.CaptureMode;
import com.lanlevan.sphere.libs.DateUtils;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.libs.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EFragment;

/**
 * ambarella 型相机的预览实现
 *
 */
@EFragment(R.layout.fragment_preview)
public class FragmentPreviewTwinsAmba extends FragmentPreview {

    /**
     * Shared SDK singleton, assigned in setupContent. Methods that read this field rely on
     * setupContent having run first.
     */
    AmbaSdk sdk;
    /**
     * Both are built anew on each onResume, and timer is cancelled in onPause. A cancelled
     * java.util.Timer cannot schedule again, so each resume needs a fresh instance.
     */
    private Timer timer;
    private TimerTask timerTask;

    /* 最近一次下发给相机的设置值，设置成功后保存 */
    private String currentOption;

    /**
     * Maps camera event names to UI reactions, and events not listed are ignored. The three
     * capture events set the matching mode before calling onShutterClick, so that call runs with
     * the mode the event implies.
     */
    private NotificationListener notificationListener = new NotificationListener() {
        @Override
        public void onReceive(String event, String param1, String param2) {
            Log.d("SocketManager", event);
            switch (event) {
                // ---- 录像开始 ----
                case "record_start":
                    switchCaptureMode(CaptureMode.RECORD);
                    onShutterClick();
                    break;

                // ---- 录像完成 ----
                case "record_stop":
                    switchCaptureMode(CaptureMode.RECORDING);
                    onShutterClick();
                    break;

                // ---- 拍照开始 ----
                case "capture_start":
                    switchCaptureMode(CaptureMode.PIC);
                    onShutterClick();
                    break;

                // ---- 低电量警告 ----
                case "low_battery_warning":
                    showLongToast("快没电了");
                    break;

                // ---- 储存卡没空间通知 ----
                case "low_storage_warning":
                    showLongToast(R.string.cameraSdCardFull);
                    break;

                // ---- 储存卡已满通知 ----
                case "sd_full":
                    showLongToast("存储卡已满");
                    // Storing "0" makes takePhoto and startRecording show the lack-of-space toast
                    // instead of sending a command, until the free value is fetched again.
                    CameraSettingState.saveSetting(EnumSpace.FREE.name(), "0");
                    break;

                // ---- 储存卡错误 ----
                case "sd_run_error":
                    showLongToast(R.string.cameraSdCardNotWork);
                    break;
                case "sd_format_error":
                    showLongToast("卡格式错误");
                    break;

                // ---- 进入usb存储模式 通知 ----
                case "usb_msc_enter":
                    // USB storage mode and power off both end the session by broadcasting a
                    // disconnect. Only the USB case also shows a toast explaining why.
                    showLongToast("相机已进入USB存储模式，需断开连接");
                    sendDisconnectedBroadcast();
                    break;

                // ---- 电源断开 ----
                case "power_off":
                    sendDisconnectedBroadcast();
                    break;
            }
        }
    };
    /**
     * Cleared after the first onResume, and while it is false each later onResume pulls the stream
     * again. openAlbum and openSettings set it back to true, so the resume after returning from
     * those screens skips the re-pull.
     */
    private boolean firstResume = true;

    @Override
    protected void setupContent() {
        super.setupContent();

        sdk = AmbaSdk.getInstance();
        sdk.registerNotificationListener(notificationListener);

        findViewById(R.id.rb_forward).setVisibility(View.GONE);

        /* 获取fw版本时，需要关闭各个按钮 */
        getRightItem().setEnabled(false);
        mediaTypeIcon.setEnabled(false);
        takePhotoButton.setEnabled(false);
        toAlbumImage.setEnabled(false);
        //界面一开始就获取sdCard容量
        sdk.getStorageSpace(EnumSpace.FREE, new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam result) {

                // The reply can arrive after the fragment has left its activity. Returning here
                // skips both the store and the toasts.
                if (getActivity() == null) return;
                CameraSettingState.saveSetting(EnumSpace.FREE.name(), result.getParam());

                // A free value above 100 * 1024 (102400) leads to the firmware check. A reply of
                // "50000" only shows the lack-of-space toast, yet it was already stored above, and
                // takePhoto and startRecording accept any positive value. Long.parseLong throws on
                // a non-numeric reply.
                if (Long.parseLong(result.getParam()) > 100 * 1024) { // SD卡空间有剩余

                    // fw_version is read from the shared store, so it must have been saved there
                    // before this reply arrives. The raw and formatted values are both logged.
                    String fwVer = StringUtils.formatVersion(CameraSettingState.getSetting("fw_version"));

                    Logger.info("jsmith", "TB402 firmware version :" + CameraSettingState.getSetting("fw_version") + ",fwVer :" + fwVer);
                    checkUpgrade(fwVer);

                } else {
                    showToast(R.string.tip_Lack_of_storage_space);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showToast(R.string.cameraSdCardRemoved);
                //剩余空间记为-1，表示sd卡不存在
                CameraSettingState.saveSetting(EnumSpace.FREE.name(), "-1");
            }

        });
    }

    /**
     * Compares the stored camera firmware version with the first record the local firmware table
     * returns for this camera type. It shows the forced upgrade dialog only when that record
     * parses as strictly greater. A null or empty result does nothing, and both sides go through
     * StringUtils.parseVersion, so the comparison is on floats.
     */
    private void checkFirmwareUpdate() {

        List<DBFirmwareHelper.DataFirmware> firmwares = DatabaseManager.getInstance().getFirmwareHelper().queryById(camera.getTypeCode());

        if (firmwares != null && firmwares.size() > 0) {
            float nowVersion = StringUtils.parseVersion(CameraSettingState.getSetting("fw_version"));
            float netVersion = StringUtils.parseVersion(firmwares.get(0).getVersion());
            Logger.debug(getClassName(), "nowVersion=" + nowVersion + " - netVersion=" + netVersion);
            if (netVersion > nowVersion) {
                showForceUpgradeDialog();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with registration in setupContent so the shared SDK does not
        // call back into a destroyed fragment.
        sdk.unRegisterNotificationListener(notificationListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the camera's current mode so the resolution label reflects whatever values are
        // stored now.
        setCaptureMode(camera.getCaptureMode());

        // On every resume after the first, playing is reset and togglePlayback is called to pull
        // the stream again, as the log line records.
        if (!firstResume) {
            playing = false;
            togglePlayback();
            Logger.info(getClassName(), "after home key ,pull stream again...");
        }
        firstResume = false;

        timer = new Timer();//每隔5秒获取相机电量
        timerTask = new BatteryPollTask();
        // A delay of 0 makes the first poll run at once. Later polls follow every 5000 ms on the
        // Timer's background thread until onPause cancels it.
        timer.schedule(timerTask, 0, 5000);

    }


    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
    }


    // ----------------------------------------------- Control Panel

    /** 设置是否开启PhotoHDR */
    @Override
    protected void setHdrEnabled(boolean enabled) {
        // getOption picks the HDR option value by index, using 0 when enabling and 1 when
        // disabling. The reply is ignored. Unlike white balance and ISO, the viewfinder is neither
        // stopped nor resumed and the store is not updated.
        final String value;
        if (enabled) {
            value = CameraSettingState.getOption(EnumSetting.DT_HDR.toString(), 0); // 开启
        } else {
            value = CameraSettingState.getOption(EnumSetting.DT_HDR.toString(), 1); // 关闭
        }
        sdk.setSetting(EnumSetting.DT_HDR, value, new CommandRequestListener<AResSetSetting>() {
            @Override
            public void onSuccess(AResSetSetting result) {
            }
        });
    }

    @Override
    protected void showPreviewUi() {
        // Passing false means playback restarts through togglePlayback once the camera is in
        // viewfinder state.
        resumeViewfinder(false);
    }

    @Override
    protected void hidePreviewUi() {
        stopViewfinder();
    }

    @Override
    protected void setExposureLevel(int index) {
        stopViewfinder();

        // The index is reversed against the enum. With N values, index 0 maps to N - 2 and index N
        // - 2 maps to 0. reservedIndex is only updated and logged when that result differs from
        // its current value.
        final int reverseIndex = Protocol.NOVATEK_EXPOSURE.values().length - 2 - index;
        if (reverseIndex != reservedIndex) {
            reservedIndex = reverseIndex;
            Logger.verbose(getClassName(), "曝光--->index:" + index + "//cur:" + reservedIndex + "//name:" + Protocol.NOVATEK_EXPOSURE.values()[reservedIndex].name());
        }


    }

    @Override
    void setWhiteBalance(int level) {
        stopViewfinder();

        // Follows the stop, set and resume sequence shared with setIsoLevel. The chosen value is
        // kept in currentOption so settingListener can store it once the camera confirms.
        currentOption = CameraSettingState.getOption(EnumSetting.DT_WB.toString(), level);
        sdk.setSetting(EnumSetting.DT_WB, currentOption, settingListener);
    }

    @Override
    void setIsoLevel(int level) {
        stopViewfinder();

        currentOption = CameraSettingState.getOption(EnumSetting.DT_ISO.toString(), level);
        sdk.setSetting(EnumSetting.DT_ISO, currentOption, settingListener);
    }

    /**
     * Shared by white balance and ISO. On success it restarts the viewfinder and saves
     * currentOption under the setting type the reply names, and an unrecognised type saves
     * nothing. Because currentOption holds only the last value sent, it matches the reply only
     * when one setting request is in flight at a time.
     */
    private CommandRequestListener<AResSetSetting> settingListener = new CommandRequestListener<AResSetSetting>() {
        @Override
        public void onSuccess(AResSetSetting result) {
            resumeViewfinder(false);
            EnumSetting settingType = EnumSetting.getSetting(result.getType());
            if (settingType != null) {
                CameraSettingState.saveSetting(settingType.toString(), currentOption);
            }
        }
    };

    @Override
    public void onLoading() {
        super.onLoading();

        // With a serial, the player's calibration is replaced by the camera's own, and crash
        // logging records the panorama state before (step 0) and after (step 1) that change.
        // Without a serial, the player switches to plane view mode.
        if (camera.hasSerial()) {
            CrashLogger.getInstance().setStreamProtocol("rtsp");
            CrashLogger.getInstance().setPanoramaSource(panoView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
            CrashLogger.getInstance().setPanoramaInfo(panoView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
            CrashLogger.getInstance().setStep(0);
            CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);

            panoView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(camera.getSerial());

            CrashLogger.getInstance().setStreamProtocol("rtsp");
            CrashLogger.getInstance().setPanoramaSource(panoView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
            CrashLogger.getInstance().markUpdate();
            CrashLogger.getInstance().setSerial(camera.getSerial());
            CrashLogger.getInstance().setPanoramaInfo(panoView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
            CrashLogger.getInstance().setStep(1);
            CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);
        } else {
            panoView.getPanoPlayer().setViewMode(ViewMode.VIEWMODE_PLANE);
        }

    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        // Both a successful load and a player error lead to loadCameraSettings, so the controls
        // disabled in setupContent come back either way.
        loadCameraSettings();
    }

    @Override
    public void onError(PanoPlayer.PanoPlayerErrorCode code) {
        super.onError(code);
        loadCameraSettings();
        showLongToast("播放错误，错误码:" + code);
    }

    private void loadCameraSettings() {
        // Runs only while no photo size is stored. Once a photo size is stored, later loads and
        // errors skip the whole block, including the button re-enable in onFinish.
        if (TextUtils.isEmpty(CameraSettingState.getSetting(EnumSetting.DT_PHOTO_SIZE))) {

            // Local time formatted as yyyy-MM-dd HH:mm:ss is sent with no listener, so its outcome
            // is never checked.
            final String cameraClockString = DateUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            //同步时间
            sdk.setSetting(EnumSetting.CAMERA_CLOCK, cameraClockString, null);

            // If the camera was already recording, the elapsed value is fetched and multiplied by
            // 1000 before resumeRecording. A reply of "12" gives 12000.
            if (CaptureMode.RECORDING.equals(camera.getCaptureMode())) {
                AmbaSdk.getInstance().getRecordTime(new CommandRequestListener<AResParam>() {
                    @Override
                    public void onSuccess(AResParam result) {
                        super.onSuccess(result);
                        if (getActivity() == null) return;
                        Long recordTime = Long.parseLong(result.getParam()) * 1000;
                        resumeRecording(recordTime);
                    }
                });
            }
            //获取界面所需的属性，并显示
            sdk.getAllSettings(new CommandRequestListener<AResAllSetting>() {
                @Override
                public void onSuccess(AResAllSetting result) {
                    super.onSuccess(result);
                    if (getActivity() == null) return;
                    // Each record is a map whose first key is taken as the setting name, and any
                    // further keys in a record are not stored. After saving, setCaptureMode
                    // refreshes the resolution label from the new values.
                    for (Map<String, String> record : result.getAllSettings()) {
                        String key = record.keySet().iterator().next();
                        CameraSettingState.saveSetting(key, record.get(key));
                    }
                    setCaptureMode(camera.getCaptureMode());

                }

                // Buttons disabled in setupContent are enabled again here whether the fetch
                // succeeded or failed, but only while the fragment is still attached.
                @Override
                public void onFinish() {
                    super.onFinish();
                    if (isDetached() || !isAdded() || getActivity() == null) return;
                    getRightItem().setEnabled(true);
                    mediaTypeIcon.setEnabled(true);
                    toAlbumImage.setEnabled(true);
                    takePhotoButton.setEnabled(true);

                }
            });
        }
    }

    @Override
    protected void setCaptureMode(CaptureMode captureMode) {
        super.setCaptureMode(captureMode);

        // Only PIC, RECORD and RECORDING have a resolution, and any other mode leaves size empty,
        // which clears the label. PIC shows the stored photo size, and both record modes show the
        // video resolution.
        String size = "";
        if (captureMode == CaptureMode.PIC) {
            size = CameraSettingState.getSetting(EnumSetting.DT_PHOTO_SIZE);
        } else if (captureMode == CaptureMode.RECORD || captureMode == CaptureMode.RECORDING) {
            size = CameraSettingState.getSetting(EnumSetting.VIDEO_RESOLUTION);
        }

        resolutionText.setText(size);
    }

    /**
     * Maps a level to six icons in steps of 17: below 17 gives battery1, below 34 gives battery2,
     * and so on up to 85 or more for battery6. For example, 40 fails the first two tests and
     * passes below 51, giving battery3. Negative levels fall to battery1 and values over 100 to
     * battery6.
     */
    private void updateBatteryIcon(int batteryLevel) {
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
    protected void switchCaptureMode(CaptureMode mode) {
        // Here it only updates the UI mode and sends no command to the camera.
        setCaptureMode(mode);
    }

    @Override
    protected void openAlbum() {
        // A negative free value is the no-card marker written when the space query fails. A value
        // of 0, meaning the card is full, still opens the album.
        if (CameraSettingState.getSettingLong(EnumSpace.FREE.toString()) < 0) {
            showToast(R.string.cameraSdCardRemoved);
        } else {
            firstResume = true;
            super.openAlbum();
        }
    }

    @Override
    protected void openSettings() {
        firstResume = true;
        super.openSettings();
    }

    /**
     * Builds a thumbnail URL from the camera-side path a capture reply returned and shows it in
     * the album button. Empty paths and files that are neither image nor video are ignored.
     */
    void loadThumbnail(String path) {
        if (TextUtils.isEmpty(path)) return;

        String url = null;
        if (FileTypeUtils.isImage(path)) {
            // Photo paths lose the C: prefix and switch to forward slashes, so C:\a\b.jpg becomes
            // /a/b.jpg.
            url = AmbaSdk.getInstance().getThumbUrlPhoto(path.replace("C:", "").replace("\\", "/"));
        } else if (FileTypeUtils.isVideo(path)) {
            // Video paths drop tmp\SD0, switch to forward slashes and replace every AA with AB.
            // For example, tmp\SD0\x\AA1.MP4 becomes \x\AA1.MP4, then /x/AA1.MP4, then /x/AB1.MP4.
            url = AmbaSdk.getInstance().getThumbUrlVideo(path.replace("tmp\\SD0", "").replace("\\", "/").replace("AA", "AB"));
        } else {
            return;
        }

        // Images are not scaled and are cached in memory and on disk. The preprocessor runs on the
        // decoded bitmap before it is cached in memory and shown.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // 非正方形的缩略图只保留左半部分
                        if (bitmap.getWidth() != bitmap.getHeight()) {
                            // Keeps the left half of a non-square bitmap, so 400x200 becomes
                            // 200x200. The source is recycled because only the crop is returned.
                            Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                            bitmap.recycle();
                            bitmap = newBmp;
                        }
                        return bitmap;
                    }
                }).build();
        ImageLoader.getInstance().displayImage(url, toAlbumImage, options);
    }

    /** 拍照 */
    @Override
    protected void takePhoto() {

        // Reads the free value from the shared store. 0 means full, as set by the sd_full event,
        // and a negative value means no card, as set when the space query fails. Anything else
        // allows the shot.
        long sdCardFree = CameraSettingState.getSettingLong(EnumSpace.FREE.toString());

        if (sdCardFree == 0) {
            showToast(R.string.tip_Lack_of_storage_space);
        } else if (sdCardFree < 0) { //sdcard不存在
            showToast(R.string.sdcard_not_exist_photo);
        } else {
            // The button stays disabled and the loading view stays shown until
            // photoListener.onFinish runs.
            takePhotoButton.setEnabled(false);
            camera.setCameraState(CameraState.TAKEPHOTO);
            panoView.showLoading();
            AmbaSdk.getInstance().takePhoto(photoListener);
        }
    }

    /**
     * A single listener reused by every takePhoto call. A successful reply carries the new file's
     * path, which feeds loadThumbnail.
     */
    private CommandRequestListener<AResParam> photoListener = new CommandRequestListener<AResParam>() {
        @Override
        public void onSuccess(AResParam result) {
            super.onSuccess(result);
            showToast(R.string.takePhotoFinish);
            loadThumbnail(result.getParam());
            // The state returns to IDLE on both success and failure, while the button and
            // panoView.hideLoading() are handled in onFinish for all outcomes.
            camera.setCameraState(CameraState.IDLE);
        }

        @Override
        public void onFailure() {
            super.onFailure();
            showToast(R.string.failure);
            camera.setCameraState(CameraState.IDLE);

        }

        @Override
        public void onFinish() {
            super.onFinish();
            panoView.hideLoading();
            takePhotoButton.setEnabled(true);
        }
    };

    /** 开始录像 */
    @Override
    protected void startRecording() {

        long sdCardFree = CameraSettingState.getSettingLong(EnumSpace.FREE.toString());

        if (sdCardFree == 0) {
            showToast(R.string.tip_Lack_of_storage_space);
            // Unlike takePhoto, the refusal branches here enable the button again themselves,
            // because no command is sent and so no onFinish will run.
            takePhotoButton.setEnabled(true);
        } else if (sdCardFree < 0) { //sdcard不存在
            showToast(R.string.sdcard_not_exist_video);
            takePhotoButton.setEnabled(true);
        } else {
            takePhotoButton.setEnabled(false);
            AmbaSdk.getInstance().startRecordVideo(new CommandRequestListener<AResBase>() {
                @Override
                public void onSuccess(AResBase result) {
                    super.onSuccess(result);
                    // The camera model, the record timer and the UI switch to recording only after
                    // the camera accepts the start.
                    camera.setCaptureMode(CaptureMode.RECORDING);
                    camera.setCameraState(CameraState.RECORD);
                    startRecordTimer();
                    setCaptureMode(CaptureMode.RECORDING);
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    // On failure the state goes to IDLE and the timer stops, while the capture
                    // mode is left unchanged.
                    camera.setCameraState(CameraState.IDLE);
                    stopRecordTimer();
                    showToast(R.string.recording_failed);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    takePhotoButton.setEnabled(true);
                }
            });
        }
    }

    /** 停止录像 */
    @Override
    protected void stopRecording() {
        takePhotoButton.setEnabled(false);
        // The mode, record timer and loading view change before the camera answers. On success,
        // togglePlayback restarts the preview and the reply's path feeds loadThumbnail.
        camera.setCaptureMode(CaptureMode.RECORD);

        panoView.showLoading();
        recordTimer.stop();
        recordTimer.setVisibility(View.GONE);

        AmbaSdk.getInstance().stopRecordVideo(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam result) {
                super.onSuccess(result);
                camera.setCameraState(CameraState.IDLE);
                showToast(R.string.recordVideoFinish);
                togglePlayback();
                loadThumbnail(result.getParam());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // IDLE is set here again so the state is cleared even when the stop fails, and the
                // button comes back in every outcome.
                camera.setCameraState(CameraState.IDLE);
                takePhotoButton.setEnabled(true);
            }
        });
    }

    /** @param resume if true, only calls panoView.hideLoading() once the viewfinder is running, else restarts playback via togglePlayback() */
    private void resumeViewfinder(final boolean resume) {
        // Asks the camera for its app status. A value of vf means the viewfinder is already
        // running; otherwise resetVf is sent first and the same resume step runs on its success.
        // Loading is shown before either branch, and a failure of either command does nothing
        // here.
        sdk.getSetting(EnumSetting.APP_STATUS, new CommandRequestListener<AResSetting>() {
            @Override
            public void onSuccess(AResSetting result) {
                panoView.showLoading();

                if ("vf".equalsIgnoreCase(result.getParam())) {
                    if (resume) {
                        panoView.hideLoading();
                    } else {
                        togglePlayback();
                    }
                } else {
                    AmbaSdk.getInstance().resetVf(new CommandRequestListener<AResBase>() {
                        @Override
                        public void onSuccess(AResBase result) {
                            if (resume) {
                                panoView.hideLoading();
                            } else {
                                togglePlayback();
                            }
                        }
                    });
                }
            }
        });
    }

    private void stopViewfinder() {
        // Sends stopVf and ignores the reply, so callers carry on without waiting for the camera.
        AmbaSdk.getInstance().stopVf(new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase result) {

            }
        });
    }

    @Override
    void toggleMenu() {
        super.toggleMenu();
        // The menu, direction menu and rotate button are hidden after super runs, so they stay
        // hidden on this camera whatever the base class shows.
        menuLayout.setVisibility(View.GONE);
        directionMenu.setVisibility(View.GONE);
        rotateDegreeButton.setVisibility(View.GONE);
    }

    @Override
    protected void setPreviewControlsVisible(boolean visible) {
        // Applies the same forced hiding as toggleMenu after the base visibility change.
        super.setPreviewControlsVisible(visible);
        menuLayout.setVisibility(View.GONE);
        directionMenu.setVisibility(View.GONE);
        rotateDegreeButton.setVisibility(View.GONE);
    }

    // 定时获取相机电量
    private class BatteryPollTask extends TimerTask {
        @Override
        public void run() {
            // Each run sends one battery query. The reply is dropped when the fragment has no
            // activity or no power source is reported. An adapter shows the charging icon, and any
            // other source draws the level through updateBatteryIcon.
            sdk.getBatteryLevel(new CommandRequestListener<AResBatteryLevel>() {
                @Override
                public void onSuccess(AResBatteryLevel result) {
                    super.onSuccess(result);
                    if (getActivity() == null) return;
                    EnumPowerSource powerSource = result.getPowerSource();
                    if (powerSource == null) return;

                    switch (powerSource) {
                        case ADAPTER:
                            batteryIcon.setImageResource(R.drawable.battery_charge);
                            break;
                        case BATTERY:
                            updateBatteryIcon(result.getBatteryLevel());
                            break;
                        default:
                            updateBatteryIcon(result.getBatteryLevel());
                            break;
                    }
                }
            });
        }
    }
}
