/*
 * Photo-capture screen for a panoramic camera that shows a live panorama and rearranges its layout
 * for portrait or landscape. It also runs an elapsed-time display with a blinking dot.
 * setupContent calls initPreview, which hides the menus, starts the loading animation, sizes the
 * album button and binds the PanoPlayer with this activity as its listener. PanoPlayOnLoaded later
 * keeps the VideoPlugin and hides the loader. startTimer and stopTimer drive a java.util.Timer
 * whose task posts to uiHandler, so the counter and dot change on the handler's thread. onComplete
 * counts connection attempts and shows a disconnect dialog once the retry limit is passed.
 */
package com.lanlevan.sphere.ui.cameras.theta;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.sp800.ErrorCodes;
import com.lanlevan.sp800.ResponseCallback;
import com.lanlevan.sp800.SpCommandClient;
import com.lanlevan.sp800.protocol.Protocol;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.libs.DateUtils;
import com.lanlevan.sphere.libs.DimenUtils;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.widget.CircleImageView;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.popopwindow.DTPopupWindow;
import com.player.config2.PanoData;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.Plugin;
import com.player.panoplayer.plugin.VideoPlugin;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 拍照界面
 */
@EActivity(R.layout.activity_sp_takephoto_v2)
public class ActivityThetaTakePhoto extends ActivityBase implements ResponseCallback, IPanoPlayerListener {
	
	/**
	 * finishAndReturn sends this value back to the caller as the result code.
	 */
	public static final int REQUEST_CODE_TAKE_PHOTO = 1002;

	public static final int REQUEST_CODE_PREVIEW = 1003;

	@ViewById(R.id.glView)
	DTPanoPlayerSurfaceView panoView; // 全景绘制播放

	@ViewById(R.id.bt_openPriview)
	Button openPreviewButton; // “开启PREVIEW”按钮

	@ViewById(R.id.dot)
	ImageView recordDot; // 录制状态下右上红点

	@ViewById(R.id.tv_resolution)
	TextView resolutionText; // 右上计时下面的分辨率

	@ViewById(R.id.tv_totalTime)
	TextView totalTimeText; // 右上角VR00:00:00

	@ViewById(R.id.civ_toAlbum)
	CircleImageView albumButton; // 左下角的开启相册按钮

	@ViewById(R.id.iv_takePhoto)
	ImageView takePhotoButton; // 底部中间拍照按钮

	@ViewById(R.id.iv_toMediaType)
	ImageView mediaTypeButton; // 底部右边的连拍/缩时视频

	@ViewById(R.id.loadingView)
	LinearLayout loadingLayout;

	@ViewById(R.id.iv_loading)
	ImageView loadingIcon;

	/**
	 * Re-read from loadingIcon on every showLoading call, and the cast requires that icon's
	 * drawable to be an AnimationDrawable.
	 */
	AnimationDrawable loadingAnimation;

	/**
	 * Sets the photo title, then runs initPreview, which needs the view fields already bound.
	 */
	@Override
	protected void setupContent() {
		this.setTitle(R.string.shoot_photo);
		this.initPreview();
	}

	private PanoPlayer panoPlayer;
	private PanoPlayerUrl panoPlayerUrl;
	private VideoPlugin videoPlugin;
	
	@Override
	public boolean keepsScreenOn() {
		return true;
	}

	private DTPopupWindow popupWindow;
	/**
	 * Flag updated by onGlViewClick. In landscape, startTimer uses it to choose VISIBLE or
	 * INVISIBLE for the time block.
	 */
	private boolean controlsVisible = true;

