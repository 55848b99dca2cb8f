/*
 * Plays a panoramic video full screen and offers actions on it: snapshot, download, upload,
 * transcode, info, delete and share. onCreate reads the source kind from the launching intent.
 * setupContent then wires the seek bar, the play toggle and tap-to-hide controls, and calls
 * loadSource, which fills cameraFile, camera and videoPath for that source and hands a URL or path
 * to playVideo or playRemoteVideo. The player view reports back through the PanoPlayerCallback
 * methods: onLoading applies lens calibration, onLoaded hides the loading logo and reapplies the
 * view mode, onProgressChanged drives the seek bar and onStatusChanged shows the replay overlay at
 * the end. pendingAction carries an upload or share request across the login and Wi-Fi settings
 * screens, and onActivityResult resumes it.
 */
package com.lanlevan.sphere.ui.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.module.panoplayer.PanoPlayerCallback;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.remux.CGSize;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.spatialmedia.ConvertMedia;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.LanguageSettings;
import com.lanlevan.sphere.application.NetworkChecker;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.camera.DBImportHelper;
import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.upload.DBUploadHelper;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetPanoData;
import com.lanlevan.sphere.application.network.NetUserCloud;
import com.lanlevan.sphere.application.share.DTShareManager;
import com.lanlevan.sphere.application.share.core.DTShareCallback;
import com.lanlevan.sphere.application.share.core.DTShareResult;
import com.lanlevan.sphere.application.share.core.ShareContent;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.hardware.camera.OtusCamera;
import com.lanlevan.sphere.hardware.camera.RicohThetaCamera;
import com.lanlevan.sphere.hardware.camera.TransferCallback;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.hardware.camera.TwinNCamera;
import com.lanlevan.sphere.libs.DateUtils;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.fetch.FetchCallback;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.fetch.download.ImportObserver;
import com.lanlevan.sphere.ui.fetch.download.core.DownloadFailReason;
import com.lanlevan.sphere.ui.fetch.download.core.DownloadListener;
import com.lanlevan.sphere.ui.fetch.download.core.dataControl.DownloadTask;
import com.lanlevan.sphere.ui.fetch.upload.DTUploadManager;
import com.lanlevan.sphere.ui.login.ActivityLogin_;
import com.lanlevan.sphere.ui.mine.mobileResource.bean.PlayerData;
import com.lanlevan.sphere.ui.share.ActivityShare_;
import com.lanlevan.sphere.ui.widget.FlowRadioGroup;
import com.lanlevan.sphere.ui.widget.LazyToggleButton;
import com.lanlevan.sphere.ui.widget.dialog.DTChoiseListDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTDownloadDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTShareDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.popopwindow.DTPopupWindow;
import com.lanlevan.sphere.ui.widget.popopwindow.PopWindowDirection;
import com.player.calibration.CalibrationCallback;
import com.player.calibration.CalibrationManager;
import com.player.config2.PanoData;
import com.player.panoplayer.IScreenShot;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 视频播放界面
 */
@EActivity(R.layout.activity_video_player)
public class ActivityVideoPlayer extends ActivityBase implements PanoPlayerCallback, DTShareCallback, ImportObserver {
    /**
     * Request code used when opening the system Wi-Fi settings. onActivityResult matches it,
     * re-checks the network and then repeats the upload or share recorded in pendingAction.
     */
    public static final int REQUEST_WIFI_SETTINGS = 1000;

    /**
     * Request code for the login screen. onActivityResult resumes the pending action only when
     * that screen returns result code 2003.
     */
    public static final int REQUEST_LOGIN = 1002;

    /**
     * Intent extra key for the payload. Depending on sourceType, loadSource reads a CameraFile, a
     * file-list row, cloud info or a PlayerData parcelable under it. Results coming back with this
     * key carry a new title string.
     */
    public static final String EXTRA_DATA = "data";

    /**
     * Extra key holding one of the SOURCE_ values; onCreate copies it into sourceType before
     * anything else runs.
     */
    public static final String EXTRA_SOURCE = "source";

    /**
     * Extra key for the camera type code that CameraSelector.findCameraByType turns into an
     * ICamera.
     */
    public static final String EXTRA_CAMERA = "camera";

    /**
     * 来自相机
     */
    public static final int SOURCE_CAMERA = 0;

    /**
     * 本地视频文件
     */
    public static final int SOURCE_LOCAL_FILE = 1;

    /**
     * 来自云端列表
     */
    public static final int SOURCE_CLOUD = 2;

    /**
     * Cloud item opened from a shared list. It loads like SOURCE_CLOUD, but the delete entry is
     * hidden and sharing passes source 3 to the share screen.
     */
    public static final int SOURCE_CLOUD_SHARE = 3;

    /**
     * The payload is a PlayerData parcelable. Calibration and replay follow the same rules as
     * local files, the title bar's prior-right share item is hidden, and the menu hides delete.
     */
    public static final int SOURCE_PLAYER_DATA = 5;

    /**
     * Has the same value as SOURCE_LOCAL_FILE, so a comparison against either constant matches the
     * same sourceType.
     */
    public static final int SOURCE_ALBUM = 1;

    /**
     * Has the same value as SOURCE_CLOUD, so a comparison against either constant matches the same
     * sourceType.
     */
    public static final int SOURCE_STREAM = 2;

    private static final String TAG = ActivityVideoPlayer.class.getSimpleName();

    @ViewById(R.id.ib_settings)
    ImageButton btnSettings;

    @ViewById(R.id.ib_mode)
    ImageButton btnMode;

    @ViewById(R.id.replayer_layout)
    ViewGroup replayerLayout;

    @ViewById(R.id.tv_replay)
    View replayView;

    // loading
    @ViewById(R.id.logo_loading)
    LinearLayout loadingLayout;

    @ViewById(R.id.iv_loading)
    ImageView loadingImage;

    /**
     * Settings panel. onSettingsClicked builds a new one on each click, and dismissPopups closes
     * whichever instance was built last.
     */
    DTPopupWindow settingsPopup;

    /**
     * Loading frame animation. setLoading re-reads it from loadingImage on every call, so it
     * always follows the drawable the image currently holds.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Info panel from showInfoDialog. onBackPressed closes it before leaving, and onLoaded may
     * rewrite its resolution line.
     */
    private DTPopupWindow infoPopup;

    /**
     * View-mode panel from showModePanel; it is also closed by the back key before the activity
     * itself.
     */
    private DTPopupWindow modePopup;

    /**
     * File metadata for every source. For cloud and PlayerData sources loadSource builds it from
     * the payload, so that the info panel, download, transcode and share code can all read the
     * same fields.
     */
    private CameraFile cameraFile;

    private PlayerData playerData;

    private long timestamp;

    /**
     * Database row of the local file. Only the SOURCE_LOCAL_FILE branch of loadSource sets it, and
     * the menu offers upload only for that source; transcodeVideo also reads its device code.
     */
    private DBFileListHelper.DataFileList fileItem;

    /**
     * setupContent starts it as an empty instance, and for cloud sources loadSource replaces it
     * with the intent payload. Replay, quality switching and the info panel read the URLs and
     * sizes stored in it.
     */
    private NetUserCloud.DataCloudPanoInfo cloudInfo;

    /**
     * File-list table used for lookups by name when sharing, and to clear upload ids after a cloud
     * delete.
     */
    private DBFileListHelper fileListHelper;

    /**
     * Name shown in the title bar. onConfigurationChanged restores it after rotation, and
     * takeScreenshot uses it as the prefix of screenshot file names.
     */
    private String currentTitle;

    /**
     * Resolved in loadSource. Its type code drives calibration, view mode and direction calls, and
     * buildVideoXml turns a playback URL into the XML the player loads.
     */
    private ICamera camera;

    /**
     * Progress dialog of the running transcode. The stitch callbacks update it through a
     * main-looper handler, and its button either cancels the stitch or finishes the activity.
     */
    private DTDownloadDialog transcodeDialog;

    /**
     * Title-bar overflow menu, rebuilt on each click of the right item and dismissed before its
     * action runs.
     */
    private PopWindowDirection menuPopup;

    private DTTipDialog tipDialog;

    // uis
    @ViewById(R.id.ll_bottom)
    LinearLayout bottomLayout;

    @ViewById(R.id.ll_panel)
    LinearLayout panelLayout;

    @ViewById(R.id.ppsv_video)
    DTPanoPlayerSurfaceView playerView;

    @ViewById(R.id.sb_seek)
    SeekBar seekBar;

    @ViewById(R.id.tb_play)
    LazyToggleButton playToggle;

    @ViewById(R.id.tv_total_time)
    TextView totalTimeText;

    @ViewById(R.id.tv_currrent_time)
    TextView currentTimeText;

    @ViewById(R.id.tv_panel_anchor)
    TextView anchorText;

    private final int stateFirst = 1;

    private final int stateSecond = 2;

    /**
     * Whether the bottom panel and title bar are shown; each tap on the player flips it.
     */
    private boolean controlsVisible = true;

    // open source from
    private int sourceType = -1;

    /**
     * Set by showReplayOverlay when playback ends. While it is true, the play toggle replays from
     * the start instead of resuming.
     */
    private boolean isFinished = false;

    /**
     * Path or URL currently played. onLoading reads calibration boxes from it for local files, and
     * crash reports record it.
     */
    private String videoPath = null;

    /**
     * Width, paired with transcodeHeight (2000 x 1000), used only when startTranscode runs for
     * sharing; the resolution dialog passes its own sizes.
     */
    private final int transcodeWidth = 2000;

    /**
     * Height paired with transcodeWidth for share transcodes.
     */
    private final int transcodeHeight = 1000;

    /**
     * 登录或打开WiFi设置返回后要继续的操作
     * 1：UPLOAD
     * 2：SHARE
     */
    private int pendingAction = 0;

