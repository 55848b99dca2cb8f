/*
 * Lets the user enter the Wi-Fi network, password and RTMP push URL for a camera stream, saving
 * each field as it changes, then either reconfigures the camera for live streaming or opens a
 * player on the stream. A Wi-Fi broadcast receiver keeps cameraConnected current, and
 * updateStartButton combines that flag with the three inputs. Starting live shows a dialog, then
 * connects through the camera SDK, sends the settings, switches the camera to live mode, restarts
 * it and returns to the main screen. Viewing the stream polls metadata on a Timer thread and hands
 * the result to the Handler to launch the player.
 */
package com.lanlevan.sphere.ui.live;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.LanguageSettings;
import com.lanlevan.sphere.application.UrlConfig;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.libs.NetworkUtils;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.find.ActivityWebView;
import com.lanlevan.sphere.ui.find.ActivityWebView_;
import com.lanlevan.sphere.ui.home.ActivityMain_;
import com.lanlevan.sphere.ui.widget.dialog.DTTipStartPushDialog;
import com.lanlevan.videostreammetadata.Metadata;
import com.lanlevan.videostreammetadata.MetadataRecevier;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_live_setting)
public class ActivityLiveSetting extends ActivityBase {
    private static final String TAG = "ActivityLiveSetting";

    /**
     * Push URLs starting with this prefix get a copy-link button in the start dialog; the copied
     * text swaps it for RTMP_LIVE_PREFIX, so this prefix plus "abc" is copied as RTMP_LIVE_PREFIX
     * plus "abc".
     */
    private static final String RTMP_PUBLISH_PREFIX = "rtmp://publish.stream.example/live/";
    private static final String YOUTUBE_RTMP_PREFIX = "rtmp://a.rtmp.youtube.com/live2/";
    private static final String RTMP_LIVE_PREFIX = "rtmp://play.stream.example/live/";

    /**
     * Player scene template with two %s slots, filled in the order video URL then view mode;
     * unlike liveSceneXml it carries no calibration attribute.
     */
    public static final String liveSceneXmlDefault = "<DetuVr>" +
            "<settings init='pano1' initmode='default' enablevr='false' title='' />" +
            "<scenes><scene name='pano1' title='' thumburl=''>" +
            "<preview url='' />" +
            "<image type='video' url='%s' device='0' gamma='1.87'/>" +
            "<view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='%s' />" +
            "</scene></scenes></DetuVr>";

    /**
     * Three %s slots, filled by String.format in the order stream URL, calibration string, view
     * mode; the MSG_START_PLAYER case passes pushUrl, calibration and "sphere".
     */
    public static final String liveSceneXml = "<DetuVr>" +
            "<settings init='pano1' initmode='default' enablevr='false' title='' />" +
            "<scenes><scene name='pano1' title='' thumburl=''>" +
            "<preview url='' />" +
            "<image type='video' url='%s' device='2002' gamma='1.87' biaoding='%s'/>" +
            "<view hlookat='-90' vlookat='0' fov='65' gyroEnable='false' viewmode='%s' />" +
            "</scene></scenes></DetuVr>";

    /**
     * Message codes the poll task posts to handler, so dismissing the dialog and starting the
     * player happen on the handler's thread, not on the Timer thread.
     */
    public static final int MSG_START_PLAYER = 1000;
    public static final int MSG_CALIBRATION_FAILED = 1001;


    /**
     * Single stream address shared by the camera setup, the metadata read and the player; loaded
     * in setupContent and replaced by the trimmed input on each start-live click.
     */
    private String pushUrl;
    /**
     * Written by the poll task on the Timer thread and read by the handler only after
     * MSG_START_PLAYER has been posted.
     */
    private String calibration;

    @ViewById(R.id.edit_ssid)
    EditText ssidInput;

    @ViewById(R.id.edit_password)
    EditText passwordInput;

    @ViewById(R.id.iv_toggle_pwd_visible)
    ImageView passwordToggle;