	private final String tag = this.getClass().getSimpleName();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.updateLayoutForOrientation();
	}

	/**
	 * 隐藏所有的menu 然后把exceptMenuId对应的menu显示出来<br>
	 * 如果没有什么可以显示就传入-1
	 * 
	 * @param exceptMenuId
	 *            要显示的menuid
	 */
	private void hideMenusExcept(int exceptMenuId) {
		// The settings menu is made INVISIBLE, so it keeps its space, while the other four menus
		// are removed from layout with GONE.
		this.findViewById(R.id.menu_settingMenu).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.menu_exposure).setVisibility(View.GONE);
		this.findViewById(R.id.menu_iso).setVisibility(View.GONE);
		this.findViewById(R.id.menu_mode).setVisibility(View.GONE);
		this.findViewById(R.id.menu_wb).setVisibility(View.GONE);

		// Any id of zero or below, such as the -1 passed by initPreview, skips the reveal. Android
		// resource ids are positive.
		if (exceptMenuId > 0) {
			this.findViewById(exceptMenuId).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化PREVIEW和所有按钮
	 */
	public void initPreview() {
		this.hideMenusExcept(-1);
		this.showLoading(true);

		this.openPreviewButton.setVisibility(View.GONE);
		this.findViewById(R.id.rl_recordTime).setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) this.albumButton.getLayoutParams();
		// inJustDecodeBounds decodes only the size of the tovideo drawable, without allocating a
		// bitmap. The album button then takes that pixel height, so it matches the media-type
		// icon's height.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(), R.drawable.tovideo, opts);
		layoutParam.height = opts.outHeight;
		this.albumButton.setLayoutParams(layoutParam);

		this.albumButton.setImageResource(R.drawable.photos_thumb);
		this.albumButton.setBorderColor(this.getResources().getColor(android.R.color.white));
		this.albumButton.setBorderWidth(DimenUtils.dpToPx(1.0F));

		this.albumButton.updateShaderMatrix(1, 1, -0.0F, -0.0F, -5);

		// Applies the orientation layout once at start, because onConfigurationChanged fires only
		// on later rotations.
		this.updateLayoutForOrientation();

		this.panoPlayerUrl = new PanoPlayerUrl();
		// The player comes from the surface view's renderer. Setting this activity as listener
		// routes the PanoPlayOn callbacks here. gyroEnabled is false unless changed, since its
		// initializer runs at construction, before initPreview.
		this.panoPlayer = this.panoView.getRender();
		this.panoPlayer.setListener(this);
		this.panoPlayer.setGyroEnable(this.gyroEnabled);
	}

	public void onPhotoReady() {
	}

	private boolean gyroEnabled = false;

	/**
	 * 点击GLVIEW事件
	 */
	@Click(R.id.glView)
	void onGlViewClick() {
		// While DatabaseManager.enabled is false, taps on the panorama are ignored.
		if (!DatabaseManager.enabled)
			return;

		// An open settings menu marks the controls as hidden, and in landscape also hides the time
		// block. Otherwise the tap only sets the flag back to visible, without changing any view.
		if (this.findViewById(R.id.menu_settingMenu).getVisibility() == View.VISIBLE) {
			this.controlsVisible = false;
			if (this.isLandscape()) {
				this.findViewById(R.id.rl_recordTime).setVisibility(View.GONE);
			}
		} else {
			this.controlsVisible = true;
		}
	}

	/**
	 * 横竖屏切换的时候更新布局
	 */
	@SuppressWarnings("deprecation")
	private void updateLayoutForOrientation() {
		RelativeLayout.LayoutParams glViewLayoutParam = (RelativeLayout.LayoutParams) this.findViewById(R.id.rl_glView)
				.getLayoutParams();
		RelativeLayout.LayoutParams recordTimeLayoutParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.rl_recordTime)
				.getLayoutParams();

		if (this.isLandscape()) { // 横屏
			this.setActionBarVisible(false);
			glViewLayoutParam.width = RelativeLayout.LayoutParams.MATCH_PARENT; // 横屏全屏显示
			glViewLayoutParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			this.findViewById(R.id.rl_glView).setLayoutParams(glViewLayoutParam);

			int padding = DimenUtils.dpToPx(this.getResources().getDimensionPixelSize(R.dimen.takephoto_recordTime_panding_land));
			recordTimeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			recordTimeLayoutParams.addRule(RelativeLayout.ABOVE, RelativeLayout.TRUE);
			this.findViewById(R.id.rl_recordTime).setLayoutParams(recordTimeLayoutParams);
			this.findViewById(R.id.rl_recordTime).setPadding(padding, padding, padding, padding);
			((ImageView) this.findViewById(R.id.iv_rl_recordTimeBg)).setBackgroundResource(R.drawable.border_button_big_gray_transparent);

			this.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		} else { // 竖屏
			// 隐藏弹出的窗口
			if (this.popupWindow != null && this.popupWindow.isShowing()) {
				this.popupWindow.dismiss();
			}
			this.setActionBarVisible(true);
			// Portrait uses a 4:3 box across the full width, e.g. a 1080 px wide screen gives 1080
			// x 810.
			glViewLayoutParam.height = (int) (this.getScreenWidth() * 0.75);
			glViewLayoutParam.width = this.getScreenWidth();
			this.findViewById(R.id.rl_glView).setLayoutParams(glViewLayoutParam);

			int p = DimenUtils.dpToPx(this.getResources().getDimensionPixelSize(R.dimen.takephoto_recordTime_panding));
			// A value of 0 removes the ALIGN_PARENT_TOP rule added for landscape. The time block
			// is then anchored above the bottom bar.
			recordTimeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			recordTimeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);
			this.findViewById(R.id.rl_recordTime).setLayoutParams(recordTimeLayoutParams);
			this.findViewById(R.id.rl_recordTime).setPadding(p, p, p, p);
			((ImageView) this.findViewById(R.id.iv_rl_recordTimeBg)).setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
			this.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * finish当前Activity并返回结果
	 */
	@SuppressWarnings("deprecation")
	private void finishAndReturn() {
		// Re-enables DatabaseManager before leaving and returns the launching intent as result
		// data. finish only schedules the teardown, so cancelling all downloads afterwards still
		// runs.
		DatabaseManager.enabled = true;
		this.setResult(REQUEST_CODE_TAKE_PHOTO, this.getIntent());
		this.finish();
		DownloadManager.getInstance().cancelAll();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The surface view is paused and resumed together with the activity, so rendering follows
		// the activity's lifecycle.
		panoView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		panoView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer keeps the task from posting ticks after destroy. The video plugin is
		// released only if PanoPlayOnLoaded captured one.
		this.stopTimer();

		if (this.videoPlugin != null) {
			this.videoPlugin.release();
		}
	}

	private void showErrorCode(int errorCode) {
		switch (errorCode) {
		// Error code -3 is dropped silently; every other code is shown as its ErrorCodes message.
		case -3:
			break;
		default:
			this.showTipDialog(ErrorCodes.getErrorMessage(errorCode));
			break;
		}
	}

	private String lastErrorMessage = "";

	private void showTipDialog(String message) {
		// While a dialog is open, repeats of the same message are ignored. On dismiss the stored
		// message becomes "-1", so the same text can be shown again later.
		if (!this.lastErrorMessage.equals(message)) { // 可以防止一条错误信息弹出多次对话框
			this.lastErrorMessage = message;
			final DTTipDialog dialog = new DTTipDialog(this);
			dialog.updataMessage(message);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ActivityThetaTakePhoto.this.lastErrorMessage = "-1";
				}
			});
			dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	@Override
	protected boolean isRightVisible(DTMenuItem item) {
		// Sets the icon but returns false, so the right-side item is reported as not visible.
		item.setIconResource(R.drawable.settings_2);
		return false;
	}

	@Override
	protected void onRightClicked(DTMenuItem item) {
		super.onRightClicked(item);
	}

	/**
	 * 切换回拍照界面
	 */
	private void resetToPhotoMode() {
		this.setTitle(R.string.shoot_photo);

		// Passes a null callback, so no response to the light-mode command is handled here.
		SpCommandClient.getInstance().setLightMode(Protocol.NOVATEK_CAMERA_LIGHT_MODE_CMD.MODE_PHOTO, null);

		// 底部恢复拍照按钮
		this.takePhotoButton.setImageResource(R.drawable.shutter_open);
		// 底部恢复拍照图标
		this.mediaTypeButton.setImageResource(R.drawable.tovideo);
	}

	private boolean disconnectNotified = false;
	private boolean reconnecting = false;

	/**
	 * onComplete compares retryCount against this limit.
	 */
	private int maxRetries = 3;
	private int retryCount = 0;

	/**
	 * Holds milliseconds: uiHandler adds 1000 per tick before formatting it with
	 * DateUtils.formatHourMinuteSecond.
	 */
	private long recordSeconds = 0;

	private Timer timer;
	private TimerTask timerTask;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * activity, so handleMessage can touch views. Each message is one tick from the timer task.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			recordSeconds += 1000;
			ActivityThetaTakePhoto.this.totalTimeText.setText(DateUtils.formatHourMinuteSecond(recordSeconds));
			if (!isLandscape()) { // 竖屏显示
				ActivityThetaTakePhoto.this.findViewById(R.id.rl_recordTime).setVisibility(View.VISIBLE);
			}

			if ((recordSeconds % 3) != 0) {
				ActivityThetaTakePhoto.this.recordDot.setImageResource(R.drawable.dot);
			}
			// Alternates the dot image on every tick. The first tick, with dotToggle false, shows
			// dot_2, the next shows dot, and so on.
			ActivityThetaTakePhoto.this.recordDot.setImageResource(!dotToggle ? R.drawable.dot_2 : R.drawable.dot);
			ActivityThetaTakePhoto.this.dotToggle = !dotToggle;
			super.handleMessage(msg);
		};
	};

	boolean dotToggle = false;

	public void startTimer() {
		// A cancelled Timer cannot be reused and a TimerTask can be scheduled only once. Stopping
		// first nulls both, so the checks below always build fresh ones.
		this.stopTimer();
		this.totalTimeText.setText(this.getResources().getString(R.string.time_defult_hms));
		// Landscape respects the controls flag; portrait always shows the time block.
		if (this.isLandscape()) {
			this.findViewById(R.id.rl_recordTime).setVisibility(this.controlsVisible ? View.VISIBLE : View.INVISIBLE);
		} else {
			this.findViewById(R.id.rl_recordTime).setVisibility(View.VISIBLE);
		}

		if (this.timer == null) {
			this.timer = new Timer();
		}

		if (this.timerTask == null) {
			this.timerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					uiHandler.sendMessage(message);
				}
			};
		}

		// The first tick comes after one second, then one per second. The timer thread only posts
		// messages, and the view updates happen in uiHandler.
		this.timer.schedule(this.timerTask, 1000, 1000);
	}

	public void stopTimer() {
		// Each part is cancelled and nulled only if present, so calling this with nothing running
		// does nothing.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}

		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
	}

	/**
	 * 当相册被点击
	 */
	@Click(R.id.civ_toAlbum)
	void onAlbumClicked() {
	}

	@Click(R.id.iv_takePhoto)
	void onTakePhotoClicked() {
	}

	private void onRecordingChanged(boolean isRecording) {
	}

	@Click(R.id.iv_toMediaType)
	void onMediaTypeClicked() {
	}

	private void startPhotoCapture() {
		Logger.log(this.tag, "拍照开始");
		// Hides the time block. If a video plugin was captured, it switches to a static texture
		// and resets.
		this.findViewById(R.id.rl_recordTime).setVisibility(View.GONE);



		if (this.videoPlugin != null) {
			this.videoPlugin.setStaticTexture();
			this.videoPlugin.reset();
		}
	}


	@Override
	public void PanoPlayOnLoading() {
		Logger.log(this.tag, "PanoPlayOnLoading()...");
		this.showLoading(true);
	}

	private void showLoading(boolean isShow) {
		// The loader is shown only when both isShow and DatabaseManager.enabled hold. Otherwise
		// the hide path runs, even when isShow is true.
		if (isShow && DatabaseManager.enabled) {
			this.loadingAnimation = (AnimationDrawable) this.loadingIcon.getDrawable();
			this.loadingAnimation.start();
			this.loadingLayout.setVisibility(View.VISIBLE);
		} else {
			this.loadingAnimation = (AnimationDrawable) this.loadingIcon.getDrawable();
			this.loadingAnimation.stop();
			this.loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void PanoPlayOnLoaded() {
		Logger.log(this.tag, "PanoPlayOnLoaded()...");
		// Only a VideoPlugin is kept. Any other plugin type leaves the previous value in place.
		Plugin plugin = this.panoPlayer.getCurPlugin();
		if (plugin instanceof VideoPlugin) {
			this.videoPlugin = (VideoPlugin) plugin;
		}

		this.showLoading(false);
	}

	@Override
	public void PanoPlayOnEnter(PanoData data) {
	}

	@Override
	public void PanoPlayOnLeave(PanoData data) {
	}

	@Override
	public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errCode) {
		// Player errors are only logged; the screen state is unchanged.
		Log.d("PanoPlay", "PanoPlayOnError" + errCode);
	}

	@Override
	public void onData(String result) {
	}

	@Override
	public void onComplete() {
		// 木有连上，再试3遍，否则提醒用户
		this.retryCount++;
		// Each call counts one attempt. With maxRetries 3, the fourth call shows the dialog, and
		// disconnectNotified stops it from being shown again.
		if (!this.disconnectNotified && this.retryCount > this.maxRetries) {
			showTipDialog(this.getResources().getString(R.string.cameraDisConnect));
			this.disconnectNotified = true;
		}
		this.reconnecting = false;
	}
}
