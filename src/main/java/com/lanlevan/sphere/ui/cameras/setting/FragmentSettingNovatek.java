/*
 * A camera settings screen that fills its menus and switches from values cached in the
 * CameraSettings singleton and sends each change to the camera through CameraController. A tap on
 * a menu records which setting is being edited in pendingRequest and opens a list dialog.
 * onItemClick maps the chosen position to a protocol value, keeps the new value in a field, and
 * sends the command with the shared ResponseHandler. When the camera confirms, the handler picks
 * the setting by msgId, writes the kept value into CameraSettings and redraws that label or
 * switch. A factory reset, and a resolution change made outside photo mode, are wrapped between
 * turning audio off and turning it back on.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.novatek.CameraController;
import com.lanlevan.novatek.CameraSettings;
import com.lanlevan.novatek.entity.CmdStatusResponse;
import com.lanlevan.novatek.entity.ValueResponse;
import com.lanlevan.novatek.http.ResultCallback;
import com.lanlevan.novatek.protocol.ErrorCodes;
import com.lanlevan.novatek.protocol.Protocol;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.hardware.camera.SphereSCamera;
import com.lanlevan.sphere.hardware.camera.StartCallback;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.widget.SetMenuView;
import com.lanlevan.sphere.ui.widget.dialog.DTListDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.swichbutton.SwitchButton;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A Fragment built by AndroidAnnotations from the spheres settings layout. It serves as the click
 * listener for every menu row, the checked-change listener for every switch, and the item listener
 * for every list dialog, so each callback must tell its sources apart, by view id or by
 * pendingRequest.
 */
