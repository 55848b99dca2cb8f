/*
 * Shows and edits the settings of a camera reached through the CameraSdk singleton. setupContent
 * wires the click and switch listeners, builds the list dialogs and fires four asynchronous
 * queries. Their replies fill the row texts and switches through the update methods. A row click
 * stores a MENU_ code in currentMenu and opens a list, and onItemClick turns the chosen position
 * into SDK commands with fixed numbers. Command replies come back to one shared StatusCallback,
 * which again reads currentMenu to pick the row to redraw, while switch toggles go out only once
 * the first settings load has cleared isUpdatingFromCamera.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lanlevan.otussdk.AbstractCallback;
import com.lanlevan.otussdk.CameraSdk;
import com.lanlevan.otussdk.Logger;
import com.lanlevan.otussdk.state.Counter;
import com.lanlevan.otussdk.state.GsensorSetting;
import com.lanlevan.otussdk.state.Packet;
import com.lanlevan.otussdk.state.Resolution;
import com.lanlevan.otussdk.state.SdCardState;
import com.lanlevan.otussdk.state.VideoConfig;
import com.lanlevan.otussdk.type.EnumDeviceMode;
import com.lanlevan.otussdk.type.EnumGsensor;
import com.lanlevan.otussdk.type.EnumSDCardStatus;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.SetMenuView;
import com.lanlevan.sphere.ui.widget.dialog.DTListDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.swichbutton.SwitchButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 相机设置界面
 */
@EFragment(R.layout.fragment_camerasetting)
public class FragmentSettingOtus extends FragmentSetting implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, DTListDialog.OnItemClickListener {
	/**
	 * Tag passed to Logger.log for the SD card free-space message.
	 */
	private final String TAG = "FragmentSettingOtus";

	@Override
	protected void setupContent() {
		// Switches are bound before any camera reply can call setChecked on them; the echo that
		// this would cause is blocked by isUpdatingFromCamera, which starts true.
		bindSwitchListeners();
		listDialog = new DTListDialog(getActivity());
		sdCardDialog = new DTListDialog(getActivity());
		exposureDialog = new DTListDialog(getActivity());
		exposureDialog.setHeightPercentage(0.5f);

		menuVideoLiveSize.setOnClickListener(this);
		menuCyclicRecord.setOnClickListener(this);
		menuVideoGsensor.setOnClickListener(this);
		menuTimelapse.setOnClickListener(this);
		menuPhotoQuality.setOnClickListener(this);
		menuDelayCapture.setOnClickListener(this);
		menuAutoOff.setOnClickListener(this);
		menuDefShootingMode.setOnClickListener(this);
		menuFwVersion.setOnClickListener(this);
		menuSdCard.setOnClickListener(this);
		menuRecovery.setOnClickListener(this);
		menuFrequency.setOnClickListener(this);
		// The Otus has no Wi-Fi settings page, so its row is not offered.
		findViewById(R.id.camerasetting_WIFIsetting).setVisibility(View.GONE);

		// The SDK handle must be set before the queries below, since every callback and every
		// later command goes through it.
		deviceSdk = CameraSdk.getInstance();

		// The four queries run independently and their replies may arrive in any order; each reply
		// stores its result in a field and redraws only its own rows.
		deviceSdk.getSystemSettingsCopy(new AbstractCallback<VideoConfig>() {

			@Override
			public void onSuccess(VideoConfig t) {
				cameraSettings = t;
				updateCameraSettings(cameraSettings);
			}

			@Override
			public void onFailure(Throwable t) {
				// On failure updateCameraSettings never runs, so isUpdatingFromCamera stays true
				// and onCheckedChanged ignores every switch change.
				cameraSettings = null;
			}
		});
		deviceSdk.getDeviceInfo(new AbstractCallback<Packet>() {

			@Override
			public void onSuccess(Packet t) {
				firmwareInfo = t;
				updateFirmwareVersion(firmwareInfo);
			}

			@Override
			public void onFailure(Throwable t) {
			}

		});
		deviceSdk.getSdCardStatus(new AbstractCallback<SdCardState>() {
			@Override
			public void onSuccess(SdCardState t) {
				sdCardInfo = t;
				// The reply may arrive after the screen is left; resources are read only while
				// the fragment is attached.
				if (null == getActivity() || !isAdded()) {
					return;
				}
				updateSdCardStatus(sdCardInfo);
			}

			@Override
			public void onFailure(Throwable t) {
			}

		});
		deviceSdk.getVideoGSensorLevel(new AbstractCallback<GsensorSetting>() {

			@Override
			public void onSuccess(GsensorSetting t) {
				gsensorInfo = t;
				updateGsensor(gsensorInfo);
			}

			@Override
			public void onFailure(Throwable t) {
			}
		});
	}