    @ViewById(R.id.edit_url)
    EditText urlInput;

    @ViewById(R.id.tv_start_live)
    TextView startLiveButton;

    @ViewById(R.id.tv_live_camera_state)
    TextView cameraStateText;

    @ViewById(R.id.iv_live_camera_state)
    ImageView cameraStateIcon;

    @ViewById(R.id.tv_view_live)
    TextView viewLiveButton;

    @ViewById(R.id.tv_push_flow_desc)
    TextView pushFlowDesc;

    private WifiStateReceiver wifiReceiver;

    /**
     * Changed only through showCameraConnected and showCameraDisconnected, which the Wi-Fi
     * receiver calls; it gates both the start button and onStartLiveClick.
     */
    private boolean cameraConnected = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_PLAYER:
                    dismissProgressDialog();
                    // Uses pushUrl as it was on the last start-live click, or the saved URL if the
                    // start button was never pressed in this activity instance.
                    ActivityPanoPlayer_.intent(asContext()).extra("source", 4).extra("live_url", String.format(liveSceneXml, pushUrl, calibration, "sphere")).extra("camera", "live").start();
                    break;
                // Posted once the poll has had more than five empty calibration reads.
                case MSG_CALIBRATION_FAILED:
                    dismissProgressDialog();
                    showToastText("获取直播信息失败，请重试");
                    break;
            }
        }
    };
    /**
     * Timer and task are replaced together: stopCalibrationPoll nulls the timer, so
     * startCalibrationPoll always builds a new pair instead of rescheduling a cancelled task on a
     * cancelled Timer.
     */
    private Timer calibrationTimer;
    private TimerTask calibrationTask;
    /**
     * Count of empty reads in the current poll; zeroed on each start and each stop.
     */
    private int calibrationRetries = 0;

    private class CalibrationPollTask extends TimerTask {

        @Override
        public void run() {
            // Each run reads the metadata for the current pushUrl into a fresh object, so no value
            // carries over between attempts.
            Metadata metadata = new Metadata();
            MetadataRecevier.getMetadata(metadata, pushUrl);
            MetadataRecevier.freeMemory();
            calibration = metadata.getCalibration();
            Logger.log(TAG, "read calibration from stream :" + calibration);
            if (!TextUtils.isEmpty(calibration)) {
                Logger.log(TAG, "获取标定成功");
                // Cancelling the timer from inside its own task makes this run the last one.
                stopCalibrationPoll();
                handler.sendEmptyMessage(MSG_START_PLAYER);
            } else {
                calibrationRetries++;
                // The test is greater than five, so the poll gives up on the sixth empty read;
                // with runs at 0, 3, 6, 9, 12 and 15 seconds that is about 15 seconds after the
                // click.
                if (calibrationRetries > 5) {
                    stopCalibrationPoll();
                    handler.sendEmptyMessage(MSG_CALIBRATION_FAILED);
                }
                Logger.log(TAG, "获取标定失败 " + calibrationRetries);
            }
        }
    }

    @Click(R.id.iv_toggle_pwd_visible)
    void togglePasswordVisible() {
        // The caret end is read before the display mode changes and set again afterwards, so the
        // cursor keeps its place.
        int sel = passwordInput.getSelectionEnd();
        // A selected toggle means the password shows as plain text; unselected masks it.
        passwordToggle.setSelected(!passwordToggle.isSelected());
        if (passwordToggle.isSelected()) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        passwordInput.setSelection(sel);
    }

    @Click(R.id.tv_view_live)
    void startCalibrationPoll() {
        // The non-cancelable progress dialog stays up until the handler gets one of its two
        // messages.
        showLoading();
        setProgressCancelable(false);

        calibrationRetries = 0;
        // Stops any poll already running so repeated clicks never leave two timers polling at
        // once.
        stopCalibrationPoll();
        if (calibrationTimer == null) {
            calibrationTimer = new Timer();
            calibrationTask = new CalibrationPollTask();
        }
        // First run is immediate, then every 3000 ms until stopCalibrationPoll cancels the timer.
        calibrationTimer.schedule(calibrationTask, 0L, 3000L);

    }

    /**
     * With no timer present it only zeroes the counter, so onDestroy and the task itself can both
     * call it.
     */
    private void stopCalibrationPoll() {
        calibrationRetries = 0;
        if (null != calibrationTimer) {
            calibrationTimer.cancel();
            calibrationTimer = null;
        }
    }

    @Override
    protected void setupContent() {
        setTitle(R.string.push_to_platorm);

        // This receiver is the only code that sets cameraConnected, so the start button stays
        // disabled until a network-state broadcast has been handled.
        wifiReceiver = new WifiStateReceiver();
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        ssidInput.setText(LanguageSettings.getString("live_wifi_ssid"));
        passwordInput.setText(LanguageSettings.getString("live_wifi_password"));
        // The pushUrl field starts from the saved URL; onStartLiveClick sets it again.
        pushUrl = LanguageSettings.getString("live_push_url");
        urlInput.setText(pushUrl);

        // Moves the caret to the end of each restored value.
        ssidInput.setSelection(ssidInput.getText().length());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    protected boolean isBackVisible(DTMenuItem item) {
        item.setIconResource(R.drawable.icon_back);
        return super.isBackVisible(item);
    }

    @TextChange(R.id.edit_ssid)
    void onSsidChanged() {
        // Each edit is stored at once, so the fields reopen with their last values.
        LanguageSettings.putString("live_wifi_ssid", ssidInput.getText().toString());
        updateStartButton();
    }


    @TextChange(R.id.edit_password)
    void onPasswordChanged() {
        LanguageSettings.putString("live_wifi_password", passwordInput.getText().toString());
        updateStartButton();
    }

    @TextChange(R.id.edit_url)
    void onUrlChanged() {
        LanguageSettings.putString("live_push_url", urlInput.getText().toString());
        updateStartButton();
    }

    /**
     * Enabled only when the trimmed SSID and URL are non-empty, the trimmed password has at least
     * 8 characters and the camera is connected; for example a 7-character password keeps it
     * disabled even with the camera connected.
     */
    private boolean updateStartButton() {
        String ssid = ssidInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String url = urlInput.getText().toString().trim();

        boolean enabled = true;
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password) || password.length() < 8 || TextUtils.isEmpty(url) || !cameraConnected) {
            enabled = false;
        }

        startLiveButton.setEnabled(enabled);

        return enabled;
    }

    private void showCameraConnected() {
        cameraConnected = true;
        // The label appends the SSID of the current network to the connected text.
        cameraStateText.setText(getString(R.string.camera_connected) + NetControl.getInstance().getCurrentSsid());
        cameraStateIcon.setImageResource(R.drawable.icon_camera_connected);
    }

    private void showCameraDisconnected() {
        cameraConnected = false;
        cameraStateText.setText(R.string.camera_unconnected);
        cameraStateIcon.setImageResource(R.drawable.icon_camera_disconnected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in setupContent is removed and the poll stopped, so the Timer
        // thread stops posting to the handler once the activity is gone.
        unregisterReceiver(wifiReceiver);
        stopCalibrationPoll();
    }

    private class TextChangeWatcher implements TextWatcher {

        private String previousText;
        private boolean initialized = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Click(R.id.tv_start_live)
    void onStartLiveClick() {
        if (!cameraConnected) {
            showToast(R.string.camera_unconnected);
        } else {
            final String ssid = ssidInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            // pushUrl is set before the dialog opens, so both the copy action and configureCamera
            // use this trimmed value.
            pushUrl = urlInput.getText().toString().trim();

            DTTipStartPushDialog tipStartPushDialog = new DTTipStartPushDialog(this);
            tipStartPushDialog.setCanceledOnTouchOutside(true);
            // The copy button is offered only for publish-prefix URLs, the only ones the copy
            // action can map to a play address.
            if (!pushUrl.startsWith(RTMP_PUBLISH_PREFIX)) {
                tipStartPushDialog.hideCopyUrlButton();
            }

            tipStartPushDialog
                    .setClickConfirmStartPushListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            configureCamera(ssid, password);
                        }
                    })
                    .setClickCopyUrlListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast(R.string.replicated_live_link);
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(pushUrl.replace(RTMP_PUBLISH_PREFIX, RTMP_LIVE_PREFIX));
                        }
                    })
                    .show();
        }
    }

    /**
     * The SDK calls are chained: connect, then three setters, then the work-mode change; only
     * success of that change leads to the restart, and each failure ends by closing the dialog.
     */
    private void configureCamera(final String ssid, final String password) {
        showLoading();
        setProgressCancelable(false);

        // Every exit path, whether success, setting failure or connect failure, calls
        // NetworkUtils.reset().
        NetworkUtils.execute(new NetworkUtils.Task() {

            @Override
            public void run() {
                AmbaSdk sdk = AmbaSdk.getInstance();
                sdk.connect(new OnInitializeListener() {
                    @Override
                    public void onInitialized() {
                        // These three setters pass a null listener, so the mode change is sent
                        // without waiting for their results.
                        AmbaSdk.getInstance().setWifiStaSsid(ssid, null);
                        AmbaSdk.getInstance().setWifiStaPassword(password, null);
                        AmbaSdk.getInstance().setRtmpServerAddr(pushUrl, null);

                        AmbaSdk.getInstance().setSetting(EnumSetting.WORK_MODE, "live", new CommandRequestListener<AResSetSetting>() {
                            @Override
                            public void onSuccess(AResSetSetting result) {
                                super.onSuccess(result);

                                // Restart the camera shortly after switching it to live mode
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AmbaSdk.getInstance().systemRestart(new CommandRequestListener<AResBase>() {
                                            @Override
                                            public void onSuccess(AResBase aResBase) {
                                                super.onSuccess(aResBase);
                                                // Once the restart command succeeds, the SDK session
                                                // is destroyed and the main screen opened.
                                                AmbaSdk.getInstance().destroy();
                                                ActivityMain_.intentBuilder(ActivityLiveSetting.this).start();
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                dismissProgressDialog();
                                                NetworkUtils.reset();
                                            }
                                        });
                                    }
                                }, 1000);

                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                                dismissProgressDialog();
                                NetworkUtils.reset();
                            }
                        });
                    }

                    @Override
                    public void onInitializeFailed(RvalCode rvalCode) {
                        // A failed connection shows a long toast asking the user to reset the
                        // camera and check it is in AP mode.
                        Toast.makeText(App.getContext(), "默认ip不能连接，请重置相机。\n请确认已连接AP模式下的相机", Toast.LENGTH_LONG).show();
                        dismissProgressDialog();
                        NetworkUtils.reset();
                    }
                });
            }
        });

    }

    @Click(R.id.tv_push_flow_desc)
    public void onViewLiveClick() {
        // Opens the help URL from UrlConfig in the in-app web view; the push-flow description text
        // is bound to it.
        ActivityWebView_.intentBuilder(asContext()).extra(ActivityWebView.URL_EXTRA_KEY, UrlConfig.getHelpUrl()).start();
    }

    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(getClassName(), "BroadcastReceiver:-->" + intent.getAction());
            // Connected only when both NetControl checks pass; any other result marks the camera
            // disconnected.
            if (NetControl.getInstance().isWifiConnected() &&
                    NetControl.getInstance().isCameraOnCurrentNetwork(TwinCamera.getInstance())) {
                showCameraConnected();
            } else {
                showCameraDisconnected();
            }

            // Recomputed on every broadcast because cameraConnected may have just changed.
            updateStartButton();
        }
    }
}
