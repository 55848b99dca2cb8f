/*
 * Drives a live panoramic preview of a networked camera and the capture controls laid over it;
 * subclasses supply the actual camera commands through the abstract hooks. setupContent fetches
 * the camera from NetControl, binds the player callbacks, wires every toggle and radio group, and
 * starts playback at once if the camera is already enabled. The player then calls onLoading, which
 * shows a spinner and starts a timeout watchdog, and onLoaded, which hides it, reveals the
 * controls and syncs the view-mode radios; onError and onPlayerError undo the loading state
 * instead. The playing, playLoading and restorePreviewOnResume flags carry that state between
 * callbacks, the lifecycle methods and the album and settings screens. Album, settings, mode
 * switching and back presses are gated on the camera's current state.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.module.panoplayer.PanoPlayerCallback;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.sp800.ErrorCodes;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.DimenUtils;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.cameras.FragmentBaseCamera;
import com.lanlevan.sphere.ui.cameras.album.ActivityCameraAlbum;
import com.lanlevan.sphere.ui.cameras.album.ActivityCameraAlbum_;
import com.lanlevan.sphere.ui.cameras.setting.ActivityCameraSetting_;
import com.lanlevan.sphere.ui.cameras.update.ActivityCameraUploadFwStart_;
import com.lanlevan.sphere.ui.cameras.update.FirmwareUpgradeChecker;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.widget.CenterRadioButton;
import com.lanlevan.sphere.ui.widget.CircleImageView;
import com.lanlevan.sphere.ui.widget.LazyToggleButton;
import com.lanlevan.sphere.ui.widget.ProgressCircleImageView;
import com.lanlevan.sphere.ui.widget.ViewTimer;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.rangebar.RangeBar;
import com.player.config2.PanoData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class FragmentPreview extends FragmentBaseCamera
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PanoPlayerCallback,LazyToggleButton.OnCheckLazyToggleButtonListener {
    /**
     * Result type of FirmwareUpgradeChecker.getUpgradeStatus; checkUpgrade turns each value into
     * either a dialog or a log line.
     */
    public enum FW_APP_UPGRADE
    {
        NO_UPGRADE,
        APP_UPGRADE,
        FIRMWARE_FORCE_UPGRADE,
        FIRMWARE_UPGRADE,
        DOWNLOAD_FIRMWARE,
    }

	/**
	 * Uses the runtime class's simple name, so log lines carry the concrete (generated) subclass
	 * name rather than this one.
	 */
	private final String logTag = getClass().getSimpleName();
	/**
	 * Broadcast by showAppUpgradeDialog just before the hosting activity is finished.
	 */
	public static final String ACTION_APP_UPGRADE ="com.lanlevan.main.action.app.upgrade";

	// ============= UI Elements ============

    @ViewById(R.id.glView)
    DTPanoPlayerSurfaceView panoView;
    @ViewById(R.id.bt_openPriview)
    Button openPreviewButton;
    @ViewById(R.id.tv_resolution)
    TextView resolutionText;
    @ViewById(R.id.civ_toAlbum)
    CircleImageView toAlbumImage;
    @ViewById(R.id.iv_takePhoto)
    ProgressCircleImageView takePhotoButton;
    @ViewById(R.id.iv_toMediaType)
    ImageView mediaTypeIcon;
    @ViewById(R.id.iv_battery)
    ImageView batteryIcon;
    @ViewById(R.id.loadingView)
    LinearLayout loadingLayout;
    @ViewById(R.id.iv_loading)
    ImageView loadingIcon;
    @ViewById(R.id.view_timer)
    ViewTimer recordTimer;


    @ViewById(R.id.ltb_hdr)
    LazyToggleButton hdrToggle;
    @ViewById(R.id.ltb_exposure)
    LazyToggleButton exposureToggle;
    @ViewById(R.id.ltb_iso)
    LazyToggleButton isoToggle;
    @ViewById(R.id.ltb_liveclose)
    LazyToggleButton liveCloseToggle;
    @ViewById(R.id.ltb_mode)
    LazyToggleButton modeToggle;
    @ViewById(R.id.ltb_wb)
    LazyToggleButton wbToggle;
    @ViewById(R.id.rangeBar)
    RangeBar exposureRangeBar;


    @ViewById(R.id.menu_iso)
    RadioGroup isoGroup;
    @ViewById(R.id.menu_wb)
    RadioGroup wbMenuGroup;
    @ViewById(R.id.menu_mode)
	RadioGroup modeMenuGroup;
    @ViewById(R.id.menu_mode_vertical)
    RadioGroup modeVerticalGroup;
    @ViewById(R.id.menu_direction)
    RadioGroup directionGroup;
    @ViewById(R.id.rb_rotate_degree)
    CenterRadioButton rotateDegreeButton;
    @ViewById(R.id.rl_glView)
    RelativeLayout glViewLayout;
    @ViewById(R.id.rl_menu)
    RelativeLayout menuLayout;
    @ViewById(R.id.preview_mode_menu)
    RelativeLayout previewModeMenu;
    @ViewById(R.id.direction_menu)
    RelativeLayout directionMenu;

    private DTTipDialog liveCloseDialog;
	private AnimationDrawable loadingAnimation;
	/**
	 * Sound id returned by SoundPool.load in initSoundPool and handed back to the pool in
	 * releaseSoundPool.
	 */
	private int beepSoundId;
	/**
	 * Wall-clock time (System.currentTimeMillis) recorded by onLoading; the watchdog measures
	 * elapsed loading time against it.
	 */
	private long playStartTime;
    /**
     * Assigned in setupContent from NetControl; nearly every handler dereferences it, so they all
     * assume setupContent has already run.
     */
    ICamera camera;
    /**
     * Built lazily on the first showCameraModePopup call and reused after that; dismissModePopup
     * accepts it still being null.
     */
    PopupWindow cameraModePopup;
    protected int reservedIndex;
    /**
     * iso level
     */
    protected int isoIndex; 
    /**
     * whit balance index
     */
    protected int wbIndex; 
    /**
     * Set when the album or settings screen is opened while the preview is live; onResume turns
     * the preview back on once and clears it.
     */
    protected boolean restorePreviewOnResume = false;

	// ============= state and callbacks ==========

	protected boolean playing = false;
	protected boolean pendingFlag = false;

	/**
	 * Created in initSoundPool during setupContent and released in onDestroyView.
	 */
	private SoundPool soundPool = null;
	/**
	 * Loading time limit in milliseconds; because the watchdog polls every 500 ms, a timeout
	 * report lands roughly 10.0 to 10.5 seconds after onLoading.
	 */
	private long playTimeoutMillis = 10000;
	/**
	 * Read by the watchdog thread on each pass; cleared by onLoaded, onError, onPlayerError or by
	 * the watchdog itself, which ends its loop.
	 */
	private boolean playLoading = true;


	/**
	 * Handles the three rows of the mode popup by mapping each row id to a capture mode for the
	 * subclass's switchCaptureMode.
	 */
	private View.OnClickListener captureModeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.screencap_mode:
				switchCaptureMode(ICamera.CaptureMode.SCREENCAP);
				break;
			case R.id.photo_mode:
				switchCaptureMode(ICamera.CaptureMode.PIC);
				break;
			case R.id.video_mode:
				switchCaptureMode(ICamera.CaptureMode.RECORD);
				break;
			default:
				break;
			}
			// Runs for any id, including unknown ones, so every click in the popup closes it.
			dismissModePopup();
		}
	};
	/**
	 * Error text last shown by showErrorDialog, used to skip showing the same text twice; reset to
	 * "-1" when that dialog is dismissed.
	 */
	private String lastErrorMessage="";

	// Reports a timeout when the player does not call back while loading
	class PlaybackWatchdog extends Thread {
		/**
		 * Polls every 500 ms while playLoading is true; e.g. loading started at t=0 passes the
		 * check at 10000 ms (not greater than the limit) and reports at 10500 ms, then clears the
		 * flag so the loop exits after one more sleep.
		 */
		@Override
		public void run() {
			while (playLoading) {
				if (System.currentTimeMillis() - playStartTime > playTimeoutMillis) {
					CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.PLAYER_WAIT_CALLBACK_TIMEOUT, null);
					playLoading = false;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// An interrupt does not end the thread; the loop keeps going as long as
					// playLoading stays true.
					e.printStackTrace();
				}
			}
		}
	};

	private void initSoundPool() {
		// Up to 10 simultaneous streams on the system audio stream; load returns the sound id
		// immediately while decoding happens asynchronously.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		beepSoundId = soundPool.load(getContext(), R.raw.beep, 1);
	}

	private void releaseSoundPool() {
		// Requires initSoundPool to have run, since soundPool starts out null.
		soundPool.stop(beepSoundId);
		soundPool.release();
	}

	private void clearPendingCapture() {
	}
	    
	@Override
	public void clickLazyToggleButtonListener(LazyToggleButton lazyToggleButton, boolean isChecked) {
		switch (lazyToggleButton.getId()) {

		case R.id.ltb_hdr:
			setHdrEnabled(isChecked);
			break;
		case R.id.ltb_exposure:
			showMenuItem(R.id.menu_exposure);
			break;
		case R.id.ltb_iso:
			showMenuItem(R.id.menu_iso);
			break;
		case R.id.ltb_wb:
			showMenuItem(R.id.menu_wb);
			break;
		case R.id.ltb_mode:
			showMenuItem(R.id.menu_mode);
			break;
		case R.id.ltb_liveclose:
			// With no activity context, no dialog appears and the preview stays on.
			if(activityContext!=null){
				// A fresh dialog is built on every click; the field holds the newest one so both
				// button listeners dismiss the dialog actually on screen.
				liveCloseDialog=new DTTipDialog(activityContext);
				liveCloseDialog.updataMessage(R.string.closePriviewTip);
				liveCloseDialog.setTitle(R.string.tip);
				liveCloseDialog.setOnPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						liveCloseDialog.dismiss();
						// Confirming turns the preview fully off, including releasing the player
						// through stopPlayback.
						setPreviewEnabled(false);
					}
				});
				liveCloseDialog.setOnNegativeClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						liveCloseDialog.dismiss();
					}
				});
				liveCloseDialog.show();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Enabling flags the camera and shows the preview UI but keeps the controls hidden; onLoaded
	 * reveals them once the player has loaded. Disabling hides the UI, flags the camera off and
	 * only then releases the player.
	 */
	protected void setPreviewEnabled(boolean enabled) {
		if (enabled) {
			camera.setEnabled(true);
			showPreviewUi();
			setPreviewControlsVisible(false);
			openPreviewButton.setVisibility(View.INVISIBLE);
		} else {
			hidePreviewUi();
			 setPreviewControlsVisible(false);

			openPreviewButton.setVisibility(View.VISIBLE);
			// Hidden because the load in progress will not finish once the player is released.
			loadingLayout.setVisibility(View.GONE);

			camera.setEnabled(false);
			stopPlayback();
		}
	}
	/**
	 * Shows exactly the child of menuLayout whose id matches and makes all others INVISIBLE, so
	 * the container keeps its size; an id that is not a child hides every panel.
	 */
	protected void showMenuItem(@IdRes int layoutId) {
		final int childCount = menuLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = menuLayout.getChildAt(i);
			childView.setVisibility(childView.getId() == layoutId ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

		switch (radioGroup.getId()) {

		case R.id.menu_iso:
			applyIsoSetting(checkedId);
			break;
			case R.id.menu_mode_vertical:
				applyViewMode(checkedId);
				break;
		case R.id.menu_direction:
			applySphereDirection(checkedId);
			break;
		case R.id.menu_wb:
			applyWhiteBalance(checkedId);
			break;

		default:
			break;
		}
	}
	/**
	 * Stores the direction on the view and applies it to this camera's port; an unknown radio id
	 * leaves both unchanged.
	 */
	void applySphereDirection(int checkedId) {
		switch (checkedId) {
		case R.id.rb_upwards:
			panoView.currentDirection = DTPanoPlayerSurfaceView.SphereDirection.Up;
			panoView.applyCameraDirection(camera.getPort(), DTPanoPlayerSurfaceView.SphereDirection.Up);
			break;
		case R.id.rb_forward:
			panoView.currentDirection = DTPanoPlayerSurfaceView.SphereDirection.Forward;
			panoView.applyCameraDirection(camera.getPort(), DTPanoPlayerSurfaceView.SphereDirection.Forward);
			break;
		case R.id.rb_down:
			panoView.currentDirection = DTPanoPlayerSurfaceView.SphereDirection.Down;
			panoView.applyCameraDirection(camera.getPort(), DTPanoPlayerSurfaceView.SphereDirection.Down);
			break;
		default:
			break;
		}
	}
	/**
	 * Only the VR mode turns the gyroscope on; every other mode turns it off before switching, so
	 * leaving VR also stops gyro-driven motion.
	 */
	void applyViewMode(int checkedId) {
		switch (checkedId) {
		case R.id.rb_mode_planet:
			panoView.setGyroEnable(false);
			panoView.applyCameraViewMode(camera.getPort(), ViewMode.VIEWMODE_LITTLEPLANET, true);
			break;
		case R.id.rb_mode_vr:
			panoView.setGyroEnable(true);
			panoView.applyCameraViewMode(camera.getPort(), ViewMode.VIEWMODE_VR_HORIZONTAL, true);
			break;
			case R.id.rb_mode_fishEye:
				panoView.setGyroEnable(false);
				panoView.applyCameraViewMode(camera.getPort(), ViewMode.VIEWMODE_FISHEYE, true);
				break;
		case R.id.rb_mode_panorama:
			panoView.setGyroEnable(false);
			panoView.applyCameraViewMode(camera.getPort(), ViewMode.VIEWMODE_DEF, true);
			break;
		case R.id.rb_mode_hemisphere:
			panoView.setGyroEnable(false);
			panoView.applyCameraViewMode(camera.getPort(), ViewMode.VIEWMODEL_SPHERE, true);
			break;


		default:
			break;
		}
	}

	
	/**
	 * Maps the radio id to an index from 0 (auto) to 4 (fluorescent), e.g. cloudy gives 2; an
	 * unknown id keeps the previous wbIndex, and that old value is sent again.
	 */
	void applyWhiteBalance(int checkedId) {
		switch (checkedId) {
		case R.id.rb_wb_auto:
			wbIndex = 0;
			break;
		case R.id.rb_wb_sunlight:
			wbIndex = 1;
			break;
		case R.id.rb_wb_cloudy:
			wbIndex = 2;
			break;
		case R.id.rb_wb_tungsten:
			wbIndex = 3;
			break;
		case R.id.rb_wb_fluorescent:
			wbIndex = 4;
			break;

		default:
			break;
		}
		setWhiteBalance(wbIndex);
	}
	/**
	 * Implemented by subclasses; receives the 0 to 4 index produced by applyWhiteBalance.
	 */
	abstract void setWhiteBalance(int whiteBalance);
	/**
	 * Implemented by subclasses; receives the 0 to 4 index produced by applyIsoSetting.
	 */
	abstract void setIsoLevel(int isoLevel);
	
	/**
	 * Maps the radio id to 0 for auto and 1 to 4 for ISO 100, 200, 400 and 800, e.g. ISO 400 gives
	 * 3; an unknown id resends the previous isoIndex.
	 */
	void applyIsoSetting(int checkedId) {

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

			default:
				break;
			}
		setIsoLevel(isoIndex);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rb_rotate_degree:
			panoView.rotateSphere();
			rotateDegreeButton.setChecked(false);
			break;

		default:
			break;
		}
	}

    @Click(R.id.bt_openPriview)
	void onStartPreviewClick() {
		setPreviewEnabled(true);
	}
	/**
	 * INVISIBLE rather than GONE keeps the layout stable; the pano view's enabled state follows
	 * the controls, so it takes no input while they are hidden.
	 */
	protected void setPreviewControlsVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		menuLayout.setVisibility(visibility);
		previewModeMenu.setVisibility(visibility);
		directionMenu.setVisibility(visibility);
		rotateDegreeButton.setVisibility(visibility);
		panoView.setEnabled(visible);
	}

	@Click(R.id.glView)
	void toggleMenu() {
		showMenuItem(R.id.menu_settingMenu);

		menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE?View.INVISIBLE:View.VISIBLE);
		previewModeMenu.setVisibility(previewModeMenu.getVisibility() == View.VISIBLE?View.INVISIBLE:View.VISIBLE);
		directionMenu.setVisibility(directionMenu.getVisibility() == View.VISIBLE?View.INVISIBLE:View.VISIBLE);
		rotateDegreeButton.setVisibility(rotateDegreeButton.getVisibility() == View.VISIBLE?View.INVISIBLE:View.VISIBLE);
		// While recording in landscape, the timer shares the menu's visibility so it shows and
		// hides along with the controls; in portrait setTimerFullscreen decides it.
		if (ICamera.CameraState.RECORD.equals(camera.getCameraState())) {
			if (isLandscape()) {
				recordTimer.setVisibility(menuLayout.getVisibility());
			}
		}
		
		dismissModePopup();
	}
	
	

	@Override
	public void onLoading() {
		Logger.debug("jdoe", "onPlayLoading");
		if (camera.isEnabled()) {
			setLoadingVisible(true);
		}
		playStartTime = System.currentTimeMillis();
		playLoading = true;
		new PlaybackWatchdog().start();
	}

	@Override
	public void onLoaded() {

		Logger.debug("jdoe", "onPlayLoaded");
		playLoading = false;
		if (camera.isEnabled()) {
			setLoadingVisible(false);
		}
		setPreviewControlsVisible(true);
		ViewMode currentViewMode = panoView.getCurrentViewMode();
		if(currentViewMode!=null){
			// Detaching the listener stops check() from calling applyViewMode and re-applying the
			// mode the player already has; it is reattached right after.
			modeVerticalGroup.setOnCheckedChangeListener(null);
			if(ViewMode.VIEWMODE_FISHEYE.equals(currentViewMode)){
				modeVerticalGroup.check(R.id.rb_mode_fishEye);
			}else if(ViewMode.VIEWMODE_DEF.equals(currentViewMode)){
				modeVerticalGroup.check(R.id.rb_mode_panorama);
			}else if(ViewMode.VIEWMODE_LITTLEPLANET.equals(currentViewMode)){
				modeVerticalGroup.check(R.id.rb_mode_planet);
			}else if(ViewMode.VIEWMODE_VR_HORIZONTAL.equals(currentViewMode)){
				modeVerticalGroup.check(R.id.rb_mode_vr);
				// VR is the one synced mode that needs the gyroscope; a hemisphere mode matches no
				// branch, so the radio group is left unchanged.
				panoView.setGyroEnable(true);
			}
			modeVerticalGroup.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onProgressChanged(int position, int bufferedPosition, int duration) {
	}

	@Override
	public void onEnter(PanoData data) {

	}

	@Override
	public void onError(PanoPlayer.PanoPlayerErrorCode arg0) {
		Logger.error(logTag, "onPlayLoadError:" + arg0);
		showToast("onPlayLoadError:" + arg0 );
		playLoading = false;
		CrashLogger.getInstance().setPlayProtocol("rtsp");
		CrashLogger.getInstance().setErrorCode(arg0.name());
		CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.PLAYER_CALLBACK_FAILURE, null);
		loadingLayout.setVisibility(View.GONE);
		playing = false;
	}

	@Override
	public void onPlayerError(PanoPlayer.PanoPlayerErrorStatus arg0) {
		playLoading = false;
		Logger.error(logTag, "onPlayError:" + arg0.name());
		loadingLayout.setVisibility(View.GONE);
		playing = false;
	}

	@Override
	public void onStatusChanged(PanoPlayer.PanoVideoPluginStatus arg0) {
	}

	/**
	 * Does nothing while the camera is disabled; the first call builds the live XML from the
	 * camera and plays it, and later calls just replay. playing is set as soon as the request is
	 * made, before any load callback.
	 */
	public void togglePlayback() {
		if (camera.isEnabled()) {
			if (playing) {
				panoView.replayVideo();
			} else {
				CrashLogger.getInstance().recordPlayStart();
				panoView.playByXmlStr(camera.buildLiveXml());
				playing = true;
			}
		}
	}

	public void stopPlayback() {
		// Clearing playing makes the next togglePlayback build the stream from scratch rather than
		// replay.
		panoView.releaseAll();
		playing = false;
	}

    @Override
    protected void setupContent() {
        panoView.setPanoPlayerListener(this);
        camera = NetControl.getInstance().getCamera();
        panoView.setCameraIndex(camera.getPort());
        setupViews();
        toAlbumImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // toAlbumImage.getWidth()首次为零，在此调用用以取出初次绘制时的宽度
                final ViewGroup.LayoutParams layoutParams = toAlbumImage.getLayoutParams();
                // Pinning the layout size to the first measured size keeps it fixed on later
                // layouts.
                layoutParams.width = toAlbumImage.getWidth();
                layoutParams.height = toAlbumImage.getHeight();
                toAlbumImage.setLayoutParams(layoutParams);
                // Removing itself makes this a one-time listener; returning true lets that first
                // draw go ahead.
                toAlbumImage.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        initSoundPool();
        if (camera.isEnabled()) {
            setPreviewControlsVisible(false);
            openPreviewButton.setVisibility(View.INVISIBLE);
            togglePlayback();
        } else {
            setPreviewControlsVisible(false);
            openPreviewButton.setVisibility(View.VISIBLE);
        }
    }
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseSoundPool();
	}


	/**
	 * Assumes the loading icon's drawable is an AnimationDrawable and fetches it again on every
	 * call.
	 */
	public void setLoadingVisible(boolean visible) {
		if (visible) {
			loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
			loadingAnimation.start();
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
			loadingAnimation.stop();
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Measures each menu panel except exposure with unspecified constraints and fixes menuLayout
	 * to the tallest, e.g. panels of 120 and 80 px give 120 px, so switching panels with
	 * showMenuItem does not resize the container.
	 */
	private void setupViews() {
		setCaptureMode(camera.getCaptureMode());
		recordTimer.setVisibility(View.INVISIBLE);
        updateLayoutForOrientation();
		int firstLayoutHeight =0;
        int childCount = menuLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View menuItem = menuLayout.getChildAt(i);
			int viewHeight =0;
			if(menuItem.getId()!=R.id.menu_exposure){
				menuItem.measure(0, 0);
				viewHeight = menuItem.getMeasuredHeight();
				if (viewHeight > firstLayoutHeight) {
					firstLayoutHeight = viewHeight;
				}
			}
		}
		menuLayout.getLayoutParams().height = firstLayoutHeight;
        // Thirteen ticks with labels every third tick, so setExposureLevel gets the left thumb
        // index from 0 to 12; e.g. index 6 sits under "0" and index 9 under "1".
        String[] tickTexts = new String[] { "-2", "", "", "-1", "", "", "0", "", "", "1", "", "", "2" };
        exposureRangeBar.setTickTexts(tickTexts);
        exposureRangeBar.setTickCount(tickTexts.length);
        exposureRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                setExposureLevel(leftThumbIndex);
            }
        });
        // All six toggles share this fragment as listener, and clickLazyToggleButtonListener tells
        // them apart by view id.
        hdrToggle.setOnCheckLazyToggleButtonListener(this);
        exposureToggle.setOnCheckLazyToggleButtonListener(this);
        isoToggle.setOnCheckLazyToggleButtonListener(this);
        wbToggle.setOnCheckLazyToggleButtonListener(this);
        modeToggle.setOnCheckLazyToggleButtonListener(this);
        liveCloseToggle.setOnCheckLazyToggleButtonListener(this);

		isoGroup.setOnCheckedChangeListener(this);
		modeMenuGroup.setOnCheckedChangeListener(this);
		modeVerticalGroup.setOnCheckedChangeListener(this);
		directionGroup.setOnCheckedChangeListener(this);
		wbMenuGroup.setOnCheckedChangeListener(this);
		rotateDegreeButton.setOnClickListener(this);

        // The shutter's progress ring starts hidden.
        takePhotoButton.setVisibilityOfProgress(View.GONE);
    }

	/*** 设置拍摄模式，并更新标题和按钮图标 ***/
	protected void setCaptureMode(ICamera.CaptureMode captureMode) {
		// The camera's mode is stored before the UI is updated; RECORDING shows the same title and
		// icons as RECORD, and SCREENCAP reuses the video title.
		camera.setCaptureMode(captureMode);
		switch (captureMode) {
		case PIC:
			setTitle(R.string.shoot_photo);
			takePhotoButton.setImageResource(R.drawable.btn_capture_photo);
			mediaTypeIcon.setImageResource(R.drawable.tocamera);
			break;
		case RECORD:
			setTitle(R.string.shoot_video);
			takePhotoButton.setImageResource(R.drawable.btn_record_video);
			mediaTypeIcon.setImageResource(R.drawable.tovideo);
			break;
		case RECORDING:
			setTitle(R.string.shoot_video);
			takePhotoButton.setImageResource(R.drawable.btn_record_video);
			mediaTypeIcon.setImageResource(R.drawable.tovideo);

			break;
		case SCREENCAP:
			setTitle(R.string.shoot_video);
			takePhotoButton.setImageResource(R.drawable.open_screencap);
			mediaTypeIcon.setImageResource(R.drawable.icon_screencap_mode);
			break;
		default:
			break;
		}
	}
    
    /**
     * Landscape gives the preview the full height and hides the action bar; portrait sets the
     * height to 85% of the screen width, e.g. 1080 px wide gives 918 px.
     */
    private void updateLayoutForOrientation() {
        if (isLandscape()) {
            setTimerFullscreen(true);
            setActionBarVisible(false);
            setGlViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setTimerFullscreen(false);
			setActionBarVisible(true);
            setGlViewHeight((int) (getScreenWidth() * 0.85));
        }
    }
    
    /**
     * Assumes the preview container's parent is a RelativeLayout, since the cast depends on it.
     */
    private void setGlViewHeight(int height){
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) glViewLayout.getLayoutParams();
        relativeLayoutParams.height = height;
        glViewLayout.setLayoutParams(relativeLayoutParams);
    }
    
	/**
	 * Landscape pins the timer to the top on a grey background and hides the bottom bar. Portrait
	 * places it between the info row and the bottom bar, clears the background, and shows it only
	 * while the camera is in the RECORD state.
	 */
	protected void setTimerFullscreen(boolean fullscreen) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.view_timer).getLayoutParams();
		if (fullscreen) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ABOVE, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.BELOW, RelativeLayout.TRUE);
			recordTimer.setLayoutParams(layoutParams);

			recordTimer.setBackgroundResource(R.drawable.border_button_big_gray_transparent);
			int padding = DimenUtils.dpToPx(getResources().getDimensionPixelSize(R.dimen.takephoto_recordTime_panding_land));
			recordTimer.setPadding(padding, padding, padding, padding);
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_macInfo);
			recordTimer.setLayoutParams(layoutParams);

			recordTimer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			recordTimer.resetPadding();
			if (ICamera.CameraState.RECORD.equals(camera.getCameraState()))
				recordTimer.setVisibility(View.VISIBLE);
			else
				recordTimer.setVisibility(View.GONE);
			findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		}
	}


	void showCameraModePopup() {
		// Inflates and measures the popup once; its width follows the media-type icon and its
		// height the measured content, and its three rows share captureModeClickListener.
		if (cameraModePopup == null) {
			LinearLayout modePopupView = (LinearLayout) View.inflate(this.activityContext,
					R.layout.layout_choose_camera_mode, null);
			modePopupView.measure(0, 0);
			cameraModePopup = new PopupWindow(modePopupView);
			cameraModePopup.setWidth(mediaTypeIcon.getWidth());
			cameraModePopup.setHeight(modePopupView.getMeasuredHeight());
			cameraModePopup.setTouchable(true);
			cameraModePopup.setOutsideTouchable(true);

			modePopupView.findViewById(R.id.screencap_mode).setOnClickListener(captureModeClickListener);
			modePopupView.findViewById(R.id.photo_mode).setOnClickListener(captureModeClickListener);
			modePopupView.findViewById(R.id.video_mode).setOnClickListener(captureModeClickListener);
		}

		if (!cameraModePopup.isShowing()) {
		}
	}

	/**
	 * Does nothing if the popup was never built or is not showing, so it can be called from any
	 * handler.
	 */
	public void dismissModePopup() {
		if (cameraModePopup != null && cameraModePopup.isShowing()) {
			cameraModePopup.dismiss();
		}
    }

    @Click(R.id.iv_toMediaType)
	void onModeSwitchClick() {
		switch (camera.getCameraState()) {
		case IDLE:
			if (ICamera.CaptureMode.PIC.equals(camera.getCaptureMode()))
				switchCaptureMode(ICamera.CaptureMode.RECORD);
			else
				switchCaptureMode(ICamera.CaptureMode.PIC);

			break;
		case TAKEPHOTO:
			showToast(R.string.photoIng);
			break;
		case RECORD:
			showToast(R.string.wifi_mediaIsRecording);
			break;

		case SCREENCAP:
			showToast(R.string.wifi_mediaIsRecording);
			break;
		case CYCLIC_CAPTURE:
			showToast(R.string.photoIng);
			break;
		case DELAY_CAPTURE:
			showToast(R.string.photoIng);
			break;

		default:
			break;
		}

	}

	protected abstract void hidePreviewUi();
	protected abstract void showPreviewUi();
    
    @Click(R.id.iv_takePhoto)
	void onShutterClick() {
		switch (camera.getCaptureMode()) {
		case PIC:
			if (ICamera.CameraState.IDLE.equals(camera.getCameraState())) {
				takePhoto();
				clearPendingCapture();
			} else if (ICamera.CameraState.CYCLIC_CAPTURE.equals(camera.getCameraState())) {
				Logger.debug(logTag, "onCapturePic");
				takePhoto();
			} else if (ICamera.CameraState.DELAY_CAPTURE.equals(camera.getCameraState())) {
				takePhoto();
			}
			break;
		case RECORD:
			if (ICamera.CameraState.IDLE.equals(camera.getCameraState())) {
				// Disabled before the subclass starts recording so repeated taps do not issue a
				// second start.
				takePhotoButton.setEnabled(false);
				startRecording();
				clearPendingCapture();
			} else if (ICamera.CameraState.RECORD.equals(camera.getCameraState())) {
			}
			break;

		case RECORDING:
			if (recordTimer.getCurrentTime() < 5000) {
				showToast(R.string.recordingTimetoShort);
			} else {
				takePhotoButton.setEnabled(false);
				stopRecording();
				clearPendingCapture();
			}
			break;

		default:
			break;
		}
		dismissModePopup();
	}

	/*
	 * 拍照
	 */
	protected abstract void takePhoto();

	/**
	 * time is the duration already recorded in milliseconds; moving the base back by it makes the
	 * timer continue, e.g. 12000 makes it read 12 seconds at once.
	 */
	protected void resumeRecording(long time) {
		Logger.debug(logTag, "录制视频继续");
		recordTimer.setBase(SystemClock.elapsedRealtime() - time);
		recordTimer.start();
		recordTimer.setVisibility(View.VISIBLE);
		camera.setCameraState(ICamera.CameraState.RECORD);
	}

	/*
	 * 开始录制
	 */
	protected abstract void startRecording();
	/*
	 * 停止录制
	 */
	protected abstract void stopRecording();

    @Click(R.id.civ_toAlbum)
	void onAlbumButtonClick() {
		dismissModePopup();
		switch (camera.getCameraState()) {
		case IDLE:
			openAlbum();
			break;
		case TAKEPHOTO:
			showToast(R.string.photoIng);
			break;
		case RECORD:
			showToast(R.string.wifi_mediaIsRecording);
			break;
		case CYCLIC_CAPTURE:
			showToast(R.string.photoIng);
			break;
		case DELAY_CAPTURE:
			showToast(R.string.photoIng);
			break;
		default:
			break;
		}

	}
	protected void openAlbum() {
		// Passes the source and origin extras, then tears down a live preview and flags it for
		// restore; the start button is hidden again because setPreviewEnabled(false) has just made
		// it visible.
		ActivityCameraAlbum_.intent((Fragment) this).extra("source",2)
				.extra("from",ActivityCameraAlbum.ENUM_FROM.PREVIEW).start();
		if (camera.isEnabled()) {
			setPreviewEnabled(false);
			restorePreviewOnResume = true;
			openPreviewButton.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	protected boolean onRightItemClicked(DTMenuItem item) {
		switch (camera.getCameraState()) {
		case IDLE:
			openSettings();
			break;
		case TAKEPHOTO:
			showToast(R.string.photoIng);
			break;
		case RECORD:
			showToast(R.string.wifi_mediaIsRecording);
			break;
		case CYCLIC_CAPTURE:
			showToast(R.string.photoIng);
			break;
		case DELAY_CAPTURE:
			showToast(R.string.photoIng);
			break;
		default:
			break;
		}
		dismissModePopup();
		return true;
	}
    /**
     * Same pattern as openAlbum: launch first, then tear down and flag a live preview so onResume
     * restores it.
     */
    protected void openSettings() {
		ActivityCameraSetting_.intent((Fragment) this).start();
		if (camera.isEnabled()) {
			setPreviewEnabled(false);
			restorePreviewOnResume = true;
			openPreviewButton.setVisibility(View.INVISIBLE);
		}
	}
    protected abstract void switchCaptureMode(ICamera.CaptureMode captureMode);
    protected abstract void setHdrEnabled(boolean isChecked);
    protected abstract void setExposureLevel(int leftThumbIndex);
	@Override
	public void onResume() {
		super.onResume();
		panoView.onResume();
		panoView.resumeVideo();
		if (restorePreviewOnResume) {
			setPreviewEnabled(true);
			restorePreviewOnResume = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the player's surface along with the fragment.
		panoView.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayoutForOrientation();
        dismissModePopup();
	}
	@Override
    protected boolean shouldInterceptBackPress() {
		switch (camera.getCameraState()) {
		case IDLE:
			return false;
		case TAKEPHOTO:
			showToast(R.string.photoIng);
			break;

		case RECORD:
			showToast(R.string.wifi_mediaIsRecording);
			break;

		case CYCLIC_CAPTURE:
			showToast(R.string.photoIng);
			break;
		case DELAY_CAPTURE:
			showToast(R.string.photoIng);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
    protected boolean onBackItemClicked(DTMenuItem item) {
		return super.onBackItemClicked(item);
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED.
	 */
	public boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Skips a message identical to the one last shown; dismissing resets the stored text so the
	 * same code can be shown again later.
	 */
	protected void showErrorDialog(String errorCode) {
		if(lastErrorMessage.equals(errorCode)){
			return;
		}else{
			lastErrorMessage=errorCode;
		}
		if (activityContext != null) {
			final DTTipDialog dialog = new DTTipDialog(activityContext);
			dialog.updataMessage(errorCode);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					lastErrorMessage="-1";
				}
			});
			dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	protected void showMessage(String message) {
		showToast(message);
	}

	/**
	 * init resets the timer before start, so a new recording counts from zero.
	 */
	protected void startRecordTimer() {

		recordTimer.init();
		recordTimer.start();
		recordTimer.setVisibility(View.VISIBLE);
	}

	protected void stopRecordTimer() {
		recordTimer.stop();
		recordTimer.setVisibility(View.GONE);
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		stopPlayback();
		camera.reset();
	}


    /**
     * A code of -3 shows nothing; any other code is turned into text by ErrorCodes and shown as a
     * toast.
     */
    private void handleErrorCode(int errorCode) {
        if (errorCode != -3) {
            showMessage(ErrorCodes.getErrorMessage(errorCode));
        }
    }
    /**
     * Declining finishes the hosting activity; accepting opens the firmware upload screen.
     */
    protected void showForceUpgradeDialog() {
        final DTTipDialog dialog = new DTTipDialog(getContext());
        dialog.updataMessage(R.string.tipUserUpdateCamera);
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), ActivityCameraUploadFwStart_.class));
            }
        });
        dialog.show();
    }
    /**
     * Same choices as the forced dialog, except that declining just closes it.
     */
    protected void showFirmwareUpgradeDialog() {
        final DTTipDialog dialog = new DTTipDialog(getContext());
        dialog.updataMessage(R.string.tipUserUpdateCamera);
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), ActivityCameraUploadFwStart_.class));
            }
        });
        dialog.show();
    }
    /**
     * The single OK button broadcasts ACTION_APP_UPGRADE and then finishes the activity.
     */
    protected void showAppUpgradeDialog() {
        final DTTipDialog dialog = new DTTipDialog(getContext());
        dialog.updataMessage(R.string.tipUserUpdateApp);
        dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activityContext.sendBroadcast(new Intent(ACTION_APP_UPGRADE));
                getActivity().finish();
            }
        });
        dialog.show();
    }
    protected void checkUpgrade(String firmwareVersion){
        // APP_UPGRADE, FIRMWARE_UPGRADE and FIRMWARE_FORCE_UPGRADE each open their dialog;
        // NO_UPGRADE and DOWNLOAD_FIRMWARE are only logged, and a null status matches no branch.
        FW_APP_UPGRADE app_upgrade = FirmwareUpgradeChecker.getUpgradeStatus(firmwareVersion, camera.getTypeCode());
        if(app_upgrade == FW_APP_UPGRADE.APP_UPGRADE)
        {
            Logger.debug(logTag, "APP_UPGRADE");
            showAppUpgradeDialog();
        }
        else if(app_upgrade == FW_APP_UPGRADE.FIRMWARE_UPGRADE)
        {
            Logger.debug(logTag, "FIRMWARE_UPGRADE");
            showFirmwareUpgradeDialog();
        }
        else if(app_upgrade == FW_APP_UPGRADE.NO_UPGRADE)
        {
            Logger.debug(logTag, "NO_UPGRADE");
        }
        else if(app_upgrade == FW_APP_UPGRADE.DOWNLOAD_FIRMWARE)
        {
            Logger.debug(logTag, "DOWNLOAD_FIRMWARE");
        }
        else if(app_upgrade == FW_APP_UPGRADE.FIRMWARE_FORCE_UPGRADE)
        {
            Logger.debug(logTag, "FIRMWARE_FORCE_UPGRADE");
            showForceUpgradeDialog();
        }
    }

}