    //是否已经加载完成
    private boolean playerLoaded = false;

    //动态获取到的标定参数
    private String calibrationData = null;

    /**
     * Becomes true when the upload callback reports the finished file. After that, the upload
     * dialog's button only dismisses and no longer cancels the transfer.
     */
    private boolean uploadDone = false;

    /**
     * 是否需要在以下情况下重新加载播放器
     * - 从分享界面返回
     */
    boolean reloadOnResume = false;

    boolean firstLoad = true;

    /**
     * Set by the download listener on completion. If the dialog's button is pressed before that,
     * the queued download is deleted.
     */
    private boolean downloadDone = false;

    //截图状态是否空闲，防止多次出现
    private boolean snapshotIdle = true;

    /**
     * Last chosen cloud stream quality. The settings panel pre-checks the matching radio button
     * from it, and setVideoQuality updates it.
     */
    private NetUserCloud.VideoQuality videoQuality = NetUserCloud.VideoQuality.FLUENT;
    /**
     * Current sphere direction, defaulting to Up. The settings panel reads it through
     * getSphereDirection into a local variable of the same name.
     */
    DTPanoPlayerSurfaceView.SphereDirection sphereDirection = DTPanoPlayerSurfaceView.SphereDirection.Up;

    /**
     * sourceType is filled before super.onCreate, so code the base class runs during creation sees
     * the real source instead of -1. A missing intent leaves -1, which matches no branch in
     * loadSource. The activity registers as a download observer here and unregisters in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            sourceType = getIntent().getIntExtra(EXTRA_SOURCE, -1);
        }

        super.onCreate(savedInstanceState);
        DownloadManager.getInstance().addObserver(this);

    }

    @Override
    protected void setupContent() {
        // Registers the network receiver whose disconnect event reaches onNetDisconnected;
        // onDestroy unregisters it.
        registerNetReceiver();
        layoutTitleMiddle();
        cloudInfo = new NetUserCloud.DataCloudPanoInfo();
        fileListHelper = DatabaseManager.getInstance().getFileListHelper();
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

        // The loading logo starts before playback is requested and stays until onLoaded turns it
        // off. It also stays if calibration or loading fails.
        setLoading(true);
        // Playback begins with the gyro off; only the VR mode or the settings panel turns it on.
        playerView.setGyroEnable(false);
        // The listener is set before loadSource runs, so the first onLoading and onProgressChanged
        // callbacks reach this activity.
        playerView.setPanoPlayerListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar v) {
                // Seeking happens only when the finger lifts, so dragging the thumb does not seek
                // on every move. The progress value is in the same units that onProgressChanged
                // writes into the bar.
                playerView.seekVideo(v.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar v) {
            }

            @Override
            public void onProgressChanged(SeekBar v, int progress, boolean change) {

            }
        });

        playToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's checked state means paused. The handler sets that state itself
                // after each action: unchecked shows playing, checked shows paused.
                if (!playToggle.isChecked()) {
                    playerView.pauseVideo();
                    playToggle.setChecked(true);
                } else {
                    // After playback ends, pressing play goes through replayVideo, because some
                    // sources have to be reloaded rather than resumed.
                    if (isFinished) {
                        replayVideo();
                        playToggle.setChecked(false);
                    } else {
                        playerView.startVideo();
                        playToggle.setChecked(false);
                    }

                }
            }
        });

        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the controls: the new state is applied first and then stored.
                boolean visible = !controlsVisible;
                setControlsVisible(visible);
                controlsVisible = visible;
            }
        });
        // Runs last, so the views, listeners and loading logo above are ready before any player
        // callback arrives.
        loadSource();

    }

    @Override
    public void onStart() {
        // Requests transient audio focus on the music stream with no listener. onStop abandons it,
        // so focus is held only while the activity is visible.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
        super.onStop();
    }

    @Override
    protected boolean isContentOverlayingTitleBar() {
        // Lets the player lie under the title bar, which setControlsVisible fades in and out
        // together with the bottom panel.
        return true;
    }

    /**
     * 打开资源
     */
    private void loadSource() {
        // Fills cameraFile, camera and videoPath from the intent for the current source, then
        // starts playback. onResume also calls this to reload after returning from the share
        // screen. Crash-logger playback tracking starts in the camera branch, in the local branch
        // when no transcoded copy exists, and for PlayerData payloads whose type is not 2;
        // onLoading later calls endPlayback once calibration is applied.
        Intent intent = getIntent();

        if (intent != null) {
            if (sourceType == SOURCE_CAMERA) {
                cameraFile = (CameraFile) intent.getSerializableExtra(EXTRA_DATA);
                camera = CameraSelector.findCameraByType(intent.getIntExtra(
                        EXTRA_CAMERA, 0));
                // Camera files are streamed straight from the camera's playback URL.
                videoPath = cameraFile.getPlaybackUrl();
                CrashLogger.getInstance().beginPlayback();
                playVideo(camera, cameraFile.getName(),
                        cameraFile.getPlaybackUrl());
            } else if (sourceType == SOURCE_LOCAL_FILE) {
                // Shows the prior-right share item for local and cloud sources;
                // isPriorRightVisible also gives it the share icon.
                getPriorRightItem().setVisibility(View.VISIBLE);
                fileItem = (DBFileListHelper.DataFileList) intent.getSerializableExtra(EXTRA_DATA);
                camera = CameraSelector.findCameraByType(intent.getIntExtra(
                        EXTRA_CAMERA, 0));
                cameraFile = fileItem.getFile();
                String filename = fileItem.getTitle();

                // Falls back to the camera file's own name when the database row has no title.
                if (filename == null) {
                    filename = cameraFile.getName();
                }
                videoPath = fileItem.getPanoPath();

                Logger.log(TAG, "fileAbsPath :" + videoPath);
                File f = new File(videoPath);
                // A missing local file ends the activity with a toast, and nothing is played.
                if (!f.exists()) {
                    // 本地文件不存在
                    showToast(R.string.not_exist);
                    finish();
                } else {

                    // When a transcoded copy exists for this device and file name, that copy is
                    // played with the fixed camera instance that cloud playback also uses, and
                    // crash-logger tracking is not started.
                    if (FileUtils.fileExists(FileUtils.getTranscodeFile(fileItem.getDevice(), fileItem.getFile().getName()).getAbsolutePath())) {
                        videoPath = FileUtils.getTranscodeFile(fileItem.getDevice(), fileItem.getFile().getName()).getAbsolutePath();
                        playVideo(RicohThetaCamera.getInstance(), filename, videoPath);
                    } else {
                        CrashLogger.getInstance().beginPlayback();
                        playVideo(camera, filename, videoPath);
                    }
                }

            } else if (sourceType == SOURCE_CLOUD || sourceType == SOURCE_CLOUD_SHARE) {
                getPriorRightItem().setVisibility(View.VISIBLE);
                cloudInfo = (NetUserCloud.DataCloudPanoInfo) intent.getSerializableExtra(EXTRA_DATA);
                // A null payload is only logged. Nothing is played, so the loading logo stays.
                if (cloudInfo == null) {
                    Logger.log(TAG, new Exception("FROM_MINE_CLOUD data is null"));
                } else {
                    // RICOH Theta接口播放
                    camera = RicohThetaCamera.getInstance();
                    // Builds a CameraFile from the cloud fields, so the info panel can show time
                    // and size. The size is the cloud image size string.
                    cameraFile = new CameraFile();
                    cameraFile.setName(cloudInfo.getName());
                    cameraFile.setSize(cloudInfo.getImagesize());
                    cameraFile.setCreateTimeWithCode(cloudInfo.getUploadtime());
                    // Starts with the default URL; setVideoQuality later switches to the URL of
                    // another quality.
                    videoPath = cloudInfo.getDefaultVideoUrl();
                    playRemoteVideo(cloudInfo.getName(),
                            cloudInfo.getDefaultVideoUrl());

                }

            } else if (sourceType == SOURCE_PLAYER_DATA) {
                // The PlayerData type code selects the camera, and its path serves as both
                // thumbnail and playback path. Payloads with type 2 skip crash-logger playback
                // tracking.
                playerData = intent.getParcelableExtra(EXTRA_DATA);
                camera = CameraSelector.findCameraByType(playerData.type);
                cameraFile = new CameraFile();
                cameraFile.setName(playerData.name);
                cameraFile.setSize(String.valueOf(playerData.size));
                cameraFile.setThumbUrl(playerData.path);
                cameraFile.setCreateTimeWithCode(playerData.timestamp);
                videoPath = playerData.path;
                if (playerData.type != 2) {
                    CrashLogger.getInstance().beginPlayback();
                }
                Logger.log(TAG, "curCamera:" + camera.getTypeCode());
                playVideo(camera, playerData.name, playerData.path);


            }
        }
    }

    @Override
    protected boolean isPriorRightVisible(DTMenuItem item) {
        // PlayerData hides the prior-right item. Every other source shows it and sets the share
        // icon here as a side effect.
        if (sourceType == SOURCE_PLAYER_DATA) {
            return false;
        } else {
            getPriorRightItem().setIconResource(R.drawable.titlebar_share);
            return true;
        }
    }

    @Override
    public boolean keepsScreenOn() {
        // Keeps the screen awake during playback.
        return true;
    }