	/**
	 * listDialog is reused by most rows, so onClick resets its items on every click; the SD card
	 * and exposure rows each keep a dialog of their own.
	 */
	protected DTListDialog listDialog;
	protected DTListDialog sdCardDialog;
	protected DTListDialog exposureDialog;

	private CameraSdk deviceSdk;
	/**
	 * Latest replies from the queries in setupContent; each stays null until its reply arrives.
	 */
	private VideoConfig cameraSettings;
	private Packet firmwareInfo;
	private SdCardState sdCardInfo;
	private GsensorSetting gsensorInfo;

	/**
	 * All four switches share this fragment as listener, and onCheckedChanged tells them apart by
	 * view id.
	 */
	private void bindSwitchListeners() {
		switchVideoTape.setOnCheckedChangeListener(this);
		switchBeep.setOnCheckedChangeListener(this);

		switchMotionStatus.setOnCheckedChangeListener(this);
		switchWdr.setOnCheckedChangeListener(this);
	}

	private void updateFirmwareVersion(Packet info) {
		// The header bytes are turned into text with the platform default charset and shown as the
		// firmware version.
		menuFwVersion.setRightTvInfo(new String(info.getHeader()));
	}

	private void updateSdCardStatus(SdCardState info) {
		Logger.log(TAG, "sdcard :" + info.getFreeSpace());
		// Each of the three error states shows a fixed message; any other status shows the free
		// space.
		if (info.getStatus() == EnumSDCardStatus.SDCARD_NOT_EXIST) {
			menuSdCard.setRightTvInfo(getResources().getString(R.string.cameraSdCardRemoved));
		} else if (info.getStatus() == EnumSDCardStatus.SDCARD_EXIST_NOT_WORK) {
			menuSdCard.setRightTvInfo(getResources().getString(R.string.cameraSdCardNotWork));
		} else if (info.getStatus() == EnumSDCardStatus.SDCARD_FULL) {
			menuSdCard.setRightTvInfo(getResources().getString(R.string.cameraSdCardFull));
		} else {
			// Free space is divided by 1024 as a float, so 2048 shows as 2.0G; it reads the
			// sdCardInfo field, which the reply handler assigns just before calling here.
			menuSdCard.setRightTvInfo(getResources().getString(R.string.camerasetting_surplus) + ":"
					+ (sdCardInfo.getFreeSpace()) / 1024f + "G");
		}
	}

	private void updateGsensor(GsensorSetting info) {
		// The sensitivity enum's ordinal indexes the gsensor string array, so the array must list
		// its entries in the enum's order; the same array feeds the dialog in onClick, whose
		// positions 0 to 3 are sent back as the OFF, LOW, MID and HIGH ordinals.
		menuVideoGsensor.setRightTvInfo(getResources().getStringArray(R.array.camerasetting_gsensor)[info
				.getSensitivity()
				.ordinal()]);
	}

	/**
	 * Exactly 50 maps to the middle entry, below 50 to the third (low) and above 50 to the first
	 * (high), the order of the list. This matches the 70, 50 and 30 sent from onItemClick.
	 */
	private String formatPhotoQuality(int quality) {
		if (quality == 50) {
			return getResources().getStringArray(R.array.camerasetting_photoquality_array)[1];
		} else if (quality < 50) {
			return getResources().getStringArray(R.array.camerasetting_photoquality_array)[2];
		} else if (quality > 50) {
			return getResources().getStringArray(R.array.camerasetting_photoquality_array)[0];
		} else {
			return null;
		}

	}

