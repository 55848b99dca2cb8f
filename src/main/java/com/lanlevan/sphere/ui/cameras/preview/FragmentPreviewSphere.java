/*
 * Runs the live-preview screen for a camera that is driven through SpCommandClient, where each
 * action is an asynchronous command and the UI or settings change only in its reply callback.
 * setupContent sends a burst of queries (firmware version, free space, date and time sync,
 * recording time, file list, SD-card state), and their replies feed sdCardReady and decide whether
 * the forced firmware-upgrade dialog appears. onResume starts a battery poll that onPause cancels,
 * and the level it stores also gates that dialog. Setting changes first record a pending value;
 * the shared cameraListener commits it to CameraSettings and reboots the device once the camera
 * confirms. Taking a photo chains three commands: photo mode, capture, then back to movie mode.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import android.os.Looper;
import android.view.View;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sp800.CameraSettings;
import com.lanlevan.sp800.ErrorCodes;
import com.lanlevan.sp800.ResponseCallback2;
import com.lanlevan.sp800.SpCommandClient;
import com.lanlevan.sp800.entity.CommandResponse;
import com.lanlevan.sp800.entity.FileResponse;
import com.lanlevan.sp800.entity.SPFile;
import com.lanlevan.sp800.entity.StringResponse;
import com.lanlevan.sp800.entity.ValueResponse;
import com.lanlevan.sp800.protocol.Protocol;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EFragment;

/**
 * AndroidAnnotations binds the fragment_preview layout to a generated subclass, so views inherited
 * from FragmentPreview are injected before setupContent runs.
 */
@EFragment(R.layout.fragment_preview)
public class FragmentPreviewSphere extends FragmentPreview {

    /**
     * 电池 状态 轮询
     */
    private Timer timer;
    /**
     * Created again on each onResume, because a Timer that onPause has cancelled cannot take new
     * tasks.
     */
    private TimerTask batteryPollTask;
    /**
     * 用于 布局 显示 电池 电量
     */
    private int batteryLevel;

    /**
     * Used as the log tag only in onLoading and onLoaded; the other methods log under
     * getClassName().
     */
    private final String tag = FragmentPreviewSphere.class.getSimpleName();

    /**
     * 打开  查看  相册
     */
    private boolean stopped = false;
    /**
     * 打开  设置 页面
     */
    private boolean destroyed = false;
    /**
     * 后台化  flag
     */
    private boolean running = true;
    /**
     * 相机 命令 回调
     */
    ResponseCallback2<CommandResponse> cameraListener = new ResponseCallback2<CommandResponse>() {

        // Shared by the ISO, white-balance, HDR and exposure setters. On success it copies the
        // matching pending field (isoIndex, wbIndex, pendingFlag or reservedIndex) into
        // CameraSettings, so those fields must be set before the command is sent. It then reboots
        // the device for any confirmed command, including ones it does not match.
        @Override
        public void onSuccess(int command, int value, CommandResponse commandResponse) {
            if (command == 2020) {
                CameraSettings.getInstance().setIso(isoIndex);
            } else if (command == 2019) {
                CameraSettings.getInstance().setBalance(wbIndex);
            } else if (command == 2004) {
                CameraSettings.getInstance().setHdr(pendingFlag);
            } else if (command == 2005) {
                CameraSettings.getInstance().setExposure(reservedIndex);
            }
            SpCommandClient.getInstance().rebootDevice(null);
        }

        // A failed command leaves CameraSettings unchanged, so setupViews will later show the last
        // confirmed value again.
        @Override
        public void onFailure(int command, int errorCode) {
            showMessage(ErrorCodes.getErrorMessage(errorCode));
        }
    };
    /**
     * Written by the version, free-space and firmware checks; checkSdCardState reads it to decide
     * whether to look for a firmware upgrade.
     */
    private boolean sdCardReady = false;
    /**
     * Replaced by the list from each file-list reply and sorted in place, so its last element is
     * the newest file.
     */
    private ArrayList<SPFile.File> fileList = new ArrayList<SPFile.File>();


    @Override
    protected void setHdrEnabled(boolean enabled) {
        // Stored before sending so that cameraListener can commit it to CameraSettings when the
        // camera confirms command 2004.
        pendingFlag = enabled;
        SpCommandClient.getInstance().setHdrEnabled(enabled, cameraListener);
    }