    //播放结束后重播
    private void replayVideo() {
        // Restarts playback after the end. Camera-sourced twin cameras are reloaded through
        // playVideo from their playback URL, and cloud sources reload the default URL. Local and
        // PlayerData sources, and other cameras, use the player's own replay. isFinished is
        // cleared first, so the toggle goes back to pause and resume.
        if (camera == null) {
            camera = getIntent().getParcelableExtra(EXTRA_CAMERA);
        }

        isFinished = false;
        if (sourceType == SOURCE_CAMERA) {
            if (TwinCamera.getInstance().matchesCode(camera.getTypeCode())) {

                playVideo(camera, cameraFile.getName(),
                        cameraFile.getPlaybackUrl());
            } else {
                playerView.replayVideo();
            }
        } else if (sourceType == SOURCE_LOCAL_FILE) {
            playerView.replayVideo();
        } else if (sourceType == SOURCE_CLOUD || sourceType == SOURCE_CLOUD_SHARE) {
            playRemoteVideo(cloudInfo.getName(),
                    cloudInfo.getDefaultVideoUrl());
        } else if (sourceType == SOURCE_PLAYER_DATA) {
            playerView.replayVideo();
        }
    }

    private void playVideo(ICamera camera, String name, String playUrl) {
        // Hands camera.buildVideoXml(url) to the player. For cameras matching codes 5 or 1,
        // calibration is fetched first: the result is stored in calibrationData for onLoading, and
        // playback starts only in the success callback, so an error leaves the loading logo shown.
        // Other cameras play at once.
        currentTitle = name;
        Logger.log(TAG, "相机名称:" + camera.getEntry() + "\t 相机编号:" + camera.getPort());
        Logger.logDebug(TAG, "播放地址--->" + camera.buildVideoXml(playUrl));
        setTitleText(name);
        currentTitle = name;
        if (camera.matchesCode(5) || camera.matchesCode(1)) {
            Logger.log(TAG, "start getCirCleStruct");
            // Camera streams use requestCalibrationWithKey with the camera model, while local
            // files and PlayerData use requestCalibration with the file path.
            if (sourceType == SOURCE_CAMERA) {
                String identify = camera.getModel();

                Logger.log(TAG, "getCirCleStruct identify :" + identify);

                CalibrationManager.getInstance().init(getApplicationContext());
                CalibrationManager.getInstance().requestCalibrationWithKey(camera.getPort(), identify, playUrl, new CalibrationCallback() {
                    @Override
                    public void onSuccess(int code, String message, String result) {
                        Logger.log(TAG, "getCirCleStruct success :" + result);
                        calibrationData = result;
                        playerView.playByXmlStr(camera.buildVideoXml(playUrl));
                    }

                    @Override
                    public void onError(int error, String message) {
                        Logger.log(TAG, "getCirCleStruct failed");
                    }
                });
            } else if (sourceType == SOURCE_LOCAL_FILE || sourceType == SOURCE_PLAYER_DATA) {
                CalibrationManager.getInstance().init(getApplicationContext());
                CalibrationManager.getInstance().requestCalibration(camera.getPort(), playUrl, new CalibrationCallback() {
                    @Override
                    public void onSuccess(int code, String message, String result) {
                        Logger.log(TAG, "getCirCleStruct success :" + result);
                        calibrationData = result;
                        playerView.playByXmlStr(camera.buildVideoXml("file://" + playUrl));
                    }

                    @Override
                    public void onError(int error, String message) {
                        Logger.log(TAG, "getCirCleStruct failed");
                    }
                });
            } else {
                // Any other source with these cameras skips calibration and plays the URL
                // unchanged.
                playerView.playByXmlStr(camera.buildVideoXml(playUrl));
            }

        } else {
            if (sourceType == SOURCE_CAMERA) {
                playerView.playByXmlStr(camera.buildVideoXml(playUrl));
            } else {
                playerView.playByXmlStrWithHwDecoder(camera.buildVideoXml("file://" + playUrl), App.hwDecoderEnabled);
            }
        }
    }

