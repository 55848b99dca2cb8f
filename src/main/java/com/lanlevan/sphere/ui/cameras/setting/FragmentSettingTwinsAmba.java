/*
 * Shows and edits the settings of a connected camera through AmbaSdk commands, with
 * CameraSettingState as the shared cache of option lists and current values. setupContent binds
 * the views at once when options are already cached. Otherwise it shows a blocking progress
 * dialog, asks the camera for each setting's option list and then for the Wi-Fi setting, and binds
 * the views when that Wi-Fi request finishes. Switches send on/off values straight away. List
 * menus open one shared DTListDialog, and a picked value is sent to the camera, then cached and
 * shown in its row on success. Action menus (Wi-Fi channel, SD card format, recovery, power off)
 * reuse the same dialog as a confirm list, and lastMenuId records which menu opened it.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CameraSettingState;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.enitity.AResSettingOptions;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.ambarella.type.EnumWifiChannel;
import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.SetMenuView;
import com.lanlevan.sphere.ui.widget.dialog.DTListDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.swichbutton.SwitchButton;

import java.util.List;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EFragment;

@EFragment (R.layout.fragment_camerasetting_amba)
public class FragmentSettingTwinsAmba extends FragmentSetting {

    // Set in setupContent and null before it; every listener that uses it is attached only after
    // that, in bindSettingViews.
    private AmbaSdk ambaSdk;
    // Holds at most one tip dialog; showTipDialog closes the previous one before it builds a new
    // one.
    private DTTipDialog tipDialog;
    @ViewById (R.id.rl_record_stop)
    RelativeLayout recordStopLayout;
    @ViewById (R.id.amba_setting_recording_stop)
    SwitchButton recordingStopSwitch;
    @ViewById (R.id.amba_setting_videoquality)
    SetMenuView videoQualityMenu;
    @ViewById (R.id.amba_setting_video_resolution)
    SetMenuView videoResolutionMenu;
    @ViewById (R.id.amba_setting_photosize)
    SetMenuView photoSizeMenu;
    @ViewById (R.id.amba_setting_photoquality)
    SetMenuView photoQualityMenu;
    @ViewById (R.id.amba_setting_beep)
    SwitchButton beepSwitch;
    @ViewById (R.id.amba_setting_mic)
    SwitchButton micSwitch;
    @ViewById (R.id.amba_setting_recycle_record)
    SwitchButton loopRecordSwitch;
    @ViewById (R.id.amba_setting_split_time)
    SetMenuView splitTimeMenu;
    @ViewById (R.id.amba_setting_power_freq)
    SetMenuView powerFreqMenu;
    @ViewById (R.id.amba_setting_SDcard)
    SetMenuView sdCardMenu;
    @ViewById (R.id.amba_setting_SnNumber)
    SetMenuView serialNumberMenu;
    @ViewById (R.id.amba_setting_model)
    SetMenuView modelMenu;
    @ViewById (R.id.amba_setting_FwVersion)
    SetMenuView firmwareVersionMenu;
    @ViewById (R.id.amba_setting_recovery)
    SetMenuView recoveryMenu;
    @ViewById (R.id.amba_setting_WIFIsetting)
    SetMenuView wifiSettingMenu;
    @ViewById (R.id.amba_setting_wifi_channel)
    SetMenuView wifiChannelMenu;
    @ViewById (R.id.amba_setting_power_off)
    SetMenuView powerOffMenu;
    // Id of the last list-menu row clicked; menuClickListener writes it and reads it back at once
    // to choose the setting.
    private int selectedViewId;
    // The setting whose value list is open. menuClickListener sets it and valueItemClickListener
    // reads it later, so a picked value always goes to the setting of the most recently opened
    // value menu.
    private EnumSetting currentSetting;
    // Shared by the value menus and the action menus; each opener calls setItems again to install
    // its own item listener before showing it.
    private DTListDialog listDialog;
    // Which action menu opened the shared dialog; actionItemClickListener switches on it to know
    // what the picked position means.
    private int lastMenuId;
    // One listener serves every option request, because each reply carries its own key in getParam
    // and is cached under that key.
    private CommandRequestListener<AResSettingOptions> settingOptionsListener = new CommandRequestListener<AResSettingOptions>() {

        @Override
        public void onSuccess(AResSettingOptions result) {
            handleOptions(result);
        }

        private void handleOptions(AResSettingOptions optionsResult) {
            String key = optionsResult.getParam();
            List<String> options = optionsResult.getOptions();
            // A reply with no key, or with a null or empty list, writes nothing, so
            // menuClickListener later finds no options for that setting and opens no dialog.
            if (key != null && options != null && options.size() > 0) {
                CameraSettingState.saveOptions(key, options);
            }
        }
    };

    @Override
    protected void setupContent() {
        ambaSdk = AmbaSdk.getInstance();
        listDialog = new DTListDialog(getActivity());
        // The recording-stop row is made visible only when the cached firmware version passes
        // isNewFirmware; the same check gates its option request and its binding.
        if (isNewFirmware()) {
            recordStopLayout.setVisibility(View.VISIBLE);
        }

        // When options are already cached the views are bound with no camera requests and no
        // progress dialog.
        if (CameraSettingState.isSavedOptions()) {
            bindSettingViews();
        } else {
            // This dialog cannot be cancelled and is closed only in the Wi-Fi request's onFinish.
            // The option requests sent before it are not tracked one by one.
            showProgressDialogNotCancelable();
            if (isNewFirmware()) {
                // Asked for only on newer firmware, to match the visibility of the recording-stop
                // row.
                ambaSdk.getSingleSettingOptions(EnumSetting.TEN_MINUTES_RECORD,
                        //视频录制自动停止
                        settingOptionsListener);
            }
            ambaSdk.getSingleSettingOptions(EnumSetting.VIDEO_QUALITY,
                    //视频质量
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.VIDEO_RESOLUTION,
                    //视频分辩率
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_VF_RESOLUTION,
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_PHOTO_SIZE,
                    //照片尺寸
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_PHOTO_QUALITY,
                    //照片质量
                    settingOptionsListener);
            // The recovery action later sends index 0 of the list cached from this request.
            ambaSdk.getSingleSettingOptions(EnumSetting.DEFAULT_SETTING,
                    //恢复出厂设置
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_HDR,
                    //HDR
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_METERING,
                    //测光模式
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_ISO,
                    //ISO
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_WB,
                    //白平衡
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_VIDEO_SPLIT_TIME,
                    //视频分段时长
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_MIC_SWITCH,
                    //麦克风开关
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_SPK_SWITCH,
                    //扬声器开关
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.DT_LOOP_ENC_SWITCH,
                    //视频拍摄循环录制开关
                    settingOptionsListener);
            ambaSdk.getSingleSettingOptions(EnumSetting.POWER_FREQ,
                    //电源频率
                    settingOptionsListener);
            // Sent last; its finish callback ends the loading phase for the whole screen.
            ambaSdk.getWifiSetting(new CommandRequestListener<AResParam>() {

                @Override
                public void onSuccess(AResParam result) {

                    super.onSuccess(result);
                    // The reply is a set of newline-separated key=value lines. For example
                    // "AP_CHANNEL=6" becomes saveSetting("AP_CHANNEL", "6"). A blank line, or one
                    // like "a=b=c" that splits into 1 or 3 parts, is skipped.
                    String[] optionArray = result.getParam().split("\n");
                    for (String option : optionArray) {
                        String[] keyAndValue = option.split("=");
                        if (keyAndValue.length == 2) {
                            CameraSettingState.saveSetting(keyAndValue[0], keyAndValue[1]);
                        }
                    }
                    // Reads back the channel just cached under "AP_CHANNEL" and shows its display
                    // text in the channel row.
                    wifiChannelMenu.setRightTvInfo(EnumWifiChannel.getTextByValue(CameraSettingState.getSetting("AP_CHANNEL")));
                }

                @Override
                public void onFinish() {

                    // Binding happens here, after the progress dialog closes; until then no switch
                    // or menu row has a listener.
                    super.onFinish();
                    dismissProgressDialog();
                    bindSettingViews();
                }

            });
        }
    }

    private boolean isNewFirmware() {
        // Normalises the cached fw_version with formatVersion and compares it with the fixed
        // string "1.0.4"; the boolean result decides whether the recording-stop feature is shown
        // and requested.
        return StringUtils.isNewerVersion("1.0.4", StringUtils.formatVersion(CameraSettingState.getSetting("fw_version")));

    }

    // Shared by all four switches; the switch's view id chooses the EnumSetting, and any other id
    // returns without sending anything.
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            EnumSetting target;

            switch (buttonView.getId()) {
                case R.id.amba_setting_recording_stop:
                    target = EnumSetting.TEN_MINUTES_RECORD;
                    break;
                case R.id.amba_setting_beep:
                    target = EnumSetting.DT_SPK_SWITCH;
                    break;
                case R.id.amba_setting_mic:
                    target = EnumSetting.DT_MIC_SWITCH;
                    break;
                case R.id.amba_setting_recycle_record:
                    target = EnumSetting.DT_LOOP_ENC_SWITCH;
                    break;
                default:
                    return;
            }

            // Final copies are needed so the anonymous reply listener below can capture the
            // setting and the value.
            final EnumSetting enumSetting = target;
            // Converts the checked state into this setting's string value, which is both sent to
            // the camera and cached.
            final String settingValue = CameraSettingState.getSettingStringBoolean(enumSetting.toString(), isChecked);

            // The cache is written only after the camera confirms. No failure handler is given
            // here, so on failure the cache keeps its old value while the switch stays where the
            // user moved it.
            ambaSdk.setSetting(target, settingValue, new CommandRequestListener<AResSetSetting>() {

                @Override
                public void onSuccess(AResSetSetting result) {

                    handleSetResult(result);
                }

                private void handleSetResult(AResSetSetting result) {

                    // Inside the anonymous class, super refers to CommandRequestListener, so the
                    // base success handling still runs from this helper.
                    super.onSuccess(result);
                    CameraSettingState.saveSetting(enumSetting.toString(), settingValue);
                }
            });
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
//得到传入的View的Id
            selectedViewId = v.getId();
            //将Id与后台的key相匹配
            List<String> options = null;
            // Any row id not listed leaves options null, so no dialog opens.
            switch (selectedViewId) {
                case R.id.amba_setting_videoquality:
                    listDialog.setTitle(R.string.camerasetting_video_quality);
                    currentSetting =  EnumSetting.VIDEO_QUALITY;//视频质量
                    // Video quality, photo quality and split time list getLocalOptions entries for
                    // display; the other menus list the raw cached option strings.
                    options = CameraSettingState.getLocalOptions(currentSetting);
                    break;
                case R.id.amba_setting_video_resolution:
                    listDialog.setTitle(R.string.camerasetting_video_resolution);
                    currentSetting = EnumSetting.VIDEO_RESOLUTION;//视频分辨率
                    options = CameraSettingState.getOptions(currentSetting.toString());
                    break;
                case R.id.amba_setting_photosize:
                    listDialog.setTitle(R.string.camerasetting_photosize);
                    currentSetting = EnumSetting.DT_PHOTO_SIZE;//照片尺寸
                    options = CameraSettingState.getOptions(currentSetting.toString());
                    break;
                case R.id.amba_setting_photoquality:
                    listDialog.setTitle(R.string.camerasetting_photoquality);
                    currentSetting =  EnumSetting.DT_PHOTO_QUALITY;//照片质量
                    options = CameraSettingState.getLocalOptions(currentSetting);
                    break;
                case R.id.amba_setting_split_time:
                    listDialog.setTitle(R.string.movie_split_time);
                    currentSetting = EnumSetting.DT_VIDEO_SPLIT_TIME;//视频分段时长
                    options = CameraSettingState.getLocalOptions(currentSetting);
                    break;
                case R.id.amba_setting_power_freq:
                    listDialog.setTitle(R.string.camerasetting_frequency);
                    currentSetting = EnumSetting.POWER_FREQ;//电源频率
                    options = CameraSettingState.getOptions(currentSetting.toString());
                    break;
            }
//有可选项时才弹出选择列表
            if (options != null && options.size() > 0) {
                // The item listener is set again on each open because action menus install a
                // different one on the same dialog.
                listDialog.setItems(options, valueItemClickListener);
                listDialog.show();
            }
        }
    };

    private DTListDialog.OnItemClickListener valueItemClickListener = new DTListDialog.OnItemClickListener() {

        @Override
        public void onItemClick(DTListDialog dialog, View itemView, final int position) {
            // The value sent is taken by position from the raw cached list. The displayed list for
            // local-option menus must therefore have the same length and order, so that position i
            // shows the text for raw option i.
            final List<String> options = CameraSettingState.getOptions(currentSetting.toString());
            if (options != null && options.size() > 0) {
                ambaSdk.setSetting(currentSetting, options.get(position), new CommandRequestListener<AResSetSetting>() {

                    @Override
                    public void onSuccess(AResSetSetting result) {

                        handleSetResult(result);
                    }

                    private void handleSetResult(AResSetSetting result) {

                        // The new value is cached before the rows refresh, so getLocalString and
                        // getSetting below read the value just confirmed.
                        CameraSettingState.saveSetting(currentSetting.toString(), options.get(position));
                        switch (currentSetting) {
                            case VIDEO_QUALITY:
                                // Rows whose lists use local text show getLocalString of the
                                // cached value; resolution and photo size show the raw option;
                                // power frequency shows the cached setting.
                                videoQualityMenu.setRightTvInfo(CameraSettingState.getLocalString(EnumSetting.VIDEO_QUALITY));

                                break;
                            case VIDEO_RESOLUTION:
                                videoResolutionMenu.setRightTvInfo(options.get(position));
                                break;
                            case DT_PHOTO_SIZE:
                                photoSizeMenu.setRightTvInfo(options.get(position));
                                break;
                            case DT_PHOTO_QUALITY:
                                photoQualityMenu.setRightTvInfo(CameraSettingState.getLocalString(EnumSetting.DT_PHOTO_QUALITY));
                                break;
                            case DT_VIDEO_SPLIT_TIME:
                                splitTimeMenu.setRightTvInfo(CameraSettingState.getLocalString(EnumSetting.DT_VIDEO_SPLIT_TIME));
                                break;
                            case POWER_FREQ:
                                powerFreqMenu.setRightTvInfo(CameraSettingState.getSetting(EnumSetting.POWER_FREQ));
                                break;
                            case DEFAULT_SETTING:
                                showToast(R.string.camerasetting_recovery_success);
                        }
                    }

                    @Override
                    public void onFailure() {

                        super.onFailure();
                        // On failure only a toast appears; the cache and the row keep their
                        // previous value.
                        showToast(R.string.camerasetting_failed);
                    }
                });
            }
            // The dialog closes right after the request is sent, without waiting for the reply; it
            // also closes when no options were found.
            listDialog.dismiss();
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Recorded before any dialog opens so the later item pick can be matched to this menu.
            // The Wi-Fi setting entry opens a separate activity and never uses it.
            lastMenuId = v.getId();
            switch (v.getId()) {
                case R.id.amba_setting_wifi_channel:
                    // The dialog shows the channel texts in WIFI_CHANNEL_TEXT; a picked index is
                    // turned back into a channel value with getValueByIndex.
                    listDialog.setTitle(R.string.wifi_channel).setItems(EnumWifiChannel.WIFI_CHANNEL_TEXT, actionItemClickListener);
                    listDialog.show();
                    break;
                case R.id.amba_setting_WIFIsetting:
                    ActivityCameraWifiSetting_.intent(getContext()).start();
                    break;
                case R.id.amba_setting_SDcard:
                    // In each yes/no list position 0 is yes. Position 1 matches no inner case in
                    // actionItemClickListener and only closes the dialog.
                    listDialog.setTitle(R.string.camerasetting_SDcard_title).setItems(new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)}, actionItemClickListener);
                    listDialog.show();
                    break;
                case R.id.amba_setting_recovery:
                    listDialog.setTitle(R.string.camerasetting_recovery_confirm).setItems(new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)}, actionItemClickListener);
                    listDialog.show();
                    break;
                case R.id.amba_setting_power_off:
                    listDialog.setTitle(R.string.power_off).setItems(new String[]{getResources().getString(R.string.yes), getResources().getString(R.string.no)}, actionItemClickListener);
                    listDialog.show();
                    break;
            }
        }
    };

    private DTListDialog.OnItemClickListener actionItemClickListener = new DTListDialog.OnItemClickListener() {

        @Override
        public void onItemClick(DTListDialog dialog, View itemView, int position) {

            switch (lastMenuId) {
                case R.id.amba_setting_wifi_channel:
                    // Picking index i sends String.valueOf(getValueByIndex(i)) as the new channel.
                    final String channel = String.valueOf(EnumWifiChannel.getValueByIndex(position));
                    AmbaSdk.getInstance().setWifiChannel(channel, new CommandRequestListener<AResBase>() {

                        @Override
                        public void onSuccess(AResBase result) {

                            super.onSuccess(result);
                            // Cached under "AP_CHANNEL", the same key that setupContent's Wi-Fi
                            // reply parsing writes, so a later rebind shows this channel.
                            CameraSettingState.saveSetting("AP_CHANNEL", channel);
                            wifiChannelMenu.setRightTvInfo(EnumWifiChannel.getTextByValue(channel));

                            // Asks the user to restart the camera. The positive button sends
                            // systemRestart, and no negative listener is passed.
                            showTipDialog(R.string.confirm_reboot_after_setting, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    ambaSdk.systemRestart(new CommandRequestListener<AResBase>() {

                                        @Override
                                        public void onSuccess(AResBase result) {

                                            super.onSuccess(result);

                                            // After a successful restart this action is broadcast
                                            // through appContext; power off broadcasts the same
                                            // action.
                                            Intent intent = new Intent("com.lanlevan.quanjingpai.ui.cameras.finish");
                                            appContext.sendBroadcast(intent);
                                        }

                                    });
                                }
                            }, null);
                        }

                        @Override
                        public void onFailure() {

                            super.onFailure();
                            showToast(R.string.camerasetting_failed);
                        }

                    });
                    break;
                case R.id.amba_setting_SDcard:
                    switch (position) {
                        case 0:
                            // After a successful format the free-space row is refreshed from the
                            // camera rather than set locally.
                            ambaSdk.systemFormat(new CommandRequestListener<AResBase>() {

                                @Override
                                public void onSuccess(AResBase result) {

                                    super.onSuccess(result);
                                    updateFreeSpace();
                                    showToast(R.string.camerasetting_SDcard_success);
                                }

                                @Override
                                public void onFailure() {

                                    super.onFailure();
                                    showToast(R.string.camerasetting_failed);
                                }
                            });
                            break;
                    }
                    break;
                case R.id.amba_setting_recovery:
                    switch (position) {
                        case 0:
                            String key = EnumSetting.DEFAULT_SETTING.toString();
                            // Recovery sends the first option cached for DEFAULT_SETTING, so it
                            // depends on setupContent having cached that list.
                            String value = CameraSettingState.getOption(key, 0);
                            ambaSdk.setSetting(EnumSetting.DEFAULT_SETTING, value, new CommandRequestListener<AResSetSetting>() {

                                @Override
                                public void onSuccess(AResSetSetting result) {

                                    handleSetResult(result);
                                }

                                private void handleSetResult(AResSetSetting result) {

                                    super.onSuccess(result);
                                    showToast(R.string.camerasetting_recovery_success);
                                }

                                @Override
                                public void onFailure() {

                                    super.onFailure();
                                    showToast(R.string.camerasetting_failed);
                                }
                            });
                            break;
                    }
                    break;
                case R.id.amba_setting_power_off:
                    switch (position) {
                        case 0:
                            // On success the user sees a toast and the same broadcast used after a
                            // Wi-Fi restart is sent; on failure only a failure toast appears.
                            ambaSdk.powerOff(new CommandRequestListener<AResParam>() {
//摄像头关电
                                @Override
                                public void onSuccess(AResParam result) {

                                    handleResult(result);
                                }

                                private void handleResult(AResParam result) {
                                    super.onSuccess(result);
                                    showToast(R.string.power_off);
                                    Intent intent = new Intent("com.lanlevan.quanjingpai.ui.cameras.finish");
                                    appContext.sendBroadcast(intent);
                                }

                                @Override
                                public void onFailure() {
                                    super.onFailure();
                                    showToast(R.string.camerasetting_failed);
                                }

                            });
                            break;
                    }
                    break;
            }
            // Runs after every pick, including "no", so the shared dialog never stays open after a
            // choice.
            listDialog.dismiss();
        }
    };

    // Asks the camera for free storage space, caches the raw reply under EnumSpace.FREE.name() and
    // shows it in the SD card row.
    private void updateFreeSpace() {
//得到SD卡的剩余空间
        ambaSdk.getStorageSpace(EnumSpace.FREE, new CommandRequestListener<AResParam>() {

            @Override
            public void onSuccess(AResParam result) {

                handleResult(result);
            }

            private void handleResult(AResParam result) {

                // Cached before the attachment check, so the value is kept even when the row can
                // no longer be updated.
                CameraSettingState.saveSetting(EnumSpace.FREE.name(), result.getParam());
                // The reply may arrive after the screen is left; resources are read only while
                // the fragment is attached.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // The reply is parsed as a long and multiplied by 1000 before formatSize; for
                // example "2048" is passed as 2048000. A reply that is not a number makes
                // parseLong throw NumberFormatException.
                sdCardMenu.setRightTvInfo(FragmentSettingTwinsAmba.this.getString(R.string.camerasetting_surplus) + " " + StringUtils.formatSize(Long.parseLong(result.getParam()) * 1000));
            }
        });
    }

    // Shows the cached model, serial number and firmware version; no camera request is made.
    private void updateDeviceInfo() {
        //相机设置的各项参数
        modelMenu.setRightTvInfo(CameraSettingState.getSetting("camera_type"));
        serialNumberMenu.setRightTvInfo(CameraSettingState.getSetting("machine_id"));
        firmwareVersionMenu.setRightTvInfo(CameraSettingState.getSetting("fw_version"));
    }

    // Writes every row from the cache first and attaches listeners only afterwards, so the
    // setChecked calls below do not trigger checkedChangeListener and send values back to the
    // camera.
    private void bindSettingViews() {
        //绑定菜单
        if (isNewFirmware()){
        // The recording-stop switch is set from the cache only on newer firmware; otherwise it
        // keeps its layout default.
        recordingStopSwitch.setChecked(CameraSettingState.getSettingBoolean(EnumSetting.TEN_MINUTES_RECORD.toString()));}
        videoQualityMenu.setRightTvInfo(CameraSettingState.getLocalString(EnumSetting.VIDEO_QUALITY));
        videoResolutionMenu.setRightTvInfo(CameraSettingState.getSetting(EnumSetting.VIDEO_RESOLUTION));
        photoSizeMenu.setRightTvInfo(CameraSettingState.getSetting(EnumSetting.DT_PHOTO_SIZE));
        photoQualityMenu.setRightTvInfo(CameraSettingState.getLocalString(EnumSetting.DT_PHOTO_QUALITY));
        beepSwitch.setChecked(CameraSettingState.getSettingBoolean(EnumSetting.DT_SPK_SWITCH.toString()));
        micSwitch.setChecked(CameraSettingState.getSettingBoolean(EnumSetting.DT_MIC_SWITCH.toString()));
        loopRecordSwitch.setChecked(CameraSettingState.getSettingBoolean(EnumSetting.DT_LOOP_ENC_SWITCH.toString()));
        splitTimeMenu.setRightTvInfo(CameraSettingState.getLocalString(EnumSetting.DT_VIDEO_SPLIT_TIME));
        powerFreqMenu.setRightTvInfo(CameraSettingState.getSetting(EnumSetting.POWER_FREQ));

        // Bind events
        recordingStopSwitch.setOnCheckedChangeListener(checkedChangeListener);
        videoQualityMenu.setOnClickListener(menuClickListener);
        videoResolutionMenu.setOnClickListener(menuClickListener);
        photoSizeMenu.setOnClickListener(menuClickListener);
        photoQualityMenu.setOnClickListener(menuClickListener);
        beepSwitch.setOnCheckedChangeListener(checkedChangeListener);
        micSwitch.setOnCheckedChangeListener(checkedChangeListener);
        loopRecordSwitch.setOnCheckedChangeListener(checkedChangeListener);
        splitTimeMenu.setOnClickListener(menuClickListener);
        powerFreqMenu.setOnClickListener(menuClickListener);
        recoveryMenu.setOnClickListener(actionClickListener);
        sdCardMenu.setOnClickListener(actionClickListener);
        powerOffMenu.setOnClickListener(actionClickListener);
        wifiSettingMenu.setOnClickListener(actionClickListener);
        wifiChannelMenu.setOnClickListener(actionClickListener);
        // Update device info
        updateDeviceInfo();
        // Each bind sends a fresh free-space request instead of showing a cached value.
        updateFreeSpace();
    }


    // Closes any open tip dialog first, so only one is shown at a time. Nothing is shown when the
    // fragment has no context, and a null listener leaves that button without a handler.
    protected void showTipDialog(int msgId, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        dismissTipDialog();
        if (getContext() != null) {
            tipDialog = new DTTipDialog(getContext());
            tipDialog.setTitle(R.string.tip);
            tipDialog.updataMessage(msgId);
            if (positiveListener != null) {
                tipDialog.setOnPositiveClickListener(positiveListener);
            }
            if (negativeListener != null) {
                tipDialog.setOnNegativeClickListener(negativeListener);
            }
            tipDialog.show();
        }
    }

    // Clearing the field after dismissing makes repeated calls do nothing and lets showTipDialog
    // always start from an empty slot.
    protected void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }
}