    @Override
    protected void showPreviewUi() {

        // Playback is toggled only after the camera confirms that live view is on; a failure is
        // ignored, and the preview stays as it was.
        SpCommandClient.getInstance().setLiveViewEnabled(true, new
                ResponseCallback2<CommandResponse>() {
            @Override
            public void onSuccess(int command, int status, CommandResponse commandResponse) {
                togglePlayback();
            }

            @Override
            public void onFailure(int command, int errorCode) {
            }
        });
    }

    @Override
    protected void hidePreviewUi() {
        SpCommandClient.getInstance().setLiveViewEnabled(false, null);
    }

    @Override
    void setWhiteBalance(int wb) {
        // The UI index is used as an ordinal into the protocol enum, so the radio order in
        // setupViews must match NOVATEK_WB order.
        SpCommandClient.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.values()[wb],
                cameraListener);
    }


    @Override
    void setIsoLevel(int iso) {
        // As with white balance, the index is the NOVATEK_ISO ordinal; setupViews maps the same
        // ordinals back to radio buttons.
        SpCommandClient.getInstance().setIso(Protocol.NOVATEK_ISO.values()[iso],
                cameraListener);
    }


    @Override
    protected void setupContent() {
        super.setupContent();
        // The commands below are all sent without waiting for one another, so their replies may
        // change sdCardReady before checkSdCardState's reply reads it.
        queryCameraState();
        checkStorageSpace();
        SpCommandClient.getInstance().syncDate(null);
        SpCommandClient.getInstance().syncTime(null);
        //判断 当前  模式
        if (CameraSettings.getInstance().getLightMode() == Protocol
                .NOVATEK_CAMERA_LIGHT_MODE_CMD.MODE_MOVIE.ordinal()) {
            // Movie light mode puts the UI in RECORD, and resumeRecordingIfRunning then asks
            // whether a recording is already in progress.
            setCaptureMode(ICamera.CaptureMode.RECORD);
            resumeRecordingIfRunning();
        } else {
            setCaptureMode(ICamera.CaptureMode.PIC);
        }
        // 加载 最近 的 缩略图
        loadLatestThumbnail();
        // 检查  sp800  相机 SD 卡 状态
        checkSdCardState();
    }


    @Override
    protected void openAlbum() {
        super.openAlbum();
        // Marks this pause as caused by the album, so the next onResume does not restart playback.
        stopped = true;
    }

    @Override
    protected void openSettings() {
        super.openSettings();
        // Marks this pause as caused by the settings page, with the same effect as stopped in
        // onResume.
        destroyed = true;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Playback restarts only when the fragment was paused for a reason other than album or
        // settings; playing is cleared first so that togglePlayback turns it on instead of off.
        if (!stopped && !destroyed && !running) {

            playing = false;

            //关闭 加载框
            setLoadingVisible(false);

            // 若 播放 状态 则 开启 播放
            togglePlayback();
        }

        // Both flags are reset after the check, so they only affect the first resume after the
        // album or settings opened.
        if (destroyed) {
            destroyed = false;
        }
        if (stopped) {
            stopped = false;
        }


        // Reapplies CameraSettings to the controls, which picks up changes made on the settings
        // page.
        setupViews();

        //new 电池 状态 轮训 任务
        timer = new Timer();
        // The first poll runs at once (delay 0) and then every 20,000 ms, on the timer's
        // background thread.
        batteryPollTask = new BatteryPollTask();
        //每隔 20 秒 获取 一次  电池 状态
        timer.schedule(batteryPollTask, 0, 20 * 1000);
    }


    /**
     * 电池 状态 轮询 任务
     */
    private class BatteryPollTask extends TimerTask {
        @Override
        public void run() {
            SpCommandClient.getInstance().getBatteryLevel(new ResponseCallback2<ValueResponse>() {
                @Override
                public void onSuccess(int command, int status, ValueResponse valueResponse) {
                    // The value is parsed as an int, so a reply that isn't a number throws on the
                    // timer's thread. The callback's thread isn't fixed by this code, while
                    // updateBatteryIcon touches views.
                    updateBatteryIcon(Integer.parseInt(valueResponse.value));
                }

                @Override
                public void onFailure(int command, int errorCode) {
                    showMessage(ErrorCodes.getErrorMessage(errorCode));
                }
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // A plain pause with neither flag set makes the next onResume restart playback.
        running = false;
        // Stops the polling; without it a new timer would be added beside the old one on every
        // resume.
        timer.cancel();
    }


    @Override
    protected void setCaptureMode(ICamera.CaptureMode mode) {
        super.setCaptureMode(mode);
        if (mode == ICamera.CaptureMode.PIC) {
            // The resolution label shows the stored value for setting id 1002 in photo mode, and
            // for id 2002 in RECORD or RECORDING mode.
            resolutionText.setText(CameraSettings.getInstance().getSettingValue(1002));
        } else if (mode == ICamera.CaptureMode.RECORD || mode == ICamera.CaptureMode.RECORDING) {
            resolutionText.setText(CameraSettings.getInstance().getSettingValue(2002));
        }
    }


    @Override
    protected void setExposureLevel(int level) {

        //Sp800 EV 命令 在 Fragment 中  取反
        int index = Protocol.NOVATEK_EXPOSURE.values().length - 2 - level;
        // The slider is reversed relative to NOVATEK_EXPOSURE. For a list of N values, level 0
        // maps to index N-2 and level N-2 maps to index 0. Only a change is sent, so dragging the
        // thumb back to the same index sends no command.
        if (index != reservedIndex) {
            reservedIndex = index;
            SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.values()[reservedIndex], cameraListener);
        }
    }


    @Override
    protected void switchCaptureMode(final ICamera.CaptureMode mode) {

        // Only RECORD and PIC have light-mode commands here.
        Protocol.NOVATEK_CAMERA_LIGHT_MODE_CMD cmd = null;

        if (mode == ICamera.CaptureMode.RECORD) {
            cmd = Protocol.NOVATEK_CAMERA_LIGHT_MODE_CMD.MODE_MOVIE;
        } else if (mode == ICamera.CaptureMode.PIC) {
            cmd = Protocol.NOVATEK_CAMERA_LIGHT_MODE_CMD.MODE_PHOTO;
        }

        //播放 等待画面
        panoView.showLoading();

        // The camera object and the UI take the new mode only after the camera confirms, so a
        // failed switch leaves both in the old mode.
        SpCommandClient.getInstance().setLightMode(cmd, new ResponseCallback2<CommandResponse>() {
            @Override
            public void onSuccess(int command, int value, CommandResponse response) {
                Logger.info(getClassName(), "指示灯切换  模式....[成功]");
                camera.setCaptureMode(mode);
                setCaptureMode(mode);
            }

            @Override
            public void onFailure(int command, int errorCode) {
                Logger.info(getClassName(), "指示灯切换  模式....[失败]");
                showMessage(ErrorCodes.getErrorMessage(errorCode));
            }
        });
    }


    @Override
    protected void takePhoto() {
        Logger.debug(getClassName(), "拍照开始");
        // capturePhoto only sends commands, so the state set below is already TAKEPHOTO before any
        // reply arrives; every reply path sets it back to IDLE.
        capturePhoto();
        camera.setCameraState(ICamera.CameraState.TAKEPHOTO);
    }

    @Override
    protected void startRecording() {
        // setVideoRecording sets the camera state, while the capture mode here moves between
        // RECORDING and RECORD so that setCaptureMode shows the movie resolution.
        setVideoRecording(true);
        camera.setCaptureMode(ICamera.CaptureMode.RECORDING);
    }

    @Override
    protected void stopRecording() {
        setVideoRecording(false);
        camera.setCaptureMode(ICamera.CaptureMode.RECORD);
    }


    /**
     * Switches the camera to photo work mode, captures, then switches back to movie mode. Each
     * step starts inside the previous step's success callback. Every failure re-enables the
     * shutter button and returns to IDLE, but the loading view is hidden only when all three steps
     * succeed.
     */
    protected void capturePhoto() {
        //播放 等待画面
        panoView.showLoading();

        //切换 相机 到 拍照 模式
        SpCommandClient.getInstance().setWorkMode(Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_PHOTO,
                new ResponseCallback2<CommandResponse>() {
                    @Override
                    public void onSuccess(int cmd, int value, CommandResponse response) {

                        // 相机  切换  拍照 模式  成功   查看文件
                        // 查询 文件 信息
                        SpCommandClient.getInstance().takePhoto(new ResponseCallback2<FileResponse>() {
                            @Override
                            public void onSuccess(int command, int status, FileResponse fileResponse) {
                                Logger.debug(getClassName(), "拍照完成");
                                showToast(R.string.takePhotoFinish);

                                //切换 相机 到  录像模式
                                SpCommandClient.getInstance().setWorkMode(Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_MOVIE,
                                        new ResponseCallback2<CommandResponse>() {

                                            @Override
                                            public void onSuccess(int command, int status, CommandResponse commandResponse) {
                                                //关闭 等待画面
                                                panoView.hideLoading();

                                                //重新 启用 拍照 按钮
                                                takePhotoButton.setEnabled(true);

                                                camera.setCameraState(ICamera.CameraState.IDLE);
                                                // The thumbnail URL comes from the capture reply, so
                                                // the album button shows the new photo without
                                                // listing files.
                                                loadThumbnail(fileResponse.getThumbUrl());
                                            }

                                            @Override
                                            public void onFailure(int command, int errorCode) {
                                                showMessage(ErrorCodes.getErrorMessage(errorCode));
                                                //重新 启用 拍照 按钮
                                                takePhotoButton.setEnabled(true);
                                                camera.setCameraState(ICamera.CameraState.IDLE);
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(int command, int errorCode) {
                                showMessage(ErrorCodes.getErrorMessage(errorCode));
                                //重新 启用 拍照 按钮
                                takePhotoButton.setEnabled(true);
                                camera.setCameraState(ICamera.CameraState.IDLE);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int command, int errorCode) {
                        //切换 相机 模式 失败
                        showMessage(ErrorCodes.getErrorMessage(errorCode));
                        //重新 启用 拍照 按钮
                        takePhotoButton.setEnabled(true);
                        camera.setCameraState(ICamera.CameraState.IDLE);
                    }
                });
    }


    /**
     * The RECORD state is set before the command is sent. On success, starting begins the record
     * timer; stopping ends it, goes back to IDLE and reloads the newest thumbnail, because the new
     * video is now the latest file.
     */
    protected void setVideoRecording(final boolean recording) {

        //播放 等待画面
        panoView.showLoading();

        camera.setCameraState(ICamera.CameraState.RECORD);

        SpCommandClient.getInstance().setAutoRecord(recording, new ResponseCallback2<CommandResponse>() {
            @Override
            public void onSuccess(int command, int value, CommandResponse response) {
                panoView.hideLoading();
                if (recording) {
                    Logger.debug(getClassName(), "录制视频开始");
                    startRecordTimer();
                } else {
                    Logger.debug(getClassName(), "录制视频结束");
                    showToast(R.string.recordVideoFinish);
                    stopRecordTimer();
                    camera.setCameraState(ICamera.CameraState.IDLE);
                    loadLatestThumbnail();
                }
                takePhotoButton.setEnabled(true);
            }

            @Override
            public void onFailure(int command, int errorCode) {
                showMessage(ErrorCodes.getErrorMessage(errorCode));
                camera.setCameraState(ICamera.CameraState.IDLE);
                // On failure, capture mode goes back to RECORD whether starting or stopping was
                // attempted, which undoes the RECORDING set by startRecording.
                camera.setCaptureMode(ICamera.CaptureMode.RECORD);
                takePhotoButton.setEnabled(true);
            }
        });
    }


    /**
     * Asks the camera for free card space and sets sdCardReady from the answer. A failure leaves
     * the flag as it was.
     */
    private void checkStorageSpace() {

        SpCommandClient.getInstance().getFreeSpace(new ResponseCallback2<ValueResponse>() {
            @Override
            public void onSuccess(int command, int status, ValueResponse valueResponse) {
                Logger.warn(getClassName(), "SD卡剩余空间:" + valueResponse.value);
                //判断 SDcard  剩余空间 是否大于 10M
                Long fee = Long.valueOf(Long.parseLong(valueResponse.value));
                // The threshold is 10 * 1024 * 1024 = 10,485,760 in the reply's units. For
                // example, a reply of "5000000" is below it, so the tip is shown and sdCardReady
                // becomes false.
                long Ma = 10 * 1024 * 1024;

                if (fee < Ma) {
                    Logger.warn(getClassName(), "存储空间小余10M,不予更新SD卡");
                    showToast(R.string.tip_Lack_of_storage_space);
                    sdCardReady = false;
                } else {
                    //未 读取  到 少于  10M 剩余 空间
                    sdCardReady = true;
                }
            }

            @Override
            public void onFailure(int command, int errorCode) {
                showToast(ErrorCodes.getErrorMessage(errorCode));
            }
        });
    }

    /**
     * The firmware version is saved in CameraSettings, where checkFirmwareUpdate later compares it
     * with the newest stored firmware.
     */
    private void queryCameraState() {
        SpCommandClient.getInstance().getVersion(new ResponseCallback2<StringResponse>() {
            @Override
            public void onSuccess(int command, int status, StringResponse StringResponse) {
                // The version reply sets sdCardReady to true and a failure sets it to false. The
                // space check, sent after it on the same queue, answers later and clears it when
                // the card has under 10 MB free.
                sdCardReady = true;
                CameraSettings.getInstance().setFwVersion(StringResponse.stringValue);
            }

            @Override
            public void onFailure(int command, int errorCode) {
                sdCardReady = false;
                showMessage(ErrorCodes.getErrorMessage(errorCode));
            }
        });
    }

    /**
     * Uses the first database record for this camera type as the newest firmware. The dialog needs
     * three things: isNewerVersion must be true for the formatted camera version against that
     * record, the firmware file must exist with nonzero length and be marked downloaded, and the
     * battery level must allow it. Once any record exists, sdCardReady is set to true, whatever
     * the outcome.
     */
    private void checkFirmwareUpdate() {

        List<DBFirmwareHelper.DataFirmware> firmwares = DatabaseManager.getInstance().getFirmwareHelper()
                .queryById(camera.getTypeCode());
        if (firmwares != null && firmwares.size() > 0) {
            DBFirmwareHelper.DataFirmware latestFirmware = firmwares.get(0);

            String latestVersion = latestFirmware.getVersion();
            Logger.debug(getClassName(), "相机固件版本:" + CameraSettings.getInstance().getFwVersion());
            Logger.debug(getClassName(), "相机固件版本 号:" + StringUtils.formatVersion
                    (CameraSettings.getInstance().getFwVersion()));
            Logger.debug(getClassName(), "最新版本:" + latestVersion);
            //判断 是否 需要更新
            if (StringUtils.isNewerVersion(
                    StringUtils.formatVersion(CameraSettings.getInstance().getFwVersion()),
                    latestVersion)) {
                File file = new File(latestFirmware.getPath());
                /**
                 * 需要更新
                 */
                if (file.exists()
                        && file.length() != 0
                        && latestFirmware.getDownloaded()) {
                    // SDCard   读取成功   提示 强制 更新 dialog
                    if (batteryLevel >= 4 && batteryLevel != 5) {
                        Logger.debug(getClassName(), "有新版本,但相机电池电量太低,并且没有在充电中,不予提示升级");
                    } else {
                        showForceUpgradeDialog();
                    }
                } else {
                    Logger.debug(getClassName(), "相机需要更新,但是固件没有下载完成,不予提示升级");
                }
            } else {
                Logger.debug(getClassName(), "相机不需要更新,已是最新版本");
            }
            sdCardReady = true;
        }
    }

    /**
     * A single battery query that updates the icon the same way as the timed BatteryPollTask.
     */
    public void queryBatteryLevel() {
        //获取 电量
        SpCommandClient.getInstance().getBatteryLevel(new ResponseCallback2<ValueResponse>() {
            @Override
            public void onSuccess(int command, int value, ValueResponse response) {
                updateBatteryIcon(Integer.parseInt(response.value));
            }

            @Override
            public void onFailure(int command, int errorCode) {
                showMessage(ErrorCodes.getErrorMessage(errorCode));
            }
        });

    }


    /**
     * The reply is multiplied by 1000, so "12" gives 12000, which is passed to resumeRecording.
     * Zero means nothing is recording, and the UI stays in RECORD.
     */
    public void resumeRecordingIfRunning() {
        SpCommandClient.getInstance().getRecordingTime(new ResponseCallback2<ValueResponse>() {
            @Override
            public void onSuccess(int command, int value, ValueResponse response) {
                long time = Long.parseLong(response.value) * 1000;
                Logger.debug(getClassName(), "是否在录制视频  : " + time);
                if (time != 0) {
                    Logger.debug(getClassName(), "当前 模式 : 录视频");
                    Logger.debug(getClassName(), "当前  播放时间 : " + time);
                    camera.setCaptureMode(ICamera.CaptureMode.RECORDING);
                    resumeRecording(time);
                }
            }

            @Override
            public void onFailure(int command, int errorCode) {
                showMessage(ErrorCodes.getErrorMessage(errorCode));
            }
        });
    }

    /**
     * Level 0 uses battery6, 1 to 4 use battery4 down to battery1, and 5 uses the charging icon.
     * Any other value leaves the icon unchanged but is still stored, and checkFirmwareUpdate reads
     * it.
     */
    public void updateBatteryIcon(int level) {

        switch (level) {
            case 0:
                batteryIcon.setImageResource(R.drawable.battery6);
                break;
            case 1:
                batteryIcon.setImageResource(R.drawable.battery4);
                break;
            case 2:
                batteryIcon.setImageResource(R.drawable.battery3);
                break;
            case 3:
                batteryIcon.setImageResource(R.drawable.battery2);
                break;
            case 4:
                batteryIcon.setImageResource(R.drawable.battery1);
                break;
            case 5:
                batteryIcon.setImageResource(R.drawable.battery_charge);
                break;
        }
        batteryLevel = level;
    }

    /**
     * 更新 Setting   设置 参数
     */
    protected void setupViews() {
        // Listeners are removed while the groups are checked from code, so check() does not call
        // onCheckedChanged and send the stored values back to the camera; they are attached again
        // at the end.
        isoGroup.setOnCheckedChangeListener(null);
        modeMenuGroup.setOnCheckedChangeListener(null);
        modeVerticalGroup.setOnCheckedChangeListener(null);
        wbMenuGroup.setOnCheckedChangeListener(null);

        // Seeds the pending fields from CameraSettings, so cameraListener commits the right value
        // if a command follows without a new choice.
        pendingFlag = CameraSettings.getInstance().isHdr();
        hdrToggle.setChecked(pendingFlag);
        reservedIndex = CameraSettings.getInstance().getExposureIndex();

        //SP800  EV 设置 反转
        int position = Protocol.NOVATEK_EXPOSURE.values().length - 2 - reservedIndex;
        Logger.debug(getClassName(), "设置曝光点:" + position);
        exposureRangeBar.setThumbIndices(position, 0, false);

        isoIndex = CameraSettings.getInstance().getIsoIndex();
        if (isoIndex == Protocol.NOVATEK_ISO.AUTO.ordinal()) {
            isoGroup.check(R.id.rb_iso_auto);
        } else if (isoIndex == Protocol.NOVATEK_ISO.ISO_100.ordinal()) {
            isoGroup.check(R.id.rb_iso_100);
        } else if (isoIndex == Protocol.NOVATEK_ISO.ISO_200.ordinal()) {
            isoGroup.check(R.id.rb_iso_200);
        } else if (isoIndex == Protocol.NOVATEK_ISO.ISO_400.ordinal()) {
            isoGroup.check(R.id.rb_iso_400);
        } else if (isoIndex == Protocol.NOVATEK_ISO.ISO_800.ordinal()) {
            isoGroup.check(R.id.rb_iso_800);
        } else if (isoIndex == Protocol.NOVATEK_ISO.ISO_1600.ordinal()) {
            isoGroup.check(R.id.rb_iso_1600);
        }

        //SP800 不显示 1600
        isoGroup.findViewById(R.id.rb_iso_1600).setVisibility(View.GONE);

        //RB 内容  映射
        wbIndex = CameraSettings.getInstance().getBalanceIndex();
        if (wbIndex == Protocol.NOVATEK_WB.WB_CLOUDY.ordinal()) {
            wbMenuGroup.check(R.id.rb_wb_cloudy);
        } else if (wbIndex == Protocol.NOVATEK_WB.WB_FLUORESCENT_LAMP.ordinal()) {
            wbMenuGroup.check(R.id.rb_wb_fluorescent);
        } else if (wbIndex == Protocol.NOVATEK_WB.WB_SUNNY.ordinal()) {
            wbMenuGroup.check(R.id.rb_wb_sunlight);
        } else if (wbIndex == Protocol.NOVATEK_WB.WB_TUNGSTEN_LAMP.ordinal()) {
            wbMenuGroup.check(R.id.rb_wb_tungsten);
        } else if (wbIndex == Protocol.NOVATEK_WB.AWB.ordinal()) {
            wbMenuGroup.check(R.id.rb_wb_auto);
        }

        // Refreshes the resolution label for whatever mode the camera object is in now.
        setCaptureMode(camera.getCaptureMode());

        isoGroup.setOnCheckedChangeListener(this);
        modeMenuGroup.setOnCheckedChangeListener(this);
        modeVerticalGroup.setOnCheckedChangeListener(this);
        wbMenuGroup.setOnCheckedChangeListener(this);
    }


    /**
     * 加载右下角的 最近 缩略图
     */
    private void loadLatestThumbnail() {
        SpCommandClient.getInstance().getFileList(new ResponseCallback2<SPFile>() {
            @Override
            public void onSuccess(int command, int status, SPFile file) {
                // The old list is cleared and then replaced by the reply's list, which is cast to
                // ArrayList; the sort below works on that new list.
                fileList.clear();
                fileList = (ArrayList<SPFile.File>) file.getFiles();

                //对 集合 中 File 按时间 code 排序
                Collections.sort(fileList, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareFiles((SPFile.File) lhs, (SPFile.File) rhs);
                    }

                    public int compareFiles(SPFile.File lhs, SPFile.File rhs) {
                        return lhs.getTimeCode().compareTo(rhs.getTimeCode());
                    }
                });

                if (fileList.size() > 0) {
                    SPFile.File latestFile = fileList.get(fileList.size() - 1);
                    loadThumbnail(latestFile.getThumbUrl());
                }
            }

            @Override
            public void onFailure(int command, int errorCode) {
            }
        });
    }


    /**
     * 加载 右下角 最近一张 照片 缩略图
     *
     * @param url 缩略图 地址
     */

    protected void loadThumbnail(String url) {

        // The URL is loaded into the album button's image view by Universal Image Loader's shared
        // instance.
        ImageLoader.getInstance().displayImage(url, toAlbumImage);

    }

    /**
     * Reads the card state as an ordinal of NOVATEK_SDCARD_STATE; a value at or beyond the enum's
     * size is ignored. When a card is present, the firmware check runs only if sdCardReady is
     * already true and the camera type code is 1.
     */
    private void checkSdCardState() {

        SpCommandClient.getInstance().getSdCardStatus(new ResponseCallback2<ValueResponse>() {
            @Override
            public void onSuccess(int cmd, int value, ValueResponse response) {
                int index = Integer.parseInt(response.value);

                if (index < Protocol.NOVATEK_SDCARD_STATE.values().length) {
                    Protocol.NOVATEK_SDCARD_STATE state = Protocol.NOVATEK_SDCARD_STATE.values()[index];
                    if (state == Protocol.NOVATEK_SDCARD_STATE.CARD_REMOVED) {
                        // 未插入 SDCard  界面 说明
                        showToast(R.string.cameraSdCardRemoved);
                    } else {
                        // 插入SDCard  提示 升级
                        if (sdCardReady && camera.getTypeCode() == 1) {
                            //检查固件 提示强制更新
                            checkFirmwareUpdate();
                        } else {
                            Logger.info(getClassName(), "相机型号 未 获取 到,不予提示 更新...");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int command, int errorCode) {
                showMessage(ErrorCodes.getErrorMessage(errorCode));
            }
        });
    }

    @Override
    public void onLoading() {
        super.onLoading();
        // Logs the serial and whether this callback is on the main thread.
        Logger.debug(tag, "onPlayLoading :" + camera.getSerial() + "," + (Looper.getMainLooper() == Looper.myLooper()));
        // The camera serial is passed as the calibration for the panorama image being loaded, so
        // each device's image uses its own calibration.
        panoView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(camera.getSerial());
    }


    @Override
    public void onLoaded() {
        // Only logs before passing on to the base class.
        Logger.debug(tag, "onPlayLoaded.");
        super.onLoaded();
    }
}
