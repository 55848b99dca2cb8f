/*
 * Runs the live preview screen for one camera: it turns shutter and mode clicks into photo,
 * delayed, cyclic, timelapse or video commands sent through the CameraController singleton. It
 * keeps the local ICamera state (capture mode, pic mode, record mode, camera state) in step with
 * the device, and starts or stops the panorama player depending on mode and record size. Settings
 * are read from CameraSettings by numeric key; after a setter succeeds, the shared callback stores
 * the chosen value under the answered key and refetches all settings. onResume registers the
 * fragment as a socket listener and onPause removes it, so camera pushes arrive in onReceive while
 * the screen is resumed. Flags such as returnFromAlbum, storageFull and sdCardPresent are set in
 * one callback and read later to choose what onResume and the capture paths do.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlevan.novatek.CameraController;
import com.lanlevan.novatek.CameraSettings;
import com.lanlevan.novatek.entity.CmdStatusResponse;
import com.lanlevan.novatek.entity.FileInfoResponse;
import com.lanlevan.novatek.entity.SPFile;
import com.lanlevan.novatek.entity.ValueResponse;
import com.lanlevan.novatek.http.ResultCallback;
import com.lanlevan.novatek.protocol.ErrorCodes;
import com.lanlevan.novatek.protocol.Protocol;
import com.lanlevan.novatek.socket.SocketListener;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.firmware.DBFirmwareHelper;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.cameras.album.ActivityCameraAlbum;
import com.lanlevan.sphere.ui.cameras.album.ActivityCameraAlbum_;
import com.lanlevan.sphere.ui.cameras.setting.ActivityCameraSetting_;
import com.lanlevan.sphere.ui.widget.DTChronometer;
import com.lanlevan.module.libs.StringUtils;
import com.player.panoplayer.PanoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_preview)
public class FragmentPreviewSphereS extends FragmentPreview implements SocketListener {

    private static final String TAG = "FragmentPreviewSphereS";
    @ViewById(R.id.tv_takephoto)
    TextView takePhotoView;
    @ViewById(R.id.tv_cycliccapture)
    TextView cyclicCaptureView;
    @ViewById(R.id.tv_delaycapture)
    TextView delayCaptureView;
    @ViewById(R.id.tv_mediamode)
    TextView mediaModeView;
    @ViewById(R.id.tv_recordvideo)
    TextView recordVideoView;
    @ViewById(R.id.tv_timelapserec)
    TextView timelapseRecView;
    @ViewById(R.id.tv_timer)
    TextView timerView;
    @ViewById(R.id.mode_point)
    ImageView modePointView;

    /**
     * Set by openAlbum and consumed once in onResume, which then restores the device work mode and
     * restarts playback after the camera answers.
     */
    private boolean returnFromAlbum = false;
    /**
     * Set by openSettings; onResume only clears it, but while it is true it keeps that resume from
     * reloading the player.
     */
    private boolean returnFromSettings = false;
    /**
     * Cleared in setupContent when the card is reported removed; takePhoto and startRecording then
     * refuse with a toast. Nothing in this class sets it back to true.
     */
    private boolean sdCardPresent = true;
    /**
     * Starts true so the first onResume after setup does not reload the player; onPause clears it,
     * so later resumes reload unless album or settings was opened.
     */
    private boolean resumed = true;
    /**
     * While true, takePhoto(boolean, boolean) refuses each shot and resets the state to IDLE;
     * onResume asks the camera for free space to clear it.
     */
    private boolean storageFull = false; // 存储空间是否满
    private boolean ready = true;
    /**
     * Holds setting 8019 at setup, and later a NOVATEK_TIMELAPSE index (setting 9002 plus one)
     * that onResume compares against to decide whether to resend the interval.
     */
    private int timelapseIndex;

    /**
     * Filled by refreshThumbnail and sorted by time code, so the last element carries the greatest
     * time code.
     */
    private ArrayList<com.lanlevan.novatek.entity.SPFile.File> spFiles = new ArrayList<com.lanlevan.novatek.entity.SPFile.File>();

    /**
     * Shared by the HDR, white balance, ISO and exposure setters. The matching field (isoIndex,
     * wbIndex, pendingFlag or reservedIndex) must hold the chosen value before the request is
     * sent, because the success branch writes that field into CameraSettings.
     */
    private ResultCallback<CmdStatusResponse> novatekCallback = new ResultCallback<CmdStatusResponse>() {
        @Override
        public void onSuccess(int code, int value, CmdStatusResponse response) {
            // Keys 1009, 1007, 8023 and 1010 are the ones refreshSettingsUi reads back for ISO,
            // white balance, the HDR toggle and exposure; any other code only triggers the
            // refetch.
            if (code == 1009) {
                CameraSettings.getInstance().putInt(code, isoIndex);
            } else if (code == 1007) {
                CameraSettings.getInstance().putInt(code, wbIndex);
            } else if (code == 8023) {
                CameraSettings.getInstance().putInt(code, pendingFlag ? 1 : 0);
            } else if (code == 1010) {
                CameraSettings.getInstance().putInt(code, reservedIndex);
            }
            // The refetch is requested with a null callback, so nothing here waits on its result.
            CameraController.getInstance().getSettings(null);
        }

        @Override
        public void onFailure(int code, int value) {
            // A failed setter leaves CameraSettings untouched and only shows the message for the
            // error value.
            showMessage(ErrorCodes.getMessage(value));
        }
    };

    @Override
    protected void setupContent() {
        Logger.info(TAG, "initViews");
        super.setupContent();

        // A nonzero 8019 value selects TIMELAPSE; the record mode chosen here drives the later
        // preview, recording and resume branches.
        timelapseIndex = CameraSettings.getInstance().getIntByKey(8019);
        if (timelapseIndex == 0) {
            camera.setRecordMode(ICamera.RecordMode.NORMAL);
        } else {
            camera.setRecordMode(ICamera.RecordMode.TIMELAPSE);
        }

        // When the camera is already recording as the screen opens, it is asked how long it has
        // recorded so the on-screen timer continues from there instead of from zero.
        if (ICamera.CaptureMode.RECORDING.equals(camera.getCaptureMode())) {
            CameraController.getInstance().getRecordingTime(new ResultCallback<ValueResponse>() {
                @Override
                public void onSuccess(int code, int value, ValueResponse valueResponse) {
                    // The reply is whole seconds; for example "12" becomes 12000 ms. A non-numeric
                    // value makes parseLong throw.
                    Long elapsed = Long.parseLong(valueResponse.value) * 1000L;
                    if (camera.getRecordMode() == ICamera.RecordMode.TIMELAPSE) {
                        int videoTimeLapseIndex = CameraSettings.getInstance().getIntByKey(9002);
                        // Setting 9002 indexes the interval array, and the entry times the frame
                        // rate scales the elapsed value. For example, an entry of 5 at 30 fps
                        // turns 12000 ms into 12000 × 150 = 1800000 ms.
                        long videoTimelapse = getContext().getResources().getIntArray(R.array.camerasetting_videotimelapse_integer)[videoTimeLapseIndex] * getRecordFps();
                        elapsed *= videoTimelapse;
                        takePhotoButton.setVisibilityOfProgress(View.VISIBLE);
                        stopPlayback(); // 延时摄影模式不能预览
                        showToast(R.string.timelapse_not_preview);
                        // The loading cover is removed only when the camera is enabled, matching
                        // the other callers of setLoadingVisible.
                        if (camera.isEnabled()) {
                            setLoadingVisible(false);
                        }
                    }
                    // Both record modes end here, so the timer resumes with either the raw or the
                    // scaled elapsed value.
                    resumeRecording(elapsed);
                }

                // On failure the timer is simply not resumed and the screen stays as set up.
                @Override
                public void onFailure(int code, int value) {
                }
            });
        }

        // The shutter button shows a progress ring (main color over white, width 4) and no text;
        // the ring stays hidden until a timelapse recording is running.
        takePhotoButton.setCricleProgressColor(getResources().getColor(R.color.color_main));
        takePhotoButton.setCricleColor(getResources().getColor(R.color.color_ffffff));
        takePhotoButton.setRoundWidth(4);
        takePhotoButton.setVisibilityOfText(View.GONE);
        takePhotoButton.setVisibilityOfProgress(View.GONE);
        // The chronometer reports progress while it runs, and each value is copied into the
        // shutter button's ring.
        recordTimer.setProgressListener(new DTChronometer.ProgressCallBack() {
            @Override
            public void progress(int progress) {
                Logger.info(TAG, "viewTimer progress :" + progress);
                takePhotoButton.setProgress(progress);
            }
        });

        // Until onDestroy, each reopen broadcast makes the fragment drop its player through
        // reopenReceiver.
        registerReceiver(reopenReceiver, new IntentFilter(getString(R.string.BROAD_ACTION_REOPEN_PANOPLAYER)));

        // Storage checks run in order: a removed card disables the album shortcut; otherwise free
        // space (setting 3017) is tested against 10 MiB and then 314572800, and only above that
        // does the firmware check run. For example, 200 MiB free sets storageFull and skips the
        // firmware check.
        if (CameraSettings.getInstance().getIntByKey(3024) == Protocol.NOVATEK_SDCARD_STATE.CARD_REMOVED.ordinal()) {
            showToast(R.string.cameraSdCardRemoved);
            sdCardPresent = false;
            toAlbumImage.setEnabled(false);
            toAlbumImage.setEnabled(false);
        } else if (CameraSettings.getInstance().getLong(3017) < 10 * 1024 * 1024) {
            Logger.warn(getClassName(), "存储空间小余10M,不予更新SD卡");
            showToast(R.string.tip_Lack_of_storage_space);
            storageFull = true;
        } else if (CameraSettings.getInstance().getLong(3017) <= 314572800L) {
            showToast(R.string.tip_Lack_of_storage_space);
            storageFull = true;
        } else {
            checkFirmwareUpdate();
        }
    }

    @Override
    protected void setPreviewEnabled(boolean enabled) {
        super.setPreviewEnabled(enabled);
    }

    /**
     * pendingFlag is set first because novatekCallback writes it under key 8023 when the reply
     * arrives.
     */
    @Override
    protected void setHdrEnabled(boolean enable) {
        pendingFlag = enable;
        CameraController.getInstance().setWifiEnabled(enable, novatekCallback);
    }

    /**
     * Marks the player as running, so the next togglePlayback takes its already-playing branch.
     */
    @Override
    public void onLoaded() {
        Logger.info(TAG, "onPlayLoaded");
        super.onLoaded();
        playing = true;
    }

    /**
     * Each time the player starts loading, the camera serial is passed as the calibration of the
     * panorama image being loaded.
     */
    @Override
    public void onLoading() {
        Logger.info(TAG, "onPlayLoading biaoding :" + camera.getSerial());
        super.onLoading();
        panoView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(camera.getSerial());
    }

    /**
     * Sends start or stop recording. The state is RECORD while the request is in flight, so
     * canStartCapture refuses mode changes. The success callback either starts the timer or
     * returns to IDLE and refreshes the thumbnail; the shutter, disabled by the callers, is
     * enabled again on both success and failure.
     */
    protected void recordMedia(final boolean start) {
        Logger.info(TAG, "recordMedia");

        panoView.showLoading();
        camera.setCameraState(ICamera.CameraState.RECORD);
        // On stop the timer halts before the camera replies, so its display stays frozen even if
        // the stop request fails.
        if (!start)
            stopRecordTimer();

        CameraController.getInstance().setRecordingEnabled(start, new ResultCallback<CmdStatusResponse>() {
            @Override
            public void onSuccess(int code, int value, CmdStatusResponse response) {
                // The player is reconsidered first, using the capture mode the caller set after
                // sending the request.
                togglePlayback();
                // Only a start with status 0 starts the timer; a stop, or a start answered with
                // any other status, takes the else branch and returns to IDLE.
                if (start && response.status == 0) {
                    Logger.info(getClassName(), "录制视频开始");
                    if (camera.getRecordMode() == ICamera.RecordMode.TIMELAPSE) {
                        stopPlayback(); // 延时摄影模式不能预览
                        showToast(R.string.timelapse_not_preview);
                    }
                    startRecordTimer();
                } else {
                    Logger.info(getClassName(), "录制视频结束");
                    showToast(R.string.recordVideoFinish);
                    camera.setCameraState(ICamera.CameraState.IDLE);
                    refreshThumbnail();
                    takePhotoButton.setVisibilityOfProgress(View.GONE);
                }
                takePhotoButton.setEnabled(true);
            }

            @Override
            public void onFailure(int code, int value) {
                showMessage(ErrorCodes.getMessage(value));
                camera.setCameraState(ICamera.CameraState.IDLE);
                // Failure puts the capture mode back to RECORD, replacing the RECORDING mode that
                // startRecording sets right after calling this method.
                camera.setCaptureMode(ICamera.CaptureMode.RECORD);
                takePhotoButton.setEnabled(true);
            }
        });
    }

    /**
     * The three photo sub-mode labels work as a set: the active mode's label is hidden and the
     * other two are shown, while mediaModeView names the active mode. updateModeViews rebuilds the
     * same layout from saved state.
     */
    @Click(R.id.tv_takephoto)
    public void onPhotoModeClick() {
        if (canStartCapture()) {
            takePhotoView.setVisibility(View.GONE);
            delayCaptureView.setVisibility(View.VISIBLE);
            cyclicCaptureView.setVisibility(View.VISIBLE);

            mediaModeView.setText(getString(R.string.camerasetting_mode_photo));

            camera.setPicMode(ICamera.PicMode.NORMAL);
        }
    }

    /**
     * 延时拍照
     */
    @Click(R.id.tv_delaycapture)
    public void onDelayModeClick() {
        if (canStartCapture()) {
            takePhotoView.setVisibility(View.VISIBLE);
            delayCaptureView.setVisibility(View.GONE);
            cyclicCaptureView.setVisibility(View.VISIBLE);
            // Shows the delaySeconds last loaded by updateModeViews; for example, 5 gives the
            // timing text followed by "5s".
            mediaModeView.setText(getString(R.string.timing) + delaySeconds + "s");
            camera.setPicMode(ICamera.PicMode.DELAYCAPTURE);
        }
    }

    /**
     * 循环拍照
     */
    @Click(R.id.tv_cycliccapture)
    public void onCyclicModeClick() {
        if (canStartCapture()) {
            takePhotoView.setVisibility(View.VISIBLE);
            delayCaptureView.setVisibility(View.VISIBLE);
            cyclicCaptureView.setVisibility(View.GONE);
            mediaModeView.setText(getString(R.string.cyclic) + cyclicSeconds + "s");
            camera.setPicMode(ICamera.PicMode.CYCLICCAPTURE);
        }
    }

    /**
     * Sends the first NOVATEK_TIMELAPSE value, refetches settings, and only then switches the
     * labels and local record mode to NORMAL. A failure at either step only closes the dialog,
     * leaving labels and mode as they were.
     */
    @Click(R.id.tv_recordvideo)
    public void onVideoModeClick() {
        if (canStartCapture()) {
            showProgressDialog();
            CameraController.getInstance().setTimelapse(Protocol.NOVATEK_TIMELAPSE.values()[0], new ResultCallback<CmdStatusResponse>() {
                @Override
                public void onSuccess(int code, int value, CmdStatusResponse response) {
                    CameraController.getInstance().getSettings(new ResultCallback<CmdStatusResponse>() {
                        @Override
                        public void onSuccess(int code, int value, CmdStatusResponse response) {
                            mediaModeView.setText(getString(R.string.camerasetting_video));
                            recordVideoView.setVisibility(View.GONE);
                            timelapseRecView.setVisibility(View.VISIBLE);
                            camera.setRecordMode(ICamera.RecordMode.NORMAL);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int code, int value) {
                            dismissProgressDialog();
                        }
                    });
                }

                @Override
                public void onFailure(int code, int value) {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * timelapseRecView
     */
    @Click(R.id.tv_timelapserec)
    public void setTimelapseRecordMode() {
        if (canStartCapture()) {
            showProgressDialog();
            // The enum index is setting 9002 plus one, keeping index 0 for the plain video that
            // onVideoModeClick sends. For example, 9002 = 2 sends values()[3].
            CameraController.getInstance().setTimelapse(Protocol.NOVATEK_TIMELAPSE.values()[CameraSettings.getInstance().getIntByKey(9002) + 1], new ResultCallback<CmdStatusResponse>() {
                @Override
                public void onSuccess(int code, int value, CmdStatusResponse response) {
                    CameraController.getInstance().getSettings(new ResultCallback<CmdStatusResponse>() {
                        @Override
                        public void onSuccess(int code, int value, CmdStatusResponse response) {
                            mediaModeView.setText(getString(R.string.camerasetting_timelapserec));
                            timelapseRecView.setVisibility(View.GONE);
                            recordVideoView.setVisibility(View.VISIBLE);
                            camera.setRecordMode(ICamera.RecordMode.TIMELAPSE);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int code, int value) {
                            dismissProgressDialog();
                        }
                    });
                }

                @Override
                public void onFailure(int code, int value) {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Refuses while a photo, recording, screen capture or cyclic capture is active, showing a
     * toast for each. Every other state, DELAY_CAPTURE and IDLE included, returns true.
     */
    public boolean canStartCapture() {
        boolean enable = false;
        if (camera.getCameraState() == ICamera.CameraState.TAKEPHOTO) {
            showToast(R.string.photoIng);
        } else if (camera.getCameraState() == ICamera.CameraState.RECORD) {
            showToast(R.string.wifi_mediaIsRecording);
        } else if (camera.getCameraState() == ICamera.CameraState.SCREENCAP) {
            showToast(R.string.wifi_mediaIsRecording);
        } else if (camera.getCameraState() == ICamera.CameraState.CYCLIC_CAPTURE) {
            showToast(R.string.photoIng);
        } else {
            enable = true;
        }
        return enable;
    }

    /**
     * Handles pushes from the camera socket. Command 4 with status -11 resets the recording UI the
     * way a stop reply would, without sending a stop command to the camera.
     */
    @Override
    public void onReceive(CmdStatusResponse newmsg) {
        switch (newmsg.cmd) {
            case 4:
                switch (newmsg.status) {
                    case -11: // 存储空间不足
                        Logger.info(getClassName(), "录制时卡满");
                        // storageFull stays set until onResume reads more than 314572800 of free
                        // space.
                        storageFull = true;
                        showErrorDialog(getString(R.string.tip_Lack_of_storage_space));
                        stopRecordTimer();
                        camera.setCameraState(ICamera.CameraState.IDLE);
                        camera.setCaptureMode(ICamera.CaptureMode.RECORD);
                        takePhotoButton.setVisibilityOfProgress(View.GONE);
                        togglePlayback();
                        break;
                    default:
                        break;
                }
                break;
            case 3019:
                // The status goes straight to updateBatteryIcon; values it does not list leave the
                // icon as it is.
                updateBatteryIcon(newmsg.status);
                break;
            case 3020:
                switch (newmsg.status) {
                    // Status 6 (power off) is the only one handled: the camera is going away. All
                    // others are ignored.
                    case 6:
                        sendDisconnectedBroadcast();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Rebuilds the mode labels from the local camera state. In PIC it uses settings 9000 and 9001
     * as indexes into integer arrays for the delay and cyclic seconds, then shows the two
     * sub-modes not in use. In record modes it hides the photo labels and offers whichever of
     * video or timelapse is not active.
     */
    public void updateModeViews() {
        modePointView.setVisibility(View.VISIBLE);
        mediaModeView.setVisibility(View.VISIBLE);
        if (camera.getCaptureMode() == ICamera.CaptureMode.PIC) {
            recordVideoView.setVisibility(View.GONE);
            timelapseRecView.setVisibility(View.GONE);
            // An index outside the resource array throws ArrayIndexOutOfBoundsException, so the
            // settings must stay within the array lengths.
            delaySeconds = getResources().getIntArray(R.array.camerasetting_delaycapture_integer)[CameraSettings.getInstance().getIntByKey(9000)];
            cyclicSeconds = getResources().getIntArray(R.array.camerasetting_cycliccapture_integer)[CameraSettings.getInstance().getIntByKey(9001)];
            String delayText = getString(R.string.timing) + delaySeconds + "s";
            String cyclicText = getString(R.string.cyclic) + cyclicSeconds + "s";
            if (camera.getPicMode() == ICamera.PicMode.DELAYCAPTURE) {
                takePhotoView.setVisibility(View.VISIBLE);
                delayCaptureView.setVisibility(View.GONE);
                cyclicCaptureView.setText(cyclicText);
                cyclicCaptureView.setVisibility(View.VISIBLE);
                mediaModeView.setText(delayText);
            } else if (camera.getPicMode() == ICamera.PicMode.CYCLICCAPTURE) {
                takePhotoView.setVisibility(View.VISIBLE);
                delayCaptureView.setText(delayText);
                delayCaptureView.setVisibility(View.VISIBLE);
                cyclicCaptureView.setVisibility(View.GONE);
                mediaModeView.setText(cyclicText);
            } else {
                takePhotoView.setVisibility(View.GONE);
                cyclicCaptureView.setText(cyclicText);
                delayCaptureView.setText(delayText);
                delayCaptureView.setVisibility(View.VISIBLE);
                cyclicCaptureView.setVisibility(View.VISIBLE);
                mediaModeView.setText(getString(R.string.camerasetting_mode_photo));
            }
        } else {
            cyclicCaptureView.setVisibility(View.GONE);
            delayCaptureView.setVisibility(View.GONE);
            takePhotoView.setVisibility(View.GONE);
            if (camera.getRecordMode() == ICamera.RecordMode.TIMELAPSE) {
                mediaModeView.setText(getString(R.string.camerasetting_timelapserec));
                timelapseRecView.setVisibility(View.GONE);
                recordVideoView.setVisibility(View.VISIBLE);
            } else {
                mediaModeView.setText(getString(R.string.camerasetting_video));
                recordVideoView.setVisibility(View.GONE);
                timelapseRecView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps record size setting 2002 to frames per second for type code 5: sizes 4 and 7 give 60, 6
     * gives 120, 0 gives 24, and the rest 30. Every other type code, 6 included, gets the default
     * 30.
     */
    private int getRecordFps() {
        int ret = 30;
        int recordSize = CameraSettings.getInstance().getIntByKey(2002);
        if (camera.getTypeCode() == 5) {
            if (recordSize == 7 || recordSize == 4) {
                Logger.info(TAG, "RecordFps : " + 60);
                ret = 60;
            } else if (recordSize == 6) {
                Logger.info(TAG, "RecordFps : " + 120);
                ret = 120;
            } else if (recordSize == 0) {
                Logger.info(TAG, "RecordFps : " + 24);
                ret = 24;
            } else {
                Logger.info(TAG, "RecordFps : " + 30);
            }
        } else if (camera.getTypeCode() == 6) {
            Logger.info(TAG, "RecordFps : " + 30);
        }

        return ret;
    }

    /**
     * In NORMAL pic mode the shutter shoots at once. In CYCLICCAPTURE and DELAYCAPTURE the same
     * button starts a countdown from IDLE and cancels it when pressed again. Outside PIC capture
     * mode the call does nothing.
     */
    @Override
    protected void takePhoto() {
        if (!sdCardPresent) {
            showToast(R.string.sdcard_not_exist_photo);
            takePhotoButton.setEnabled(true);
        } else {

            if (camera.getCaptureMode() == ICamera.CaptureMode.PIC) {
                if (camera.getPicMode() == ICamera.PicMode.NORMAL) { // 普通模式
                    camera.setCameraState(ICamera.CameraState.TAKEPHOTO);
                    takePhoto(false, false);
                } else if (camera.getPicMode() == ICamera.PicMode.CYCLICCAPTURE) { // 循环模式
                    if (camera.getCameraState() == ICamera.CameraState.IDLE) {
                        showToast(R.string.cyclic_capture_start);
                        // The countdown runs cyclicSeconds with a tick each second, for example 10
                        // s, then shoots; each successful shot starts it again.
                        captureCountdown = new CaptureCountdownTimer(cyclicSeconds * 1000L, 1000L, true);
                        captureCountdown.start();

                        camera.setCameraState(ICamera.CameraState.CYCLIC_CAPTURE);
                    } else if (camera.getCameraState() == ICamera.CameraState.CYCLIC_CAPTURE) {
                        showToast(R.string.cyclic_capture_end);
                        // A second press while CYCLIC_CAPTURE cancels the countdown and hides the
                        // seconds display.
                        captureCountdown.cancel();
                        timerView.setVisibility(View.GONE);
                        camera.setCameraState(ICamera.CameraState.IDLE);
                    }
                } else if (camera.getPicMode() == ICamera.PicMode.DELAYCAPTURE) { // 延时模式
                    if (camera.getCameraState() == ICamera.CameraState.IDLE) {
                        showToast(R.string.delay_capture_start);
                        // Delay mode counts delaySeconds once; on finish it shoots with cyclic
                        // false, so the state returns to IDLE after the shot.
                        captureCountdown = new CaptureCountdownTimer(delaySeconds * 1000L, 1000L, false);
                        captureCountdown.start();

                        camera.setCameraState(ICamera.CameraState.DELAY_CAPTURE);
                    } else if (camera.getCameraState() == ICamera.CameraState.DELAY_CAPTURE) {
                        Logger.info(TAG, "delay capture stop.");
                        showToast(R.string.delay_capture_end);
                        captureCountdown.cancel();
                        timerView.setVisibility(View.GONE);
                        camera.setCameraState(ICamera.CameraState.IDLE);
                    }
                }
            }
        }
    }

    /**
     * For timelapse the interval is sent first, and recording begins only once the camera accepts
     * it. Normal video starts at once.
     */
    @Override
    protected void startRecording() {
        if (!sdCardPresent) {
            showToast(R.string.sdcard_not_exist_video);
            takePhotoButton.setEnabled(true);
        } else {
            if (camera.getRecordMode() == ICamera.RecordMode.TIMELAPSE) { // 延时摄影
                CameraController.getInstance().setTimelapse(Protocol.NOVATEK_TIMELAPSE.values()[CameraSettings.getInstance().getIntByKey(9002) + 1], new ResultCallback<CmdStatusResponse>() {
                    @Override
                    public void onSuccess(int code, int value, CmdStatusResponse response) {
                        recordMedia(true);

                        // RECORDING is set after recordMedia has sent its request; recordMedia's
                        // failure callback sets RECORD back.
                        camera.setCaptureMode(ICamera.CaptureMode.RECORDING);
                        takePhotoButton.setEnabled(false);
                    }

                    @Override
                    public void onFailure(int code, int value) {
                        showMessage(ErrorCodes.getMessage(value));
                        takePhotoButton.setVisibilityOfProgress(View.GONE);
                        takePhotoButton.setEnabled(true);
                    }
                });
                // The progress ring is shown at once, before the camera answers. If setTimelapse
                // fails, the ring is hidden again and the shutter enabled.
                takePhotoButton.setVisibilityOfProgress(View.VISIBLE);
            } else {
                recordMedia(true);
                camera.setCaptureMode(ICamera.CaptureMode.RECORDING);
                takePhotoButton.setVisibilityOfProgress(View.GONE);
                takePhotoButton.setEnabled(false);
            }
        }
    }

    /**
     * The capture mode returns to RECORD at once, and the shutter stays disabled until
     * recordMedia's reply enables it.
     */
    @Override
    protected void stopRecording() {
        recordMedia(false);
        camera.setCaptureMode(ICamera.CaptureMode.RECORD);
        takePhotoButton.setEnabled(false);
    }

    /**
     * In RECORD mode, record sizes 0, 6 and 7 get no preview and the open button is hidden; every
     * other case goes through togglePlayback.
     */
    @Override
    protected void showPreviewUi() {
        if (ICamera.CaptureMode.RECORD.equals(camera.getCaptureMode())) {
            int recordSize = CameraSettings.getInstance().getIntByKey(2002);
            if (recordSize != 0 && recordSize != 6 && recordSize != 7) {
                togglePlayback();
            } else { // 24P,60P,120P录制时不能预览
                showLongToast(R.string.not_preview);
                openPreviewButton.setVisibility(View.INVISIBLE);
                stopPlayback();
            }
        } else {
            togglePlayback();
        }
    }

    @Override
    protected void hidePreviewUi() {
    }

    /**
     * The operation mode and local capture mode are set before the work-mode request, the player
     * is released, and the mode icon stays disabled until the reply. onDone then clears playing so
     * togglePlayback loads a fresh player for the new mode.
     */
    @Override
    protected void switchCaptureMode(final ICamera.CaptureMode mode) {
        mediaTypeIcon.setEnabled(false);
        Protocol.NOVATEK_MODE_CMD cmd;
        if (mode == ICamera.CaptureMode.PIC) {
            cmd = Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_PHOTO;
            CameraController.getInstance().setOperationMode(Protocol.OPERATION_MODE.PHOTO);
        } else {
            cmd = Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_MOVIE;
            CameraController.getInstance().setOperationMode(Protocol.OPERATION_MODE.PREVIEW_START);
        }

        camera.setCaptureMode(mode);
        setCaptureMode(mode);
        panoView.releaseAll();
        if (camera.isEnabled()) {
            setLoadingVisible(true);
        }

        CameraController.getInstance().setWorkMode(cmd, new ResultCallback<CmdStatusResponse>() {
            @Override
            public void onSuccess(int code, int value, CmdStatusResponse response) {
                // A recording started meanwhile keeps its RECORDING mode instead of being replaced
                // by the mode this switch requested.
                if (!ICamera.CaptureMode.RECORDING.equals(camera.getCaptureMode()))
                    camera.setCaptureMode(mode);
                mediaTypeIcon.setEnabled(true);
            }

            @Override
            public void onFailure(int code, int value) {
                mediaTypeIcon.setEnabled(true);
            }

            @Override
            public void onDone(int code) {
                super.onDone(code);
                playing = false;
                togglePlayback();
            }
        });
    }

    /**
     * Returns false only in RECORD or RECORDING with record size 0, 6 or 7, and true in every
     * other case. Both callers treat false as "no preview" and true as "go on playing".
     */
    private boolean isPreviewBlocked() {
        boolean ret = true;
        if (ICamera.CaptureMode.RECORD.equals(camera.getCaptureMode()) || ICamera.CaptureMode.RECORDING.equals(camera.getCaptureMode())) {
            int recordSize = CameraSettings.getInstance().getIntByKey(2002);
            if (recordSize == 0 || recordSize == 6 || recordSize == 7) { // 24P,60P,120P录制时不能预览
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Acts only when the camera is enabled. With no player running, PIC mode loads the photo
     * preview XML, and record modes load the live XML unless the record size refuses preview. With
     * a player running it is either stopped or uncovered.
     */
    @Override
    public void togglePlayback() {
        Logger.info(TAG, "startPlayer");

        if (camera.isEnabled()) {
            if (playing) {
                // With a player already running, the only choice is to stop it for refused record
                // sizes or otherwise take the loading cover off it.
                if (!isPreviewBlocked()) {
                    showLongToast(R.string.not_preview);
                    openPreviewButton.setVisibility(View.INVISIBLE);
                    stopPlayback();

                    playing = false;
                } else {
                    panoView.hideLoading();
                    Logger.info(TAG, "Nov replayer");
                }
            } else {
                if (ICamera.CaptureMode.PIC.equals(camera.getCaptureMode())) {
                    panoView.playByXmlStr(camera.buildPreviewXml());
                    // buildPreviewXml is called again for the log line, so the XML is built twice
                    // per start.
                    Logger.info(TAG, "photo PreviewXml :" + camera.buildPreviewXml());
                    Logger.info(TAG, "Nov getPreviewXmlConfigContentPhotoMode");
                } else {
                    if (!isPreviewBlocked()) {
                        showLongToast(R.string.not_preview);
                        openPreviewButton.setVisibility(View.INVISIBLE);
                        stopPlayback();

                        playing = false;
                    } else {
                        panoView.playByXmlStr(camera.buildLiveXml());
                        Logger.info(TAG, "record PreviewXml :" + camera.buildLiveXml());
                        Logger.info(TAG, "Nov getPreviewXmlConfigContent");
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The thumbnail is refreshed on every resume, since photos may have been taken or deleted
        // meanwhile.
        refreshThumbnail();

        // A plain return after a pause (not from album or settings) reloads the player from
        // scratch; the first resume after setup skips this because resumed is still true.
        if (!returnFromAlbum && !returnFromSettings && !resumed) {
            if (camera.isEnabled()) {
                playing = false;
                setLoadingVisible(true);
                togglePlayback();
            }
        }

        // While storageFull is set, free space is requested. Only a value above 314572800 clears
        // the flag, so space between 10 MiB and that threshold keeps photos refused.
        if (storageFull) {
            CameraController.getInstance().getFreeSpace(new ResultCallback<ValueResponse>() {
                @Override
                public void onSuccess(int cmd, int err, ValueResponse response) {
                    // parseLong throws if the camera answers with a non-numeric value.
                    if (Long.parseLong(response.value) > 314572800L) {
                        storageFull = false;
                    }
                }

                @Override
                public void onFailure(int cmd, int err) {
                }
            });
        }

        if (returnFromAlbum) {
            returnFromAlbum = false;
            panoView.showLoading();
            // The work mode follows the local capture mode: PIC maps to photo, every other mode to
            // movie. Playback restarts only after the camera accepts it.
            Protocol.NOVATEK_MODE_CMD cmd = ICamera.CaptureMode.PIC.equals(camera.getCaptureMode()) ? Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_PHOTO : Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_MOVIE;
            CameraController.getInstance().setWorkMode(cmd, new ResultCallback<CmdStatusResponse>() {
                @Override
                public void onSuccess(int code, int value, CmdStatusResponse response) {
                    togglePlayback();
                }

                @Override
                public void onFailure(int code, int value) {
                }
            });
        }
        if (returnFromSettings) {
            returnFromSettings = false;
        }

        refreshSettingsUi();

        // Resume and pause each pass this fragment to the controller, addSocketListener here and
        // removeSocketListener in onPause.
        CameraController.getInstance().addSocketListener(this);

        // If the timelapse interval was changed in settings while away, the new index (setting
        // 9002 plus one) is sent. timelapseIndex is updated only on success, so a failed attempt
        // is tried again on the next resume.
        if (camera.getRecordMode() == ICamera.RecordMode.TIMELAPSE) {
            if (timelapseIndex != CameraSettings.getInstance().getIntByKey(9002) + 1) {
                CameraController.getInstance().setTimelapse(Protocol.NOVATEK_TIMELAPSE.values()[CameraSettings.getInstance().getIntByKey(9002) + 1], new ResultCallback<CmdStatusResponse>() {
                    @Override
                    public void onSuccess(int code, int value, CmdStatusResponse response) {
                        timelapseIndex = CameraSettings.getInstance().getIntByKey(9002) + 1;
                        CameraController.getInstance().getSettings(null);
                    }

                    @Override
                    public void onFailure(int code, int value) {
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, the next plain onResume reloads the player.
        resumed = false;
        CameraController.getInstance().removeSocketListener(this);
    }

    /**
     * Status 0 maps to the fullest icon battery6, 1 to 4 map to battery4 down to battery1, and 5
     * maps to the charging icon; any other value keeps the current image.
     */
    public void updateBatteryIcon(int status) {
        switch (status) {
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
            default:
                break;
        }
    }

    /**
     * After the base update, the resolution label shows the photo size name for setting 1002 in
     * PIC, the video size name for setting 2002 in RECORD or RECORDING, and empty text for any
     * other mode.
     */
    @Override
    protected void setCaptureMode(ICamera.CaptureMode captureMode) {
        super.setCaptureMode(captureMode);
        String text = "";
        if (captureMode == ICamera.CaptureMode.PIC) {
            text = Protocol.PhotoSizeSetting.getSizeNameForCode(CameraSettings.getInstance().getIntByKey(1002));
        } else if (captureMode == ICamera.CaptureMode.RECORD || captureMode == ICamera.CaptureMode.RECORDING) {
            text = Protocol.VideoSizeSetting.getSizeNameForCode(CameraSettings.getInstance().getIntByKey(2002));
        }
        resolutionText.setText(text);
    }

    /**
     * Listeners are detached first, so that checking radio buttons from stored settings does not
     * run this fragment's change handling; they are reattached at the end.
     */
    protected void refreshSettingsUi() {
        isoGroup.setOnCheckedChangeListener(null);
        modeMenuGroup.setOnCheckedChangeListener(null);
        modeVerticalGroup.setOnCheckedChangeListener(null);
        wbMenuGroup.setOnCheckedChangeListener(null);

        pendingFlag = CameraSettings.getInstance().getBoolean(8023);
        hdrToggle.setChecked(pendingFlag);
        // The HDR toggle is kept in step with setting 8023 but always hidden.
        hdrToggle.setVisibility(View.GONE);

        reservedIndex = CameraSettings.getInstance().getIntByKey(1010);
        // Bar position and exposure ordinal mirror each other through count - 2 - value, the same
        // formula setExposureLevel uses. For example, with 13 values, ordinal 5 puts the bar at 6.
        int exposureIndex = Protocol.NOVATEK_EXPOSURE.values().length - 2 - reservedIndex;
        Logger.info(getClassName(), "设置曝光点:" + exposureIndex);
        exposureRangeBar.setThumbIndices(exposureIndex, 0, false);


        isoIndex = CameraSettings.getInstance().getIntByKey(1009);
        // An ISO ordinal outside the six listed leaves the group's checked button unchanged; white
        // balance below works the same way.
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

        wbIndex = CameraSettings.getInstance().getIntByKey(1007);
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

        // Runs after the settings are read, so the resolution label reflects the current values.
        this.setCaptureMode(camera.getCaptureMode());


        isoGroup.setOnCheckedChangeListener(this);
        modeMenuGroup.setOnCheckedChangeListener(this);
        modeVerticalGroup.setOnCheckedChangeListener(this);
        wbMenuGroup.setOnCheckedChangeListener(this);
    }

    private Timer statusTimer;
    private Handler handler = new Handler();
    private Timer cyclicTimer;
    private TimerTask cyclicTimerTask;
    private int delaySeconds;
    private int cyclicSeconds;
    /**
     * Replaced on each new countdown in takePhoto(); the shot callback starts this same instance
     * again in cyclic mode.
     */
    private CaptureCountdownTimer captureCountdown;

    /**
     * When scheduled on a java.util.Timer, run executes on that timer's thread and only sends the
     * request.
     */
    private class StatusPollTask extends TimerTask {
        @Override
        public void run() {
            // The value returned here (3019, as in onReceive) is read as a battery level for
            // updateBatteryIcon. A non-numeric value makes parseInt throw.
            CameraController.getInstance().getBatteryLevel(new ResultCallback<ValueResponse>() {
                @Override
                public void onSuccess(int code, int value, ValueResponse valueResponse) {
                    updateBatteryIcon(Integer.parseInt(valueResponse.value));
                }

                @Override
                public void onFailure(int code, int value) {
                    showMessage(ErrorCodes.getMessage(value));
                }
            });
        }
    }

    /**
     * 循环拍照和延时拍照的倒计时
     */
    class CaptureCountdownTimer extends CountDownTimer {
        /**
         * Decides what onFinish passes: true shoots with cyclic set, so the countdown repeats;
         * false shoots once.
         */
        private boolean cyclic;

        public CaptureCountdownTimer(long millisInFuture, long countDownInterval, boolean isCyclic) {
            super(millisInFuture, countDownInterval);
            this.cyclic = isCyclic;
        }

        @Override
        public void onFinish() {
            timerView.setVisibility(View.GONE);
            takePhoto(!cyclic, cyclic);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timerView.setVisibility(View.VISIBLE);
            // Shows whole seconds left, rounded down; for example, 4900 ms displays 4.
            timerView.setText(Long.toString(millisUntilFinished / 1000L));
        }
    }

    private Runnable previewRunnable = new Runnable() {
        @Override
        public void run() {
            panoView.playByXmlStr(camera.buildPreviewXml());
        }
    };

    /**
     * A known-full card returns the state straight to IDLE without contacting the camera.
     * Otherwise the shutter is disabled and the loading cover shown until the reply. On success
     * the player is reconsidered and the new thumbnail shown.
     */
    private void takePhoto(boolean shutdown, final boolean cyclic) {
        if (storageFull) {
            takePhotoButton.setEnabled(true);
            camera.setCameraState(ICamera.CameraState.IDLE);
            showToast(R.string.tip_Lack_of_storage_space);
        } else {
            Logger.info(getClassName(), "拍照开始");
            // Taken before the request so the success callback can measure how long the shot took.
            final long startTime = System.currentTimeMillis();
            takePhotoButton.setEnabled(false);
            panoView.showLoading();
            CameraController.getInstance().takePhoto(new ResultCallback<FileInfoResponse>() {
                @Override
                public void onSuccess(int code, int value, FileInfoResponse fileDirectory) {
                    Logger.info(getClassName(), "拍照完成");

                    togglePlayback();

                    showToast(R.string.takePhotoFinish);
                    Logger.info(getClassName(), "缩略图路径:" + fileDirectory.getThumbUrl());
                    showThumbnailUrl(fileDirectory.getThumbUrl());

                    // This keeps the shutter button disabled for at least 2000 ms after the shot
                    // started. For example, a shot that took 700 ms enables it 1300 ms later,
                    // posted to the button so that this thread does not wait.
                    long delay = 2000L - (System.currentTimeMillis() - startTime);
                    if (delay > 0) {
                        Logger.info(TAG, "delay time :" + delay);
                        takePhotoButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                takePhotoButton.setEnabled(true);
                            }
                        }, delay);
                    } else {
                        takePhotoButton.setEnabled(true);
                    }

                    if (!cyclic) {
                        camera.setCameraState(ICamera.CameraState.IDLE);
                    } else {
                        // In cyclic mode each successful shot restarts the same countdown, which
                        // gives one photo per cyclicSeconds until the user stops it in takePhoto.
                        captureCountdown.start();
                    }
                }

                @Override
                public void onFailure(int code, int value) {
                    showMessage(ErrorCodes.getMessage(value));
                    // -11 is the same status onReceive treats as a full card. Later shots are
                    // refused until onResume sees enough free space.
                    if (value == -11) {
                        storageFull = true;
                    }
                    takePhotoButton.setEnabled(true); // 失败时重置按钮允许点击
                    // In cyclic mode a failed shot leaves the state CYCLIC_CAPTURE without
                    // restarting the countdown; the next shutter press then takes the cancel
                    // branch and returns to IDLE.
                    if (!cyclic) {
                        camera.setCameraState(ICamera.CameraState.IDLE);
                    }
                }
            });
        }
    }

    /**
     * On the reopen broadcast the player is released, playing is cleared so the next
     * togglePlayback starts a new player, and restorePreviewOnResume is set.
     */
    BroadcastReceiver reopenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared again even though the registered filter lists only this
            // action.
            if (intent.getAction().equals(getString(R.string.BROAD_ACTION_REOPEN_PANOPLAYER))) {
                Logger.info(TAG, "reOpen preview ...");

                playing = false;
                panoView.releaseAll();

                restorePreviewOnResume = true;
            }
        }
    };

    @Override
    public void onStatusChanged(PanoPlayer.PanoVideoPluginStatus s) {
        super.onStatusChanged(s);

        Logger.info(TAG, "onVideoPlayStatusChanged :" + s);
    }

    /**
     * returnFromAlbum is set before the activity starts, so the next onResume restores the work
     * mode and restarts playback.
     */
    @Override
    protected void openAlbum() {
        returnFromAlbum = true;
        ActivityCameraAlbum_.intent((Fragment) this).extra("source", 2).extra("from", ActivityCameraAlbum.ENUM_FROM.PREVIEW).start();
    }

    @Override
    protected void openSettings() {
        // Set so the resume after the settings screen neither reloads the player nor restores the
        // work mode.
        returnFromSettings = true;
        ActivityCameraSetting_.intent((Fragment) this).start();
    }

    /**
     * Fetches the camera's file list, sorts it by time code ascending and shows the thumbnail of
     * the last entry; an empty list shows the default thumbnail.
     */
    private void refreshThumbnail() {
        CameraController.getInstance().getFileList(new ResultCallback<SPFile>() {
            @Override
            public void onSuccess(int code, int value, SPFile response) {
                // A reply arriving after the fragment was detached is dropped before it touches
                // any view.
                if (!isAdded()) {
                    return;
                }
                SPFile files = response;
                spFiles.clear();
                spFiles = (ArrayList) files.getFiles();

                Collections.sort(spFiles, new Comparator() {

                    @Override
                    public int compare(Object arg0, Object arg1) {
                        return compareFiles((SPFile.File) arg0, (SPFile.File) arg1);
                    }

                    public int compareFiles(SPFile.File img1, SPFile.File img2) {
                        // Ascending by time code, so the entry with the greatest time code ends up
                        // last.
                        return img1.getTimeCode().compareTo(img2.getTimeCode());
                    }
                });

                if (spFiles.size() > 0) {
                    SPFile.File file = spFiles.get(spFiles.size() - 1);
                    Logger.info(TAG, "thumb url :" + file.getThumbUrl());
                    showThumbnailUrl(file.getThumbUrl());
                } else {
                    Logger.info(TAG, "thumb is empty");
                    setThumbnailResource(R.drawable.photos_thumb);
                }
            }

            @Override
            public void onFailure(int code, int value) {
                showMessage(ErrorCodes.getMessage(value));
            }
        });
    }

    /**
     * Loads into the album shortcut through Glide, showing the default thumbnail while loading,
     * then centre-crops and cross-fades the result.
     */
    protected void showThumbnailUrl(String url) {
        Glide.with(activityContext).load(url).placeholder(R.drawable.photos_thumb).centerCrop().crossFade().into(toAlbumImage);
    }

    /**
     * Uses the same Glide pipeline for a local drawable, so both paths look the same in the
     * shortcut.
     */
    protected void setThumbnailResource(int resId) {
        Glide.with(activityContext).load(Integer.valueOf(resId)).placeholder(R.drawable.photos_thumb).centerCrop().crossFade().into(toAlbumImage);
    }

    @Override
    void setWhiteBalance(int whiteBalance) {
        // The value is used directly as a NOVATEK_WB ordinal, and an index past the enum throws.
        // The reply goes to novatekCallback, which stores wbIndex under the answered key.
        CameraController.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.values()[whiteBalance], novatekCallback);
    }

    @Override
    void setIsoLevel(int menuIndex) {
        // menuIndex is used directly as a NOVATEK_ISO ordinal; an index past the enum throws.
        CameraController.getInstance().setIso(Protocol.NOVATEK_ISO.values()[menuIndex], novatekCallback);
    }

    @Override
    protected void setExposureLevel(int postion) {
        // Converts the bar position back to an exposure ordinal and sends it only when it differs
        // from reservedIndex. For example, with 13 values, position 6 gives 5, and dragging back
        // to the current value sends nothing.
        int exposureIndex = Protocol.NOVATEK_EXPOSURE.values().length - 2 - postion;
        if (exposureIndex != reservedIndex) {
            reservedIndex = exposureIndex;
            CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.values()[reservedIndex], novatekCallback);
        }
    }

    @Override
    void applyIsoSetting(int checkedId) {
        // Maps the checked radio id to indexes 0 to 5; an unknown id keeps the previous isoIndex,
        // which is still sent again.
        switch (checkedId) {
            case R.id.rb_iso_auto:
                isoIndex = 0;
                break;
            case R.id.rb_iso_100:
                isoIndex = 1;
                break;
            case R.id.rb_iso_200:
                isoIndex = 2;
                break;
            case R.id.rb_iso_400:
                isoIndex = 3;
                break;
            case R.id.rb_iso_800:
                isoIndex = 4;
                break;
            case R.id.rb_iso_1600:
                isoIndex = 5;
                break;
            default:
                break;
        }
        setIsoLevel(isoIndex);
    }

    /**
     * Looks up the firmware stored for this camera's type code and compares its version with the
     * camera's own (setting 3012, normalised by formatVersion). Without a stored record, or
     * without a newer version, nothing is shown.
     */
    private void checkFirmwareUpdate() {
        int cameraType = camera.getTypeCode();
        List<DBFirmwareHelper.DataFirmware> dataFirmwares = DatabaseManager.getInstance().getFirmwareHelper().queryById(cameraType);
        if (dataFirmwares == null || dataFirmwares.size() <= 0) {
            return;
        }
        // Only the first row returned for the type code is used.
        DBFirmwareHelper.DataFirmware dataFirmware = dataFirmwares.get(0);
        String newVersion = dataFirmware.getVersion();
        String oldVersion = StringUtils.formatVersion(CameraSettings.getInstance().getStringByKey(3012));
        Logger.info(TAG, "相机固件版本 号:" + oldVersion);
        Logger.info(TAG, "最新版本:" + newVersion);
        if (StringUtils.isNewerVersion(oldVersion, newVersion)) {
            File file = new File(dataFirmware.getPath());
            if (!file.exists() || file.length() == 0 || !dataFirmware.getDownloaded()) { // 文件不存在/文件大小为0/下载标记为未下载完成
                Logger.info(TAG, "相机需要更新,但是固件没有下载完成,不予提示升级");
                return; // 有更新的版本，但是文件下载未完成，不予提示
            }
            // The upgrade dialog appears only after the version comparison and the file checks
            // both pass.
            showForceUpgradeDialog();
        } else {
            Logger.info(TAG, "相机不需要更新,已是最新版本");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in setupContent.
        activityContext.unregisterReceiver(reopenReceiver);
    }

}
