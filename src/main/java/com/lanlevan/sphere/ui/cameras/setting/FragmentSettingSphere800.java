/*
 * Shows a camera settings screen that reads cached values from the CameraSettings singleton, lets
 * the user change them through list dialogs and switches, and sends each change to the camera
 * through the SpCommandClient singleton. A menu click stores which setting is pending in
 * pendingMenuCode and fills a shared list dialog. onItemClick then turns the chosen position into
 * a protocol value, sends the command and remembers the position in an index field. A switch
 * toggle stores the new flag in a boolean field and sends the matching command. Every setter reply
 * reaches the shared CameraSettingCallback, which uses the request code to copy the remembered
 * index or flag into CameraSettings and redraw that row from the cache.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sp800.CameraSettings;
import com.lanlevan.sp800.ErrorCodes;
import com.lanlevan.sp800.ResponseCallback2;
import com.lanlevan.sp800.SettingOptions;
import com.lanlevan.sp800.SpCommandClient;
import com.lanlevan.sp800.entity.CmdStatusPairs;
import com.lanlevan.sp800.entity.CommandResponse;
import com.lanlevan.sp800.entity.StringResponse;
import com.lanlevan.sp800.entity.ValueResponse;
import com.lanlevan.sp800.protocol.Protocol;
import com.lanlevan.sphere.R;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.widget.SetMenuView;
import com.lanlevan.sphere.ui.widget.dialog.DTListDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.swichbutton.SwitchButton;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_camerasetting)
public class FragmentSettingSphere800 extends FragmentSetting implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,DTListDialog.OnItemClickListener{

    /**
     * The REQ_ codes are local identifiers kept in pendingMenuCode so onItemClick knows which menu
     * opened the dialog. They are never sent to the camera, so they only need to differ from each
     * other and from -1.
     */
    protected final static int REQ_ISO = 3;//<选择ISO
    protected final static int REQ_PHOTO_SIZE = 4;//<选择拍照尺寸
    protected final static int REQ_SD_CARD = 6;//<SD卡格式化
    protected final static int REQ_RECOVERY = 7;//<恢复出厂设置
    protected final static int REQ_AUTO_OFF = 8;//<自动关机
    protected final static int REQ_BALANCE = 9;//<白平衡
    protected final static int REQ_DEF_MODE = 10;//<默认模式
    protected final static int REQ_LIVE_SIZE= 11;//<直播分辨率
    protected final static int REQ_EXPOSURE= 12;//<曝光度
    protected final static int REQ_CYCLIC_RECORD= 13;//<循环录像
    protected final static int REQ_UNUSED_14= 14;
    protected final static int REQ_UNUSED_15= 15;
    protected final static int REQ_UNUSED_16= 16;
    protected final static int REQ_UNUSED_17= 17;

    protected final static int REQ_RESOLUTION = 1;//<视频分辨率
    protected final static int REQ_PHOTO_QUALITY = 2;//<选择图片质量


    /**
     * setupContent and refreshSettingValues dereference each of these views, so every id must
     * exist in the inflated layout.
     */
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
    SetMenuView balanceMenu;

    @ViewById(R.id.camerasetting_autooff)
    SetMenuView autoOffMenu;

    @ViewById(R.id.camerasetting_defshootingmode)
    SetMenuView defShootingModeMenu;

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
    SetMenuView videoGsensorMenu;

    @ViewById(R.id.camerasetting_timelapserec)
    SetMenuView timelapseRecMenu;

    @ViewById(R.id.camerasetting_delaycapture)
    SetMenuView delayCaptureMenu;

    @ViewById(R.id.camerasetting_frequency)
    SetMenuView frequencyMenu;

    @ViewById(R.id.camerasetting_videotimestamp)
    SwitchButton videoTimestampSwitch;//<视频时间戳

    @ViewById(R.id.camerasetting_videotape)
    SwitchButton videoTapeSwitch;//<视频磁带

    @ViewById(R.id.camerasetting_HDR)
    SwitchButton hdrSwitch;//<hdr

    @ViewById(R.id.camerasetting_beep)
    SwitchButton beepSwitch;//<蜂鸣声

    @ViewById(R.id.camerasetting_antishake)
    SwitchButton antiShakeSwitch;//<防抖

    @ViewById(R.id.camerasetting_continuousshot)
    SwitchButton continuousShotSwitch;//<连拍

    @ViewById(R.id.camerasetting_motionstatus)
    SwitchButton motionStatusSwitch;//<移动侦测

    @ViewById(R.id.camerasetting_wdr)
    SwitchButton wdrSwitch;//<宽动态

    @ViewById(R.id.layout_wdr)
    RelativeLayout layoutWdr;//<宽动态

    @ViewById(R.id.layout_motion)
    RelativeLayout layoutMotion;//<移动侦测

    @ViewById(R.id.layout_image_stab)
    RelativeLayout layoutImageStab;//<防抖

    /**
     * Serves most list settings and also the factory-reset confirmation. onClick replaces its
     * items before each show, and onItemClick tells the uses apart only through pendingMenuCode.
     */
    protected DTListDialog videoDialog;

    /**
     * Used only for the SD card format confirmation, with a yes item at position 0 and a no item
     * at position 1.
     */
    protected DTListDialog titleDialog;

    /**
     * setupContent gives this dialog a height percentage of 0.5, unlike the other two; onItemClick
     * handles thirteen exposure positions from it.
     */
    protected DTListDialog exposureDialog;


    /**
     * -1 means no dialog is pending. It matches no case in onItemClick, so an item click in that
     * state does nothing.
     */
    protected int pendingMenuCode = -1; //当前弹窗对应的设置项


    /**
     * Starts false for each fragment instance and is only ever set to true, so one successful
     * reply keeps the pause command active for the rest of the fragment's life.
     */
    private boolean hasReceivedUpdate = false;

    /**
     * While false, onCheckedChanged ignores every switch change. It is cleared only around the
     * refresh that follows a factory-reset reload.
     */
    private boolean listenerEnabled = true;

    /**
     * Each index holds the position last picked in a dialog. onItemClick writes it right after
     * sending the command, and CameraSettingCallback reads it when the reply arrives and stores it
     * in CameraSettings.
     */
    protected int videoResolutionIndex;
    protected int videoLiveSizeIndex;

    protected int spareIndexI;
    protected int photoQualityIndex;
    protected int exposureIndex;
    protected int autoOffIndex;
    protected int photoSizeIndex;
    protected int isoIndex;
    protected int balanceIndex;
    protected int defShootingModeIndex;

    protected int cyclicRecordIndex;
    protected int spareIndexR;
    protected int spareIndexS;

    protected int frequencyIndex;

    /**
     * Each flag holds a requested switch state. onCheckedChanged writes it before sending the
     * command, and CameraSettingCallback copies it into CameraSettings once the camera accepts it.
     */
    private boolean videoTimestampOn = false;
    private boolean videoTapeOn = false;
    private boolean hdrOn = false;
    private boolean beepOn = false;
    private boolean continuousShotOn = false; //连拍
    private boolean motionStatusOn = false; //移动侦测
    private boolean wdrOn = false; //宽动态
    private boolean antiShakeOn = false; //防抖

    /**
     * One instance serves every setter call on this screen, so its onSuccess tells replies apart
     * by request code alone.
     */
    protected CameraSettingCallback settingCallback;


    /**
     * Builds the screen in a fixed order: start the asynchronous queries, show cached values,
     * create the dialogs, attach listeners, then hide the rows this screen does not offer.
     */
    @Override
    protected void setupContent() {

        // The SD card and serial number rows fill in later through their callbacks. The firmware
        // version and model rows are filled at once from local data.
        loadInitialData();

        // Runs before bindSwitchListeners, so its setChecked calls reach no switch listener and
        // send no commands on first display.
        this.refreshSettingValues();

        videoDialog = new DTListDialog(getActivity());
        titleDialog = new DTListDialog(getActivity());
        exposureDialog = new DTListDialog(getActivity());
        exposureDialog.setHeightPercentage(0.5f);

        // Created before any listener is attached, because both the dialog path and the switch
        // path pass it to every setter.
        settingCallback = new CameraSettingCallback();
        videoResolutionMenu.setOnClickListener(this);
        videoLiveSizeMenu.setOnClickListener(this);
        videoTypeMenu.setOnClickListener(this);
        cyclicRecordMenu.setOnClickListener(this);
        videoGsensorMenu.setOnClickListener(this);
        timelapseRecMenu.setOnClickListener(this);
        photoSizeMenu.setOnClickListener(this);
        photoQualityMenu.setOnClickListener(this);
        delayCaptureMenu.setOnClickListener(this);
        wifiSettingMenu.setOnClickListener(this);
        isoMenu.setOnClickListener(this);
        balanceMenu.setOnClickListener(this);
        defShootingModeMenu.setOnClickListener(this);
        autoOffMenu.setOnClickListener(this);
        exposureMenu.setOnClickListener(this);
        fwVersionMenu.setOnClickListener(this);
        sdCardMenu.setOnClickListener(this);
        recoveryMenu.setOnClickListener(this);

        frequencyMenu.setOnClickListener(this);

        // Zeroes the margins of the right-hand text in the three information rows. setViewMargins
        // leaves a view alone when its layout params carry no margins.
        setViewMargins(ViewUtils.findView(cameraVersionMenu, R.id.tv_right), 0, 0, 0, 0);
        setViewMargins(ViewUtils.findView(snNumberMenu, R.id.tv_right), 0, 0, 0, 0);
        setViewMargins(ViewUtils.findView(fwVersionMenu, R.id.tv_right), 0, 0, 0, 0);


        //设置监听
        bindSwitchListeners();


        //设置是否显示
        layoutWdr.setVisibility(View.GONE);
        // The rows hidden here still received listeners above and still get values from
        // refreshSettingValues; only their visibility changes.
        layoutMotion.setVisibility(View.GONE);
        layoutImageStab.setVisibility(View.GONE);
        frequencyMenu.setVisibility(View.GONE);
        delayCaptureMenu.setVisibility(View.GONE);
        timelapseRecMenu.setVisibility(View.GONE);

        videoGsensorMenu.setVisibility(View.GONE);
    }

    /**
     * Each list row stores its REQ_ code before showing the dialog, because onItemClick sees only
     * the dialog and the position. The item arrays come from SettingOptions, and their order must
     * match the position mapping in onItemClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camerasetting_video_resolution:
                pendingMenuCode = REQ_RESOLUTION;
                videoDialog.setItems(SettingOptions.getVideoRecordSizes(), this);
                videoDialog.show();
                break;

            case R.id.camerasetting_videolivesize:
                pendingMenuCode = REQ_LIVE_SIZE;
                videoDialog.setItems(SettingOptions.getVideoLiveViewSizes(), this);
                videoDialog.show();
                break;

            case R.id.camerasetting_cyclicRecord:
                pendingMenuCode = REQ_CYCLIC_RECORD;
                videoDialog.setItems(SettingOptions.getCyclicRecordModes(), this);
                videoDialog.show();
                break;

            case R.id.camerasetting_photosize:
                pendingMenuCode = REQ_PHOTO_SIZE;
                videoDialog.setItems(SettingOptions.getPhotoSizes(), this);
                videoDialog.show();
                break;
            case R.id.camerasetting_photoquality:
                pendingMenuCode = REQ_PHOTO_QUALITY;
                videoDialog.setItems(SettingOptions.getPhotoQualities(), this);
                videoDialog.show();
                break;
            case R.id.camerasetting_exposure:
                pendingMenuCode = REQ_EXPOSURE;
                exposureDialog.setItems(SettingOptions.getExposureValues(), this);
                exposureDialog.show();
                break;
            case R.id.camerasetting_ISO:
                pendingMenuCode = REQ_ISO;
                videoDialog.setItems(SettingOptions.getIsoValues(), this);
                videoDialog.show();
                break;
            case R.id.camerasetting_balance:
                pendingMenuCode = REQ_BALANCE;
                videoDialog.setItems(SettingOptions.getBalanceValues(), this);
                videoDialog.show();
                break;
            case R.id.camerasetting_WIFIsetting:
                // The Wi-Fi row opens a separate activity through the generated intent builder and
                // leaves pendingMenuCode unchanged.
                ActivityCameraWifiSetting_.intent(getContext()).start();
                break;
            case R.id.camerasetting_autooff:
                pendingMenuCode = REQ_AUTO_OFF;
                videoDialog.setItems(SettingOptions.getAutoOffTimes(), this);
                videoDialog.show();
                break;
            case R.id.camerasetting_defshootingmode:
                pendingMenuCode = REQ_DEF_MODE;
                videoDialog.setItems(SettingOptions.getDefaultModes(), this);
                videoDialog.show();
                break;
            case R.id.camerasetting_SDcard:
                pendingMenuCode = REQ_SD_CARD;
                // The items are yes then no, built from string resources; onItemClick acts only on
                // position 0.
                titleDialog.setTitle(R.string.camerasetting_SDcard_title).setItems(new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)}, this);
                titleDialog.show();
                break;
            case R.id.camerasetting_recovery:
                pendingMenuCode = REQ_RECOVERY;
                // The reset confirmation reuses videoDialog with a title instead of titleDialog.
                // As with the SD card, position 0 is the yes answer.
                videoDialog.setTitle(R.string.camerasetting_recovery_confirm).setItems(new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)}, this);
                videoDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the dialog, then dispatches on pendingMenuCode; position is final because the
     * cyclic-record confirmation listener reads it later. For example, picking ISO item 3 sends
     * ISO_400 and sets isoIndex to 3. When the ISO reply arrives, the callback calls
     * CameraSettings.setIso(3) and shows the cached ISO text.
     */
    @Override
    public void onItemClick(DTListDialog dialog, View v, final int position) {

        dialog.dismiss();
        switch (pendingMenuCode) {
            case REQ_RESOLUTION:
                switch (position) {
                    case 0:
                        // Resolution is the one list setting that sends the position itself rather
                        // than a Protocol constant.
                        SpCommandClient.getInstance().setVideoRecordSize(0, settingCallback);
                        break;
                    case 1:
                        SpCommandClient.getInstance().setVideoRecordSize(1, settingCallback);
                        break;
                    case 2:
                        SpCommandClient.getInstance().setVideoRecordSize(2, settingCallback);
                        break;

                }
                // Stored whatever the position. A position outside 0 to 2 sends nothing, so no
                // reply ever copies it into CameraSettings.
                videoResolutionIndex = position;
                break;

            case REQ_PHOTO_QUALITY:
                // Positions 0, 1 and 2 map in order to PQ_HIGH, PQ_MID and PQ_LOW.
                if (0 == position) {
                    SpCommandClient.getInstance().setPhotoQuality(Protocol.NOVATEK_PQ.PQ_HIGH, settingCallback);
                } else if (1 == position) {
                    SpCommandClient.getInstance().setPhotoQuality(Protocol.NOVATEK_PQ.PQ_MID, settingCallback);
                } else if (2 == position) {
                    SpCommandClient.getInstance().setPhotoQuality(Protocol.NOVATEK_PQ.PQ_LOW, settingCallback);
                }
                photoQualityIndex = position;
                break;

            case REQ_ISO:
                // Position 0 is AUTO, then positions 1 to 6 step from ISO_100 up to ISO_3200. The
                // list from SettingOptions.getIsoValues must follow the same order.
                if (0 == position) {
                    SpCommandClient.getInstance().setIso(Protocol.NOVATEK_ISO.AUTO, settingCallback);
                } else if (1 == position) {
                    SpCommandClient.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_100, settingCallback);
                } else if (2 == position) {
                    SpCommandClient.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_200, settingCallback);
                } else if (3 == position) {
                    SpCommandClient.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_400, settingCallback);
                } else if (4 == position) {
                    SpCommandClient.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_800, settingCallback);
                } else if (5 == position) {
                    SpCommandClient.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_1600, settingCallback);
                } else if (6 == position) {
                    SpCommandClient.getInstance().setIso(Protocol.NOVATEK_ISO.ISO_3200, settingCallback);
                }
                isoIndex = position;
                break;

            case REQ_PHOTO_SIZE:
                // Positions 0 to 2 run from PHOTO_SIZE_8M down to PHOTO_SIZE_3M.
                if (0 == position) {
                    SpCommandClient.getInstance().setPhotoSize(Protocol.NOVATEK_PHOTO_SIZE.PHOTO_SIZE_8M, settingCallback);
                } else if (1 == position) {
                    SpCommandClient.getInstance().setPhotoSize(Protocol.NOVATEK_PHOTO_SIZE.PHOTO_SIZE_5M, settingCallback);
                } else if (2 == position) {
                    SpCommandClient.getInstance().setPhotoSize(Protocol.NOVATEK_PHOTO_SIZE.PHOTO_SIZE_3M, settingCallback);
                }
                photoSizeIndex = position;
                break;

            case REQ_BALANCE:
                // Position 0 selects automatic white balance (AWB); positions 1 to 4 select the
                // sunny, cloudy, tungsten and fluorescent presets in that order.
                if (0 == position) {
                    SpCommandClient.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.AWB, settingCallback);
                } else if (1 == position) {
                    SpCommandClient.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.WB_SUNNY, settingCallback);
                } else if (2 == position) {
                    SpCommandClient.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.WB_CLOUDY, settingCallback);
                } else if (3 == position) {
                    SpCommandClient.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.WB_TUNGSTEN_LAMP, settingCallback);
                } else if (4 == position) {
                    SpCommandClient.getInstance().setWhiteBalance(Protocol.NOVATEK_WB.WB_FLUORESCENT_LAMP, settingCallback);
                }
                balanceIndex = position;
                break;

            case REQ_AUTO_OFF:
                // Position 0 sends POWER_ON and position 4 sends POWEROFF_SETTING_MAX, so
                // getAutoOffTimes must list its entries in this same order.
                if (0 == position) {
                    SpCommandClient.getInstance().setPowerOffTime(Protocol.POWEROFF_SETTING.POWER_ON, settingCallback);
                } else if (1 == position) {
                    SpCommandClient.getInstance().setPowerOffTime(Protocol.POWEROFF_SETTING.POWER_3MIN, settingCallback);
                } else if (2 == position) {
                    SpCommandClient.getInstance().setPowerOffTime(Protocol.POWEROFF_SETTING.POWER_5MIN, settingCallback);
                } else if (3 == position) {
                    SpCommandClient.getInstance().setPowerOffTime(Protocol.POWEROFF_SETTING.POWER_10MIN, settingCallback);
                } else if (4 == position) {
                    SpCommandClient.getInstance().setPowerOffTime(Protocol.POWEROFF_SETTING.POWEROFF_SETTING_MAX, settingCallback);
                }
                autoOffIndex = position;
                break;

            case REQ_DEF_MODE:
                // Only two positions are mapped: 0 for movie mode and 1 for photo mode.
                if (0 == position) {
                    SpCommandClient.getInstance().setDefaultMode(Protocol.NOVATEK_DEF_MODE.MODE_MOVIE, settingCallback);
                } else if (1 == position) {
                    SpCommandClient.getInstance().setDefaultMode(Protocol.NOVATEK_DEF_MODE.MODE_PHOTO, settingCallback);
                }
                defShootingModeIndex = position;
                break;

            case REQ_EXPOSURE:
                // Thirteen positions map in order: EV_P20 at 0, EV_00 at 6 and EV_N20 at 12. The
                // exposure list must hold the same thirteen entries in that order.
                if (0 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P20, settingCallback);
                } else if (1 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P16, settingCallback);
                } else if (2 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P13, settingCallback);
                } else if (3 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P10, settingCallback);
                } else if (4 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P06, settingCallback);
                } else if (5 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_P03, settingCallback);
                } else if (6 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_00, settingCallback);
                } else if (7 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N03, settingCallback);
                } else if (8 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N06, settingCallback);
                } else if (9 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N10, settingCallback);
                } else if (10 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N13, settingCallback);
                } else if (11 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N16, settingCallback);
                } else if (12 == position) {
                    SpCommandClient.getInstance().setExposure(Protocol.NOVATEK_EXPOSURE.EV_N20, settingCallback);
                }
                exposureIndex = position;
                break;

            // Only position 0, the yes item, formats the card. The reply branch for this command
            // then shows a success toast and queries the card state again. No index is stored for
            // this case.
            case REQ_SD_CARD: {
                if (0 == position) {
                    SpCommandClient.getInstance().formatSdCard(true, settingCallback);
                }
            }
            break;
            case REQ_RECOVERY:
                if (0 == position) {
                    // This progress dialog cannot be cancelled. It closes only when the reset
                    // request fails or the delayed settings reload finishes.
                    this.showProgressDialogNotCancelable();
                    SpCommandClient.getInstance().factoryReset(settingCallback);
                }
                break;

            case REQ_LIVE_SIZE:
                videoLiveSizeIndex=position;
                break;

            case REQ_CYCLIC_RECORD:
                // Turning cyclic recording off is sent at once. Any other position first shows a
                // tip dialog, and the command goes out only from its positive button.
                if (0 == position) {
                    SpCommandClient.getInstance().setCyclicRecord(Protocol.NOVATEK_MOVIE_CYCLICREC.MOVIE_CYCLICREC_OFF, settingCallback);
                } else {
                    final DTTipDialog tipDialog = new DTTipDialog(getContext());
                    tipDialog.updataMessage(R.string.reCycleRecordOpenTip)
                            .setOnPositiveClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    // Reads the final position captured from onItemClick.
                                    // Positions past 3 send nothing.
                                    if (position == 1) {
                                        SpCommandClient.getInstance().setCyclicRecord(Protocol.NOVATEK_MOVIE_CYCLICREC.MOVIE_CYCLICREC_3MIN, settingCallback);
                                    } else if (position == 2) {
                                        SpCommandClient.getInstance().setCyclicRecord(Protocol.NOVATEK_MOVIE_CYCLICREC.MOVIE_CYCLICREC_5MIN, settingCallback);
                                    } else if (position == 3) {
                                        SpCommandClient.getInstance().setCyclicRecord(Protocol.NOVATEK_MOVIE_CYCLICREC.MOVIE_CYCLICREC_10MIN, settingCallback);
                                    }
                                }
                            }).setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    }).show();
                }
                // Recorded before the user answers the tip dialog. If they cancel, no command is
                // sent and no reply copies it into CameraSettings.
                cyclicRecordIndex=position;
                break;
            default:
                break;
        }
    }



    /*
    绑定回调
     */
    private  void bindSwitchListeners(){
        videoTimestampSwitch.setOnCheckedChangeListener(this);
        videoTapeSwitch.setOnCheckedChangeListener(this);
        hdrSwitch.setOnCheckedChangeListener(this);
        beepSwitch.setOnCheckedChangeListener(this);
        continuousShotSwitch.setOnCheckedChangeListener(this);
        motionStatusSwitch.setOnCheckedChangeListener(this);
        wdrSwitch.setOnCheckedChangeListener(this);
        antiShakeSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 监听SwitchButton的回调方法
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Each toggle saves the new state in its flag field and sends the matching setter. The
        // reply branch then writes the flag into CameraSettings and sets the switch from the
        // cache.
        if (listenerEnabled) {

            switch (compoundButton.getId()) {
                case R.id.camerasetting_videotimestamp:
                    videoTimestampOn = b;
                    SpCommandClient.getInstance().setVideoTimestampEnabled(b, settingCallback);
                    break;
                case R.id.camerasetting_motionstatus:
                    motionStatusOn = b;
                    SpCommandClient.getInstance().setMotionDetectionEnabled(b, settingCallback);
                    break;
                case R.id.camerasetting_HDR:
                    hdrOn = b;
                    SpCommandClient.getInstance().setHdrEnabled(b, settingCallback);
                    break;
                case R.id.camerasetting_wdr:
                    wdrOn = b;
                    SpCommandClient.getInstance().setWdrEnabled(b, settingCallback);
                    break;
                case R.id.camerasetting_videotape:
                    videoTapeOn = b;
                    // The video tape switch is sent as the sound setting.
                    SpCommandClient.getInstance().setSoundEnabled(b, settingCallback);
                    break;
                case R.id.camerasetting_antishake:
                    antiShakeOn = b;
                    SpCommandClient.getInstance().setAntiShakeEnabled(b, settingCallback);
                    break;
                case R.id.camerasetting_beep:
                    beepOn = b;
                    SpCommandClient.getInstance().setBeepEnabled(b, settingCallback);
                    break;
                case R.id.camerasetting_continuousshot:
                    // Burst is command 1004 with "1" or "0", which setRecordAudio sends; the reply
                    // under 1004 stores continuousShotOn.
                    continuousShotOn = b;
                    SpCommandClient.getInstance().setRecordAudio(b, settingCallback);
                    break;
                default:
                    break;
            }
        }
    }

    /*
   SD卡的状态
    */
    private void querySdCardState() {
        // The reply's value is parsed as a decimal number and used as the ordinal of the SD card
        // state enum in Protocol.
        SpCommandClient.getInstance().getSdCardStatus(new ResponseCallback2<ValueResponse>() {
            @Override
            public void onSuccess(int reqCmd, int rspCmd, ValueResponse response) {

                // Replies can arrive after the fragment has left its activity. getString and the
                // view updates need it attached, so such replies are dropped.
                if (null == getActivity() || !isAdded()) {
                    return;
                }
                int state = Integer.parseInt(response.value);
                // A value at or past the enum length changes nothing. States other than removed or
                // inserted also leave the row as it is.
                if(state< Protocol.NOVATEK_SDCARD_STATE.values().length){
                    Protocol.NOVATEK_SDCARD_STATE s = Protocol.NOVATEK_SDCARD_STATE.values()[state];
                    if (s == Protocol.NOVATEK_SDCARD_STATE.CARD_REMOVED) {
                        sdCardMenu.setRightTvInfo(getString(R.string.cameraSdCardRemoved));
                        // A removed card also turns off the row's clickability, which stops taps
                        // from opening the format dialog.
                        sdCardMenu.setClickable(false);
                    } else if (s == Protocol.NOVATEK_SDCARD_STATE.CARD_INSERTED) {

                        // An inserted card triggers a second request for the free space. The
                        // result is shown after the camerasetting_surplus label, formatted by
                        // StringUtils.formatSize from the parsed long value.
                        SpCommandClient.getInstance().getFreeSpace(new ResponseCallback2<ValueResponse>() {

                            @Override
                            public void onSuccess(int reqCmd, int rspCmd, ValueResponse response) {
                                if (null == getActivity() || !isAdded()) {
                                    return;
                                }
                                sdCardMenu.setRightTvInfo(getString(R.string.camerasetting_surplus) + StringUtils.formatSize(Long.parseLong(response.value)));
                            }

                            @Override
                            public void onFailure(int reqCmd, int errCode) {
                                showToast(ErrorCodes.getErrorMessage(errCode));
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(int reqCmd, int errCode) {
                showToast(ErrorCodes.getErrorMessage(errCode));
            }
        });
    }


    /**
     * 开始加载界面的初始数据
     */
    private void loadInitialData() {

        querySdCardState();

        // The serial number row is filled only when the camera answers. On failure an error toast
        // is shown and the row stays as it was.
        SpCommandClient.getInstance().getSerialNumber(new ResponseCallback2<StringResponse>() {
            @Override
            public void onSuccess(int reqCmd, int rspCmd, StringResponse response) {
                if (null == getActivity() || !isAdded()) {
                    return;
                }
                snNumberMenu.setRightTvInfo(response.stringValue);
            }

            @Override
            public void onFailure(int reqCmd, int errCode) {
                showToast(ErrorCodes.getErrorMessage(errCode));
            }
        });

        // The firmware version comes from the CameraSettings cache with a V prefix; the model
        // comes from the inherited camera field.
        fwVersionMenu.setRightTvInfo("V" + StringUtils.formatVersion(CameraSettings.getInstance().getFwVersion()));
        cameraVersionMenu.setRightTvInfo(camera.getModel());

    }


    /**
     * 设置View的 margin 值
     */
    private static void setViewMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Only MarginLayoutParams carry margins, so other layout params are left untouched.
        // requestLayout makes the new margins take effect on the next layout pass.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.requestLayout();
        }
    }


    /**
     * 清除监听
     */
    private void clearProtocolListener() {
        // Command 3021 with no callback, as FragmentSettingNovatek sends it when it pauses after a
        // change.
        SpCommandClient.getInstance().rebootDevice(null);
    }


    /*
    Fragment生命周期
     */
    @Override
    public void onPause() {

        super.onPause();
        // Command 3021 is sent only if at least one command has succeeded on this screen.
        if (this.hasReceivedUpdate) {
            clearProtocolListener();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no code pending, a dialog item click that arrives after destruction falls through
        // to the default case.
        this.pendingMenuCode = -1;
    }

    /**
     * 回调
     */
    protected class CameraSettingCallback extends ResponseCallback2<CommandResponse> {

        /**
         * Each branch saves the index or flag last written for that setting into CameraSettings,
         * then shows the value read back from the cache. The row text therefore follows
         * CameraSettings rather than the text of the chosen dialog item.
         */
        @Override
        public void onSuccess(int reqCmd, int rspCmd, CommandResponse response) {
            // Replies that arrive after detachment are dropped before any view or string is
            // touched, and hasReceivedUpdate then stays unchanged.
            if (null == getActivity() || !isAdded())
                return;
            if (reqCmd == 2002) { //!<视频分辨率
                CameraSettings.getInstance().setVideoQualityAt(videoResolutionIndex);
                videoResolutionMenu.setRightTvInfo(CameraSettings.getInstance().getVideoQuality());
            } else if (reqCmd == 2010) { //!<直播分辨率
                CameraSettings.getInstance().setVideoLiveSizeAt(videoLiveSizeIndex);
                videoLiveSizeMenu.setRightTvInfo(CameraSettings.getInstance().getVideoLiveSize());
            } else if (reqCmd == 2003) { //!<循环录像
                CameraSettings.getInstance().setMovieCyclicRecord(cyclicRecordIndex);
                cyclicRecordMenu.setRightTvInfo(CameraSettings.getInstance().getMovieCyclicRecord());
            } else if (reqCmd == 1002) {//!<拍照尺寸
                CameraSettings.getInstance().setPhotoSizeAt(photoSizeIndex);
                photoSizeMenu.setRightTvInfo(CameraSettings.getInstance().getPhotoSize());

            } else if (reqCmd == 2021) { //!<图片质量
                CameraSettings.getInstance().setPhotoQuality(photoQualityIndex);
                photoQualityMenu.setRightTvInfo(CameraSettings.getInstance().getPhotoQuality());

            } else if (reqCmd == 2020) { //!<ISO
                CameraSettings.getInstance().setIso(isoIndex);
                isoMenu.setRightTvInfo(CameraSettings.getInstance().getIso());

            } else if (reqCmd == 2019) { //!<设置白平衡
                CameraSettings.getInstance().setBalance(balanceIndex);
                balanceMenu.setRightTvInfo(CameraSettings.getInstance().getBalance());
            } else if (reqCmd == 2005) {//<!曝光度
                CameraSettings.getInstance().setExposure(exposureIndex);
                exposureMenu.setRightTvInfo(CameraSettings.getInstance().getExposure());
            } else if (reqCmd == 3007) { //!<自动关机
                CameraSettings.getInstance().setAutoOffAt(autoOffIndex);
                autoOffMenu.setRightTvInfo(CameraSettings.getInstance().getAutoOff());

            } else if (reqCmd == 3030) {//!<默认模式
                CameraSettings.getInstance().setDefShootingMode(defShootingModeIndex);
                defShootingModeMenu.setRightTvInfo(CameraSettings.getInstance().getDefShootingMode());

            } else if (reqCmd == 3010) { //!<格式化SD卡
                showToast(R.string.camerasetting_SDcard_success); //清空成功
                querySdCardState();

            } else if (reqCmd == 3011) {// 恢复出厂设置
                // The Handler is created on the thread running onSuccess and posts to its Looper.
                // After 2500 ms it requests every setting and writes each returned command and
                // status pair into CameraSettings through setSettingValue.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SpCommandClient.getInstance().getAllSettings(new ResponseCallback2<CmdStatusPairs>() {
                            @Override
                            public void onSuccess(int reqCmd, int rspCmd, CmdStatusPairs pairs) {
                                for (Map.Entry<Integer, Integer> entry : pairs.toMap().entrySet()) {
                                    CameraSettings.getInstance().setSettingValue(entry.getKey().intValue(), entry.getValue().intValue());
                                }
                                showToast(R.string.camerasetting_recovery_success);

                                //刷新时不触发开关回调
                                listenerEnabled = false;
                                // listenerEnabled is turned off around this refresh, so a switch
                                // listener fired by its setChecked calls does not send that
                                // switch's setter back to the camera.
                                refreshSettingValues();
                                listenerEnabled = true;

                                // The progress dialog shown for the reset confirmation closes only
                                // after the cache and screen have been refreshed.
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailure(int reqCmd, int errCode) {
                                // A failed reload closes the progress dialog with no toast and no
                                // refresh.
                                dismissProgressDialog();
                            }
                        });
                    }
                }, 2500);
            } else if (reqCmd == 3031) { //!<提示音
                // Switch replies set the switch from the cache, which at that point holds the flag
                // the user chose.
                CameraSettings.getInstance().setBeep(beepOn);
                beepSwitch.setChecked(CameraSettings.getInstance().isBeep());
            } else if (reqCmd == 2008) { //!<视频时间戳
                CameraSettings.getInstance().setVideoTimestamp(videoTimestampOn);
                videoTimestampSwitch.setChecked(CameraSettings.getInstance().isVideoTimestamp());
            } else if (reqCmd == 2007) { //!<视屏磁带
                CameraSettings.getInstance().setVideoTape(videoTapeOn);
                videoTapeSwitch.setChecked(CameraSettings.getInstance().isVideoTape());

            } else if (reqCmd == 2004) { //!<HDR
                CameraSettings.getInstance().setHdr(hdrOn);
                hdrSwitch.setChecked(CameraSettings.getInstance().isHdr());
            } else if (reqCmd == 1004) { //!<连拍
                CameraSettings.getInstance().setBurstCapture(continuousShotOn);
                continuousShotSwitch.setChecked(CameraSettings.getInstance().isBurstCapture());

            } else if (reqCmd == 2006) { //!<移动侦测
                CameraSettings.getInstance().setMotion(motionStatusOn);
                motionStatusSwitch.setChecked(CameraSettings.getInstance().isMotion());

            } else if (reqCmd == 2004) { //!<动态范围
                CameraSettings.getInstance().setWdr(wdrOn);
                wdrSwitch.setChecked(CameraSettings.getInstance().isWdr());
            } else if (reqCmd == 1011) { //!<防抖
                CameraSettings.getInstance().setAntishake(antiShakeOn);
                antiShakeSwitch.setChecked(CameraSettings.getInstance().isAntishake());
            } else if (reqCmd == 3031) { //!<提示音
                CameraSettings.getInstance().setBeep(beepOn);
                beepSwitch.setChecked(CameraSettings.getInstance().isBeep());
            } else if (reqCmd == 8007) { //!<防频闪
                CameraSettings.getInstance().setFrequency(frequencyIndex);
                frequencyMenu.setRightTvInfo(CameraSettings.getInstance().getFrequency());
            }

            // This is set after any successful response, including request codes that no branch
            // above handles. onPause checks it before sending command 3021.
            hasReceivedUpdate = true;
        }

        @Override
        public void onFailure(int reqCmd, int errCode) {
            showToast(ErrorCodes.getErrorMessage(errCode));
            // A failed factory reset must also close the progress dialog opened before the
            // request, or it would stay on screen.
            if (reqCmd == 3011) {
                dismissProgressDialog();
            }
        }
    }


    /**
     * 刷新调节值
     */
    private void refreshSettingValues() {
        // Reads every displayed value from the CameraSettings cache without contacting the camera,
        // including rows that setupContent hides. It runs once during setup and again after a
        // factory-reset reload.
        videoResolutionMenu.setRightTvInfo(CameraSettings.getInstance().getVideoQuality());

        videoLiveSizeMenu.setRightTvInfo(CameraSettings.getInstance().getVideoLiveSize());

        cyclicRecordMenu.setRightTvInfo(CameraSettings.getInstance().getMovieCyclicRecord());

        // These setChecked calls can reach onCheckedChanged once listeners are bound. Callers
        // guard against that by running this before bindSwitchListeners or with listenerEnabled
        // set to false.
        motionStatusSwitch.setChecked(CameraSettings.getInstance().isMotion());

        wdrSwitch.setChecked(CameraSettings.getInstance().isWdr());

        videoTimestampSwitch.setChecked(CameraSettings.getInstance().isVideoTimestamp());

        videoTapeSwitch.setChecked(CameraSettings.getInstance().isVideoTape());

        photoSizeMenu.setRightTvInfo(CameraSettings.getInstance().getPhotoSize());

        photoQualityMenu.setRightTvInfo(CameraSettings.getInstance().getPhotoQuality());

        continuousShotSwitch.setChecked(CameraSettings.getInstance().isBurstCapture());

        delayCaptureMenu.setRightTvInfo(CameraSettings.getInstance().getCaptureDelay());

        hdrSwitch.setChecked(CameraSettings.getInstance().isHdr());

        exposureMenu.setRightTvInfo(CameraSettings.getInstance().getExposure());

        isoMenu.setRightTvInfo(CameraSettings.getInstance().getIso());

        balanceMenu.setRightTvInfo(CameraSettings.getInstance().getBalance());

        antiShakeSwitch.setChecked(CameraSettings.getInstance().isAntishake());

        beepSwitch.setChecked(CameraSettings.getInstance().isBeep());

        frequencyMenu.setRightTvInfo(CameraSettings.getInstance().getFrequency());

        autoOffMenu.setRightTvInfo(CameraSettings.getInstance().getAutoOff());

        defShootingModeMenu.setRightTvInfo(CameraSettings.getInstance().getDefShootingMode());
    }


}