    /**
     * REMOTE
     *
     * @param name
     * @param playUrl
     */
    private void playRemoteVideo(String name, String playUrl) {
        // Used for cloud sources and quality switches. A null URL, such as a quality with no
        // address, shows an error and ends the activity. Unlike playVideo, no camera XML is built:
        // the URL goes straight to playByXmlUrl.
        currentTitle = name;
        if (playUrl == null) {
            showToast(R.string.source_error);
            finish();
        } else {
            Logger.logDebug(TAG, "播放地址--->" + playUrl);

            if (sourceType == SOURCE_CLOUD || sourceType == SOURCE_CLOUD_SHARE) {
                setTitleText(name);
            }
            currentTitle = name;
            playerView.playByXmlUrl(playUrl);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rewrites the title after rotation, but only for cloud and local-file sources.
        if (sourceType == SOURCE_CLOUD || sourceType == SOURCE_LOCAL_FILE) {
            setTitleText(currentTitle);
        }
    }

    private void setControlsVisible(boolean visible) {
        // Fades each view over 800 ms. The panel is set INVISIBLE rather than GONE, so it keeps
        // its layout space while hidden.
        fadeView(panelLayout, visible);
        panelLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        fadeView(getTitleBarContainer(), visible);
        setActionBarVisible(visible);
    }

    private void fadeView(View v, boolean visible) {
        // FadeIn and FadeOut from the YoYo animation library, each lasting 800 ms.
        if (visible)
            YoYo.with(Techniques.FadeIn).duration(800).playOn(v);
        else
            YoYo.with(Techniques.FadeOut).duration(800).playOn(v);

    }

    private void setLoading(boolean toLoading) {
        // Starts or stops the frame animation and shows or hides the logo. INVISIBLE keeps the
        // layout stable.
        if (toLoading) {
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();
            loadingLayout.setVisibility(View.VISIBLE);

        } else {
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.stop();
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示删除对话框
     */
    void showDeleteDialog() {
        // Asks for confirmation, then deletes by source. Camera files are deleted on the camera
        // 1000 ms after the player is released: success broadcasts an album refresh with the file
        // and closes the activity, while failure only shows a toast and the player stays released.
        // Local files close only when MediaFiles.deleteFiles returns true. Cloud items are deleted
        // on the server by their id parsed as a long. No other source has a branch, and the menu
        // hides delete for them.
        final DTTipDialog dialog = new DTTipDialog(this);
        dialog.updataMessage(R.string.delete_tip);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (sourceType == SOURCE_CAMERA) {
                    playerView.releaseAll();
                    showLoading();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            camera.deleteFile(cameraFile,
                                    new TransferCallback() {
                                        @Override
                                        public void onSuccess() {
                                            dismissProgressDialog();
                                            showToast(R.string.del_success);
                                            Intent intent = new Intent(
                                                    App.getContext()
                                                            .getString(
                                                                    R.string.BROAD_ACTION_SPALBUM_REFRESH));
                                            intent.putExtra(EXTRA_DATA,
                                                    cameraFile);
                                            sendBroadcast(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onFailure() {
                                            dismissProgressDialog();
                                            showToast(R.string.del_failure);
                                        }
                                    });

                        }
                    }, 1000);
                } else if (sourceType == SOURCE_LOCAL_FILE) {
                    if (MediaFiles.deleteFiles(fileItem)) {
                        sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                        showToast(R.string.del_success);
                        finish();
                    }
                } else if (sourceType == SOURCE_CLOUD) {
                    NetPanoData.deletePanoOrVideoById(Long.parseLong(cloudInfo.getId()), new NetBase.JsonToDataListener<Void>() {
                        @Override
                        public void onSuccess(int statusCode, NetBase.NetData<Void> data) {
                            showToast(R.string.del_success);
                            // Clears the upload id recorded for this cloud id in the file-list
                            // table, then refreshes both album and mine lists before closing.
                            fileListHelper.clearUploadId(Long.parseLong(cloudInfo.getId()));
                            sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)));
                            sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                            finish();
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable throwable) {
                            // Failures are left to the base listener's handling; no toast is added
                            // here.
                            super.onFailure(statusCode, throwable);
                        }
                    });
                }
            }
        });

        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * 显示视频信息面板
     */
    void showInfoDialog() {
        // Builds a full-screen info panel anchored at anchorText. Time and size come from
        // cameraFile: Otus cameras show the size string as stored, while other sources parse it as
        // a long byte count and format it. The name line uses the activity title.
        View v = View.inflate(this, R.layout.layout_player_info, null);
        ((TextView) ViewUtils.findView(v, R.id.tv_title)).setText(R.string.video_info);
        TextView name = (TextView) ViewUtils.findView(v, R.id.tv_media_title);
        TextView time = (TextView) ViewUtils.findView(v, R.id.tv_time);
        TextView address = (TextView) ViewUtils.findView(v, R.id.tv_address);
        TextView resolution = (TextView) ViewUtils.findView(v, R.id.tv_resolution);
        TextView filesize = (TextView) ViewUtils.findView(v, R.id.tv_filesize);

        if (cameraFile != null) {
            time.setText(getString(R.string.photo_info_time, cameraFile.getCreateTime()));

            if (camera != null && camera.getTypeCode() == OtusCamera.getInstance().getTypeCode()) {
                filesize.setText(getString(R.string.photo_info_filesize, cameraFile.getSize()));
            } else {
                filesize.setText(getString(R.string.photo_info_filesize, StringUtils.formatSize(Long.parseLong(cameraFile.getSize()))));
            }

        }

        //显示分辨率

        String resolutionStr = "";

        if (sourceType == SOURCE_LOCAL_FILE || sourceType == SOURCE_CAMERA || sourceType == SOURCE_PLAYER_DATA) {

            // Uses the resolution stored with the file, or otherwise the source size the player
            // reports; onLoaded rewrites the line later if it was still empty.
            if (cameraFile != null && !"".equals(cameraFile.getResolution())) {
                resolutionStr = cameraFile.getResolution();
            } else {
                resolutionStr = playerView.getSouthWidth() + "x" + playerView.getSouthHeight();
            }

        } else if (sourceType == SOURCE_CLOUD || sourceType == SOURCE_CLOUD_SHARE) {
            // Cloud width and height strings are parsed as integers; for example, "3840" and
            // "1920" give 3840x1920.
            resolutionStr = Integer.parseInt(cloudInfo.getWidth()) + "x" + Integer.parseInt(cloudInfo.getHeight());
        }
        resolution.setText(getString(R.string.photo_info_resolution, resolutionStr));
        name.setText(getString(R.string.photo_info_name, getTitle()));
        infoPopup = new DTPopupWindow(v, getScreenWidth(), getScreenHeight());
        infoPopup.showAtLocation(anchorText);
    }

    private void showReplayOverlay() {
        // Moves the time text and seek bar to the end, marks playback finished and shows the
        // paused state.
        currentTimeText.setText(totalTimeText.getText().toString());
        seekBar.setProgress(seekBar.getMax());
        isFinished = true;
        playToggle.setChecked(true);
        replayerLayout.setVisibility(View.VISIBLE);
        // The text and the overlay share one listener, but only the tv_replay id acts. Taps on the
        // rest of the overlay do nothing, and the listener keeps them from reaching the player.
        // This path calls playerView.replay directly, and onStatusChanged unchecks the toggle once
        // playing resumes.
        View.OnClickListener replayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_replay:
                        isFinished = false;
                        playerView.replay();
                        replayerLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
        replayView.setOnClickListener(replayClickListener);
        replayerLayout.setOnClickListener(replayClickListener);
    }

    /**
     * 转码
     */
    private void transcodeVideo(String src, final String dst, int width, int height, final boolean isShare) {
        // Stitches src into a temporary MP4 at width x height on a worker thread. When it ends,
        // ConvertMedia writes dst from that file, the media scanner is told about dst, and an
        // import row is added. Any earlier temp file is deleted first, so the size check at the
        // end measures only this run's output.
        final File tempFile = FileUtils.getTempFile("transing.mp4");
        tempFile.delete();

        final ReVideoStitch stitch = new ReVideoStitch();

        transcodeDialog = new DTDownloadDialog(ActivityVideoPlayer.this);
        transcodeDialog.setTitle(getString(R.string.transcoding));
        transcodeDialog.setContent(cameraFile.getName());
        transcodeDialog.setBtnText(R.string.cancel);
        // Cancel stops the stitch and closes the whole activity, because the player was already
        // released before transcoding.
        transcodeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transcodeDialog.dismiss();
                stitch.Stop();
                finish();
            }
        });
        transcodeDialog.show();


        //1. set the params

        stitch.path = src;

        stitch.savepath = tempFile.getAbsolutePath();

        // The view size and the panorama size are both set to the requested output size.
        stitch.viewSize = new CGSize(width, height);

        stitch.panoSize = new CGSize(width, height);

        // Twin cameras use device id 0 and an offset read from the source file's fmt or inf box.
        // fmt is preferred when it starts with "6_", then inf; if neither does, the offset stays
        // null.
        if (TwinNCamera.getInstance2().matchesCode(camera.getTypeCode()) || TwinCamera.getInstance().matchesCode(camera.getTypeCode())) {
            Logger.log(TAG, "Twins device");
            stitch.deivceid = 0;

            String calibration = null;
            // getFmtAndInf fills these 1024-byte buffers. trim removes the trailing zero bytes,
            // since they count as whitespace for String.trim.
            byte[] fmt = new byte[1024];
            byte[] inf = new byte[1024];
            Logger.log(TAG, "getFmtAndInf start");
            ConvertMedia.getFmtAndInf(src, fmt, inf);
            Logger.log(TAG, "getFmtAndInf end");

            if (TwinNCamera.getInstance2().matchesCode(camera.getTypeCode()) || TwinCamera.getInstance().matchesCode(camera.getTypeCode())) {
                String calibrationFmt = new String(fmt).trim();
                String calibrationInf = new String(inf).trim();
                Logger.log(TAG, "transcode - fmt:" + calibrationFmt + "inf:" + calibrationInf);

                if (calibrationFmt != null && calibrationFmt.startsWith("6_")) {
                    calibration = calibrationFmt;

                } else if (calibrationInf != null && calibrationInf.startsWith("6_")) {
                    calibration = calibrationInf;
                }
            }
            Logger.log(TAG, "calibration is " + calibration);
            stitch.offset = calibration;

        } else {
            // Device codes 1, 5 and 10 use device id 2 with an empty offset; other devices keep
            // the stitcher's defaults. This branch reads fileItem, so it needs a local-file
            // source.
            if (fileItem.getDevice() == 1 ||
                    fileItem.getDevice() == 5 ||
                    fileItem.getDevice() == 10) {
                Logger.log(TAG, "Sphere device");
                stitch.deivceid = 2;
                stitch.offset = "";
            }
        }
        //2. set the listener
        stitch.setListener(new IVideoStitchListener() {
            @Override
            public void VideoStitchState(long _cur, long _top) {
                Log.d(TAG, "VideoStitchState" + _cur + "," + _top);
                // Converts stitch counters to a percentage; for example, _cur 250 of _top 1000
                // gives 25.
                final int percent = (int) (((float) _cur / (float) _top) * 100);
                // Stitch() runs on the worker thread started below, so dialog updates are posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        transcodeDialog.setProgress(percent);
                    }
                });
            }

            @Override
            public void VideoStitchEnd() {
                Logger.log(TAG, "VideoStitchEnd");
                // The finished state is posted first. If the output turns out too small, the post
                // below replaces its title and button.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        transcodeDialog.setProgress(100);
                        transcodeDialog.setTitle(getString(R.string.transcode_over));
                        transcodeDialog.setBtnText(getString(R.string.confirm));
                        transcodeDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                transcodeDialog.dismiss();
                                finish();
                            }
                        });
                    }
                });

                // Output under 5 * 1024 * 1024 = 5,242,880 bytes is treated as a failed transcode,
                // and dst is not written.
                if (tempFile.length() < 5 * 1024 * 1024) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            transcodeDialog.setProgress(100);
                            transcodeDialog.setTitle(getString(R.string.transcode_failed));
                            transcodeDialog.setBtnText(getString(R.string.confirm));
                            transcodeDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    transcodeDialog.dismiss();
                                }
                            });
                        }
                    });

                } else {
                    // These steps run on the callback's own thread, not posted. The temp file is
                    // deleted only after conversion to dst, and the import row uses the device's
                    // MAC and the value -2.
                    ConvertMedia.startConvert(tempFile.getAbsolutePath(), dst);
                    tempFile.delete();
                    FileUtils.scanFile(dst);
                    String MAC = NetControl.getInstance().getMacAddress();
                    DBImportHelper.DataImport dataImport = new DBImportHelper.DataImport(camera.getTypeCode(), MAC, -2, cameraFile);
                    DatabaseManager.getInstance().getImportHelper().addToFileList(dataImport);
                    sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));

                    // A share transcode opens the share choice as soon as dst exists and then
                    // closes the progress dialog.
                    if (isShare) {
                        showShareDialog();
                        transcodeDialog.dismiss();
                    }
                }
            }

            @Override
            public void VideoStitchError(int code, String msg) {
                // Stitch errors only show a toast; the progress dialog stays open with its cancel
                // button.
                showToastText("转码失败.");
            }

            @Override
            public String VideoStitch_FindCircle_CallBack(Bitmap bitmap) {
                // Builds a circle from the frame centre and half-height. A 3840x1920 frame gives
                // "5_960_1920_960_3840_1920_236_0_0_0", with fields in the order half height, half
                // width, radius, width, height.
                Log.e("VideoStitch", "VideoStitch_FindCircle_CallBack ");
                // 以画面中心和半高作为圆参数
                int frameWidth = bitmap.getWidth();
                int frameHeight = bitmap.getHeight();
                int halfHeight = bitmap.getHeight() / 2;
                int halfWidth = bitmap.getWidth() / 2;
                int radius = bitmap.getHeight() / 2;

                String result = String.format("5_%d_%d_%d_%d_%d_236_0_0_0", halfHeight, halfWidth, radius, frameWidth, frameHeight);
                return result;
            }
        });


        //3.run
        stitch.InitGLES2();
        // Stitch() blocks, so it runs on its own thread after InitGLES2 has been called on the
        // calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                stitch.Stitch();
            }
        }).start();
    }

    boolean showWifiTipIfOffline() {
        // Returns true and shows a dialog when Wi-Fi is not connected; the positive button opens
        // Wi-Fi settings with REQUEST_WIFI_SETTINGS. Returns false when connected, with no UI.
        if (!NetControl.getInstance().isWifiConnected()) {
            final DTTipDialog dialog = new DTTipDialog(this);
            dialog.setTitle(R.string.tip);
            dialog.updataMessage(R.string.WIFI_CONNECT_TIP);
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS);
                }
            });
            dialog.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    void startUpload() {
        // Records the upload as pending first, so a return from the login or Wi-Fi screen calls
        // startUpload again.
        pendingAction = 1;
        uploadDone = false;
        final DTUploadManager uploadManager = DTUploadManager.getInstance();

        // A file already uploaded only shows a toast, with no network check.
        if (uploadManager.isAlreadyUploaded(fileItem)) {
            showToast(R.string.file_has_upload);
        } else {
            NetworkChecker.checkFirmwareValidity(new NetworkChecker.FirmwareCheckListener() {
                @Override
                public void onValid() {
                    // Without a logged-in user, the dialog offers the login screen.
                    // onActivityResult then resumes the upload if login returns 2003.
                    if (UserManager.getCurrentUser() == null) {
                        final DTTipDialog tip = new DTTipDialog(ActivityVideoPlayer.this);
                        tip.setTitle(R.string.tip);
                        tip.updataMessage(R.string.mine_nologin);
                        tip.setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tip.dismiss();
                                startActivityForResult(new Intent(ActivityVideoPlayer.this, ActivityLogin_.class), REQUEST_LOGIN);
                            }
                        });
                        tip.setOnNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tip.dismiss();
                            }
                        });
                        tip.show();
                    } else {
                        String transFilePath = FileUtils.getTranscodeFile(camera, cameraFile.getName()).getAbsolutePath();

                        // The upload goes ahead only when a transcoded copy exists for this camera
                        // and file name; otherwise a tip is shown. The upload call itself is given
                        // fileItem.
                        if (!FileUtils.fileExists(transFilePath)) {
                            DTTipDialog tip = new DTTipDialog(ActivityVideoPlayer.this);
                            tip.setTitle(getString(R.string.tip));
                            tip.updataMessage(getString(R.string.transcode_update_tip));
                            tip.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tip.dismiss();
                                }
                            });
                            tip.show();
                        } else {
                            final DTDownloadDialog dialog = new DTDownloadDialog(ActivityVideoPlayer.this);
                            dialog.setTitle(R.string.uploadLoading);
                            dialog.setContent(cameraFile.getName());
                            // Before completion, the button cancels the upload by the row id. It
                            // also clears every listener on the shared upload manager, not only
                            // the one added here.
                            dialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!uploadDone) {
                                        uploadManager.cancelUpload(fileItem.getId());
                                    }
                                    DTUploadManager.getInstance().clearListeners();
                                    dialog.dismiss();
                                }
                            });
                            dialog.setBtnText(R.string.cancel);
                            dialog.show();
                            // The listener is added after the upload is queued. Progress events
                            // drive the dialog, and onFileSelected marks the upload finished.
                            uploadManager.upload(fileItem, null, null, null);
                            uploadManager.addListener(new FetchCallback() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                }

                                @Override
                                public void onUploadError(DBUploadHelper.DataUpload data, int statusCode, String responseString) {
                                    super.onUploadError(data, statusCode, responseString);
                                }

                                @Override
                                public void onFileSelected(DBFileListHelper.DataFileList instance) {
                                    super.onFileSelected(instance);
                                    uploadDone = true;
                                    dialog.setBtnText(R.string.confirm);
                                    dialog.setTitle(R.string.upload_success);
                                }

                                @Override
                                public void onUploadSelected(DBUploadHelper.DataUpload instance) {
                                    super.onUploadSelected(instance);
                                    Logger.log(TAG, "upload progress :" + instance.getProgress());
                                    uploadDone = false;
                                    dialog.setProgress(instance.getProgress());
                                }

                                @Override
                                public void onShare(SHARE_MEDIA shareMedia, DBFileListHelper.DataFileList instance, String message) {
                                    super.onShare(shareMedia, instance, message);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onInvalid() {
                    final DTTipDialog dialog = new DTTipDialog(ActivityVideoPlayer.this);
                    dialog.setTitle(R.string.tip);
                    dialog.updataMessage(R.string.WIFI_CONNECT_TIP);
                    dialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS);
                        }
                    });
                    dialog.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }


    void showShareDialog() {
        // English-language users share the transcoded file directly. Others choose between sending
        // the file and sharing a link through the share screen.
        final String transFilePath = FileUtils.getTranscodeFile(camera, cameraFile.getName()).getAbsolutePath();
        if (LanguageSettings.isEnglish()) {
            shareFile(transFilePath);
        } else {
            final DTShareDialog shareDialog = new DTShareDialog(this);
            shareDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            }).setShareFileClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                    shareFile(transFilePath);
                }
            }).setShareLinkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                    if (sourceType == SOURCE_CAMERA) {
                        // Camera sources find the row id by taking the first file-list row whose
                        // name equals the camera file's name.
                        long id = ((DBFileListHelper.DataFileList) fileListHelper.query(new DBOperationParam().
                                equalTo("name", cameraFile.getName())).get(0)).getId();
                        Logger.log(TAG, "share file id :" + id);
                        shareLinkById(id);
                    } else {
                        shareLinkById(fileItem.getId());
                    }
                }
            }).show();
        }
    }

    void shareFile(String path) {
        File file = new File(path);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, path);
        intent.putExtra(Intent.EXTRA_TEXT, "share video!!");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(intent);
    }

    void shareLinkById(long fileId) {
        // Link sharing needs a logged-in user; without one, the login screen is offered, as in
        // startUpload.
        if (UserManager.getCurrentUser() == null) {
            final DTTipDialog tip = new DTTipDialog(this);
            tip.setTitle(R.string.tip);
            tip.updataMessage(R.string.mine_nologin);
            tip.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tip.dismiss();
                    startActivityForResult(new Intent(ActivityVideoPlayer.this, ActivityLogin_.class), REQUEST_LOGIN);
                }
            });
            tip.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tip.dismiss();
                }
            });
            tip.show();
        } else {
            // Request code -1 means the platform returns no result to onActivityResult for this
            // launch.
            ActivityShare_.intent(asContext()).extra("data", fileId)
                    .extra("source", 1).startForResult(-1);
        }
    }

    void openShareActivity() {

        // Marks share as the pending action, so login or Wi-Fi results can call this method again.
        pendingAction = 2;

        if (sourceType == SOURCE_CAMERA) {

            // Camera and local sources release the player and set reloadOnResume, so onResume
            // reloads the video through loadSource after the share screen closes.
            playerView.releaseAll();
            reloadOnResume = true;
            ActivityShare_.intent(asContext()).extra("data", cameraFile)
                    .extra("camera", camera.getTypeCode())
                    .extra("source", 2).startForResult(-1);

        } else if (sourceType == SOURCE_LOCAL_FILE) {
            playerView.releaseAll();
            reloadOnResume = true;
            // Local files are looked up by name in the file-list table, and the first match's id
            // goes to the share screen with source 1.
            long id = ((DBFileListHelper.DataFileList) fileListHelper.query(new DBOperationParam().
                    equalTo("name", cameraFile.getName())).get(0)).getId();
            Logger.log(TAG, "share file id :" + id);
            ActivityShare_.intent(asContext()).extra("data", id)
                    .extra("source", 1).startForResult(-1);
        } else if (sourceType == SOURCE_CLOUD) {
            // Cloud sources pass the cloud info itself: source 0 for own items, 3 for shared ones.
            ActivityShare_.intent(asContext()).extra("data", cloudInfo)
                    .extra("source", 0).startForResult(-1);
        } else if (sourceType == SOURCE_CLOUD_SHARE) {
            ActivityShare_.intent(asContext()).extra("data", cloudInfo)
                    .extra("source", 3).startForResult(-1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branch order matters. Login results come first. Then any result carrying EXTRA_DATA
        // updates the title when it is OK. Then the Wi-Fi request re-checks the network before
        // repeating the pending action. Everything else goes to the share manager.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == 2003) {
                Logger.log(TAG, "// 本地数据分享时时请求登录,成功后执行的方法--->直接去分享");
                if (pendingAction == 1) {
                    startUpload();
                } else if (pendingAction == 2) {
                    openShareActivity();
                }
            }
        } else if (data != null && data.hasExtra(EXTRA_DATA)) {
            String newTitle = data.getStringExtra(EXTRA_DATA);
            if (resultCode == Activity.RESULT_OK && newTitle != null) {
                setTitleText(newTitle);
            }
        } else if (requestCode == REQUEST_WIFI_SETTINGS) {
            NetworkChecker.checkFirmwareValidity(new NetworkChecker.FirmwareCheckListener() {
                @Override
                public void onValid() {
                    if (pendingAction == 1) {
                        startUpload();
                    } else if (pendingAction == 2) {
                        openShareActivity();
                    }
                }

                @Override
                public void onInvalid() {
                    final DTTipDialog dialog = new DTTipDialog(ActivityVideoPlayer.this);
                    dialog.setTitle(R.string.tip);
                    dialog.updataMessage(R.string.WIFI_CONNECT_TIP);
                    dialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS);
                        }
                    });
                    dialog.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            DTShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        }

    }

    @Click(R.id.ib_mode)
    void onModeClicked() {
        // Opens the view-mode panel anchored to the panel text.
        showModePanel();
    }

    private void showModePanel() {
        // The current mode is checked before the listener is attached, so setting the initial
        // selection does not reapply a mode. Any new choice closes the panel and goes to
        // applyViewMode.
        View v = View.inflate(this, R.layout.layout_mode_panel_portrait, null);
        modePopup = new DTPopupWindow(v, getScreenWidth(), getScreenHeight());
        FlowRadioGroup vg = (FlowRadioGroup) ViewUtils.findView(v, R.id.rg_mode);
        if (playerView.getCurrentViewMode() == ViewMode.VIEWMODE_DEF) {
            vg.check(R.id.rb_mode_def);
        } else if (playerView.getCurrentViewMode() == ViewMode.VIEWMODE_FISHEYE) {
            vg.check(R.id.rb_mode_fish);
        } else if (playerView.getCurrentViewMode() == ViewMode.VIEWMODE_LITTLEPLANET) {
            vg.check(R.id.rb_mode_planet);
        } else if (playerView.getCurrentViewMode() == ViewMode.VIEWMODEL_SPHERE) {
            vg.check(R.id.rb_mode_sphere);
        } else if (playerView.getCurrentViewMode() == ViewMode.VIEWMODE_VR_HORIZONTAL) {
            vg.check(R.id.rb_mode_vr);
        }
        vg.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                modePopup.dismiss();
                applyViewMode(checkedId);
            }
        });
        modePopup.showAtLocation(anchorText);
    }

    private void applyViewMode(int id) {
        // Every mode uses the current camera's type code. Only VR turns the gyro on; all other
        // modes turn it off.
        switch (id) {
            case R.id.rb_mode_def:
                playerView.setGyroEnable(false);
                playerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_DEF, true);
                break;
            case R.id.rb_mode_planet:
                playerView.setGyroEnable(false);
                playerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_LITTLEPLANET, true);
                break;
            case R.id.rb_mode_fish:
                playerView.setGyroEnable(false);
                playerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_FISHEYE, true);
                break;
            case R.id.rb_mode_sphere:
                playerView.setGyroEnable(false);
                playerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODEL_SPHERE, true);
                break;
            case R.id.rb_mode_vr:
                playerView.setGyroEnable(true);
                playerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_VR_HORIZONTAL, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the info panel, then the mode panel, before leaving. The settings
        // and menu popups are not checked here.
        if ((infoPopup != null && infoPopup.isShowing())) {
            infoPopup.dismiss();
        } else if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        // Keeps the status bar opaque.
        return false;
    }

    @Override
    protected boolean isRightVisible(DTMenuItem item) {
        // Shows the "more" icon. onImportsChanged restores it after startDownloadWithListener has
        // replaced it with an animation.
        item.setIconResource(R.drawable.titlebar_more);
        return true;
    }

    @Override
    protected void onRightClicked(DTMenuItem item) {
        super.onRightClicked(item);
        View v = View.inflate(ActivityVideoPlayer.this, R.layout.layout_pop_player_top, null);
        // Menu entries per source. Delete is shown for local and cloud; upload only for local;
        // download only for camera sources. Transcode is hidden for every source.
        if (sourceType == SOURCE_CLOUD_SHARE || sourceType == SOURCE_PLAYER_DATA || sourceType == SOURCE_CAMERA) {
            v.findViewById(R.id.tv_del).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.tv_del).setVisibility(View.VISIBLE);
        }

        if (sourceType == SOURCE_LOCAL_FILE) {
            v.findViewById(R.id.tv_transcode).setVisibility(View.GONE);
            v.findViewById(R.id.tv_upload).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.tv_transcode).setVisibility(View.GONE);
            v.findViewById(R.id.tv_upload).setVisibility(View.GONE);
        }

        if (sourceType == SOURCE_CAMERA) {
            v.findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.tv_download).setVisibility(View.GONE);
        }

        menuPopup = new PopWindowDirection(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                switch (v.getId()) {
                    case R.id.tv_snapShot:
                        // Snapshots need playerLoaded, which onLoaded sets; before that the user
                        // gets a wait tip.
                        if (playerLoaded) {
                            takeScreenshot();
                        } else {
                            showToast(R.string.snap_wait_tip);
                        }

                        break;
                    case R.id.tv_transcode:
                        startTranscode(false);
                        break;

                    case R.id.tv_download:
                        startDownload();
                        break;

                    case R.id.tv_upload:
                        startUpload();
                        break;
                    case R.id.tv_info:
                        showInfoDialog();
                        break;
                    case R.id.tv_del:
                        showDeleteDialog();
                        break;
                    default:
                        break;
                }
            }
        };
        v.findViewById(R.id.tv_snapShot).setOnClickListener(menuClickListener);
        // tv_share gets the listener but has no case, so a tap only closes the menu.
        v.findViewById(R.id.tv_share).setOnClickListener(menuClickListener);
        v.findViewById(R.id.tv_upload).setOnClickListener(menuClickListener);
        v.findViewById(R.id.tv_transcode).setOnClickListener(menuClickListener);
        v.findViewById(R.id.tv_download).setOnClickListener(menuClickListener);
        v.findViewById(R.id.tv_info).setOnClickListener(menuClickListener);
        v.findViewById(R.id.tv_del).setOnClickListener(menuClickListener);
        menuPopup.setPopGravity(Gravity.BOTTOM);
        menuPopup.showAtLocation(item, getRightItem());
    }

    private void startTranscode(final boolean isShare) {

        // A share transcode starts at once at 2000x1000. Otherwise the user picks 3040x1520 or
        // 2048x1024, and any earlier transcoded copy is deleted first. Either way the player is
        // paused, stopped and released before stitching, and the transcode dialog's buttons later
        // close the activity.
        final File dstFile = FileUtils.getTranscodeFile(camera, cameraFile.getName());
        final String src = fileItem.getPanoPath();
        Logger.log(TAG, "transcode ... src :" + src + "dest :" + dstFile);
        if (isShare) {
            playerView.pauseVideo();
            playToggle.setChecked(true);
            playerView.stopVideo();
            playerView.releaseAll();
            transcodeVideo(src, dstFile.getAbsolutePath(), transcodeWidth, transcodeHeight, isShare);

        } else {
            Logger.log(TAG, "ppsvVideo release");
            final DTChoiseListDialog choiseDialog = new DTChoiseListDialog(ActivityVideoPlayer.this);
            choiseDialog.setTitle(getString(R.string.transcoding_resolution));
            choiseDialog.setOnThreeKClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FileUtils.deleteFile(FileUtils.getTranscodeFile(camera, cameraFile.getName()).getAbsolutePath());
                    playerView.pauseVideo();
                    playToggle.setChecked(true);
                    playerView.stopVideo();
                    playerView.releaseAll();
                    transcodeVideo(src, dstFile.getAbsolutePath(), 3040, 1520, false);
                    choiseDialog.dismiss();
                }
            }).setOnTwoKClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FileUtils.deleteFile(FileUtils.getTranscodeFile(camera, cameraFile.getName()).getAbsolutePath());
                    playerView.pauseVideo();
                    playToggle.setChecked(true);
                    playerView.stopVideo();
                    playerView.releaseAll();
                    transcodeVideo(src, dstFile.getAbsolutePath(), 2048, 1024, false);
                    choiseDialog.dismiss();
                }
            }).setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiseDialog.dismiss();
                }
            });
            choiseDialog.show();
        }

    }

    private void startDownload() {
        String MAC = NetControl.getInstance().getMacAddress();
        // The import row is keyed by camera type, device MAC, the value -2 and the file. An
        // existing download is marked with state 2 and only shows a toast.
        final DBImportHelper.DataImport dataImport = new DBImportHelper.DataImport(camera.getTypeCode(), MAC, -2, cameraFile);
        dataImport.setProgress(0);
        if (DownloadManager.getInstance().isDownloaded(dataImport)) {
            dataImport.setImportState(2);
            showToast(R.string.file_has_downLoad);

            findViewById(R.id.dtmi_prior_right).setEnabled(true);
        } else {

            // Pauses playback while the download dialog is open.
            playerView.pauseVideo();
            playToggle.setChecked(true);
            final DTDownloadDialog downloadDialog = new DTDownloadDialog(ActivityVideoPlayer.this);
            downloadDialog.setTitle(getString(R.string.downLoading));
            downloadDialog.setContent(cameraFile.getName());
            downloadDialog.setBtnText(getString(R.string.cancel));
            downloadDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!downloadDone) {
                        DownloadManager.getInstance().deleteDownload(dataImport);
                    }

                    findViewById(R.id.dtmi_prior_right).setEnabled(true);
                    downloadDialog.dismiss();
                }
            });
            downloadDialog.show();

            // setListener replaces whatever listener the shared download manager held, so only
            // this dialog receives the events.
            DownloadManager.getInstance().setListener(new DownloadListener() {
                @Override
                public void onDownloadStart(DownloadTask task) {
                    downloadDone = false;
                }

                @Override
                public void onDownloadProgress(DownloadTask task, int progress) {
                    downloadDialog.setProgress(progress);
                }

                @Override
                public void onDownloadPaused(DownloadTask task) {

                }

                @Override
                public void onDownloadFailed(DownloadTask task, DownloadFailReason reason) {
                    downloadDialog.setTitle(R.string.download_failed);
                    downloadDialog.setBtnText(R.string.confirm);
                }

                @Override
                public void onDownloadComplete(DownloadTask task) {
                    sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                    DatabaseManager.getInstance().getImportHelper().addToFileList(dataImport);
                    downloadDone = true;

                    // After completion, any file already at the camera-file path for this type and
                    // name is deleted. The dialog text is posted to the main looper.
                    String path = FileUtils.getCameraFilePath(camera.getTypeCode(), cameraFile.getName());
                    if (path != null) {
                        File file = new File(path);
                        if (file.exists()) {
                            FileUtils.deleteFile(file.getAbsolutePath());
                        }
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialog.setBtnText(R.string.confirm);
                            downloadDialog.setTitle(R.string.download_success);
                        }
                    });
                }
            });

            // The download is queued only after the listener is in place, so onDownloadStart is
            // not missed.
            DownloadManager.getInstance().addDownload(dataImport);
        }

    }

    private void startDownloadWithListener(DownloadListener listener) {
        // Same check as startDownload, but the caller supplies the listener and only a toast is
        // shown. The right item's icon becomes an animated drawable, which onImportsChanged resets
        // once the import list is empty.
        String MAC = NetControl.getInstance().getMacAddress();
        final DBImportHelper.DataImport dataImport = new DBImportHelper.DataImport(camera.getTypeCode(), MAC, -2, cameraFile);
        dataImport.setProgress(0);
        if (DownloadManager.getInstance().isDownloaded(dataImport)) {
            dataImport.setImportState(2);
            showToast(R.string.file_has_downLoad);
        } else {
            DownloadManager.getInstance().setListener(listener);
            DownloadManager.getInstance().addDownload(dataImport);
            showToast(R.string.downLoading);
            getRightItem().setIconResource(R.drawable.icon_more);
            ((AnimationDrawable) getRightItem().getDrawable()).start();
        }

    }

    /**
     * 截图并保存
     */
    private void takeScreenshot() {
        // The toast appears on every request, but while a capture is running further requests are
        // ignored. The file name is currentTitle, "-", the current milliseconds and ".png".
        // snapshotIdle is reset only inside the callback.
        Logger.log(TAG, "正在获取截图...");
        showToast(R.string.snapShot_ing);
        if (snapshotIdle) {
            snapshotIdle = false;
            playerView.getScreenShot(new IScreenShot() {
                @Override
                public void onGetScreenShot(Bitmap bitmap) {
                    Logger.log(TAG, "获取截图成功...");
                    File photo = FileUtils.saveScreenshot(bitmap, currentTitle + "-" + String.valueOf(System.currentTimeMillis()) + ".png");
                    snapshotIdle = true;
                    if (photo == null) {
                        showToast(R.string.error_saveToNative);
                    } else {
                        showToast(R.string.saveSuccess);
                    }
                }
            });
        }
    }

    @Click(R.id.ib_settings)
    void onSettingsClicked() {
        View v = View.inflate(this, R.layout.layout_player_video_settings, null);

        // Cloud sources show the quality row and hide the rotate row. max_quality 1 leaves only
        // fluent, 3 also leaves standard, and 4 keeps every option.
        if (sourceType == SOURCE_CLOUD || sourceType == SOURCE_CLOUD_SHARE) {
            v.findViewById(R.id.ll_video_quality).setVisibility(View.VISIBLE);
            v.findViewById(R.id.ll_rotatey).setVisibility(View.GONE);
            if (cloudInfo.getMax_quality() == 1) { //only fluent
                v.findViewById(R.id.rb_video_quality_standard).setVisibility(View.GONE);
                v.findViewById(R.id.rb_video_quality_super_clear).setVisibility(View.GONE);
                v.findViewById(R.id.rb_video_quality_high_definition).setVisibility(View.GONE);

            } else if (cloudInfo.getMax_quality() == 3) { //fluent,standard
                v.findViewById(R.id.rb_video_quality_super_clear).setVisibility(View.GONE);
                v.findViewById(R.id.rb_video_quality_high_definition).setVisibility(View.GONE);

            } else if (cloudInfo.getMax_quality() == 3) {
                v.findViewById(R.id.rb_video_quality_super_clear).setVisibility(View.GONE);

            } else if (cloudInfo.getMax_quality() == 4) { //full
            }
        } else if (sourceType == SOURCE_PLAYER_DATA) {
            // PlayerData shows the rotate row instead of quality. Other sources hide quality and
            // leave rotate as the layout defines it.
            v.findViewById(R.id.ll_video_quality).setVisibility(View.GONE);
            v.findViewById(R.id.ll_rotatey).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.ll_video_quality).setVisibility(View.GONE);
        }

        //双镜头相机不显示前向选项
        if (TwinNCamera.getInstance2().matchesCode(camera.getTypeCode()) || TwinCamera.getInstance().matchesCode(camera.getTypeCode())) {
            // Twin cameras do not offer the forward direction.
            v.findViewById(R.id.rb_direction_sphere800_forward).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.rb_direction_sphere800_forward).setVisibility(View.VISIBLE);
        }

        settingsPopup = new DTPopupWindow(v, getScreenWidth(), getScreenHeight());

        RadioGroup vgQuality = (RadioGroup) ViewUtils.findView(v, R.id.rg_video_quality);
        // The radio buttons are checked before the listeners are attached, so opening the panel
        // does not reload the stream or change the gyro or direction.
        NetUserCloud.VideoQuality quality = getVideoQuality();
        if (quality == NetUserCloud.VideoQuality.SUPER_CLEAR) {
            vgQuality.check(R.id.rb_video_quality_super_clear);
        } else if (quality == NetUserCloud.VideoQuality.STANDARD) {
            vgQuality.check(R.id.rb_video_quality_standard);
        } else if (quality == NetUserCloud.VideoQuality.HIGH_DEFINITION) {
            vgQuality.check(R.id.rb_video_quality_high_definition);
        } else if (quality == NetUserCloud.VideoQuality.FLUENT) {
            vgQuality.check(R.id.rb_video_quality_Fluent);
        }
        vgQuality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_video_quality_super_clear:
                        setVideoQuality(NetUserCloud.VideoQuality.SUPER_CLEAR);
                        break;
                    case R.id.rb_video_quality_high_definition:
                        setVideoQuality(NetUserCloud.VideoQuality.HIGH_DEFINITION);
                        break;
                    case R.id.rb_video_quality_standard:
                        setVideoQuality(NetUserCloud.VideoQuality.STANDARD);
                        break;
                    case R.id.rb_video_quality_Fluent:
                        setVideoQuality(NetUserCloud.VideoQuality.FLUENT);
                        break;
                    default:
                        break;
                }
            }
        });

        RadioGroup vgGyro = (RadioGroup) ViewUtils.findView(v, R.id.rg_video_gyro);
        // Reflects the player's current gyro state; a change is applied to the player at once.
        if (playerView.getPlayerGyroEnable()) {
            vgGyro.check(R.id.rb_GyroOpen);
        } else {
            vgGyro.check(R.id.rb_GyroClose);
        }
        vgGyro.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_GyroOpen:
                        playerView.setGyroEnable(true);
                        break;
                    case R.id.rb_GyroClose:
                        playerView.setGyroEnable(false);
                        break;
                    default:
                        break;
                }

            }
        });


        RadioGroup vgDirection = (RadioGroup) ViewUtils.findView(v, R.id.rg_Direction);
        // This local variable has the same name as the field; both hold the value returned by
        // getSphereDirection.
        DTPanoPlayerSurfaceView.SphereDirection sphereDirection = getSphereDirection();
        if (sphereDirection == DTPanoPlayerSurfaceView.SphereDirection.Down) {
            vgDirection.check(R.id.rb_direction_sphere800_down);
        } else if (sphereDirection == DTPanoPlayerSurfaceView.SphereDirection.Forward) {
            vgDirection.check(R.id.rb_direction_sphere800_forward);
        } else if (sphereDirection == DTPanoPlayerSurfaceView.SphereDirection.Up) {
            vgDirection.check(R.id.rb_direction_sphere800_up);
        }

        vgDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_direction_sphere800_up:
                        setSphereDirection(DTPanoPlayerSurfaceView.SphereDirection.Up);
                        break;
                    case R.id.rb_direction_sphere800_forward:
                        setSphereDirection(DTPanoPlayerSurfaceView.SphereDirection.Forward);
                        break;
                    case R.id.rb_direction_sphere800_down:
                        setSphereDirection(DTPanoPlayerSurfaceView.SphereDirection.Down);
                        break;
                    default:
                        break;
                }
            }
        });
        settingsPopup.showAtLocation(anchorText);

    }

    @Override
    protected void onPriorRightClicked(DTMenuItem item) {
        // The prior-right item is the share button, which goes through openShareActivity.
        super.onPriorRightClicked(item);
        openShareActivity();
    }

    private void dismissPopups() {
        // Each popup is null-checked, since one that was never opened has no instance.
        if (modePopup != null) modePopup.dismiss();
        if (infoPopup != null) infoPopup.dismiss();
        if (settingsPopup != null) settingsPopup.dismiss();
        if (menuPopup != null) menuPopup.dismiss();

    }

    @Override
    protected void onPause() {
        // Pauses the video and the player surface when the activity leaves the foreground.
        super.onPause();
        playerView.pauseVideo();
        playerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the share screen, the player was released, so the source is reloaded and the
        // replay overlay hidden. Otherwise playback resumes through startVideo, and
        // onStatusChanged updates the toggle once playing.
        playerView.onResume();
        CrashLogger.getInstance().setAppScene(AppSenceEnum.BROWSER_VIDEO);
        Logger.log("zhangsan", "sence-BROWSER_VIDEO");
        if (reloadOnResume) {
            replayerLayout.setVisibility(View.GONE);
            loadSource();
            reloadOnResume = false;
        } else {

            playerView.startVideo();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the player and undoes the registrations from onCreate and setupContent.
        super.onDestroy();
        playerView.releaseAll();
        unregisterNetReceiver();
        DownloadManager.getInstance().removeObserver(this);
    }


    public void setVideoQuality(NetUserCloud.VideoQuality quality) {
        // Stores the quality for the settings panel and restarts the stream from that quality's
        // URL. A quality without a URL reaches playRemoteVideo as null and ends the activity.
        videoQuality = quality;
        String videoUrl = cloudInfo.getVideoUrlByQuality(quality);
        playRemoteVideo(cloudInfo.getName(), videoUrl);
    }

    public NetUserCloud.VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public DTPanoPlayerSurfaceView.SphereDirection getSphereDirection() {
        return sphereDirection;
    }

    public void setSphereDirection(DTPanoPlayerSurfaceView.SphereDirection d) {
        // Stores the direction and applies it with the current camera's type code.
        this.sphereDirection = d;
        playerView.applyCameraDirection(camera.getTypeCode(), d);
    }

    @Override
    public void onSuccess(ShareContent s) {
        // Maps the share result to a toast. NOTSUPPORT is reported only for the QZONE medium;
        // other unsupported media show nothing.
        DTShareResult result = s.getResult();
        if (result == DTShareResult.CANCEL) {
            showToast(R.string.share_canceled);
        } else if (result == DTShareResult.FAIL) {
            showToast(R.string.share_failed);
        } else if (result == DTShareResult.SUCCESS) {
            showToast(R.string.share_success);
        } else if (result == DTShareResult.NOTSUPPORT && s.getMedia() == SHARE_MEDIA.QZONE) {
            showToast(R.string.can_not_share_to_QZone);
        }

    }

    @Override
    public void onError(DTShareCallback.Error error) {
        // Only the offline error is shown; other share errors stay silent.
        if (error == DTShareCallback.Error.ERROR_NETWORK_OFFLINE) {
            showToast(R.string.net_error_nonet);
        }
    }

    @Override
    public void onEnter(PanoData panoData) {
    }

    @Override
    public void onError(PanoPlayer.PanoPlayerErrorCode errorCode) {
        // Every player error, including PANO_PLAY_SUCCESS, is recorded and reported before a toast
        // is chosen. The three empty-data codes share the parse-error message, and an empty URL
        // shows the enum name as text.
        CrashLogger.getInstance().setVideoPath(videoPath);
        CrashLogger.getInstance().setPlayerError(errorCode.name());
        CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.PLAYER_CALLBACK_FAILURE, null);
        switch (errorCode) {
            case PANO_PLAY_SUCCESS:
                break;
            case PANO_PLAY_MANAGER_DATA_IS_EMPTY:
                showToast(R.string.net_error_dataparse);
                break;
            case PANO_SETTING_DATA_IS_EMPTY:
                showToast(R.string.net_error_dataparse);
                break;
            case PANO_PANORAMALIST_IS_EMPTY:
                showToast(R.string.net_error_dataparse);
                break;
            case PANO_PLAY_URL_IS_EMPTY:
                showToastText(errorCode.name());
                break;
            default:
                showToast(R.string.net_error_unknown);
                break;
        }
    }

    @Override
    public void onLoading() {
        Logger.log(TAG, "onPlayLoading");
        setLoading(true);

        byte[] fmt;
        byte[] inf;
        fmt = new byte[1024];
        inf = new byte[1024];
        if (sourceType == SOURCE_LOCAL_FILE || sourceType == SOURCE_PLAYER_DATA) {
            // Twin cameras read fmt and inf boxes from the file. fmt wins when it starts with "6_"
            // or "5_", then inf; the 1024-byte buffers are trimmed of trailing zero bytes.
            if (TwinNCamera.getInstance2().matchesCode(camera.getTypeCode()) || TwinCamera.getInstance().matchesCode(camera.getTypeCode())) {
                ConvertMedia.getFmtAndInf(videoPath, fmt, inf);
                String calibrationFmt = new String(fmt).trim();
                String calibrationInf = new String(inf).trim();
                Logger.log(TAG, "ReadBox fmt :" + calibrationFmt + "calibration:" + calibrationInf);
                if (calibrationFmt != null && (calibrationFmt.startsWith("6_") || calibrationFmt.startsWith("5_"))) {

                    CrashLogger.getInstance().setVideoPath(videoPath);
                    CrashLogger.getInstance().setCalibrationInfo(playerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                    CrashLogger.getInstance().setFormat(playerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                    CrashLogger.getInstance().setCalibrationState(0);
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);

                    playerView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(new String(calibrationFmt).trim());

                    CrashLogger.getInstance().setVideoPath(videoPath);
                    CrashLogger.getInstance().setCalibrationInfo(playerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                    CrashLogger.getInstance().endPlayback();
                    CrashLogger.getInstance().setCalibrationValue(new String(calibrationFmt).trim());
                    CrashLogger.getInstance().setFormat(playerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                    CrashLogger.getInstance().setCalibrationState(1);
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);
                } else if (calibrationInf != null && (calibrationInf.startsWith("6_") || calibrationInf.startsWith("5_"))) {

                    CrashLogger.getInstance().setVideoPath(videoPath);
                    CrashLogger.getInstance().setCalibrationInfo(playerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                    CrashLogger.getInstance().setFormat(playerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                    CrashLogger.getInstance().setCalibrationState(0);
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);

                    playerView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(new String(calibrationInf).trim());

                    CrashLogger.getInstance().setVideoPath(videoPath);
                    CrashLogger.getInstance().setCalibrationInfo(playerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                    CrashLogger.getInstance().endPlayback();
                    CrashLogger.getInstance().setCalibrationValue(new String(calibrationInf).trim());
                    CrashLogger.getInstance().setFormat(playerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                    CrashLogger.getInstance().setCalibrationState(1);
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);
                } else {
                    // When neither box matches, a missing-calibration report is sent, unless the
                    // path contains "transcode/".
                    if (!videoPath.contains("transcode/")) {
                        CrashLogger.getInstance().setVideoPath(videoPath);
                        CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.NO_MEDIA_CALIBRATION, null);
                    }

                }
            } else if (camera.matchesCode(5) || camera.matchesCode(1)) {

                // Cameras matching codes 5 or 1 use the value fetched in playVideo's calibration
                // callback.
                playerView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(calibrationData);
            }
        } else if (sourceType == SOURCE_CAMERA) {
            // Camera streams from other models use the camera's serial string as calibration.
            if (!camera.matchesCode(5) && !camera.matchesCode(1)) {

                Logger.log(TAG, "FROM_CAMERA getCameraCalbiration : " + camera.getSerial());
                CrashLogger.getInstance().setVideoPath(videoPath);
                CrashLogger.getInstance().setCalibrationInfo(playerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                CrashLogger.getInstance().setFormat(playerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                CrashLogger.getInstance().setCalibrationState(0);
                CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);


                playerView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(camera.getSerial());

                CrashLogger.getInstance().setVideoPath(videoPath);
                CrashLogger.getInstance().setCalibrationInfo(playerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                CrashLogger.getInstance().endPlayback();
                CrashLogger.getInstance().setCalibrationValue(camera.getSerial());
                CrashLogger.getInstance().setFormat(playerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                CrashLogger.getInstance().setCalibrationState(1);
                CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);
            } else {
                // Codes 5 and 1 on a camera stream also use the value fetched before playback
                // started.
                playerView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(calibrationData);
            }
        }
    }

    @Override
    public void onLoaded() {
        Logger.log(TAG, "onPlayLoaded");
        // Enables snapshots, hides the loading logo and reapplies the player's current mode with
        // the camera's type code.
        playerLoaded = true;
        if ((infoPopup != null) && infoPopup.isShowing()) {
            View v = infoPopup.getContentView();
            TextView resolution = (TextView) v.findViewById(R.id.tv_resolution);
            // getString without arguments returns the unfilled resolution template. Matching it
            // means the info panel could not fill the line, so the size the player now reports is
            // written in.
            if (getString(R.string.photo_info_resolution).equals(resolution.getText())) {
                resolution.setText(getString(R.string.photo_info_resolution, playerView.getSouthWidth() + "x" + playerView.getSouthHeight()));
            }
        }
        setLoading(false);
        ViewMode mode = playerView.getCurrentViewMode();
        if (mode != null) {
            Logger.log(TAG, "当前模式" + mode.name());
            // Cloud sources do not keep the sphere mode after loading; it is switched to fisheye.
            if (sourceType == SOURCE_CLOUD_SHARE || sourceType == SOURCE_CLOUD) {
                if (mode == ViewMode.VIEWMODEL_SPHERE) {
                    mode = ViewMode.VIEWMODE_FISHEYE;
                }
            }
            playerView.applyCameraViewMode(camera.getTypeCode(), mode, true);
        }

    }

    @Override
    public void onPlayerError(PanoPlayer.PanoPlayerErrorStatus errorCode) {
        // Maps player failure states to toasts; anything other than network or format errors shows
        // the unknown-error text.
        switch (errorCode) {
            case ERRORSTATUS_NERWORK:
                showToast(R.string.net_error_nonet);
                break;
            case ERRORSTATUS_FORMAT:
                showToast(R.string.net_error_dataparse);
                break;
            default:
                showToast(R.string.net_error_unknown);
                break;
        }
    }

    @Override
    public void onProgressChanged(int current, int loadPosition, int total) {
        // The maximum is set before the progress because SeekBar clamps progress to the current
        // maximum. For example, with an old max of 100, a progress of 500 would otherwise stop at
        // 100.
        seekBar.setMax(total);
        seekBar.setProgress(current);

        // Current and total values go through DateUtils.formatHourMinuteSecond in the same units
        // the player reports.
        currentTimeText.setText(DateUtils.formatHourMinuteSecond(current));
        totalTimeText.setText(DateUtils.formatHourMinuteSecond(total));
    }

    @Override
    public void onStatusChanged(PanoPlayer.PanoVideoPluginStatus status) {
        // The buffer indicator is hidden on every status change, including BUFFER_EMPTY.
        findViewById(R.id.buffer).setVisibility(View.GONE);

        switch (status) {
            case VIDEO_STATUS_STOP: // 停止
                Log.d("PanoPlay", "PluginVideoOnStatusChanged to stop");
                break;
            case VIDEO_STATUS_PLAYING:
                // 播放中
                Log.d("PanoPlay", "PluginVideoOnStatusChanged to play");
                // Playing unchecks the toggle, which shows the pause action; this also syncs the
                // toggle after onResume or an overlay replay.
                playToggle.setChecked(false);
                break;
            case VIDEO_STATUS_FINISH:
                // 播放结束
                Log.d("PanoPlay", "PluginVideoOnStatusChanged to FINISH");
                // The end of playback sets isFinished through the overlay, so the next press of
                // the toggle replays.
                showReplayOverlay();
                break;
            case VIDEO_STATUS_BUFFER_EMPTY:
                // 缓冲不足
                Log.d("PanoPlay", "PluginVideoOnStatusChanged to BUFFER_EMPTY");
                break;
            default: // 未准备
                Log.d("PanoPlay", "PluginVideoOnStatusChanged to UNPREPARED;");
                break;
        }
    }

    @Override
    public void onImportChanged(DBImportHelper.DataImport item) {
    }

    @Override
    public void onImportsChanged(List<DBImportHelper.DataImport> imports) {

        // An empty import list restores the "more" icon; a null list changes nothing.
        if (imports != null && imports.isEmpty()) {
            getRightItem().setIconResource(R.drawable.titlebar_more);

        }
    }

    @Override
    protected void onNetDisconnected() {
        Logger.log(TAG, "onWifiDisconnected");
        // Only camera sources react. A non-cancelable dialog closes the activity, since the camera
        // stream is no longer reachable.
        if (sourceType == SOURCE_CAMERA) {
            final DTTipDialog dialog = new DTTipDialog(this);
            dialog.setCancelable(false);
            dialog.updataMessage(R.string.camera_disconnected);
            dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }
}