	private void updateCameraSettings(VideoConfig settings) {
		// Both resolution rows show the same default resolution; when it is null they keep their
		// previous text.
		if (settings.getDefaultResolution() != null) {
			menuVideoResolution.setRightTvInfo(settings.getDefaultResolution().formatSize());
			menuVideoLiveSize.setRightTvInfo(settings.getDefaultResolution().formatSize());
		}

		// isNightMode drives both the cyclic record row and cyclicRecordEnabled. When it is true,
		// getFps() is shown through formatDuration, so 300 gives 5 plus the minute string.
		// onItemClick relies on the flag to send enable or disable only on a real change.
		if (!settings.isNightMode()) {
			menuCyclicRecord.setRightTvInfo(getResources().getString(R.string.lable_close));
			cyclicRecordEnabled = false;
		} else {
			menuCyclicRecord.setRightTvInfo(formatDuration(settings.getFps()));
			cyclicRecordEnabled = true;
		}
		// These setChecked calls reach onCheckedChanged but send nothing, because
		// isUpdatingFromCamera is still true here; switchVideoTape is checked when isSlowMotion is
		// false.
		switchMotionStatus.setChecked(settings.isWatermark());
		switchWdr.setChecked(settings.isMirrored());
		switchVideoTape.setChecked(!settings.isSlowMotion());
		// timelapseEnabled mirrors isRotated, so the timelapse menu sends enable or disable only
		// when the state actually changes.
		if (settings.isRotated()) {
			menuTimelapse.setRightTvInfo(Integer.toString(settings.getSliceDuration()) + getResources().getString(R.string.second));
			timelapseEnabled = true;
		} else {
			menuTimelapse.setRightTvInfo(getResources().getString(R.string.lable_close));
			timelapseEnabled = false;
		}

		// getGain() is used as an index into the secondary resolutions list; an index outside the
		// list throws.
		menuPhotoSize.setRightTvInfo(((Resolution) settings.getSecondaryResolutions().get(settings.getGain())).formatSize());
		// getChannels() goes through formatPhotoQuality, so 70 shows the first quality entry and
		// 30 the last.
		menuPhotoQuality.setRightTvInfo(formatPhotoQuality(settings.getChannels()));

		// A zero keyframe interval shows the close label; any other value is shown in seconds.
		if (settings.getKeyframeInterval() != 0) {
			menuDelayCapture.setRightTvInfo(Integer.toString(settings.getKeyframeInterval()) + getResources().getString(R.string.second));
		} else {
			menuDelayCapture.setRightTvInfo(getResources().getString(R.string.lable_close));
		}

		// These rows are hidden whatever the loaded configuration contains.
		layoutHdr.setVisibility(View.GONE);
		menuExposure.setVisibility(View.GONE);
		menuIso.setVisibility(View.GONE);
		menuBalance.setVisibility(View.GONE);
		layoutImageStab.setVisibility(View.GONE);

		switchBeep.setChecked(settings.isAudioEnabled());

		if (settings.getFrameRate() == 0) {
			menuAutoOff.setRightTvInfo(getResources().getString(R.string.lable_close));
			autoOffEnabled = false;
		} else {
			// getFrameRate() is shown in whole minutes: 180 shows 3, and 90 shows 1 because
			// integer division drops the remainder.
			menuAutoOff.setRightTvInfo(Integer.toString(settings.getFrameRate() / 60) + getResources().getString(R.string.minute));
			autoOffEnabled = true;
		}
		menuFrequency.setRightTvInfo(Integer.toString(settings.getCropWidth()) + "HZ");

		// Clearing the flag last lets the setChecked calls above pass silently, while later user
		// toggles reach the camera.
		isUpdatingFromCamera = false;
	}

