/*
 * Runs the live preview screen for a dual-fisheye camera reached through the CameraSdk singleton,
 * on top of the FragmentPreview base. setupContent must run first: it stores the SDK in
 * otusController and, once the SDK reports ready, reads the device mode, settings and battery,
 * then syncs the capture mode and the fisheye radio group. Fisheye choices go round a loop:
 * selectModeRadio checks a button, the group listener calls setFisheyeMode, that sends the mode to
 * the snapshot or video setter, and fisheyeModeCallback then refreshes the resolution label and
 * the panorama view mode. Photo and recording calls update the shared camera capture mode and
 * state from SDK callbacks.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import android.os.Environment;
import android.view.View;
import android.widget.RadioGroup;

import com.lanlevan.otussdk.AbstractCallback;
import com.lanlevan.otussdk.CameraSdk;
import com.lanlevan.otussdk.Logger;
import com.lanlevan.otussdk.Notification;
import com.lanlevan.otussdk.NotificationListener2;
import com.lanlevan.otussdk.ReadyListener;
import com.lanlevan.otussdk.state.BaseBean;
import com.lanlevan.otussdk.state.Counter;
import com.lanlevan.otussdk.state.DeviceStatus;
import com.lanlevan.otussdk.state.ImageParams;
import com.lanlevan.otussdk.state.Resolution;
import com.lanlevan.otussdk.state.VideoConfig;
import com.lanlevan.otussdk.type.EnumDeviceMode;
import com.lanlevan.otussdk.type.EnumFisheyesMode;
import com.lanlevan.otussdk.type.EnumHdr;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.ui.widget.CenterRadioButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.panoplayer.ViewMode;

import java.io.File;
import java.util.Calendar;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_preview_otus)
public class FragmentPreviewOtus extends FragmentPreview {

    public static final String TAG = "FragmentPreviewOtus";

    /**
     * Group that holds the seven fisheye buttons. setupContent registers this fragment as its
     * OnCheckedChangeListener, so any check, from the user or from code, reaches setFisheyeMode.
     */
    @ViewById(R.id.otus_menu_mode)
    RadioGroup modeGroup;

    @ViewById(R.id.rb_mode_two_screens)
    CenterRadioButton twoScreensRadio;

    @ViewById(R.id.rb_mode_three_screens)
    CenterRadioButton threeScreensRadio;

    @ViewById(R.id.rb_mode_four_screens)
    CenterRadioButton fourScreensRadio;

    @ViewById(R.id.rb_mode_180_panorama)
    CenterRadioButton panorama180Radio;

    @ViewById(R.id.rb_mode_360_panorama)
    CenterRadioButton panorama360Radio;

    @ViewById(R.id.rb_mode_360_vr)
    CenterRadioButton vrRadio;

    @ViewById(R.id.rb_mode_fisheye)
    CenterRadioButton fisheyeRadio;

    /**
     * Set only in setupContent, and used by takePhoto, the recording methods and
     * switchCaptureMode, so those must not run before setupContent.
     */
    CameraSdk otusController;
    /**
     * Holds 0 to 6 for the last fisheye button handled by setFisheyeMode, in this order: fisheye,
     * 180 panorama, 360 panorama, two, three and four screens, then 360 VR.
     */
    protected int modeIndex;
    private String lastFilePath;
    private int stateIndex;


    /**
     * Added to the SDK in setupContent through addListener.
     */
    private NotificationListener2 notificationListener = new NotificationListener2() {
        @Override
        public void onNotify(Notification msgID, String msgType, String msgContent) {
            switch (msgID) {

            }
        }
    };
    /**
     * Shared by every fisheye setter call in setFisheyeMode, whether snapshot or video, so it runs
     * after the device accepts any mode change.
     */
    AbstractCallback<Counter> fisheyeModeCallback = new AbstractCallback<Counter>() {
        @Override
        public void onSuccess(Counter counter) {
            // In picture mode and in every other capture mode alike, it asks the SDK for the video
            // resolution and shows its formatted size in resolutionText.
            if (camera.getCaptureMode() == ICamera.CaptureMode.PIC) {
                CameraSdk.getInstance().getVideoResolution(new AbstractCallback<Resolution>() {
                    @Override
                    public void onSuccess(Resolution resolution) {
                        resolutionText.setText(resolution.formatSize());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                });
            } else {
                CameraSdk.getInstance().getVideoResolution(new AbstractCallback<Resolution>() {
                    @Override
                    public void onSuccess(Resolution resolution) {
                        resolutionText.setText(resolution.formatSize());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                });
            }
            // The device echoes the mode as a number, compared against enum ordinals. The 360 VR
            // mode gets the fisheye view and every other mode the plane view. For example, a count
            // equal to FEC_P360_YOUTUBE.ordinal() selects VIEWMODE_FISHEYE.
            if (EnumFisheyesMode.FEC_P360_YOUTUBE.ordinal() == counter.getCount()) {
                panoView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_FISHEYE, true);
            } else {
                panoView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_PLANE, true);
            }

            // Hides the loading indicator only on success. A failed mode change leaves the view as
            // it was.
            panoView.hideLoading();
        }

        @Override
        public void onFailure(Throwable throwable) {

        }

    };

    @Override
    protected void setHdrEnabled(boolean checked) {
        if (checked)
            EnumHdr.HDR_ON.name().toLowerCase();
        else
            EnumHdr.HDR_OFF.name().toLowerCase();


    }

    @Override
    void applyWhiteBalance(int modeIndex) {

    }

    @Override
    void applyIsoSetting(int checkedId) {

    }

    @Override
    protected void setExposureLevel(final int progress) {

    }


    /**
     * Showing the preview here means restarting playback through togglePlayback.
     */
    @Override
    protected void showPreviewUi() {
        togglePlayback();
    }

    @Override
    protected void hidePreviewUi() {

    }

    @Override
    void setWhiteBalance(int checkedId) {

    }

    @Override
    void setIsoLevel(int checkedId) {

    }
    /**
     * The annotation binds btn_preview_mode clicks to this method in the generated subclass.
     */
    @Click(R.id.btn_preview_mode)
    @Override
    void toggleMenu() {
        // Flips the menu between VISIBLE and INVISIBLE. The record timer follows the menu only in
        // the RECORD state and only in landscape.
        menuLayout.setVisibility(menuLayout.getVisibility() ==
                View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        if(ICamera.CameraState.RECORD.equals(camera.getCameraState())){
            if(isLandscape()){
                recordTimer.setVisibility(menuLayout.getVisibility());
            }
        }
    }

    @Override
    public void onLoading() {
        Logger.d(TAG, "otus onPlayLoading");
        super.onLoading();

    }

    @Override
    public void onLoaded() {
        Logger.d(TAG, "otus onPlayLoaded");
        super.onLoaded();
        previewModeMenu.setVisibility(View.GONE);
        directionMenu.setVisibility(View.GONE);
        rotateDegreeButton.setVisibility(View.GONE);
    }

    /**
     * This checks the radio button that matches a device fisheye mode. A mode not listed leaves
     * the current selection as it is. Checking a button fires the group's OnCheckedChangeListener,
     * so setFisheyeMode runs and writes the same mode back to the device.
     */
    public void selectModeRadio(EnumFisheyesMode counter) {

        // Compares by identity. Enum constants are singletons, so == is exact, and a null mode
        // matches no branch.
        if (counter == EnumFisheyesMode.FEC_P360_YOUTUBE) {
            vrRadio.setChecked(true);
        } else if (counter == EnumFisheyesMode.FEC_4_IN_1) {
            fourScreensRadio.setChecked(true);
        } else if (counter == EnumFisheyesMode.FEC_3_IN_1) {

            threeScreensRadio.setChecked(true);
        } else if (counter == EnumFisheyesMode.FEC_P360_SEPARATED) {

            twoScreensRadio.setChecked(true);
        } else if (counter == EnumFisheyesMode.FEC_P360_ALL) {

            panorama360Radio.setChecked(true);
        } else if (counter == EnumFisheyesMode.FEC_P180_TWO) {

            panorama180Radio.setChecked(true);
        } else if (counter == EnumFisheyesMode.FEC_OFF) {

            fisheyeRadio.setChecked(true);
        }
    }

    @Override
    protected void setupContent() {
        // The base setup runs before the group listener and SDK are set up here, so any view state
        // the base prepares is in place first.
        super.setupContent();
        modeGroup.setOnCheckedChangeListener(this);

        otusController = CameraSdk.getInstance();
        otusController.addListener(notificationListener);
        // Nothing inside onReady runs until the SDK signals it is ready. All the device queries
        // below are issued back to back, and none of them waits for another.
        otusController.init(getActivity().getApplication(), new ReadyListener() {
            @Override
            public void onReady() {
                otusController.getSystemMode(new AbstractCallback<Counter>() {
                    @Override
                    public void onSuccess(Counter counter) {
                        Logger.d(TAG, "get capture mode:" + counter.getCount());
                        // PIC is set first as the default. A device mode count that matches none
                        // of the four ordinals below therefore leaves the camera in picture mode.
                        camera.setCaptureMode(ICamera.CaptureMode.PIC);
                        if (counter.getCount() == EnumDeviceMode.Norm_Snapshot.ordinal() || counter.getCount() == EnumDeviceMode.Timer_Snapshot.ordinal()) {
                            camera.setCaptureMode(ICamera.CaptureMode.PIC);
                        } else if (counter.getCount() == EnumDeviceMode.Norm_Record.ordinal() || counter.getCount() == EnumDeviceMode.Time_Lapse_Record.ordinal()) {
                            camera.setCaptureMode(ICamera.CaptureMode.RECORD);
                        }
                        // Pushes the mode just read back to the device and re-reads its fisheye
                        // mode for the radio group.
                        switchCaptureMode(camera.getCaptureMode());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
                // Called right away, without waiting for getSystemMode to answer, so playback may
                // start under the earlier capture mode.
                togglePlayback();

                otusController.getSystemSettings(new AbstractCallback<VideoConfig>() {
                    @Override
                    public void onSuccess(VideoConfig config) {
                        // The label shows the device's default resolution first.
                        // fisheyeModeCallback later replaces it with the video resolution after a
                        // mode change.
                        Resolution resolution = config.getDefaultResolution();
                        resolutionText.setText(resolution.formatSize());
                        EnumFisheyesMode mode;
                        // Picture mode reads the secondary fisheye mode and record mode reads the
                        // primary one. This split matches setFisheyeMode, which uses the snapshot
                        // setter for PIC and the video setter otherwise.
                        if (camera.getCaptureMode() == ICamera.CaptureMode.PIC) {
                            mode = config.getSecondaryFisheyesMode();
                        } else {
                            mode = config.getFisheyesMode();
                        }
                        // Checking the matching radio fires setFisheyeMode, so the mode is sent
                        // back to the device and fisheyeModeCallback refreshes the view.
                        selectModeRadio(mode);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
                // The reply is only logged. The battery icon is not updated here.
                otusController.getBatteryInfoAlt(new AbstractCallback<DeviceStatus>() {
                    @Override
                    public void onSuccess(DeviceStatus counter) {

                        Logger.d(TAG, "Battery level" + counter.getBatteryLevel() + ",charging:" + counter.getTemperature());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
                // Reads the local date and time fields from the default Calendar into an
                // ImageParams object. Calendar.MONTH is zero-based, so January gives 0.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR); //获取当前年份
                int month = c.get(Calendar.MONTH);//获取当前月份
                int day = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                int second = c.get(Calendar.MONTH);
                ImageParams params = new ImageParams();
                params.setBrightness(year);
                params.setContrast(month);
                params.setSaturation(day);
                params.setSharpness(hour);
                params.setExposure(minute);
                params.setGamma(second);
            }
        });


    }


    /**
     * This one listener may serve several radio groups, so it dispatches on the group's id. The
     * second argument is the id of the checked button, not its position.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (radioGroup.getId()) {

            case R.id.otus_menu_mode:
                setFisheyeMode(i);
                break;
            case R.id.menu_mode_vertical:
                applyViewMode(i);
                break;
            case R.id.menu_direction:
                applySphereDirection(i);
                break;
        }
    }


    /**
     * Maps a 0 to 100 scale onto six battery images in steps of 17. For example, 40 is at least 34
     * and under 51, so battery3 is shown. Any value of 85 or more, or a value above 100, gives
     * battery6, and any negative value gives battery1.
     */
    private void handleUpgradeCode(int code) {
        if (code < 17) {
            batteryIcon.setImageResource(R.drawable.battery1);
        } else if (code < 34) {
            batteryIcon.setImageResource(R.drawable.battery2);
        } else if (code < 51) {
            batteryIcon.setImageResource(R.drawable.battery3);
        } else if (code < 68) {
            batteryIcon.setImageResource(R.drawable.battery4);
        } else if (code < 85) {
            batteryIcon.setImageResource(R.drawable.battery5);
        } else
            batteryIcon.setImageResource(R.drawable.battery6);

    }

    /**
     * Any capture mode other than PIC, including RECORDING, takes the video setter. For example,
     * checking rb_mode_360_panorama in RECORD mode sets modeIndex to 2 and calls
     * setVideoFisheyeMode with FEC_P360_ALL. An id that matches no case changes nothing.
     */
    void setFisheyeMode(int checkedId) {
        switch (checkedId) {
            case R.id.rb_mode_fisheye:
                modeIndex = 0;
                if (camera.getCaptureMode() == ICamera.CaptureMode.PIC)
                    CameraSdk.getInstance().setSnapshotFisheyeMode(EnumFisheyesMode.FEC_OFF, fisheyeModeCallback);
                else
                    CameraSdk.getInstance().setVideoFisheyeMode(EnumFisheyesMode.FEC_OFF, fisheyeModeCallback);
                break;
            case R.id.rb_mode_180_panorama:
                modeIndex = 1;
                if (camera.getCaptureMode() == ICamera.CaptureMode.PIC)
                    CameraSdk.getInstance().setSnapshotFisheyeMode(EnumFisheyesMode.FEC_P180_TWO, fisheyeModeCallback);
                else
                    CameraSdk.getInstance().setVideoFisheyeMode(EnumFisheyesMode.FEC_P180_TWO, fisheyeModeCallback);
                break;
            case R.id.rb_mode_360_panorama:
                modeIndex = 2;
                if (camera.getCaptureMode() == ICamera.CaptureMode.PIC)
                    CameraSdk.getInstance().setSnapshotFisheyeMode(EnumFisheyesMode.FEC_P360_ALL, fisheyeModeCallback);
                else
                    CameraSdk.getInstance().setVideoFisheyeMode(EnumFisheyesMode.FEC_P360_ALL, fisheyeModeCallback);
                break;
            case R.id.rb_mode_two_screens:
                modeIndex = 3;
                if (camera.getCaptureMode() == ICamera.CaptureMode.PIC)
                    CameraSdk.getInstance().setSnapshotFisheyeMode(EnumFisheyesMode.FEC_P360_SEPARATED, fisheyeModeCallback);
                else
                    CameraSdk.getInstance().setVideoFisheyeMode(EnumFisheyesMode.FEC_P360_SEPARATED, fisheyeModeCallback);
                break;
            case R.id.rb_mode_three_screens:
                modeIndex = 4;
                if (camera.getCaptureMode() == ICamera.CaptureMode.PIC)
                    CameraSdk.getInstance().setSnapshotFisheyeMode(EnumFisheyesMode.FEC_3_IN_1, fisheyeModeCallback);
                else
                    CameraSdk.getInstance().setVideoFisheyeMode(EnumFisheyesMode.FEC_3_IN_1, fisheyeModeCallback);
                break;
            case R.id.rb_mode_four_screens:
                modeIndex = 5;
                if (camera.getCaptureMode() == ICamera.CaptureMode.PIC)
                    CameraSdk.getInstance().setSnapshotFisheyeMode(EnumFisheyesMode.FEC_4_IN_1, fisheyeModeCallback);
                else
                    CameraSdk.getInstance().setVideoFisheyeMode(EnumFisheyesMode.FEC_4_IN_1, fisheyeModeCallback);
                break;
            case R.id.rb_mode_360_vr:
                modeIndex = 6;
                if (camera.getCaptureMode() == ICamera.CaptureMode.PIC)
                    CameraSdk.getInstance().setSnapshotFisheyeMode(EnumFisheyesMode.FEC_P360_YOUTUBE, fisheyeModeCallback);
                else
                    CameraSdk.getInstance().setVideoFisheyeMode(EnumFisheyesMode.FEC_P360_YOUTUBE, fisheyeModeCallback);
                break;
        }

    }

    /**
     * Only the VR view turns on the gyroscope. Every other view turns it off before switching, so
     * a move out of VR leaves the gyro disabled.
     */
    @Override
    void applyViewMode(int position) {
        switch (position) {
            case R.id.rb_mode_planet:
                panoView.setGyroEnable(false);
                panoView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_LITTLEPLANET, true);
                break;
            case R.id.rb_mode_vr:
                panoView.setGyroEnable(true);
                panoView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_VR_HORIZONTAL, true);
                break;
            case R.id.rb_mode_fishEye:
                panoView.setGyroEnable(false);
                panoView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_FISHEYE, true);
                break;
            case R.id.rb_mode_panorama:
                panoView.setGyroEnable(false);
                panoView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_DEF, true);
                break;
            case R.id.rb_mode_hemisphere:
                panoView.setGyroEnable(false);
                panoView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODEL_SPHERE, true);
                break;
        }
    }


    /**
     * Universal Image Loader loads the uri asynchronously into the album thumbnail view.
     */
    protected void loadImage(String uri) {
        ImageLoader.getInstance().displayImage(uri, toAlbumImage);
    }

    @Override
    public void onResume() {
        // Clears any loading indicator left from before the pause.
        super.onResume();
        panoView.hideLoading();


    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * modeGroup.check also fires onCheckedChanged, so each branch here also sends the mode to the
     * device through setFisheyeMode.
     */
    private void checkFisheyeRadio(EnumFisheyesMode mode) {
        if (mode == EnumFisheyesMode.FEC_OFF) {
            modeGroup.check(R.id.rb_mode_fishEye);
        } else if (mode == EnumFisheyesMode.FEC_3_IN_1) {
            modeGroup.check(R.id.rb_mode_three_screens);
        } else if (mode == EnumFisheyesMode.FEC_4_IN_1) {
            modeGroup.check(R.id.rb_mode_four_screens);
        } else if (mode == EnumFisheyesMode.FEC_P180_TWO) {
            modeGroup.check(R.id.rb_mode_180_panorama);
        } else if (mode == EnumFisheyesMode.FEC_P360_ALL) {
            modeGroup.check(R.id.rb_mode_360_panorama);
        } else if (mode == EnumFisheyesMode.FEC_P360_SEPARATED) {
            modeGroup.check(R.id.rb_mode_two_screens);
        } else if (mode == EnumFisheyesMode.FEC_P360_YOUTUBE) {
            modeGroup.check(R.id.rb_mode_360_vr);
        }
    }

    @Override
    protected void switchCaptureMode(final ICamera.CaptureMode captureMode) {
        // The media-type icon stays disabled until the device answers the mode change. It is
        // re-enabled in the setSystemMode callbacks, whether the change succeeds or fails.
        mediaTypeIcon.setEnabled(false);
        // The device mode change and the fisheye query are sent together. setFisheyeMode, reached
        // through the radio, reads camera.getCaptureMode(), and that changes only in the
        // setSystemMode success callback.
        if (captureMode == ICamera.CaptureMode.PIC) {
            otusController.setSystemMode(EnumDeviceMode.Norm_Snapshot.ordinal(), new AbstractCallback<Counter>() {
                @Override
                public void onSuccess(Counter counter) {
                    // The local capture mode follows the device only after it confirms. Playback
                    // restarts so the preview matches the new mode.
                    camera.setCaptureMode(captureMode);
                    togglePlayback();
                    mediaTypeIcon.setEnabled(true);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    mediaTypeIcon.setEnabled(true);
                }
            });
            otusController.getSnapshotFisheyeMode(new AbstractCallback<Counter>() {
                @Override
                public void onSuccess(Counter counter) {
                    // The count is used directly as an index into EnumFisheyesMode.values(), so it
                    // must be a valid ordinal. A count outside 0 to length-1 throws
                    // ArrayIndexOutOfBoundsException inside the callback.
                    selectModeRadio(EnumFisheyesMode.values()[counter.getCount()]);

                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });

        } else if (captureMode == ICamera.CaptureMode.RECORD) {

            // The RECORD branch mirrors the PIC branch, using the record device mode and the video
            // fisheye getter. A capture mode that is neither PIC nor RECORD sends nothing to the
            // device.
            otusController.setSystemMode(EnumDeviceMode.Norm_Record.ordinal(), new AbstractCallback<Counter>() {
                @Override
                public void onSuccess(Counter counter) {
                    camera.setCaptureMode(captureMode);
                    togglePlayback();
                    mediaTypeIcon.setEnabled(true);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    mediaTypeIcon.setEnabled(true);
                }
            });
            otusController.getVideoFisheyeMode(new AbstractCallback<Counter>() {
                @Override
                public void onSuccess(Counter counter) {
                    selectModeRadio(EnumFisheyesMode.values()[counter.getCount()]);
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        }
        // Runs at once, before either SDK reply arrives.
        setCaptureMode(captureMode);


    }

    /**
     * Under AndroidAnnotations this body runs on the UI thread 5000 ms after the call.
     */
    @UiThread(delay = 5000)
    void createThumbFile(String filePath) {
        // thumbnail path: same base name as the media file, with a .jpg extension
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/acme/ACME Twin 360A/thumb/";
        // The name keeps everything up to and including the last dot and then adds jpg. For
        // example, "VID_0001.mp4" has its last dot at index 8, so substring(0, 9) gives
        // "VID_0001." and the result is "VID_0001.jpg". A name with no dot gives lastIndexOf -1,
        // substring(0, 0) is empty, and the result is just "jpg".
        String filename = FileUtils.getFileName(filePath).substring(0, FileUtils.getFileName(filePath).lastIndexOf('.') + 1) + "jpg";
        File file = new File(filepath + filename);
    }


    @Override
    protected void takePhoto() {
        // Marks a capture in progress. takePhotoCallback.onStart returns the state to IDLE and
        // re-enables the shutter button.
        camera.setCameraState(ICamera.CameraState.TAKEPHOTO);
        otusController.startSnapshotAlt(takePhotoCallback);
    }

    @Override
    protected void startRecording() {

        // The mode switches to RECORDING and the timer starts only after the device confirms. On
        // failure the mode falls back to RECORD, the timer stops and the SDK's error message is
        // shown.
        otusController.startVideoRecord(new AbstractCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                camera.setCaptureMode(ICamera.CaptureMode.RECORDING);
                camera.setCameraState(ICamera.CameraState.IDLE);
                startRecordTimer();
                showToast("摄像开始");
                panoView.hideLoading();
                takePhotoButton.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable throwable) {
                showToast(throwable.getMessage());
                camera.setCaptureMode(ICamera.CaptureMode.RECORD);
                camera.setCameraState(ICamera.CameraState.IDLE);
                stopRecordTimer();
                takePhotoButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void stopRecording() {
        // Both onSuccess and onStart return the camera to RECORD and IDLE and hide the timer. Only
        // onStart re-enables the shutter button, and onSuccess also hides the loading indicator.
        otusController.stopVideoRecord(new AbstractCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                camera.setCaptureMode(ICamera.CaptureMode.RECORD);
                camera.setCameraState(ICamera.CameraState.IDLE);
                showToast("摄像完成");
                recordTimer.stop();
                recordTimer.setVisibility(View.GONE);
                panoView.hideLoading();

            }

            @Override
            public void onFailure(Throwable throwable) {
            }

            @Override
            public void onStart() {
                camera.setCaptureMode(ICamera.CaptureMode.RECORD);
                camera.setCameraState(ICamera.CameraState.IDLE);
                recordTimer.stop();
                recordTimer.setVisibility(View.GONE);
                takePhotoButton.setEnabled(true);
            }

        });

    }

    /**
     * An instance field, so it is set at construction and is already in place whenever takePhoto
     * runs, even though it is declared below it.
     */
    private AbstractCallback<BaseBean> takePhotoCallback = new AbstractCallback<BaseBean>() {
        @Override
        public void onSuccess(BaseBean baseBean) {
            showToast("拍照成功:" );
            panoView.hideLoading();
        }

        @Override
        public void onFailure(Throwable throwable) {
            showToast("拍照失败:" );

        }

        @Override
        public void onStart() {
            // Resetting the state and button in onStart keeps them from depending on whether the
            // capture later succeeds or fails.
            camera.setCameraState(ICamera.CameraState.IDLE);
            takePhotoButton.setEnabled(true);
        }

    };


}