@EFragment(R.layout.fragment_camerasetting_spheres)
public class FragmentSettingNovatek extends FragmentSetting
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        DTListDialog.OnItemClickListener {

    /**
     * Values for pendingRequest, one per dialog that onClick can open. onItemClick switches on
     * them, so each must stay distinct, and none may equal -1, which means no request is pending.
     */
    protected final static int REQ_VIDEO_RESOLUTION = 1;
    protected final static int REQ_PHOTO_QUALITY = 2;
    protected final static int REQ_ISO = 3;
    protected final static int REQ_PHOTO_SIZE = 4;
    protected final static int REQ_SD_CARD = 6;
    protected final static int REQ_RECOVERY = 7;
    protected final static int REQ_AUTO_OFF = 8;
    protected final static int REQ_WHITE_BALANCE = 9;
    protected final static int REQ_DEFAULT_MODE = 10;
    protected final static int REQ_VIDEO_LIVE_SIZE = 11;
    protected final static int REQ_EXPOSURE = 12;
    protected final static int REQ_CYCLIC_RECORD = 13;
    protected final static int REQ_GSENSOR = 14;
    protected final static int REQ_TIMELAPSE = 15;
    protected final static int REQ_DELAY_CAPTURE = 16;
    protected final static int REQ_FREQUENCY = 17;
    protected final static int REQ_CYCLIC_CAPTURE = 18;

    @ViewById(R.id.camerasetting_video_resolution)
    SetMenuView videoResolutionMenu;
    @ViewById(R.id.camerasetting_videolivesize)
    SetMenuView videoLiveSizeMenu;
    @ViewById(R.id.camerasetting_cyclicRecord)
    SetMenuView cyclicRecordMenu;
    @ViewById(R.id.camerasetting_exposure)
    SetMenuView exposureMenu;
    @ViewById(R.id.camerasetting_ISO)
    SetMenuView isoMenu;
    @ViewById(R.id.camerasetting_balance)
    SetMenuView whiteBalanceMenu;
    @ViewById(R.id.camerasetting_autooff)
    SetMenuView autoOffMenu;
    @ViewById(R.id.camerasetting_defshootingmode)
    SetMenuView defaultShootingModeMenu;
    @ViewById(R.id.camerasetting_photosize)
    SetMenuView photoSizeMenu;
    @ViewById(R.id.camerasetting_FwVersion)
    SetMenuView fwVersionMenu;
    @ViewById(R.id.camerasetting_SDcard)
    SetMenuView sdCardMenu;
    @ViewById(R.id.camerasetting_recovery)
    SetMenuView recoveryMenu;
    @ViewById(R.id.camerasetting_photoquality)
    SetMenuView photoQualityMenu;
    @ViewById(R.id.camerasetting_WIFIsetting)
    SetMenuView wifiSettingMenu;
    @ViewById(R.id.camerasetting_SnNumber)
    SetMenuView snNumberMenu;
    @ViewById(R.id.camerasetting_cameraVersion)
    SetMenuView cameraVersionMenu;
    @ViewById(R.id.camerasetting_videotype)
    SetMenuView videoTypeMenu;
    @ViewById(R.id.camerasetting_videoGsensor)
    SetMenuView gsensorMenu;
    @ViewById(R.id.camerasetting_timelapserec)
    SetMenuView timelapseRecMenu;
    @ViewById(R.id.camerasetting_delaycapture)
    SetMenuView delayCaptureMenu;
    @ViewById(R.id.camerasetting_frequency)
    SetMenuView frequencyMenu;
    @ViewById(R.id.camerasetting_videotimestamp)
    SwitchButton videoTimestampSwitch;
    @ViewById(R.id.camerasetting_videotape)
    SwitchButton videoTapeSwitch;
    @ViewById(R.id.camerasetting_beep)
    SwitchButton beepSwitch;
    @ViewById(R.id.camerasetting_antishake)
    SwitchButton antiShakeSwitch;
    @ViewById(R.id.camerasetting_motionstatus)
    SwitchButton motionStatusSwitch;
    @ViewById(R.id.camerasetting_wdr)
    SwitchButton wdrSwitch;
    @ViewById(R.id.camerasetting_HDR)
    SwitchButton hdrSwitch;

    @ViewById(R.id.layout_image_stab)
    RelativeLayout imageStabLayout;
    @ViewById(R.id.layout_motion)
    RelativeLayout motionLayout;
    @ViewById(R.id.layout_wdr)
    RelativeLayout wdrLayout;

    @ViewById(R.id.camerasetting_cyclicCapture)
    SetMenuView cyclicCaptureMenu;

    /**
     * Values staged by onItemClick when a command is sent and read back by ResponseHandler when
     * the matching msgId succeeds. Only the latest choice is kept, so a second choice of the same
     * setting made before the first reply arrives is the one that gets stored.
     */
    protected int videoResolution;
    protected int videoLiveSize;
    protected int gsensor;
    protected int photoQuality;
    protected int exposure;
    protected int autoOff;
    protected int photoSize;
    protected int iso;
    protected int whiteBalance;
    protected int defaultMode;
    protected int cyclicRecord;
    protected int timelapseRec;
    protected int delayCapture;
    protected int frequency;
    /**
     * One handler is shared by every command sent from this screen; its onSuccess tells the
     * commands apart only by msgId.
     */
    protected ResponseHandler responseHandler;

    /**
     * itemDialog is reused for most option lists, exposureDialog is limited to half the screen
     * height because its list is the longest, and sdDialog asks the yes/no questions for
     * formatting and factory reset.
     */
    protected DTListDialog itemDialog;
    protected DTListDialog sdDialog;
    protected DTListDialog exposureDialog;
    /**
     * Set by onClick just before a dialog is shown and read by onItemClick to decide what the
     * chosen index means. The value -1 matches no case, so a selection made while it holds -1 does
     * nothing.
     */
    protected int pendingRequest = -1;
    /**
     * Becomes true after the first successful command reply and is never reset here; onPause
     * clears the camera callback only when it is true.
     */
    private boolean settingsApplied = false;
    private boolean cameraReady = false;
    /**
     * Flag to enable or disable listening to switch events.
     * Set to false to disable.
     */
    private boolean listenToSwitches = true;

    /**
     * Requested switch states, stored once the camera confirms them
     */
    private boolean videoTimestampChecked = false;
    private boolean videoTapeChecked = false;
    private boolean hdrChecked = false;
    private boolean beepChecked = false;
    private boolean sdCardChecked = false;
    private boolean motionStatusChecked = false;
    private boolean wdrChecked = false;
    private boolean antiShakeChecked = false;

    /**
     * The order matters here. Values are loaded from the cache before bindCheckListeners runs, so
     * the setChecked calls in refreshSettingValues happen while no switch listener is attached and
     * send no commands back to the camera.
     */
    @Override
    protected void setupContent() {
        // Device info is filled first. This also starts the asynchronous SD card query, whose
        // result lands in sdCardMenu later.
        refreshDeviceInfo();
        refreshSettingValues();

        // The dialogs are built from the host activity, so this method needs the fragment to be
        // attached.
        itemDialog = new DTListDialog(getActivity());
        sdDialog = new DTListDialog(getActivity());
        exposureDialog = new DTListDialog(getActivity());
        exposureDialog.setHeightPercentage(0.5f);

        responseHandler = new ResponseHandler();

        // Every menu row shares the one onClick, which dispatches on the view id.
        videoResolutionMenu.setOnClickListener(this);
        videoLiveSizeMenu.setOnClickListener(this);
        gsensorMenu.setOnClickListener(this);
        cyclicRecordMenu.setOnClickListener(this);
        videoTypeMenu.setOnClickListener(this);
        timelapseRecMenu.setOnClickListener(this);

        photoSizeMenu.setOnClickListener(this);
        photoQualityMenu.setOnClickListener(this);
        delayCaptureMenu.setOnClickListener(this);
        cyclicCaptureMenu.setOnClickListener(this);

        wifiSettingMenu.setOnClickListener(this);
        isoMenu.setOnClickListener(this);
        whiteBalanceMenu.setOnClickListener(this);
        defaultShootingModeMenu.setOnClickListener(this);
        autoOffMenu.setOnClickListener(this);
        exposureMenu.setOnClickListener(this);
        fwVersionMenu.setOnClickListener(this);
        sdCardMenu.setOnClickListener(this);
        recoveryMenu.setOnClickListener(this);
        frequencyMenu.setOnClickListener(this);

        // 设置 |Right TvInfo| 的布局位置
        setViewMargins((View) ViewUtils.findView(cameraVersionMenu, R.id.tv_right), 0, 0, 0, 0);
        setViewMargins((View) ViewUtils.findView(snNumberMenu, R.id.tv_right), 0, 0, 0, 0);
        setViewMargins((View) ViewUtils.findView(fwVersionMenu, R.id.tv_right), 0, 0, 0, 0);
        // The switch listeners are bound only now, after the switches have been set from cached
        // values (see the note at the top of the method).
        bindCheckListeners();

        // Cameras that report type code 6 get no G-sensor menu. The dialog and the handler case
        // for it remain, but they cannot be reached from here.
        if (camera.getTypeCode() == 6) {
            gsensorMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Bind checked state listeners to switches
     */
    private void bindCheckListeners() {
        videoTimestampSwitch.setOnCheckedChangeListener(this);
        videoTapeSwitch.setOnCheckedChangeListener(this);
        hdrSwitch.setOnCheckedChangeListener(this);
        beepSwitch.setOnCheckedChangeListener(this);
        motionStatusSwitch.setOnCheckedChangeListener(this);
        wdrSwitch.setOnCheckedChangeListener(this);
        antiShakeSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Callers clear listenToSwitches while they set switches from code, as after a factory
        // reset, so that restoring values sends nothing. When the flag is set, each case records
        // the requested state in its field and then sends the command; ResponseHandler writes that
        // field as 1 or 0 into CameraSettings once the camera succeeds.
        if (listenToSwitches) {
            switch (buttonView.getId()) {
                case R.id.camerasetting_videotimestamp: {
                    this.videoTimestampChecked = isChecked;
                    CameraController.getInstance().setDateStampEnabled(isChecked, responseHandler);
                    break;
                }
                case R.id.camerasetting_videotape: {
                    this.videoTapeChecked = isChecked;
                    CameraController.getInstance().setWatermarkEnabled(isChecked, responseHandler);
                    break;
                }
                case R.id.camerasetting_HDR: {
                    this.hdrChecked = isChecked;
                    CameraController.getInstance().setWifiEnabled(isChecked, responseHandler);
                    break;
                }
                case R.id.camerasetting_motionstatus: {
                    this.motionStatusChecked = isChecked;
                    CameraController.getInstance().setMotionDetectionEnabled(isChecked, responseHandler);
                    break;
                }
                case R.id.camerasetting_beep: {
                    this.beepChecked = isChecked;
                    CameraController.getInstance().setBeepEnabled(isChecked, responseHandler);
                    break;
                }
                case R.id.camerasetting_wdr: {
                    this.wdrChecked = isChecked;
                    CameraController.getInstance().setWdrEnabled(isChecked, responseHandler);
                    break;
                }
                case R.id.camerasetting_antishake: {
                    this.antiShakeChecked = isChecked;
                    CameraController.getInstance().setAntiShakeEnabled(isChecked, responseHandler);
                    break;
                }
            }
        }
    }

    /**
     * Runs one status query, not a subscription. The raw card state is cached, then parsed as an
     * index into NOVATEK_SDCARD_STATE. A removed card shows a "removed" label and makes the row
     * unclickable. An inserted card triggers a second query for free space, and any other state
     * leaves the row as it was.
     */
    private void registerSdCardListener() {
        CameraController.getInstance().getCardStatus(new ResultCallback<ValueResponse>() {
            @Override
            public void onSuccess(final int msgId, final int rval, final ValueResponse valueResponse) {
                // The raw string is cached before it is parsed. A value that is not numeric makes
                // Integer.parseInt throw, and that happens after caching.
                CameraSettings.getInstance().putStringByKey(msgId, valueResponse.value);
                final int sdcardState = Integer.parseInt(valueResponse.value);
                // States at or beyond the number of enum constants are ignored. For example, if
                // the enum has 3 constants, a state of 3 changes nothing on screen.
                if (sdcardState < Protocol.NOVATEK_SDCARD_STATE.values().length) {
                    Protocol.NOVATEK_SDCARD_STATE sdcardStateEnum
                            = Protocol.NOVATEK_SDCARD_STATE.values()[sdcardState];
                    if (sdcardStateEnum == Protocol.NOVATEK_SDCARD_STATE.CARD_REMOVED) {
                        // The reply can arrive after the fragment has been detached. getString and
                        // view updates need it attached, so a late reply is dropped.
                        if (getActivity() != null && isAdded()) {
                            sdCardMenu.setRightTvInfo(getString(R.string.cameraSdCardRemoved));
                            sdCardMenu.setClickable(false);
                        }
                    } else if (sdcardStateEnum == Protocol.NOVATEK_SDCARD_STATE.CARD_INSERTED) {
                        // A second round trip gives the free space as a byte count, which is
                        // parsed as a long and formatted by StringUtils.formatSize after the
                        // "surplus" label.
                        CameraController.getInstance().getFreeSpace(new ResultCallback<ValueResponse>() {
                            @Override
                            public void onSuccess(int msgId, int rval, ValueResponse valueResponse) {
                                if (getActivity() != null && isAdded()) {
                                    sdCardMenu.setRightTvInfo(getString(R.string.camerasetting_surplus) +
                                            StringUtils.formatSize(Long.parseLong(valueResponse.value)));
                                    // Here the free space is cached only when the fragment is
                                    // still attached, unlike the card state above, which is cached
                                    // every time.
                                    CameraSettings.getInstance().putStringByKey(msgId, valueResponse.value);
                                }
                            }

                            @Override
                            public void onFailure(int msgId, int rval) {
                                showToast(ErrorCodes.getMessage(rval));
                            }
                        });
                    }
                }


            }

            @Override
            public void onFailure(int msgId, int rval) {
                // A failed status query only shows the protocol error message; the SD row keeps
                // whatever it showed before.
                showToast(ErrorCodes.getMessage(rval));
            }
        });
    }

    /**
     * Serial number and firmware version come from the settings cache under keys 8004 and 3012.
     * The firmware string is passed through StringUtils.formatVersion and prefixed with "V". The
     * model comes from the camera object, and only the SD card line is queried live.
     */
    private void refreshDeviceInfo() {
        registerSdCardListener();
        snNumberMenu.setRightTvInfo(CameraSettings.getInstance().getStringByKey(8004));
        fwVersionMenu.setRightTvInfo("V" + StringUtils.formatVersion(CameraSettings.getInstance().getStringByKey(3012)));
        cameraVersionMenu.setRightTvInfo(camera.getModel());
    }

    /**
     * Applies margins only when the view's layout params support them; otherwise the call does
     * nothing. requestLayout is needed so the new margins take effect on the next layout pass. A
     * null view would throw.
     */
    private static void setViewMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Each list case sets pendingRequest before the dialog opens, because onItemClick has only
        // the index to go on. The Wi-Fi row opens another activity and leaves pendingRequest as it
        // was.
        switch (v.getId()) {
            case R.id.camerasetting_video_resolution: { //视频分辨率
                pendingRequest = REQ_VIDEO_RESOLUTION;
                itemDialog.setItems(Protocol.VideoSizeSetting.getSizeNames(), this);
                itemDialog.show();
                break;
            }
            //视频直播分辨率
            case R.id.camerasetting_videolivesize: {
                pendingRequest = REQ_VIDEO_LIVE_SIZE;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_videoliveViewsize_array), this);
                itemDialog.show();
                break;
            }
            //槽式录像
            case R.id.camerasetting_cyclicRecord: {
                pendingRequest = REQ_CYCLIC_RECORD;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_cyclicRecord), this);
                itemDialog.show();
                break;
            }
            //Gsensor 设置
            case R.id.camerasetting_videoGsensor: {
                pendingRequest = REQ_GSENSOR;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_gsensor), this);
                itemDialog.show();
                break;
            }
            //延时录制
            case R.id.camerasetting_timelapserec: {
                pendingRequest = REQ_TIMELAPSE;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_videotimelapse), this);
                itemDialog.show();
                break;
            }
            //照片Size
            case R.id.camerasetting_photosize: {
                pendingRequest = REQ_PHOTO_SIZE;
                // The photo size list depends on the connected model: cameras whose type code
                // SphereSCamera matches get one array, and all others get the twinsN array. Both
                // lists are turned into codes by PhotoSizeSetting.codeAt in onItemClick.
                if (SphereSCamera.getInstance().matchesCode(camera.getTypeCode())) {
                    itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_photosize_array), this);
                } else {
                    itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_photosize_array_twinsN), this);
                }
                itemDialog.show();
                break;
            }
            //照片质量
            case R.id.camerasetting_photoquality: {// 照片质量 photoQualityMenu
                pendingRequest = REQ_PHOTO_QUALITY;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_photoquality_array), this);
                itemDialog.show();
                break;
            }
            //延时拍摄
            case R.id.camerasetting_delaycapture: {
                pendingRequest = REQ_DELAY_CAPTURE;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_delaycapture), this);
                itemDialog.show();
                break;
            }
            //定时拍摄
            case R.id.camerasetting_cyclicCapture: {
                pendingRequest = REQ_CYCLIC_CAPTURE;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_delaycapture), this);
                itemDialog.show();
                break;
            }
            //曝光补偿
            case R.id.camerasetting_exposure: {
                // Exposure uses its own half-height dialog; its list positions 0 to 12 are mapped
                // one by one to EV steps in onItemClick.
                pendingRequest = REQ_EXPOSURE;
                exposureDialog.setItems(getResources().getStringArray(R.array.camerasetting_exposure_array), this);
                exposureDialog.show();
                break;
            }
            //ISO
            case R.id.camerasetting_ISO: {
                pendingRequest = REQ_ISO;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_ISO_array), this);
                itemDialog.show();
                break;
            }
            //白平衡
            case R.id.camerasetting_balance: {
                pendingRequest = REQ_WHITE_BALANCE;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_balance_array), this);
                itemDialog.show();
                break;
            }
            //WIFI设置
            case R.id.camerasetting_WIFIsetting: {
                // Opens the Wi-Fi settings activity through its generated builder; no camera
                // command is sent from this screen.
                ActivityCameraWifiSetting_.intent(getContext()).start();
                break;
            }
            //自动断电
            case R.id.camerasetting_autooff: {
                pendingRequest = REQ_AUTO_OFF;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_autooff_array), this);
                itemDialog.show();
                break;
            }
            case R.id.camerasetting_defshootingmode: {
                pendingRequest = REQ_DEFAULT_MODE;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_defmode_array), this);
                itemDialog.show();
                break;
            }
            case R.id.camerasetting_frequency: {
                pendingRequest = REQ_FREQUENCY;
                itemDialog.setItems(getResources().getStringArray(R.array.camerasetting_frequency), this);
                itemDialog.show();
                break;
            }
            case R.id.camerasetting_SDcard: {
                pendingRequest = REQ_SD_CARD;
                // "Yes" is placed first, so index 0 in onItemClick means the user confirmed and
                // index 1 means they declined.
                sdDialog.setTitle(R.string.camerasetting_SDcard_title).setItems(new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)}, this);
                sdDialog.show();
                break;
            }
            case R.id.camerasetting_recovery: {
                pendingRequest = REQ_RECOVERY;
                // Factory reset reuses sdDialog with a different title. pendingRequest is what
                // tells onItemClick which confirmation was answered.
                sdDialog.setTitle(R.string.camerasetting_recovery_confirm).setItems(new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)}, this);
                sdDialog.show();
                break;
            }
        }
    }

    @Override
    public void onItemClick(final DTListDialog dlg, final View item, final int index) {
        // The dialog is dismissed before any command is sent. Most cases then compare the choice
        // with the cached value, send a command only if it differs, and stage the choice in a
        // field for ResponseHandler.
        dlg.dismiss();
        switch (pendingRequest) {
            case REQ_SD_CARD: {
                if (index == 0) {
                    // The progress dialog cannot be cancelled by the user. It is closed by
                    // ResponseHandler, either under msgId 3010 or in onFailure.
                    showProgressDialogNotCancelable();
                    CameraController.getInstance().formatSdCard(true, responseHandler);
                }
                break;
            }
            case REQ_RECOVERY: {
                if (index == 0) {
                    showProgressDialogNotCancelable();
                    // In photo mode the reset is sent at once. ResponseHandler's msgId 3011 branch
                    // still turns audio on afterwards, whichever path was taken.
                    if (CameraController.getInstance().getOperationMode() == Protocol.OPERATION_MODE.PHOTO) {
                        CameraController.getInstance().factoryReset(responseHandler);
                    } else {
                        // Outside photo mode, setAudioEnabled(false) must succeed before
                        // factoryReset is sent. If it fails, the progress dialog is closed and
                        // nothing is reset. The audio is turned back on in ResponseHandler
                        // under msgId 3011.
                        CameraController.getInstance().setAudioEnabled(false, new ResultCallback<CmdStatusResponse>() {
                            @Override
                            public void onSuccess(int msgId, int rval, CmdStatusResponse resp) {
                                CameraController.getInstance().factoryReset(responseHandler);
                            }

                            @Override
                            public void onFailure(int msgId, int rval) {
                                dismissProgressDialog();
                            }
                        });
                    }
                }
                break;
            }
            case REQ_VIDEO_RESOLUTION: {
                // VideoSizeSetting.codeAt turns the list position into a protocol code. The
                // comparison is with key 2002, which holds the code itself rather than a list
                // index, because ResponseHandler stores videoResolution there.
                final int code = Protocol.VideoSizeSetting.codeAt(index);
                if (code != CameraSettings.getInstance().getIntByKey(2002)) {
                    // In photo mode no progress dialog is shown and no audio handling happens
                    // here.
                    if (CameraController.getInstance().getOperationMode() == Protocol.OPERATION_MODE.PHOTO) {
                        CameraController.getInstance().setVideoResolution(code, responseHandler);
                        videoResolution = code;
                    } else {
                        showProgressDialogNotCancelable();
                        // Outside photo mode the resolution command is chained after
                        // setAudioEnabled(false). If that call fails, nothing is sent, the error
                        // is shown and the progress dialog shown above is dismissed.
                        CameraController.getInstance().setAudioEnabled(false, new ResultCallback<CmdStatusResponse>() {
                            @Override
                            public void onSuccess(int msgId, int rval, CmdStatusResponse data) {
                                CameraController.getInstance().setVideoResolution(code, responseHandler);
                                videoResolution = code;
                            }

                            @Override
                            public void onFailure(int msgId, int rval) {
                                showToast(ErrorCodes.getMessage(rval));
                                dismissProgressDialog();
                            }
                        });

                    }
                }
                break;
            }
            //视频实时预览
            case REQ_VIDEO_LIVE_SIZE: {
                videoLiveSize = index;
                break;
            }
            case REQ_PHOTO_SIZE: {
                // Photo size works like resolution: the list position becomes a protocol code, it
                // is checked against the code cached under key 1002, and it is sent through
                // setVideoOption.
                final int code = Protocol.PhotoSizeSetting.codeAt(index);
                if (code != CameraSettings.getInstance().getIntByKey(1002)) {
                    CameraController.getInstance().setVideoOption(code, responseHandler);
                    photoSize = code;
                }
                break;
            }
            case REQ_PHOTO_QUALITY: {
                // Photo quality is cached as a list index, so the index is compared directly. 0
                // sends PQ_HIGH, 1 sends PQ_MID and 2 sends PQ_LOW; any other index sends nothing,
                // yet photoQuality is still updated.
                if (index != CameraSettings.getInstance().getIntByKey(1005)) {
                    if (index == 0) {
                        CameraController.getInstance().setImageQuality(Protocol.NOVATEK_PQ.PQ_HIGH, responseHandler);
                    } else if (index == 1) {
                        CameraController.getInstance().setImageQuality(Protocol.NOVATEK_PQ.PQ_MID, responseHandler);
                    } else if (index == 2) {
                        CameraController.getInstance().setImageQuality(Protocol.NOVATEK_PQ.PQ_LOW, responseHandler);
                    }
                    photoQuality = index;
                }
                break;
            }
            case REQ_DELAY_CAPTURE: {
                // Delayed capture lives only in the app: the index is written to key 9000 and the
                // label is redrawn at once. No camera command is sent and ResponseHandler is not
                // involved.
                CameraSettings.getInstance().putInt(9000, index);
                delayCaptureMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(9000));
                break;
            }
            case REQ_CYCLIC_CAPTURE: {
                // Timed capture is stored locally under key 9001 in the same way, with no command
                // sent to the camera.
                CameraSettings.getInstance().putInt(9001, index);
                cyclicCaptureMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(9001));
                break;
            }
            case REQ_EXPOSURE: {
                // The cached index under key 1010 is compared with the choice. Positions run from
                // EV_P20 at 0 down through EV_00 at 6 to EV_N20 at 12; for example, index 3 sends
                // EV_P10 and index 9 sends EV_N10.
                if (index != CameraSettings.getInstance().getIntByKey(1010)) {
                    if (index == 0) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P20, responseHandler);
                    } else if (index == 1) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P16, responseHandler);
                    } else if (index == 2) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P13, responseHandler);
                    } else if (index == 3) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P10, responseHandler);
                    } else if (index == 4) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P06, responseHandler);
                    } else if (index == 5) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P03, responseHandler);
                    } else if (index == 6) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_00, responseHandler);
                    } else if (index == 7) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N03, responseHandler);
                    } else if (index == 8) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N06, responseHandler);
                    } else if (index == 9) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N10, responseHandler);
                    } else if (index == 10) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N13, responseHandler);
                    } else if (index == 11) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N16, responseHandler);
                    } else if (index == 12) {
                        CameraController.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N20, responseHandler);
                    }
                    exposure = index;
                }
                break;
            }
            case REQ_ISO: {
                // ISO positions are 0 for AUTO and then 100, 200, 400, 800 and 1600 at positions 1
                // to 5; for example, index 4 sends ISO_800. The cached index under key 1009
                // prevents a repeat send.
                if (index != CameraSettings.getInstance().getIntByKey(1009)) {
                    if (index == 0) {
                        CameraController.getInstance().setIso(Protocol.NOVATEK_ISO.AUTO, responseHandler);
                    } else if (index == 1) {
                        CameraController.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_100, responseHandler);
                    } else if (index == 2) {
                        CameraController.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_200, responseHandler);
                    } else if (index == 3) {
                        CameraController.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_400, responseHandler);
                    } else if (index == 4) {
                        CameraController.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_800, responseHandler);
                    } else if (index == 5) {
                        CameraController.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_1600, responseHandler);
                    }
                    iso = index;
                }
                break;
            }
            case REQ_FREQUENCY: {
                // Position 0 sends 50 Hz and position 1 sends 60 Hz. The index is staged in
                // frequency and stored under key 8007 on success.
                if (index != CameraSettings.getInstance().getIntByKey(8007)) {
                    if (index == 0) {
                        CameraController.getInstance().setPowerFrequency(Protocol.NOVATEK_FREQUENCY.FR_50HZ, responseHandler);
                    } else if (index == 1) {
                        CameraController.getInstance().setPowerFrequency(Protocol.NOVATEK_FREQUENCY.FR_60HZ, responseHandler);
                    }
                    frequency = index;
                }
                break;
            }
            case REQ_WHITE_BALANCE: {
                // Positions 0 to 4 map to auto, sunny, cloudy, tungsten and fluorescent. Key 1007
                // holds the index that is currently confirmed.
                if (index != CameraSettings.getInstance().getIntByKey(1007)) {
                    if (index == 0) {
                        CameraController.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.AWB, responseHandler);
                    } else if (index == 1) {
                        CameraController.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.WB_SUNNY, responseHandler);
                    } else if (index == 2) {
                        CameraController.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.WB_CLOUDY, responseHandler);
                    } else if (index == 3) {
                        CameraController.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.WB_TUNGSTEN_LAMP, responseHandler);
                    } else if (index == 4) {
                        CameraController.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.WB_FLUORESCENT_LAMP, responseHandler);
                    }
                    whiteBalance = index;
                }
                break;
            }
            case REQ_AUTO_OFF: {
                // Positions 0 to 3 map to POWER_OFF and to 1, 3 and 5 minutes. On success the
                // index is cached under key 3007.
                if (index != CameraSettings.getInstance().getIntByKey(3007)) {
                    if (index == 0) {
                        CameraController.getInstance().setPowerOffDelay(Protocol.POWEROFF_SETTING_S.POWER_OFF, responseHandler);
                    } else if (index == 1) {
                        CameraController.getInstance().setPowerOffDelay(Protocol.POWEROFF_SETTING_S.POWER_1MIN, responseHandler);
                    } else if (index == 2) {
                        CameraController.getInstance().setPowerOffDelay(Protocol.POWEROFF_SETTING_S.POWER_3MIN, responseHandler);
                    } else if (index == 3) {
                        CameraController.getInstance().setPowerOffDelay(Protocol.POWEROFF_SETTING_S.POWER_5MIN, responseHandler);
                    }
                    autoOff = index;
                }
                break;
            }
            case REQ_DEFAULT_MODE: {
                // This case does not compare with the cached value, so choosing the mode that is
                // already set sends the command again. 0 is movie and 1 is photo, and the result
                // is stored under key 8002.
                if (index == 0) {
                    CameraController.getInstance().setDefinitionMode(Protocol.NOVATEK_DEF_MODE.MODE_MOVIE, responseHandler);
                } else if (index == 1) {
                    CameraController.getInstance().setDefinitionMode(Protocol.NOVATEK_DEF_MODE.MODE_PHOTO, responseHandler);
                }
                defaultMode = index;
                break;
            }
            case REQ_CYCLIC_RECORD: {
                // Turning cyclic recording off (index 0) is sent at once. Any other choice first
                // needs confirmation in a tip dialog, where 1, 2 and 3 send the 3, 5 and 10 minute
                // settings. cyclicRecord is staged right away, before the user answers, and
                // ResponseHandler stores it only if a command succeeds.
                if (index != CameraSettings.getInstance().getIntByKey(2003)) {
                    if (index == 0) {
                        CameraController.getInstance().setCyclicRecording(Protocol.NOVATEK_MOVIE_CYCLICREC.MOVIE_CYCLICREC_OFF, responseHandler);
                    } else {
                        final DTTipDialog tipDialog = new DTTipDialog(getContext());
                        tipDialog.updataMessage(R.string.reCycleRecordOpenTip).setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                                if (index == 1) {
                                    CameraController.getInstance().setCyclicRecording(Protocol.NOVATEK_MOVIE_CYCLICREC.MOVIE_CYCLICREC_3MIN, responseHandler);
                                } else if (index == 2) {
                                    CameraController.getInstance().setCyclicRecording(Protocol.NOVATEK_MOVIE_CYCLICREC.MOVIE_CYCLICREC_5MIN, responseHandler);
                                } else if (index == 3) {
                                    CameraController.getInstance().setCyclicRecording(Protocol.NOVATEK_MOVIE_CYCLICREC.MOVIE_CYCLICREC_10MIN, responseHandler);
                                }
                            }
                        }).setOnNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                            }
                        }).show();
                    }
                    cyclicRecord = index;
                }
                break;
            }
            case REQ_GSENSOR: {
                // Positions 0 to 3 map to off, low, medium and high sensitivity, and are checked
                // against the index cached under key 2011.
                if (index != CameraSettings.getInstance().getIntByKey(2011)) {
                    if (index == 0) {
                        CameraController.getInstance().setGSensor(Protocol.NOVATEK_GSENSOR.GSENSOR_OFF, responseHandler);
                    } else if (index == 1) {
                        CameraController.getInstance().setGSensor(Protocol.NOVATEK_GSENSOR.GSENSOR_LOW, responseHandler);
                    } else if (index == 2) {
                        CameraController.getInstance().setGSensor(Protocol.NOVATEK_GSENSOR.GSENSOR_MED, responseHandler);
                    } else if (index == 3) {
                        CameraController.getInstance().setGSensor(Protocol.NOVATEK_GSENSOR.GSENSOR_HIGH, responseHandler);
                    }
                    gsensor = index;
                }
                break;
            }
            case REQ_TIMELAPSE: {
                // Timelapse recording is stored only locally under key 9002, with no command sent;
                // the label is refreshed immediately.
                CameraSettings.getInstance().putInt(9002, index);
                timelapseRecMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(9002));
                break;
            }
        }
    }

    private void clearCameraCallback() {
        CameraController.getInstance().getSettings(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The settings callback is cleared only after this screen has had at least one successful
        // reply.
        if (settingsApplied) {
            clearCameraCallback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This resets the pending request so that a dialog selection arriving after destruction
        // matches no case and does nothing.
        pendingRequest = -1;
    }

    /**
     * Copies every cached value into its label or switch without asking the camera. Once the
     * switch listeners are bound, each setChecked here can reach onCheckedChanged, so callers at
     * that point must clear listenToSwitches first, as the factory reset path does.
     */
    private void refreshSettingValues() {

        videoResolutionMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(2002));
        videoLiveSizeMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(2010));
        cyclicRecordMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(2003));

        // Switch states are read with getBoolean from the same keys under which ResponseHandler
        // stores 1 or 0.
        motionStatusSwitch.setChecked(CameraSettings.getInstance().getBoolean(2006));

        refreshWdrHdrState();

        gsensorMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(2011));
        timelapseRecMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(9002));

        videoTimestampSwitch.setChecked(CameraSettings.getInstance().getBoolean(2008));
        videoTapeSwitch.setChecked(CameraSettings.getInstance().getBoolean(2007));

        photoSizeMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(1002));
        photoQualityMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(1005));
        delayCaptureMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(9000));
        cyclicCaptureMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(9001));


        exposureMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(1010));
        isoMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(1009));
        whiteBalanceMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(1007));

        antiShakeSwitch.setChecked(CameraSettings.getInstance().getBoolean(1011));
        // Beep is read from key 8013; ResponseHandler writes the beep state under both 8003 and
        // 8013.
        beepSwitch.setChecked(CameraSettings.getInstance().getBoolean(8013));


        frequencyMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(8007));


        autoOffMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(3007));
        defaultShootingModeMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(8002));

    }

    /**
     * Derives the WDR and HDR switches from cached keys 2004 and 8023. If neither is on, both
     * switches are enabled. If only WDR is on, HDR is disabled; if only HDR is on, WDR is
     * disabled. If both are on, both stay enabled so either one can be turned off.
     */
    private void refreshWdrHdrState() {

        boolean wdr = CameraSettings.getInstance().getBoolean(2004);
        boolean hdr = CameraSettings.getInstance().getBoolean(8023);

        // Both switches are re-enabled first, so that a lock left by an earlier call is lifted
        // before the new state is applied.
        wdrSwitch.setEnabled(true);
        hdrSwitch.setEnabled(true);

        // WDR and HDR lock each other out unless both are already on
        if (wdr)
            hdrSwitch.setEnabled(false);

        if (hdr)
            wdrSwitch.setEnabled(false);

        if (wdr && hdr) {
            wdrSwitch.setEnabled(true);
            hdrSwitch.setEnabled(true);
        }

        // The checked state is applied after the enable flags, and comes from the cache rather
        // than from the tapped switch.
        wdrSwitch.setChecked(wdr);
        hdrSwitch.setChecked(hdr);

    }

    /*************************************************************
     * Nested Classes.
     *************************************************************/

    protected class ResponseHandler extends ResultCallback<CmdStatusResponse> {
        @Override
        public void onSuccess(int msgId, int rval, CmdStatusResponse data) {
            // Replies that arrive after the fragment has detached are dropped entirely: nothing is
            // cached, and settingsApplied stays unchanged.
            if (getActivity() == null || !isAdded())
                return;

            if (msgId == 2002) {
                // After a resolution change, a broadcast asks the panorama player to reopen.
                App.getContext().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_REOPEN_PANOPLAYER)));
                // Outside photo mode the resolution change was wrapped in setAudioEnabled(false)
                // in onItemClick. Audio is turned back on here, and the progress dialog closes
                // when that call succeeds or fails.
                if (CameraController.getInstance().getOperationMode() != Protocol.OPERATION_MODE.PHOTO) {
                    CameraController.getInstance().setAudioEnabled(true, new ResultCallback<CmdStatusResponse>() {
                        @Override
                        public void onSuccess(int msgId, int rval, CmdStatusResponse data) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int msgId, int rval) {
                            showToast(ErrorCodes.getMessage(rval));
                            dismissProgressDialog();
                        }
                    });
                }
                // The resolution code is cached only now, after confirmation, so the comparison in
                // onItemClick sees it from the next selection onward.
                CameraSettings.getInstance().putInt(msgId, videoResolution);
                videoResolutionMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));

            } else if (msgId == 2010) {
                CameraSettings.getInstance().putInt(msgId, videoLiveSize);
                videoLiveSizeMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));

            } else if (msgId == 2003) {
                CameraSettings.getInstance().putInt(msgId, cyclicRecord);
                cyclicRecordMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));

            } else if (msgId == 1002) {
                CameraSettings.getInstance().putInt(msgId, photoSize);
                photoSizeMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));

            } else if (msgId == 1005) {
                CameraSettings.getInstance().putInt(msgId, photoQuality);
                photoQualityMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));
            } else if (msgId == 1009) {
                CameraSettings.getInstance().putInt(msgId, iso);
                isoMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));

            } else if (msgId == 1007) {
                CameraSettings.getInstance().putInt(msgId, whiteBalance);
                whiteBalanceMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));

            } else if (msgId == 1010) {
                CameraSettings.getInstance().putInt(msgId, exposure);
                exposureMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));

            } else if (msgId == 3007) {
                CameraSettings.getInstance().putInt(msgId, autoOff);
                autoOffMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));

            } else if (msgId == 8002) {
                CameraSettings.getInstance().putInt(msgId, defaultMode);
                defaultShootingModeMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));

            } else if (msgId == 3010) {
                // This is the reply to the format request. The SD card row is queried again so
                // that it shows the new free space before the progress dialog closes.
                showToast(R.string.camerasetting_SDcard_success);
                registerSdCardListener();
                dismissProgressDialog();
            } else if (msgId == 3011) {
                // After a factory reset, audio is turned back on and the camera is initialised again,
                // because the stored settings may no longer match the device. The progress dialog
                // stays up until initialize reports success or failure.
                CameraController.getInstance().setAudioEnabled(true, null);
                // The callback from initialize may arrive later, so the progress dialog stays open
                // until it reports either success or failure.
                camera.initialize(App.getApplication(), new StartCallback() {
                    @Override
                    public void onSuccess() {
                        refreshDeviceInfo();
                        // Switch listening is paused around the refresh so that restoring values
                        // from the reinitialised cache does not send each switch state back to the
                        // camera.
                        listenToSwitches = false;
                        refreshSettingValues();
                        listenToSwitches = true;
                        showToast(R.string.camerasetting_recovery_success);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                        dismissProgressDialog();
                    }
                });
            } else if (msgId == 8003) {
                // The beep state is written under msgId 8003 here and under 8013 further down; the
                // switch itself always reads 8013.
                CameraSettings.getInstance().putInt(msgId, beepChecked ? 1 : 0);
                beepSwitch.setChecked(CameraSettings.getInstance().getBoolean(msgId));

            } else if (msgId == 2008) {
                CameraSettings.getInstance().putInt(msgId, videoTimestampChecked ? 1 : 0);
                videoTimestampSwitch.setChecked(CameraSettings.getInstance().getBoolean(msgId));

            } else if (msgId == 2007) {
                CameraSettings.getInstance().putInt(msgId, videoTapeChecked ? 1 : 0);
                videoTapeSwitch.setChecked(CameraSettings.getInstance().getBoolean(msgId));

            } else if (msgId == 8023) {
                // HDR and WDR are not drawn directly. Caching the new value and re-running
                // refreshWdrHdrState also updates the lock on the other switch.
                CameraSettings.getInstance().putInt(msgId, hdrChecked ? 1 : 0);
                refreshWdrHdrState();
            } else if (msgId == 1004) {
                CameraSettings.getInstance().putInt(msgId, delayCapture);
                delayCaptureMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));
            } else if (msgId == 2006) {
                CameraSettings.getInstance().putInt(msgId, motionStatusChecked ? 1 : 0);
                motionStatusSwitch.setChecked(CameraSettings.getInstance().getBoolean(msgId));

            } else if (msgId == 2004) {
                CameraSettings.getInstance().putInt(msgId, wdrChecked ? 1 : 0);
                refreshWdrHdrState();

            } else if (msgId == 2011) {
                CameraSettings.getInstance().putInt(msgId, gsensor);
                gsensorMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));
            } else if (msgId == 8019) {
                CameraSettings.getInstance().putInt(msgId, timelapseRec);
                timelapseRecMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));
            } else if (msgId == 1011) {
                CameraSettings.getInstance().putInt(msgId, antiShakeChecked ? 1 : 0);
                antiShakeSwitch.setChecked(CameraSettings.getInstance().getBoolean(msgId));

            } else if (msgId == 8013) {
                CameraSettings.getInstance().putInt(msgId, beepChecked ? 1 : 0);
                beepSwitch.setChecked(CameraSettings.getInstance().getBoolean(msgId));

            } else if (msgId == 8007) {
                CameraSettings.getInstance().putInt(msgId, frequency);
                frequencyMenu.setRightTvInfo(CameraSettings.getInstance().getOptionLabel(msgId));
            }

            // Any successful reply that passes the attachment guard marks settingsApplied, whether
            // or not a branch above matched its msgId.
            settingsApplied = true;
        }

        @Override
        public void onFailure(int msgId, int rval) {
            // Every failure shows the protocol error text and closes the progress dialog. Nothing
            // is cached, and a switch the user flipped keeps its new position.
            showToast(ErrorCodes.getMessage(rval));
            dismissProgressDialog();
        }
    }

}