	private boolean pendingMotionUpdate = false;
	private boolean pendingWdrUpdate = false;
	private boolean pendingVideoTapeUpdate = false;
	private boolean pendingBeepUpdate = false;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Skips changes made by updateCameraSettings before the first settings load finishes.
		if (isUpdatingFromCamera) {
			return;
		}
		// Each switch maps its checked state to an enable or disable command. All four share
		// switchCallback, which ignores both outcomes, so a switch is not reverted if the camera
		// refuses.
		switch (buttonView.getId()) {
		case R.id.camerasetting_motionstatus:
			if (isChecked) {
				deviceSdk.enableVideoMotionDetection(switchCallback);
			} else {
				deviceSdk.disableVideoMotionDetection(switchCallback);
			}
			break;
		case R.id.camerasetting_wdr:
			if (isChecked) {
				deviceSdk.enableVideoWdr(switchCallback);
			} else {
				deviceSdk.disableVideoWdr(switchCallback);
			}
			break;
		case R.id.camerasetting_videotape:
			if (isChecked) {
				deviceSdk.unmuteVideoRecordAudio(switchCallback);
			} else {
				deviceSdk.muteVideoRecordAudio(switchCallback);
			}
			break;
		case R.id.camerasetting_beep:
			if (isChecked) {
				deviceSdk.enableDeviceKeyTone(switchCallback);
			} else {
				deviceSdk.disableDeviceKeyTone(switchCallback);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Code of the row whose dialog was opened last; -1 matches no case, so an item click or reply
	 * that comes before any row is opened does nothing.
	 */
	protected int currentMenu = -1;
	@ViewById(R.id.camerasetting_video_resolution)
	SetMenuView menuVideoResolution;
	@ViewById(R.id.camerasetting_videolivesize)
	SetMenuView menuVideoLiveSize;
	@ViewById(R.id.camerasetting_cyclicRecord)
	SetMenuView menuCyclicRecord;
	@ViewById(R.id.camerasetting_motionstatus)
	SwitchButton switchMotionStatus;
	@ViewById(R.id.camerasetting_wdr)
	SwitchButton switchWdr;
	@ViewById(R.id.camerasetting_videotape)
	SwitchButton switchVideoTape;
	@ViewById(R.id.camerasetting_videoGsensor)
	SetMenuView menuVideoGsensor;
	@ViewById(R.id.camerasetting_timelapserec)
	SetMenuView menuTimelapse;
	@ViewById(R.id.camerasetting_photosize)
	SetMenuView menuPhotoSize;
	@ViewById(R.id.camerasetting_photoquality)
	SetMenuView menuPhotoQuality;
	@ViewById(R.id.camerasetting_delaycapture)
	SetMenuView menuDelayCapture;
	@ViewById(R.id.camerasetting_beep)
	SwitchButton switchBeep;
	@ViewById(R.id.camerasetting_autooff)
	SetMenuView menuAutoOff;
	@ViewById(R.id.camerasetting_SnNumber)
	SetMenuView menuSnNumber;
	@ViewById(R.id.camerasetting_frequency)
	SetMenuView menuFrequency;
	@ViewById(R.id.camerasetting_FwVersion)
	SetMenuView menuFwVersion;
	@ViewById(R.id.camerasetting_SDcard)
	SetMenuView menuSdCard;
	@ViewById(R.id.camerasetting_recovery)
	SetMenuView menuRecovery;
	@ViewById(R.id.camerasetting_cameraVersion)
	SetMenuView menuCameraVersion;

	@ViewById(R.id.camerasetting_exposure)
	SetMenuView menuExposure;
	@ViewById(R.id.camerasetting_HDR)
	SwitchButton switchHdr;
	@ViewById(R.id.camerasetting_ISO)
	SetMenuView menuIso;
	@ViewById(R.id.camerasetting_balance)
	SetMenuView menuBalance;
	@ViewById(R.id.layout_hdr)
	RelativeLayout layoutHdr;
	@ViewById(R.id.layout_image_stab)
	RelativeLayout layoutImageStab;
	@ViewById(R.id.camerasetting_defshootingmode)
	SetMenuView menuDefShootingMode;

	@Override
	public void onClick(View v) {
		// Each case sets currentMenu before showing its dialog, because onItemClick and
		// StatusCallback read it to know which setting a position or reply belongs to.
		switch (v.getId()) {
		case R.id.camerasetting_exposure:
			currentMenu = MENU_EXPOSURE;
			exposureDialog.setItems(getResources().getStringArray(R.array.camerasetting_exposure_array), this);
			exposureDialog.show();
			break;

		case R.id.camerasetting_video_resolution:
			currentMenu = MENU_VIDEO_RESOLUTION;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_videoRecordsize_array), this);
			listDialog.show();
			break;
		case R.id.camerasetting_videolivesize:
			currentMenu = MENU_VIDEO_LIVE_SIZE;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_videoliveViewsize_array), this);
			listDialog.show();
			break;
		case R.id.camerasetting_cyclicRecord:
			currentMenu = MENU_CYCLIC_RECORD;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_cyclicRecord), this);
			listDialog.show();
			break;
		case R.id.camerasetting_videoGsensor:
			currentMenu = MENU_GSENSOR;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_gsensor), this);
			listDialog.show();
			break;
		case R.id.camerasetting_timelapserec:
			currentMenu = MENU_TIMELAPSE;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_videotimelapse), this);
			listDialog.show();
			break;
		case R.id.camerasetting_photosize:
			currentMenu = MENU_PHOTO_SIZE;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_photosize_array), this);
			listDialog.show();
			break;
		case R.id.camerasetting_photoquality:
			currentMenu = MENU_PHOTO_QUALITY;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_photoquality_array), this);
			listDialog.show();
			break;
		case R.id.camerasetting_delaycapture:
			currentMenu = MENU_DELAY_CAPTURE;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_delaycapture), this);
			listDialog.show();
			break;
		case R.id.camerasetting_ISO:
			currentMenu = MENU_ISO;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_ISO_array), this);
			listDialog.show();
			break;
		case R.id.camerasetting_balance:
			currentMenu = MENU_BALANCE;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_balance_array), this);
			listDialog.show();
			break;
		case R.id.camerasetting_WIFIsetting:
			ActivityCameraWifiSetting_.intent(getContext()).start();
			break;
		case R.id.camerasetting_autooff:
			currentMenu = MENU_AUTO_OFF;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_autooff_array), this);
			listDialog.show();
			break;
		case R.id.camerasetting_defshootingmode:
			currentMenu = MENU_DEF_SHOOTING_MODE;
			listDialog.setItems(getResources().getStringArray(R.array.camerasetting_defmode_array), this);
			listDialog.show();
			break;
		case R.id.camerasetting_SDcard:
			currentMenu = MENU_SD_CARD;
			// The SD card and recovery rows offer yes then no, so position 0 means yes in
			// onItemClick.
			sdCardDialog.setTitle(R.string.camerasetting_SDcard_title).setItems(
					new String[] { getResources().getString(R.string.yes), getResources().getString(R.string.no) }, this);
			sdCardDialog.show();
			break;
		case R.id.camerasetting_recovery:
			currentMenu = MENU_RECOVERY;
			listDialog.setItems(
					new String[] { getResources().getString(R.string.yes), getResources().getString(R.string.no) }, this);
			listDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(DTListDialog dialog, View view, final int position) {
		// The dialog is closed first, whatever branch follows.
		dialog.dismiss();
		switch (currentMenu) {
		case MENU_PHOTO_QUALITY:
			// The values 70, 50 and 30 are the ones formatPhotoQuality maps back to the first,
			// middle and last entry.
			if (position == 0) { // high
				deviceSdk.setSnapshotQuality(70, statusCallback);
			} else if (position == 1) {// middle
				deviceSdk.setSnapshotQuality(50, statusCallback);
			} else if (position == 2) {// low
				deviceSdk.setSnapshotQuality(30, statusCallback);
			}
			selectedPhotoQuality = position;
			break;
		case MENU_PHOTO_SIZE:
			selectedPhotoSize = position;
			break;
		case MENU_SD_CARD:
			if (position == 0) {
				// Only yes formats the card; the reply is ignored, so the SD card row keeps its
				// old text.
				deviceSdk.formatSdCard(new AbstractCallback<SdCardState>() {
					@Override
					public void onSuccess(SdCardState e) {

					}

					@Override
					public void onFailure(Throwable t) {
					}
				});
			}
			break;
		case MENU_RECOVERY:
			if (position == 0) {
				deviceSdk.resetSettingsToFactoryDefault(statusCallback);
			}
			break;
		case MENU_AUTO_OFF:
			// Both power-off commands get the same seconds, 0, 60, 180 or 300 for positions 0 to
			// 3. Replies reach statusCallback, whose auto-off branch shows 0 as closed and 180 as
			// 3 minutes.
			if (position == 0) {
				deviceSdk.setDevicePowerOff(0, statusCallback);
				deviceSdk.setDevicePanelPowerOff(0, statusCallback);
			} else if (position == 1) {
				deviceSdk.setDevicePowerOff(60, statusCallback);
				deviceSdk.setDevicePanelPowerOff(60, statusCallback);
			} else if (position == 2) {
				deviceSdk.setDevicePowerOff(180, statusCallback);
				deviceSdk.setDevicePanelPowerOff(180, statusCallback);
			} else if (position == 3) {
				deviceSdk.setDevicePowerOff(300, statusCallback);
				deviceSdk.setDevicePanelPowerOff(300, statusCallback);
			}
			selectedAutoOff = position;
			break;
		case MENU_DEF_SHOOTING_MODE:
			if (position == 0) {// 视频
				// The camera receives the enum ordinal, not the list position.
				deviceSdk.setSystemMode(EnumDeviceMode.Norm_Record.ordinal(), statusCallback);
			} else if (position == 1) {// 拍照
				deviceSdk.setSystemMode(EnumDeviceMode.Norm_Snapshot.ordinal(), statusCallback);
			}
			selectedDefShootingMode = position;
			break;
		case MENU_CYCLIC_RECORD:
			// Turning loop recording off sends a command only when it was on; any other position
			// asks for confirmation first.
			if (position == 0) {
				if (cyclicRecordEnabled) {
					deviceSdk.disableVideoLoopRecord(statusCallback);
					cyclicRecordEnabled = false;
				}
			} else {
				// position is final so the confirm listener can read it; positions 1 to 3 then set
				// 180, 300 or 600 seconds, after enabling loop recording if it was off.
				final DTTipDialog tipDialog = new DTTipDialog(getContext());
				tipDialog.updataMessage(R.string.reCycleRecordOpenTip).setOnPositiveClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
						if (!cyclicRecordEnabled) {
							deviceSdk.enableVideoLoopRecord(statusCallback);
							cyclicRecordEnabled = true;
						}
						if (position == 1) {
							deviceSdk.setVideoLoopRecordDuration(180, statusCallback);
						} else if (position == 2) {
							deviceSdk.setVideoLoopRecordDuration(300, statusCallback);
						} else if (position == 3) {
							deviceSdk.setVideoLoopRecordDuration(600, statusCallback);
						}
					}
				}).setOnNegativeClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
					}
				}).show();
			}

			// The choice is stored at once, even if the confirmation is later declined.
			selectedCyclicRecord = position;
			break;
		case MENU_GSENSOR:
			if (position == 0) {
				deviceSdk.setVideoGSensorLevel(EnumGsensor.GSENSOR_OFF.ordinal(), gsensorCallback);
			} else if (position == 1) {
				deviceSdk.setVideoGSensorLevel(EnumGsensor.GSENSOR_LOW.ordinal(), gsensorCallback);
			} else if (position == 2) {
				deviceSdk.setVideoGSensorLevel(EnumGsensor.GSENSOR_MID.ordinal(), gsensorCallback);
			} else if (position == 3) {
				deviceSdk.setVideoGSensorLevel(EnumGsensor.GSENSOR_HIGH.ordinal(), gsensorCallback);
			}
			selectedGsensor = position;
			break;
		case MENU_TIMELAPSE:
			// Turning off sends a command only when timelapse was on. Otherwise enable is sent
			// before the interval, and both replies reach statusCallback. Positions 1 to 12 map to
			// 1 up to 86400 seconds, and 86400 shows as 24 plus the hour string.
			if (position == 0) {
				if (timelapseEnabled) {
					deviceSdk.disableVideoTimeLapse(statusCallback);
					timelapseEnabled = false;
				}
			} else {

				if (!timelapseEnabled) {
					deviceSdk.enableVideoTimeLapse(statusCallback);
					timelapseEnabled = true;
				}

				if (position == 1) {
					deviceSdk.setVideoTimeLapseInterval(1, statusCallback);
				} else if (position == 2) {
					deviceSdk.setVideoTimeLapseInterval(5, statusCallback);
				} else if (position == 3) {
					deviceSdk.setVideoTimeLapseInterval(10, statusCallback);
				} else if (position == 4) {
					deviceSdk.setVideoTimeLapseInterval(30, statusCallback);
				} else if (position == 5) {
					deviceSdk.setVideoTimeLapseInterval(60, statusCallback);
				} else if (position == 6) {
					deviceSdk.setVideoTimeLapseInterval(300, statusCallback);
				} else if (position == 7) {
					deviceSdk.setVideoTimeLapseInterval(600, statusCallback);
				} else if (position == 8) {
					deviceSdk.setVideoTimeLapseInterval(1800, statusCallback);
				} else if (position == 9) {
					deviceSdk.setVideoTimeLapseInterval(3600, statusCallback);
				} else if (position == 10) {
					deviceSdk.setVideoTimeLapseInterval(7200, statusCallback);
				} else if (position == 11) {
					deviceSdk.setVideoTimeLapseInterval(10800, statusCallback);
				} else if (position == 12) {
					deviceSdk.setVideoTimeLapseInterval(86400, statusCallback);
				}
			}
			selectedTimelapse = position;
			break;
		case MENU_DELAY_CAPTURE:
			// Positions 0 to 3 send 0, 2, 5 or 10 seconds, and statusCallback draws 0 as the close
			// label.
			if (position == 0) {
				deviceSdk.setSnapshotSelfTimer(0, statusCallback);
			} else if (position == 1) {
				deviceSdk.setSnapshotSelfTimer(2, statusCallback);
			} else if (position == 2) {
				deviceSdk.setSnapshotSelfTimer(5, statusCallback);
			} else if (position == 3) {
				deviceSdk.setSnapshotSelfTimer(10, statusCallback);
			}
			selectedDelayCapture = position;
			break;
		default:
			break;
		}
	}

	/**
	 * One shared instance serves every command. It reads currentMenu when the reply arrives, not
	 * when the command was sent. A reply is drawn into whichever row was opened last. Switch
	 * commands use their own callback.
	 */
	private class StatusCallback extends AbstractCallback<Counter> {
		@Override
		public void onSuccess(Counter t) {

			// For cyclic record and timelapse, onItemClick has already updated the enabled flag
			// when the reply lands, so the row shows either the duration or the close label.
			switch (currentMenu) {
			case MENU_PHOTO_QUALITY:
				menuPhotoQuality.setRightTvInfo(formatPhotoQuality(t.getCount()));
				break;
			case MENU_AUTO_OFF:
				if (t.getCount() == 0) {
					menuAutoOff.setRightTvInfo(getResources().getString(R.string.lable_close));
				} else {
					menuAutoOff.setRightTvInfo(formatDuration(t.getCount()));
				}
				break;
			case MENU_CYCLIC_RECORD:
				if (cyclicRecordEnabled) {
					menuCyclicRecord.setRightTvInfo(formatDuration(t.getCount()));
				} else {
					menuCyclicRecord.setRightTvInfo(getResources().getString(R.string.lable_close));
				}
				break;
			case MENU_TIMELAPSE:
				if (timelapseEnabled) {
					menuTimelapse.setRightTvInfo(formatDuration(t.getCount()));
				} else {
					menuTimelapse.setRightTvInfo(getResources().getString(R.string.lable_close));
				}
				break;
			case MENU_DELAY_CAPTURE:
				if (t.getCount() == 0) {
					menuDelayCapture.setRightTvInfo(getResources().getString(R.string.lable_close));
				} else {
					menuDelayCapture.setRightTvInfo(formatDuration(t.getCount()));
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(Throwable t) {

		}
	}

	private boolean pendingSdCardUpdate = false;
	private boolean pendingDeviceUpdate = false;
	private boolean pendingResolutionUpdate = false;
	private boolean pendingLiveSizeUpdate = false;

	/**
	 * Divides by 60 until the value is below 60, counting the steps to pick seconds, minutes,
	 * hours or days. 90 gives 1 minute because the remainder is dropped; 7200 goes to 120 then 2,
	 * giving 2 hours. Three steps are reached from 216000 upward, and more than three return null.
	 */
	private String formatDuration(int elaps) {
		int i = 0;
		while (elaps >= 60) {
			elaps /= 60;
			i++;
		}
		if (i == 0) {
			return Integer.toString(elaps) + getResources().getString(R.string.second);
		} else if (i == 1) {
			return Integer.toString(elaps) + getResources().getString(R.string.minute);
		} else if (i == 2) {
			return Integer.toString(elaps) + getResources().getString(R.string.hour);
		} else if (i == 3) {
			return Integer.toString(elaps) + getResources().getString(R.string.day);
		}
		return null;
	}

	/**
	 * The one instance shared by every non-switch command.
	 */
	private StatusCallback statusCallback = new StatusCallback();

	/**
	 * Shared by all four switch commands; success and failure are both ignored.
	 */
	private AbstractCallback<Counter> switchCallback = new AbstractCallback<Counter>() {

		@Override
		public void onSuccess(Counter t) {

		}

		@Override
		public void onFailure(Throwable t) {

		}

	};

	/**
	 * Starts true so the setChecked calls in the first settings load send nothing.
	 */
	private boolean isUpdatingFromCamera = true;
	private boolean cyclicRecordEnabled = false;
	private boolean timelapseEnabled = false;
	private boolean pendingHdrUpdate = false;
	private boolean autoOffEnabled = false;
	/**
	 * Codes stored in currentMenu; each must be distinct, because the switch statements in
	 * onItemClick and StatusCallback tell rows apart by them.
	 */
	protected static final int MENU_VIDEO_RESOLUTION = 1;
	protected static final int MENU_PHOTO_QUALITY = 2;
	protected static final int MENU_ISO = 3;
	protected static final int MENU_PHOTO_SIZE = 4;
	protected static final int MENU_SD_CARD = 6;
	protected static final int MENU_RECOVERY = 7;
	protected static final int MENU_AUTO_OFF = 8;
	protected static final int MENU_BALANCE = 9;
	protected static final int MENU_DEF_SHOOTING_MODE = 10;
	protected static final int MENU_VIDEO_LIVE_SIZE = 11;
	protected static final int MENU_EXPOSURE = 12;
	protected static final int MENU_CYCLIC_RECORD = 13;
	protected static final int MENU_GSENSOR = 14;
	protected static final int MENU_TIMELAPSE = 15;
	protected static final int MENU_DELAY_CAPTURE = 16;
	protected static final int MENU_SPARE = 17;
	/**
	 * Used for gsensor writes; replies are ignored, so the gsensor row is not redrawn after a
	 * change.
	 */
	private AbstractCallback<GsensorSetting> gsensorCallback = new AbstractCallback<GsensorSetting>() {

		@Override
		public void onSuccess(GsensorSetting t) {

		}

		@Override
		public void onFailure(Throwable t) {

		}

	};

	protected int selectedVideoResolution;
	protected int selectedVideoLiveSize;
	Map<String, List<String>> optionsMap = new HashMap<String, List<String>>();
	Map<String, String> valuesMap = new HashMap<String, String>();
	protected int selectedGsensor;
	protected int selectedPhotoQuality;
	protected int selectedIso;
	protected int selectedAutoOff;
	protected int selectedPhotoSize;
	protected int selectedExposure;
	protected int selectedBalance;
	protected int selectedDefShootingMode;
	protected int selectedCyclicRecord;
	protected int selectedTimelapse;
	protected int selectedDelayCapture;
	protected int selectedSdCard;
}
