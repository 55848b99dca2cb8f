/*
 * Shows one panorama full screen and offers the actions that fit where it came from. setupContent
 * reads the source type from the intent and turns the extras into a camera, a CameraFile and a
 * filePath, then passes an XML string to panoPlayerView. The player reports back through
 * onLoading, onLoaded and the error callbacks, which apply lens calibration, hide the loading logo
 * and set the view mode. The title-bar buttons open a share screen or a menu whose items
 * (download, upload, delete, details, snapshot) depend on sourceType. Login and Wi-Fi detours come
 * back through onActivityResult, which uses pendingAction to resume the upload or share that
 * started them.
 */
package com.lanlevan.sphere.ui.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView.SphereDirection;
import com.lanlevan.module.panoplayer.PanoPlayerCallback;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.remux.CGSize;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.sphere.R;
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
import com.lanlevan.sphere.application.network.entity.DataInfoCommon;
import com.lanlevan.sphere.application.share.DTShareManager;
import com.lanlevan.sphere.application.share.core.DTShareCallback;
import com.lanlevan.sphere.application.share.core.DTShareResult;
import com.lanlevan.sphere.application.share.core.ShareContent;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.hardware.camera.RicohThetaCamera;
import com.lanlevan.sphere.hardware.camera.TransferCallback;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.hardware.camera.TwinNCamera;
import com.lanlevan.sphere.libs.DownloadConvert;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.fetch.FetchCallback;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.fetch.download.ImportObserver;
import com.lanlevan.sphere.ui.fetch.download.core.DownloadListener;
import com.lanlevan.sphere.ui.fetch.upload.DTUploadManager;
import com.lanlevan.sphere.ui.login.ActivityLogin_;
import com.lanlevan.sphere.ui.mine.mobileResource.bean.PlayerData;
import com.lanlevan.sphere.ui.share.ActivityShare_;
import com.lanlevan.sphere.ui.widget.FlowRadioGroup;
import com.lanlevan.sphere.ui.widget.dialog.DTCircleProgressDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTDownloadDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTShareDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.popopwindow.DTPopupWindow;
import com.lanlevan.sphere.ui.widget.popopwindow.PopWindowDirection;
import com.lanlevan.xmp.XmpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.player.config2.PanoData;
import com.player.panoplayer.IScreenShot;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.ViewMode;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;
import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 全景播放器Activity
 */
@EActivity(R.layout.activity_pano_player)
public class ActivityPanoPlayer extends ActivityBase implements PanoPlayerCallback, DTShareCallback, ImportObserver {
    /**
     * Request codes for the Wi-Fi settings and login screens; onActivityResult matches on them to
     * resume the upload or share recorded in pendingAction.
     */
    public static final int REQUEST_CODE_WIFI_SETTINGS = 1000;
    public static final int REQUEST_CODE_LOGIN = 1002;

    /**
     * Intent extra keys read in onCreate and setupContent; EXTRA_DATA is also the key
     * onActivityResult checks for a renamed title, and the key the album refresh broadcast carries
     * after a camera delete.
     */
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_LIVE_URL = "live_url";
    public static final String EXTRA_CAMERA = "camera";

    /**
     * Values of EXTRA_SOURCE. sourceType decides how setupContent builds the XML, which menu items
     * onRightClicked shows, which share screen shareCurrent opens and how onLoading calibrates;
     * any other value, including the default -1, matches no branch, so nothing is played.
     */
    public static final int SOURCE_LOCAL_CAMERA = 0;
    public static final int SOURCE_LOCAL_FILE = 1;
    public static final int SOURCE_MINE_CLOUD = 2;
    public static final int SOURCE_FIND = 3;
    public static final int SOURCE_LIVE = 4;
    public static final int SOURCE_PLAYER_DATA = 5;

    /**
     * Stored in pendingAction before a step that may detour to login or Wi-Fi settings, so
     * onActivityResult can call uploadFile or shareCurrent again afterwards.
     */
    public static final int ACTION_UPLOAD = 1;
    public static final int ACTION_SHARE = 2;
    private static final String TAG = ActivityPanoPlayer.class.getSimpleName();
    /**
     * Output size for stitched photos and the limit scaleBitmap applies; the width is exactly
     * twice the height.
     */
    private static final int MAX_PANO_WIDTH = 3040, MAX_PANO_HEIGHT = 1520;
    DTPopupWindow videoSettingsPopup;
    boolean gyroDefault = true;
    /**
     * Cleared while a screenshot is being captured and set again in the capture callback, so
     * repeated taps cannot start overlapping captures.
     */
    private boolean screenshotAllowed = true;
    /**
     * Current lens orientation; starts at Up, is shown as the checked button in showVideoSettings
     * and is changed only through setSphereDirection.
     */
    DTPanoPlayerSurfaceView.SphereDirection sphereDirection = SphereDirection.Up;
    /**
     * 详情窗 模式面板
     */
    private DTPopupWindow infoPopup, modePopup;
    /**
     * Menu opened from the right title-bar button; kept in a field so dismissPopups can close it
     * on rotation.
     */
    private PopWindowDirection morePopup;
    /**
     * Set only for SOURCE_PLAYER_DATA, from the parcelable EXTRA_DATA.
     */
    private PlayerData playerData;

    /**
     * 播放
     */
    @Click(R.id.iv_loading)
    void onPlayClicked() {
        // Tapping the loading image restarts playback through the view's replayVideo.
        panoPlayerView.replayVideo();
    }
    @ViewById(R.id.ppsv_pano)
    DTPanoPlayerSurfaceView panoPlayerView;
    @ViewById(R.id.ll_bottom)
    LinearLayout bottomPanel;
    @ViewById(R.id.tv_panel_anchor)
    TextView titleAnchor;
    @ViewById(R.id.refresh_live_view)
    View refreshLiveView;
    @ViewById(R.id.logo_loading)
    LinearLayout loadingLayout;
    @ViewById(R.id.iv_loading)
    ImageView loadingImage;
    /**
     * Frame animation on the loading image; showLoading fetches the drawable again on each call
     * before starting or stopping it.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Whether the title bar and bottom panel are shown; flipped by each tap on the player view.
     */
    private boolean controlsVisible = true;
    private ICamera camera;
    private CameraFile cameraFile;
    private PanoPlayerUrl panoPlayerUrl;
    private DBFileListHelper dbFileHelper;
    private DataInfoCommon dataInfo;
    private DBFileListHelper.DataFileList dataFile;
    private DBImportHelper dbImportHelper;
    private DTCircleProgressDialog progressDialog2;
    /**
     * One of the SOURCE_ values, or -1 when the intent carries none.
     */
    private int sourceType = -1;
    /**
     * Path or URL of what is playing: the camera HTTP path, the local pano or its transcoded copy,
     * the cloud app config, the live URL or the player-data path. Crash reports and the EXIF read
     * in onLoading use it.
     */
    private String filePath = null;
    private DTDownloadDialog downloadDialog;
    /**
     * Keeps its last value, so a later login or Wi-Fi return repeats whichever action set it most
     * recently.
     */
    private int pendingAction = 0;                          //对action操作，便于回调检测
    private DTTipDialog tipDialog;
    /**
     * Set in onLoaded; the snapshot menu item refuses to capture until it is true.
     */
    private boolean panoReady = false;
    /**
     * Set when a download conversion completes; the download dialog's button cancels and cleans up
     * only while it is false.
     */
    private boolean downloadFinished = false;
    /**
     * False while upload progress arrives and true once the file is reported done; the upload
     * dialog's button cancels the upload only while it is false.
     */
    private boolean uploadFinished = false;
    /**
     * Title of the current item; takeScreenshot uses it as the start of the saved file name.
     */
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The source is read before super.onCreate so sourceType is already set before any
        // base-class creation work runs.
        if (getIntent() != null) {
            sourceType = getIntent().getIntExtra(EXTRA_SOURCE, -1);
        }
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; onImportsChanged resets the download icon when
        // the import list empties.
        DownloadManager.getInstance().addObserver(this);
    }

    @Override
    protected void setupContent() {
        // Paired with unregisterNetReceiver in onDestroy; while registered, a lost connection
        // while viewing a camera file leads to onNetDisconnected.
        registerNetReceiver();
        //设置标题
        setTitlePosition(ActivityWithTitleBar.TitlePosition.BACK_ARROW_RIGHT);
        setActionBarVisible(true);
        dbFileHelper = DatabaseManager.getInstance().getFileListHelper();
        dbImportHelper = DatabaseManager.getInstance().getImportHelper();
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        // The loading logo stays up until onLoaded hides it.
        showLoading(true);
        //设置播放器和属性
        panoPlayerView.setGyroEnable(false);
        // The view sends load, error and status events back to this activity's PanoPlayerCallback
        // methods.
        panoPlayerView.setPanoPlayerListener(this);
        panoPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleControls gets the negated state first and the flag is flipped after, so
                // the two stay in step; swapping the order would make every tap reapply the
                // current state.
                toggleControls(!controlsVisible);
                controlsVisible = !controlsVisible;
            }
        });
        //显示数据--判断播放数据类型：来源--本地、云盘、本地文件
        Intent intent = getIntent();
        if (intent != null) {
            // Camera source: the camera type picks the ICamera, whose buildSphereXml wraps the
            // file's HTTP path into the XML the player reads.
            if (sourceType == SOURCE_LOCAL_CAMERA) {
                //本地相机
                int cameraType = intent.getIntExtra(EXTRA_CAMERA, 0);
                camera = CameraSelector.findCameraByType(cameraType);
                cameraFile = (CameraFile) intent.getSerializableExtra(EXTRA_DATA);
                filePath = cameraFile.getHttpPath();
                // Crash records are cleared before a new camera file loads, so earlier records
                // don't mix with those onLoading writes.
                CrashLogger.getInstance().clearRecords();
                playCameraUrl(cameraFile.getName(), camera.buildSphereXml(cameraFile.getHttpPath()));
            } else if (sourceType == SOURCE_LOCAL_FILE) {
                //检测源文件是否存在
                dataFile = (DBFileListHelper.DataFileList) intent.getSerializableExtra(EXTRA_DATA);
                int cameraType = intent.getIntExtra(EXTRA_CAMERA, 0);
                camera = CameraSelector.findCameraByType(cameraType);
                cameraFile = dataFile.getFile();
                filePath = dataFile.getPanoPath();
                // A database entry whose pano file is gone closes the screen at once; the return
                // also skips layoutTitleMiddle.
                if (!new File(filePath).exists()) {
                    showToast(R.string.not_exist);
                    finish();
                    return;
                }
                // When a transcoded copy exists for this device and name it replaces the original
                // path. Example: a pano with a transcoded file plays that copy through
                // RicohThetaCamera's XML builder below, while one without it plays the original
                // through its own camera's builder after clearing crash records.
                if (FileUtils.fileExists(FileUtils.getTranscodeFile(dataFile.getDevice(), dataFile.getFile().getName()).getAbsolutePath())) {
                    filePath = FileUtils.getTranscodeFile(dataFile.getDevice(), dataFile.getFile().getName()).getAbsolutePath();
                }
                String fileUrl = "file://" + filePath;
                // Falls back to the camera file name when the database row has no title.
                String title = dataFile.getTitle() == null ? cameraFile.getName() : dataFile.getTitle();
                Logger.log(TAG, "title name :" + dataFile.getTitle());
                if (FileUtils.fileExists(FileUtils.getTranscodeFile(dataFile.getDevice(), dataFile.getFile().getName()).getAbsolutePath())) {
                    playCameraUrl(title, RicohThetaCamera.getInstance().buildSphereXml(fileUrl));
                } else {
                    CrashLogger.getInstance().clearRecords();
                    playCameraUrl(title, camera.buildSphereXml(fileUrl));
                }
            } else if (sourceType == SOURCE_MINE_CLOUD) {
                dataInfo = (DataInfoCommon) intent.getSerializableExtra(EXTRA_DATA);
                // Without data the method returns early: nothing plays, camera stays null and
                // layoutTitleMiddle is skipped.
                if (dataInfo == null) {
                    Logger.log(TAG, new Exception("FROM_MINE_CLOUD data is null"));
                    return;
                }
                // Cloud items are always played with the RicohThetaCamera settings; the CameraFile
                // built from the response feeds the info popup and the share screen.
                camera = RicohThetaCamera.getInstance();
                //为相机名称赋值（此处为相机名称 或者 本地视频标题
                cameraFile = new CameraFile();
                cameraFile.setName(dataInfo.getName());
                cameraFile.setSize(dataInfo.getImagesize());
                cameraFile.setThumbUrl(dataInfo.getThumburl());
                cameraFile.setCreateTimeWithCode(dataInfo.getUploadtime());
                // For cloud and find items the app config string is itself the player XML, passed
                // straight to playByXmlStr.
                filePath = dataInfo.getApp_config();
                playLocalUrl(dataInfo.getName(), dataInfo.getApp_config());
            } else if (sourceType == SOURCE_FIND) {
                dataInfo = (DataInfoCommon) intent.getSerializableExtra(EXTRA_DATA);
                if (dataInfo == null) {
                    Logger.log(TAG, new Exception("FROM_FIND data is null"));
                    return;
                }
                camera = RicohThetaCamera.getInstance();
                //为相机名称赋值（此处为相机名称 或者 本地视频标题
                cameraFile = new CameraFile();
                cameraFile.setName(dataInfo.getName());
                cameraFile.setSize(dataInfo.getImagesize());
                cameraFile.setThumbUrl(dataInfo.getThumburl());
                cameraFile.setCreateTimeWithCode(dataInfo.getUploadtime());
                filePath = dataInfo.getApp_config();
                playLocalUrl(dataInfo.getName(), dataInfo.getApp_config());
            } else if (sourceType == SOURCE_LIVE) {
                // Live streams use TwinCamera and hide the settings button; loadLiveUrl decides
                // whether the URL points to an XML document or is played directly.
                camera = TwinCamera.getInstance();
                findViewById(R.id.ib_settings).setVisibility(View.GONE);
                filePath = getIntent().getStringExtra(EXTRA_LIVE_URL);
                loadLiveUrl(getIntent().getStringExtra(EXTRA_LIVE_URL));
            } else if (sourceType == SOURCE_PLAYER_DATA) {
                // Read with getParcelableExtra, unlike the serializable extras of the other
                // sources.
                playerData = intent.getParcelableExtra(EXTRA_DATA);
                // LocalMediaScanner stores the camera type code in PlayerData.type.
                int cameraType = playerData.type;
                camera = CameraSelector.findCameraByType(cameraType);
                filePath = playerData.path;
                // 为相机名称赋值（此处为相机名称 或者 本地视频标题
                cameraFile = new CameraFile();
                cameraFile.setName(playerData.name);
                Logger.log(TAG, "playerData.size :" + playerData.size);
                // The long size is stored as a string so showFileInfo can parse it back with
                // Long.parseLong.
                cameraFile.setSize(String.valueOf(playerData.size));
                // The media path doubles as the thumbnail URL.
                cameraFile.setThumbUrl(playerData.path);
                cameraFile.setCreateTimeWithCode(playerData.timestamp);
                filePath = playerData.path;
                // Crash records are kept when the type code is 2 and cleared for every other type.
                if (playerData.type != 2) {
                    CrashLogger.getInstance().clearRecords();
                }
                playCameraUrl(playerData.name, camera.buildSphereXml("file://" + playerData.path));
            }
        }
        // Reached for every source except the early returns above for a missing file or missing
        // cloud or find data.
        layoutTitleMiddle();

    }

    /**
     * Decides the first right title-bar button: hidden for live streams and local player data,
     * otherwise given the share icon; a tap on it goes to onPriorRightClicked and on to
     * shareCurrent.
     */
    @Override
    protected boolean isPriorRightVisible(DTMenuItem falg) {
        // 直播流及本机资源不显示分享按钮
        if (sourceType == ActivityPanoPlayer.SOURCE_LIVE
                || sourceType == ActivityPanoPlayer.SOURCE_PLAYER_DATA) {
            return false;
        } else {
            getPriorRightItem().setIconResource(R.drawable.titlebar_share);
            return true;
        }
    }

    @Override
    protected boolean isContentOverlayingTitleBar() {
        return true;
    }

    @Override
    public boolean keepsScreenOn() {
        return true;
    }

    /**
     * Fades the title bar and bottom panel together and syncs the action bar; the bottom panel's
     * visibility is set in the same call, so it changes as the fade starts.
     */
    private void toggleControls(boolean visible) {
        animateView(getTitleBarContainer(), visible);
        setActionBarVisible(visible);
        animateView(bottomPanel, visible);
        bottomPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示loading
     */
    private void showLoading(boolean visible) {//显示logo
        // The drawable is read again on each call, so whatever drawable loadingImage holds at that
        // moment is the one started or stopped.
        if (visible) {
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.stop();
            // INVISIBLE keeps the logo's space in the layout, unlike GONE.
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both directions use an 800 ms fade from the animations library.
     */
    private void animateView(View view, boolean appear) {
        if (appear) {
            YoYo.with(Techniques.FadeIn)
                    .duration(800)
                    .playOn(view);
        } else {
            YoYo.with(Techniques.FadeOut)
                    .duration(800)
                    .playOn(view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Popups are created at the screen size current when they open, so all of them are closed
        // on rotation instead of staying at the old size.
        super.onConfigurationChanged(newConfig);

        // 旋转变更时取消弹框
        dismissPopups();
    }

    /**
     * 播放相机url
     */
    private void playCameraUrl(String title, String url) {
        // Stores the title for screenshot names, logs the camera entry and port, shows the title
        // and hands the XML to the player; camera must already be set.
        titleName = title;
        Logger.log(TAG, "相机名称:" + camera.getEntry() + "\t 相机编号:" + camera.getPort() + "\t播放地址--->" + url);
        setTitleText(title);
        titleName = title;
        panoPlayerView.playByXmlStr(url);
    }

    /**
     * 播放云盘及发现数据
     */
    private void playLocalUrl(String title, String url) {
        // titleName is stored before the null check, so a missing URL still keeps the title for
        // screenshots but plays nothing and leaves the loading logo up.
        titleName = title;
        Logger.log(TAG, "播放地址--->" + url);
        if (url == null)
            return;
        // Only cloud (2) and find (3) items set the visible title here; other callers keep the
        // title bar text as it is.
        if (sourceType == 2 || sourceType == 3)
            setTitleText(title);
        titleName = title;
        panoPlayerView.playByXmlStr(url);
    }

    /**
     * 直播滤镜 播放
     * 增加xml数据播放
     */
    private void playLiveStream(String title, String url) {
        // An empty title hides the action bar instead of showing a blank title.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            setActionBarVisible(false);
        }
        Logger.log(TAG, "实时视频流地址--->>>" + url);
        // The string is played as XML whether it is a fetched XML body or a raw stream URL, since
        // loadLiveUrl passes either.
        panoPlayerView.playByXmlStr(url);
    }

    /**
     * 删除文件
     */
    void deleteFile() {
        // Asks for confirmation, then deletes according to the source. Sources without a branch
        // below close the dialog and delete nothing.
        final DTTipDialog dialog = new DTTipDialog(this);
        dialog.updataMessage(R.string.delete_tip);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // For camera sources this goes through camera.deleteFile, and on success the
                // album refresh broadcast carries the file so the list can drop it.
                if (sourceType == SOURCE_LOCAL_CAMERA) {
                    camera.deleteFile(cameraFile, new TransferCallback() {

                        @Override
                        public void onSuccess() {
                            showToast(R.string.del_success);
                            Intent intent = new Intent(
                                    getString(R.string.BROAD_ACTION_SPALBUM_REFRESH));
                            intent.putExtra(EXTRA_DATA, cameraFile);
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            showToast(R.string.del_failure);
                        }
                    });
                } else if (sourceType == SOURCE_LOCAL_FILE) {
                    // On success the mine list is told to refresh and the screen closes; a false
                    // result leaves the screen open without a message.
                    if (MediaFiles.deleteFiles(dataFile)) {
                        sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                        showToast(R.string.del_success);
                        finish();
                    }
                } else if (sourceType == SOURCE_MINE_CLOUD) {
                    // Deletes on the server by numeric id, so dataInfo.getId must parse as a long;
                    // on success the local upload id is cleared and both album and mine lists
                    // refresh. Failures go to the listener's default handling.
                    NetPanoData.deletePanoOrVideoById(Long.parseLong(dataInfo.getId()),
                            new NetBase.JsonToDataListener<Void>() {
                                @Override
                                public void onSuccess(int statusCode, NetBase.NetData<Void> data) {
                                    showToast(R.string.del_success);
                                    dbFileHelper.clearUploadId(Long.parseLong(dataInfo.getId()));
                                    sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)));
                                    sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                                    finish();
                                }

                                @Override
                                public void onFailure(int statusCode, Throwable error) {
                                    super.onFailure(statusCode, error);
                                }
                            });
                }
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Popup windows to display  file info
     */
    void showFileInfo() {
        // Builds a full-screen details popup from cameraFile with time, formatted size, resolution
        // and the activity title; cameraFile.getSize must parse as a long.
        View view = View.inflate(this, R.layout.layout_player_info, null);
        infoPopup = new DTPopupWindow(view, getScreenWidth(), getScreenHeight());
        TextView tv_title = (TextView) ViewUtils.findView(view, R.id.tv_media_title);
        TextView tv_time = (TextView) ViewUtils.findView(view, R.id.tv_time);
        TextView tv_address = (TextView) ViewUtils.findView(view, R.id.tv_address);
        TextView tv_resolution = (TextView) ViewUtils.findView(view, R.id.tv_resolution);
        TextView tv_filesize = (TextView) ViewUtils.findView(view, R.id.tv_filesize);
        tv_time.setText(getString(R.string.photo_info_time, cameraFile.getCreateTime()));
        tv_filesize.setText(getString(R.string.photo_info_filesize, StringUtils.formatSize(Long.parseLong(cameraFile.getSize()))));
        String resolution = "";
        // Device-side sources prefer the resolution stored on the file; an empty one falls back to
        // the player's decoded size. Example: width 0 and height 0 leave the text empty, and
        // onLoaded fills it in later if the popup is still open.
        if (sourceType == SOURCE_LOCAL_FILE || sourceType == SOURCE_LOCAL_CAMERA || sourceType == SOURCE_PLAYER_DATA) {
            if (cameraFile != null && !"".equals(cameraFile.getResolution())) {
                resolution = cameraFile.getResolution();
                Logger.log(TAG, "photo resolution1 :" + resolution);
            } else {
                int width = panoPlayerView.getSouthWidth();
                int height = panoPlayerView.getSouthHeight();
                if (width != 0 || height != 0) {
                    resolution = width + "x" + height;
                    Logger.log(TAG, "photo resolution2 :" + resolution);
                }
            }
        } else if (sourceType == SOURCE_MINE_CLOUD || sourceType == SOURCE_FIND) {
            // Cloud and find items carry width and height as strings; parsing to int and back
            // turns "3040" and "1520" into "3040x1520", and throws if either is not a whole
            // number.
            resolution = Integer.parseInt(dataInfo.getWidth()) + "x" + Integer.parseInt(dataInfo.getHeight());
        }
        tv_resolution.setText(getString(R.string.photo_info_resolution, resolution));
        tv_title.setText(getString(R.string.photo_info_name, getTitle()));
        // Anchored to the title anchor view, like the other full-screen popups.
        infoPopup.showAtLocation(titleAnchor);

    }

    /**
     * 英文环境直接分享文件，否则选择分享文件或链接
     */
    void shareFile() {
        // Both file-share paths come from getTranscodeFile for the current camera and name, so the
        // shared file is the transcoded pano rather than the original.
        if (LanguageSettings.isEnglish()) {
            shareFilePath(FileUtils.getTranscodeFile(camera, cameraFile.getName()).getAbsolutePath());
        } else {
            final DTShareDialog dialog = new DTShareDialog(this);
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }).setShareFileClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    shareFilePath(FileUtils.getTranscodeFile(camera, cameraFile.getName()).getAbsolutePath());
                }
            }).setShareLinkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // A link share needs a database id: camera files look theirs up by name and
                    // take the first row, which throws when no row matches; other sources use
                    // dataFile's id.
                    if (sourceType == SOURCE_LOCAL_CAMERA) {
                        DBOperationParam param = new DBOperationParam()
                                .equalTo("name", cameraFile.getName());
                        List<?> fileList =
                                dbFileHelper.query(param);
                        long id = ((DBFileListHelper.DataFileList) fileList.get(0)).getId();
                        Logger.log(TAG, "share file id :" + id);
                        shareById(id);
                    } else {
                        shareById(dataFile.getId());
                    }
                }
            }).show();
        }
    }

    void shareById(long id) {
        // Logged-in users go to the share screen with source code 1 and the id; a request code of
        // -1 starts it without expecting a result. Others get a login prompt whose result comes
        // back as REQUEST_CODE_LOGIN.
        if (UserManager.getCurrentUser() != null) {
            ActivityShare_.intent(asContext())
                    .extra("data", id)
                    .extra("source", 1)
                    .startForResult(-1);
        } else {
            final DTTipDialog dialog = new DTTipDialog(ActivityPanoPlayer.this);
            dialog.setTitle(R.string.tip);
            dialog.updataMessage(R.string.mine_nologin);
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ActivityPanoPlayer.this.startActivityForResult(new Intent(ActivityPanoPlayer.this, ActivityLogin_.class), REQUEST_CODE_LOGIN);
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
    }

    void shareFilePath(String path) {
        Logger.log(TAG, "share file :" + path);
        Uri uri = Uri.parse("file://" + path);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
        shareIntent.setType("image/*");//设置分享内容的类型
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, path);//添加分享内容标题
        shareIntent.putExtra(Intent.EXTRA_TEXT, "share photo!!");//添加分享内容
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(shareIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player's pause and resume follow the activity's lifecycle.
        panoPlayerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        panoPlayerView.onResume();
        CrashLogger.getInstance().setSence(AppSenceEnum.BROWSER_PHOTO);
        Logger.log("tracer", "sence-BROWSER_PHOTO");
    }

    /**
     * Shrinks a decoded photo toward the stitch size with one scale taken from the width alone.
     * Example: 6080x3040 exceeds the limit, gives 3040/6080 = 0.5 and a 3040x1520 result. Images
     * within both limits keep their size at scale 1.
     */
    private static Bitmap scaleBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        if (source.getWidth() > MAX_PANO_WIDTH || source.getHeight() > MAX_PANO_HEIGHT) {
            float scale = ((float) MAX_PANO_WIDTH) / source.getWidth();
            matrix.postScale(scale, scale);
        } else {
            matrix.postScale(1, 1);
        }
        // Filtering is on so scaled pixels are smoothed.
        Bitmap dest = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        Logger.log(TAG, "source bmp :" + source.getWidth() + "," + source.getHeight()
                + "dest bmp :" + dest.getWidth() + "," + dest.getHeight());
        return dest;
    }

    /**
     * Converts a photo into a stitched pano on a new thread and then records it as an import. The
     * stitcher gets the source and save paths, a 3040x1520 view and pano size, a lens offset from
     * EXIF and a device id.
     */
    private void stitchPhoto(final String sourcePath, final String savePath, final boolean dismissDownload) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReVideoStitch rvs = new ReVideoStitch();
                rvs.path = sourcePath;
                rvs.savepath = savePath;
                rvs.viewSize = new CGSize(MAX_PANO_WIDTH, MAX_PANO_HEIGHT);
                rvs.panoSize = new CGSize(MAX_PANO_WIDTH, MAX_PANO_HEIGHT);
                ExifInterface exif = new ExifInterface();
                try {
                    // A failed EXIF read is only printed; the tags then read as null and no offset
                    // is set.
                    exif.readExif(sourcePath, 63);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Lens model is preferred and lens specs are the fallback; the trimmed text
                // becomes the stitcher offset.
                String calib = exif.getTagStringValue(ExifInterface.TAG_LENS_MODEL);
                if (calib == null) {
                    calib = exif.getTagStringValue(ExifInterface.TAG_LENS_SPECS);
                }
                if (calib != null) {
                    rvs.offset = calib.trim();
                    Logger.log(TAG, "transcode new exif TAG_LENS_MODEL calib:" + calib.trim());
                }
                // The photo is decoded and scaled before the stitcher is set up.
                Bitmap source = scaleBitmap(BitmapFactory.decodeFile(sourcePath));
                // Twin, TwinN and Ricoh cameras get device id 0; every other camera gets 2.
                if (TwinCamera.getInstance().matchesCode(camera.getTypeCode()) ||
                        TwinNCamera.getInstance2().matchesCode(camera.getTypeCode()) ||
                        RicohThetaCamera.getInstance().matchesCode(camera.getTypeCode())) {
                    rvs.deivceid = 0;
                } else {
                    rvs.deivceid = 2;
                }
                // GL setup runs on this worker thread, and StitchImage runs later on the same
                // thread.
                rvs.InitGLES2();
                rvs.setListener(new IVideoStitchListener() {

                    @Override
                    public void VideoStitchState(long curtime, long alltime) {

                    }

                    @Override
                    public void VideoStitchError(int nErrorCode, String sErrorMsg) {

                    }

                    @Override
                    public void VideoStitchEnd() {

                    }

                    @Override
                    public String VideoStitch_FindCircle_CallBack(Bitmap src) {
                        Log.e("VideoStitch", "VideoStitch_FindCircle_CallBack ");
                        int W = src.getWidth();
                        int H = src.getHeight();
                        int cX = src.getHeight() / 2;
                        int cY = src.getWidth() / 2;
                        int cR = src.getHeight() / 2;

                        return String.format("5_%d_%d_%d_%d_%d_236_0_0_0", cX, cY, cR, W, H);
                    }
                });

                Logger.log(TAG, "come into StitchImage");
                rvs.StitchImage(source);
                Logger.log(TAG, "photo ---> pano over");

                //写入sphere标签
                int result = XmpUtil.addXmpToJPEG(savePath);
                if (result == 0) {
                    Logger.log(TAG, "xmp add success.");
                } else if (result == -1) {
                    Logger.log(TAG, "xmp add failed.");
                } else if (result == -2) {
                    Logger.log(TAG, "xmp load failed.");
                }
                FileUtils.deleteFile(savePath);
                String mac = NetControl.getInstance().getMacAddress();
                // The file is recorded in the import table with the camera's type code, the
                // current MAC address and state -2.
                final DBImportHelper.DataImport imp = new DBImportHelper.DataImport(
                        camera.getTypeCode(), mac, -2, cameraFile);
                DatabaseManager.getInstance().getImportHelper().addToFileList(imp);
                progressDialog2.dismiss();
                // With dismissDownload the download dialog is closed too and the Wi-Fi prompt
                // shows when Wi-Fi is off.
                if (dismissDownload) {
                    downloadDialog.dismiss();
                    if (!showWifiTipIfOffline()) {
                    }
                }
            }
        }).start();
    }

    /**
     * 上传本地文件
     */
    void uploadFile() {
        // pendingAction is set first, so a detour to login or Wi-Fi settings can resume the upload
        // from onActivityResult.
        pendingAction = ACTION_UPLOAD;
        // The upload starts only when the firmware check passes; otherwise the Wi-Fi prompt is
        // shown.
        NetworkChecker.checkFirmwareValidity(new NetworkChecker.FirmwareCheckListener() {
            @Override
            public void onValid() {
                final DTUploadManager manager = DTUploadManager.getInstance();
                // Files the upload manager already reports as uploaded stop here with a toast.
                if (manager.isAlreadyUploaded(dataFile)) {
                    showToast(R.string.file_has_upload);
                } else {
                    //先判断登陆情况
                    if (UserManager.getCurrentUser() == null) {
                        final DTTipDialog dialog = new DTTipDialog(ActivityPanoPlayer.this);
                        dialog.setTitle(R.string.tip);
                        dialog.updataMessage(R.string.mine_nologin);
                        dialog.setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                ActivityPanoPlayer.this.startActivityForResult(new Intent(ActivityPanoPlayer.this, ActivityLogin_.class), REQUEST_CODE_LOGIN);
                            }
                        });
                        dialog.setOnNegativeClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                        dialog.show();

                    } else {
                        final DTDownloadDialog uploadDialog = new DTDownloadDialog(ActivityPanoPlayer.this);
                        uploadDialog.setTitle(R.string.uploadLoading);
                        uploadDialog.setContent(cameraFile.getName());
                        uploadDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancels only while unfinished; listeners are cleared either way
                                // so the closed dialog stops receiving updates.
                                if (!uploadFinished)
                                    manager.cancelUpload(dataFile.getId());
                                DTUploadManager.getInstance().clearListeners();
                                uploadDialog.dismiss();
                            }
                        });
                        uploadDialog.setBtnText(R.string.cancel);
                        uploadDialog.show();
                        manager.upload(dataFile, null, null, null);
                        // Upload events drive the dialog: onUploadSelected sets the percentage and
                        // marks it unfinished, onFileSelected marks it done and turns the button
                        // into a confirm.
                        manager.addListener(new FetchCallback() {

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onUploadError(DBUploadHelper.DataUpload up, int errInt, String errStr) {
                                super.onUploadError(up, errInt, errStr);
                            }

                            @Override
                            public void onFileSelected(DBFileListHelper.DataFileList fileSelected) {
                                super.onFileSelected(fileSelected);
                                uploadFinished = true;
                                uploadDialog.setBtnText(R.string.confirm);
                                uploadDialog.setTitle(R.string.upload_success);
                            }

                            @Override
                            public void onUploadSelected(DBUploadHelper.DataUpload up) {
                                super.onUploadSelected(up);
                                Logger.log(TAG, "upload progress :" + up.getProgress());
                                uploadFinished = false;
                                uploadDialog.setProgress(up.getProgress());
                            }

                            @Override
                            public void onShare(SHARE_MEDIA platform, DBFileListHelper.DataFileList file,
                                                String title) {
                                super.onShare(platform, file, title);
                            }
                        });

                    }
                }
            }

            @Override
            public void onInvalid() {
                final DTTipDialog dialog = new DTTipDialog(ActivityPanoPlayer.this);
                dialog.setTitle(R.string.tip);
                dialog.updataMessage(R.string.WIFI_CONNECT_TIP);
                dialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        startActivityForResult(new Intent(
                                        android.provider.Settings.ACTION_WIFI_SETTINGS),
                                REQUEST_CODE_WIFI_SETTINGS);
                    }
                });
                dialog.setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Returns true when Wi-Fi is off and the settings prompt was shown; coming back from settings
     * arrives as REQUEST_CODE_WIFI_SETTINGS.
     */
    boolean showWifiTipIfOffline() {
        if (!NetControl.getInstance().isWifiConnected()) {
            final DTTipDialog dialog = new DTTipDialog(ActivityPanoPlayer.this);
            dialog.setTitle(R.string.tip);
            dialog.updataMessage(R.string.WIFI_CONNECT_TIP);
            dialog.setOnPositiveClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    startActivityForResult(new Intent(
                                    android.provider.Settings.ACTION_WIFI_SETTINGS),
                            REQUEST_CODE_WIFI_SETTINGS);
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

    /**
     * @describe 分享入口方法
     */
    void shareCurrent() {
        // Each source opens the share screen with its own source code: camera 2 with the file and
        // camera code, local file 1 with its database id, cloud 0 and find 3 with the data info.
        // Live and player-data sources open nothing.
        pendingAction = ACTION_SHARE;
        if (sourceType == SOURCE_LOCAL_CAMERA) {
            ActivityShare_.intent(asContext())
                    .extra("data", cameraFile)
                    .extra("camera", camera.getTypeCode())
                    .extra("source", 2)
                    .startForResult(-1);
        } else if (sourceType == SOURCE_LOCAL_FILE) {//本地的话用ID来请求
            // The id is found by name and the first row is used; no match makes get(0) throw.
            DBOperationParam param = new DBOperationParam()
                    .equalTo("name", cameraFile.getName());
            List<?> fileList =
                    dbFileHelper.query(param);
            long dataId = ((DBFileListHelper.DataFileList) fileList.get(0)).getId();
            Logger.log(TAG, "share file id :" + dataId);
            ActivityShare_.intent(asContext())
                    .extra("data", dataId)
                    .extra("source", 1)
                    .startForResult(-1);
        } else if (sourceType == SOURCE_MINE_CLOUD) {
            ActivityShare_.intent(asContext())
                    .extra("data", dataInfo)
                    .extra("source", 0)
                    .startForResult(-1);
        } else if (sourceType == SOURCE_FIND) {
            ActivityShare_.intent(asContext())
                    .extra("data", dataInfo)
                    .extra("source", 3)
                    .startForResult(-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branch order matters: login results come first, then any result carrying EXTRA_DATA is
        // treated as a rename whatever its request code, then Wi-Fi settings, and everything else
        // goes to the share manager.
        if (requestCode == REQUEST_CODE_LOGIN) {
            // 分享界面登陆处理
            if (resultCode == 2003) {
                Logger.log(TAG, "// 本地数据分享时时请求登录,成功后执行的方法--->直接去分享");
                if (pendingAction == ACTION_UPLOAD) {
                    uploadFile();
                } else if (pendingAction == ACTION_SHARE) {
                    shareCurrent();
                }
            }
        } else if (data != null && data.hasExtra(EXTRA_DATA)) {
            Logger.log(TAG, "// 修改名稱");
            String title = data.getStringExtra(EXTRA_DATA);
            // The new title is shown only for RESULT_OK with a non-null string.
            if (resultCode == RESULT_OK && title != null) {
                setTitleText(title);
            }
        } else if (requestCode == REQUEST_CODE_WIFI_SETTINGS) {
            // Back from Wi-Fi settings the firmware check runs again; passing resumes the pending
            // action, failing shows the prompt again, which can return here once more.
            NetworkChecker.checkFirmwareValidity(new NetworkChecker.FirmwareCheckListener() {

                @Override
                public void onValid() {
                    if (pendingAction == ACTION_UPLOAD) {
                        uploadFile();
                    } else if (pendingAction == ACTION_SHARE) {
                        shareCurrent();
                    }
                }

                @Override
                public void onInvalid() {
                    final DTTipDialog dialog = new DTTipDialog(ActivityPanoPlayer.this);
                    dialog.setTitle(R.string.tip);
                    dialog.updataMessage(R.string.WIFI_CONNECT_TIP);
                    dialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI_SETTINGS);
                        }
                    });
                    dialog.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            // Everything left over goes to the share manager so platform share results reach
            // onSuccess.
            Logger.log(TAG, "分享回調");
            DTShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    // #####################SETTINGS
    @Click(R.id.ib_settings)
    void onSettingsClicked() {
        showModePanel();                          //弹出模式选择框
    }

    @Click(R.id.ib_rotate)
    void showVideoSettings() {
        // Builds the rotate popup: the quality row is always hidden, the rotate-y row is hidden
        // for cloud, find and player-data sources, and the forward direction is hidden for Twin
        // and TwinN cameras.
        View view = View.inflate(this, R.layout.layout_player_video_settings, null);
        //播放器在此控制这个逻辑
        view.findViewById(R.id.ll_video_quality).setVisibility(View.GONE);
        if (sourceType == SOURCE_FIND || sourceType == SOURCE_MINE_CLOUD
                || sourceType == SOURCE_PLAYER_DATA) {
            view.findViewById(R.id.ll_rotatey).setVisibility(View.GONE);
        }
        if (TwinCamera.getInstance().matchesCode(camera.getTypeCode()) ||
                TwinNCamera.getInstance2().matchesCode(camera.getTypeCode())) {
            view.findViewById(R.id.rb_direction_sphere800_forward).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.rb_direction_sphere800_forward).setVisibility(View.VISIBLE);
        }
        videoSettingsPopup = new DTPopupWindow(view, getScreenWidth(), getScreenHeight());
        RadioGroup rg_video_gyro = (RadioGroup) ViewUtils.findView(view, R.id.rg_video_gyro);
        //设置默认状态
        if (panoPlayerView.getPlayerGyroEnable()) {
            rg_video_gyro.check(R.id.rb_GyroOpen);
        } else {
            rg_video_gyro.check(R.id.rb_GyroClose);
        }
        rg_video_gyro.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_GyroOpen:
                        panoPlayerView.setGyroEnable(true);
                        break;
                    case R.id.rb_GyroClose:
                        panoPlayerView.setGyroEnable(false);
                        break;
                    default:
                        break;
                }

            }
        });
        RadioGroup rg_Direction = (RadioGroup) ViewUtils.findView(view, R.id.rg_Direction);
        // Clearing first leaves no button checked if the direction matches none of the three.
        rg_Direction.clearCheck();
        //设置默认状态
        if (getSphereDirection() == SphereDirection.Down) {
            rg_Direction.check(R.id.rb_direction_sphere800_down);

        } else if (getSphereDirection() == SphereDirection.Forward) {
            rg_Direction.check(R.id.rb_direction_sphere800_forward);
        } else if (getSphereDirection() == SphereDirection.Up) {
            rg_Direction.check(R.id.rb_direction_sphere800_up);
        }

        rg_Direction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_direction_sphere800_forward:
                        setSphereDirection(SphereDirection.Forward);
                        break;
                    case R.id.rb_direction_sphere800_up:
                        setSphereDirection(SphereDirection.Up);
                        break;
                    case R.id.rb_direction_sphere800_down:
                        setSphereDirection(SphereDirection.Down);

                        break;
                    default:
                        break;
                }
            }
        });

        videoSettingsPopup.showAtLocation(titleAnchor);
    }

    /**
     * Checks the button for the player's current mode; an unlisted mode leaves none checked.
     * Picking a mode closes the panel before switching.
     */
    private void showModePanel() {
        View view = View.inflate(this, R.layout.layout_mode_panel_portrait, null);
        modePopup = new DTPopupWindow(view, getScreenWidth(), getScreenHeight());

        FlowRadioGroup group = (FlowRadioGroup) ViewUtils.findView(view, R.id.rg_mode);
        if (panoPlayerView.getCurrentViewMode() == ViewMode.VIEWMODE_DEF) {
            group.check(R.id.rb_mode_def);
        } else if (panoPlayerView.getCurrentViewMode() == ViewMode.VIEWMODE_FISHEYE) {
            group.check(R.id.rb_mode_fish);
        } else if (panoPlayerView.getCurrentViewMode() == ViewMode.VIEWMODE_LITTLEPLANET) {
            group.check(R.id.rb_mode_planet);
        } else if (panoPlayerView.getCurrentViewMode() == ViewMode.VIEWMODEL_SPHERE) {
            group.check(R.id.rb_mode_sphere);
        } else if (panoPlayerView.getCurrentViewMode() == ViewMode.VIEWMODE_VR_HORIZONTAL) {
            group.check(R.id.rb_mode_vr);
        }
        group.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                modePopup.dismiss();
                switchViewMode(checkedId);
            }
        });
        modePopup.showAtLocation(titleAnchor);
    }

    /**
     * 切换视图模式
     */
    private void switchViewMode(int modeId) {
        // Gyro is turned off for every mode except VR, which turns it on; each mode is applied
        // with the camera type code and true.
        switch (modeId) {
            case R.id.rb_mode_fish:
                panoPlayerView.setGyroEnable(false);
                panoPlayerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_FISHEYE, true);
                break;
            case R.id.rb_mode_def:
                panoPlayerView.setGyroEnable(false);
                panoPlayerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_DEF, true);
                break;
            case R.id.rb_mode_planet:
                panoPlayerView.setGyroEnable(false);
                panoPlayerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_LITTLEPLANET, true);
                break;
            case R.id.rb_mode_sphere:
                panoPlayerView.setGyroEnable(false);
                panoPlayerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODEL_SPHERE, true);
                break;
            case R.id.rb_mode_vr:
                panoPlayerView.setGyroEnable(true);
                panoPlayerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_VR_HORIZONTAL, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the mode panel first, then the info popup, and leaves the screen only when
        // neither is showing.
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        } else if (infoPopup != null && infoPopup.isShowing()) {
            infoPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    @Override
    protected boolean isRightVisible(DTMenuItem item) {
        // The second right button always starts with the more icon; the download helpers swap it
        // for an animation while downloading.
        item.setIconResource(R.drawable.titlebar_more);
        return true;
    }

    @Override
    protected void onPriorRightClicked(final DTMenuItem item) {
        super.onPriorRightClicked(item);
        //判断请求的地址，是云盘、模板还是机身
        shareCurrent();
    }

    @Override
    protected void onRightClicked(final DTMenuItem item) {
        super.onRightClicked(item);
        // Builds the more menu per source: delete for local files and cloud items, upload only for
        // local files, download only for camera files, details for all but live streams, snapshot
        // for all; transcode and share items stay hidden.
        View view = View.inflate(this, R.layout.layout_pop_player_top, null);
        if (sourceType == SOURCE_FIND || sourceType == SOURCE_LIVE
                || sourceType == SOURCE_PLAYER_DATA
                || sourceType == SOURCE_LOCAL_CAMERA)
            view.findViewById(R.id.tv_del).setVisibility(View.GONE);
        else
            view.findViewById(R.id.tv_del).setVisibility(View.VISIBLE);
        if (sourceType == SOURCE_LOCAL_FILE) {
            view.findViewById(R.id.tv_upload).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_upload).setVisibility(View.GONE);
        }
        if (sourceType == SOURCE_LOCAL_CAMERA)
            view.findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.tv_download).setVisibility(View.GONE);
        //直播流不显示详情
        if (sourceType == SOURCE_LIVE) {
            view.findViewById(R.id.tv_info).setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_transcode).setVisibility(View.GONE);
        if (sourceType == SOURCE_LOCAL_CAMERA)
            view.findViewById(R.id.tv_share).setVisibility(View.GONE);
        else
            view.findViewById(R.id.tv_share).setVisibility(View.GONE);
        // Wrap-content sized and opened below the right title-bar item.
        morePopup = new PopWindowDirection(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View.OnClickListener ml = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                switch (v.getId()) {
                    case R.id.tv_download:
                        downloadFile(false);
                        break;
                    case R.id.tv_upload:
                        uploadFile();
                        break;
                    case R.id.tv_del:
                        deleteFile();
                        break;
                    case R.id.tv_info:
                        showFileInfo();
                        break;
                    case R.id.tv_snapShot:
                        // Snapshots wait for onLoaded to set panoReady.
                        if (panoReady) {
                            takeScreenshot();
                        } else {
                            showToast(R.string.snap_wait_tip);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        view.findViewById(R.id.tv_snapShot).setOnClickListener(ml);
        view.findViewById(R.id.tv_share).setOnClickListener(ml);
        view.findViewById(R.id.tv_upload).setOnClickListener(ml);
        view.findViewById(R.id.tv_download).setOnClickListener(ml);
        view.findViewById(R.id.tv_info).setOnClickListener(ml);
        view.findViewById(R.id.tv_del).setOnClickListener(ml);
        morePopup.setPopGravity(Gravity.BOTTOM);
        morePopup.showAtLocation(item, getRightItem());

    }

    /**
     * 加入下载队列并更新下载图标
     */
    private void startDownloadFromPanel() {
        // Queues the current camera file as an import unless the manager already has it, and
        // starts the animated icon that onImportsChanged later replaces.
        String mac = NetControl.getInstance().getMacAddress();
        final DBImportHelper.DataImport imp = new DBImportHelper.DataImport(
                camera.getTypeCode(), mac, -2, cameraFile);
        imp.setProgress(0);
        // A known download is marked with state 2 and not queued again.
        if (DownloadManager.getInstance().isDownloaded(imp)) {
            imp.setImportState(2);
            showToast(R.string.file_has_downLoad);
        } else {
            DownloadManager.getInstance().addDownload(imp);
            showToast(R.string.downLoading);
            getRightItem().setIconResource(R.drawable.icon_more);
            ((AnimationDrawable) getRightItem().getDrawable()).start();
        }
    }

    /**
     * Returns true when the file is already downloaded and its transcoded pano exists; otherwise
     * sets the listener, queues the download and returns false. A database record without the pano
     * file counts as not downloaded.
     */
    private boolean downloadWithListener(DownloadListener listener) {
        String mac = NetControl.getInstance().getMacAddress();
        final DBImportHelper.DataImport imp = new DBImportHelper.DataImport(
                camera.getTypeCode(), mac, -2, cameraFile);
        imp.setProgress(0);
        if (DownloadManager.getInstance().isDownloaded(imp)
                && FileUtils.fileExists(FileUtils.getTranscodeFile(camera,cameraFile.getName()).getAbsolutePath())) {
            imp.setImportState(2);
            showToast(R.string.file_has_downLoad);
            return true;
        } else {
            DownloadManager.getInstance().setListener(listener);
            DownloadManager.getInstance().addDownload(imp);
            getRightItem().setIconResource(R.drawable.icon_more);
            ((AnimationDrawable) getRightItem().getDrawable()).start();
            return false;
        }
    }

    /**
     * 文件下载
     */
    public void downloadFile(boolean dropDownload) {
        // Runs a DownloadConvert for the current camera file and mirrors it in a download dialog.
        // The dialog is created in onStart, so the progress and completion updates posted to the
        // main looper rely on onStart having run first.
        String mac = NetControl.getInstance().getMacAddress();
        final DBImportHelper.DataImport imp = new DBImportHelper.DataImport(
                camera.getTypeCode(), mac, -2, cameraFile);
        imp.setProgress(0);
        final DownloadConvert convert = new DownloadConvert
                (this, DownloadConvert.ControlFlag.DOWNLOAD, camera.getTypeCode(), cameraFile);

        convert.start(new DownloadConvert.ConvertCallback() {
            @Override
            public void onAlreadyConverted() {
                // An already converted file gets a toast and no dialog.
                showToast(R.string.file_has_downLoad);
            }

            @Override
            public void onError(String log) {
            }

            @Override
            public void onProgress(final int percent) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        downloadDialog.setProgress(percent);
                    }
                });
            }

            @Override
            public void onStart() {
                downloadDialog = new DTDownloadDialog(ActivityPanoPlayer.this);
                downloadDialog.setTitle(getString(R.string.downLoading));
                downloadDialog.setContent(cameraFile.getName());
                downloadDialog.setBtnText(getString(R.string.cancel));
                downloadDialog.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Cancelling before completion stops the conversion, removes the import
                        // record if present and deletes the temporary fisheye JPG.
                        if (!downloadFinished) {
                            convert.stop();
                            String mac = NetControl.getInstance().getMacAddress();
                            final DBImportHelper.DataImport imp = new DBImportHelper.DataImport(
                                    camera.getTypeCode(), mac, -2, cameraFile);
                            if (DownloadManager.getInstance().isDownloaded(imp)) {
                                Logger.log(TAG, "下载图片取消 -- 去除数据库");
                                DownloadManager.getInstance().deleteDownload(imp);
                            }
                            if (FileUtils.fileExists(FileUtils.getTempJpgPath(camera, cameraFile.getName()))) {
                                Logger.log(TAG, "下载图片取消 -- 去除双鱼眼图片");
                                FileUtils.deleteFile(FileUtils.getTempJpgPath(camera, cameraFile.getName()));
                            }
                            // The pano check waits 5000 ms on its own thread, so a pano file that
                            // appears within that window after stop is still deleted.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    String panoPath = FileUtils.getTranscodeFile(camera, cameraFile.getName()).getAbsolutePath();
                                    if (FileUtils.fileExists(panoPath)) {
                                        Logger.log(TAG, "下载图片取消 -- 去除全景图片");
                                        FileUtils.deleteFile(panoPath);
                                    }
                                }
                            }).start();
                        }
                        downloadDialog.dismiss();
                    }
                });
                downloadDialog.show();
            }

            @Override
            public void onComplete() {
                // Set on the callback's thread before the UI update is posted, so a tap after this
                // point only closes the dialog.
                downloadFinished = true;
                //切换到主线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        downloadDialog.setProgress(100);
                        downloadDialog.setBtnText(R.string.confirm);
                        downloadDialog.setTitle(R.string.download_success);
                        // Once finished the temporary fisheye JPG is deleted; the dialog stays
                        // open until its confirm button is tapped.
                        String fisheyePath = FileUtils.getTempJpgPath(camera, cameraFile.getName());
                        if (fisheyePath != null) {
                            File file = new File(fisheyePath);
                            if (file.exists())
                                FileUtils.deleteFile(file.getAbsolutePath());
                        }
                    }
                });
            }
        });
    }

    /**
     * @describe 全景截屏
     */
    private void takeScreenshot() {
        // The toast shows on every call, even when a capture is already running and this call does
        // nothing else.
        showToast(R.string.snapShot_ing);
        if (screenshotAllowed) {
            screenshotAllowed = false;
            Logger.log(TAG, "正在获取截图..." + System.currentTimeMillis());
            panoPlayerView.getScreenShot(new IScreenShot() {
                @Override
                public void onGetScreenShot(Bitmap bmp) {
                    Logger.log(TAG, "获取截图成功..." + System.currentTimeMillis());
                    // The name is titleName, a dash, the current millisecond count and .png; a
                    // null result from saveScreenshot means the save failed.
                    File im = FileUtils.saveScreenshot(bmp, titleName + "-" + String.valueOf(System.currentTimeMillis()) + ".png");
                    // The flag is released before the result toast, whether the save worked or
                    // not.
                    screenshotAllowed = true;
                    if (im == null) {
                        showToast(R.string.error_saveToNative);
                    } else {
                        showToast(R.string.saveSuccess);
                    }
                }
            });
        }

    }


    /**
     * @describe 关闭弹框
     */
    private void dismissPopups() {
        // Each popup stays null until it is first opened, hence the checks.
        if (modePopup != null)
            modePopup.dismiss();
        if (infoPopup != null)
            infoPopup.dismiss();
        if (videoSettingsPopup != null)
            videoSettingsPopup.dismiss();
        if (morePopup != null)
            morePopup.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and undoes the observer and receiver registrations made in onCreate
        // and setupContent.
        super.onDestroy();
        panoPlayerView.releaseAll();
        DownloadManager.getInstance().removeObserver(this);
        unregisterNetReceiver();

    }

    public SphereDirection getSphereDirection() {
        return sphereDirection;
    }

    public void setSphereDirection(SphereDirection dir) {
        // The direction is stored for the next settings popup and applied to the player with the
        // camera's type code; camera must be set.
        sphereDirection = dir;
        panoPlayerView.applyCameraDirection(camera.getTypeCode(), sphereDirection);
    }

    /**
     * 判断直播链接是否为xml文件
     */
    private boolean isXmlLiveUrl(String liveurl) {
        // Only http or https URLs can match. The first query parameter named type, in any case,
        // decides: type=xml or TYPE=XML gives true, any other value false; a URL without a query
        // gives false.
        if (URLUtil.isNetworkUrl(liveurl)) {
            Uri uri = Uri.parse(liveurl);
            Set<String> queryStr = uri.getQueryParameterNames();
            if (queryStr.isEmpty()) {
                return false;
            }
            for (String str : queryStr) {
                if (str.equalsIgnoreCase("type")) {
                    String type = uri.getQueryParameter(str);
                    return type.equalsIgnoreCase("xml");
                }
            }
        }
        return false;
    }

    /**
     * 根据liveurl类型处理xml流播放显示
     */
    public void loadLiveUrl(final String liveUrl) {
        // XML live links are fetched and their UTF-8 body played; every other URL, empty included,
        // is played as-is under the title Live.
        if (!TextUtils.isEmpty(liveUrl) && isXmlLiveUrl(liveUrl)) {
            new AsyncHttpClient().get(liveUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    //流处理
                    try {
                        String decodeStr = new String(bytes, "UTF-8");
                        // The live URL itself becomes the title, so the action bar stays visible.
                        playLiveStream(getIntent().getStringExtra(EXTRA_LIVE_URL), decodeStr);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Logger.log(TAG, e);
                        showToast(R.string.net_error_dataparse);
                        finish();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    showToastText(String.valueOf(bytes));
                    // A failed fetch closes the screen.
                    finish();
                }
            });
        } else {
            playLiveStream("Live", liveUrl);
        }
    }

    @Override
    public void onSuccess(ShareContent content) {
        DTShareResult result = content.getResult();
        if (result == DTShareResult.CANCEL) {
            showToast(R.string.share_canceled);
        } else if (result == DTShareResult.FAIL) {
            showToast(R.string.share_failed);
        } else if (result == DTShareResult.SUCCESS) {
            showToast(R.string.share_success);
        } else if (result == DTShareResult.NOTSUPPORT) {
            if (content.getMedia() == SHARE_MEDIA.QZONE) {
                showToast(R.string.can_not_share_to_QZone);
            }
        }
    }

    @Override
    public void onError(DTShareCallback.Error error) {
        // Only the offline error is reported to the user.
        if (error == DTShareCallback.Error.ERROR_NETWORK_OFFLINE) {
            showToast(R.string.net_error_nonet);
        }
    }

    @Override
    public void onLoading() {
        // Shows the logo and applies lens calibration as loading begins. Each calibration is
        // bracketed by two crash reports: one with calibration source 0 before setCalibration and
        // one with source 1 and the new value after it.
        showLoading(true);
        if (sourceType == SOURCE_LOCAL_CAMERA) {
            // LEN 获取参数
            if (camera.hasSerial()) {
                if (camera.matchesCode(11) ||
                        camera.matchesCode(8) ||
                        camera.matchesCode(6)) {
                    Logger.log(TAG, "FROM_CAMERA getCameraCalbiration : " + camera.getSerial());
                    CrashLogger.getInstance().setFilePath(filePath);
                    CrashLogger.getInstance().setLensSpec(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                    CrashLogger.getInstance().setLensModel(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                    CrashLogger.getInstance().setCalibrationSource(0);
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);
                    panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(camera.getSerial());
                    CrashLogger.getInstance().setFilePath(filePath);
                    CrashLogger.getInstance().setLensSpec(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                    CrashLogger.getInstance().markCalibrated();
                    CrashLogger.getInstance().setCalibrationValue(camera.getSerial());
                    CrashLogger.getInstance().setLensModel(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                    CrashLogger.getInstance().setCalibrationSource(1);
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);
                }
            }
        } else if ((sourceType == SOURCE_LOCAL_FILE || sourceType == SOURCE_PLAYER_DATA)
                && (TwinCamera.getInstance().matchesCode(camera.getTypeCode()) || TwinNCamera.getInstance2().matchesCode(camera.getTypeCode()))) {
            // Local Twin and TwinN files take calibration from EXIF: a lens model starting with 6_
            // is used first, otherwise any lens specs value; with neither, a file whose path lacks
            // transcode is reported as having no calibration.
            ExifInterface exif = new ExifInterface();
            try {
                // A failed read leaves the tags null, which leads to the no-calibration branch.
                exif.readExif(filePath, 63);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String calib = exif.getTagStringValue(ExifInterface.TAG_LENS_MODEL);
            if (calib != null && calib.startsWith("6_")) {
                Logger.log(TAG, "new exif TAG_LENS_MODEL calib :" + calib.trim());
                CrashLogger.getInstance().setFilePath(filePath);
                CrashLogger.getInstance().setLensSpec(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                CrashLogger.getInstance().setLensModel(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                CrashLogger.getInstance().setCalibrationSource(0);
                CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);
                panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(calib.trim());
                CrashLogger.getInstance().setFilePath(filePath);
                CrashLogger.getInstance().setLensSpec(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                CrashLogger.getInstance().markCalibrated();
                CrashLogger.getInstance().setCalibrationValue(calib);
                CrashLogger.getInstance().setLensModel(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                CrashLogger.getInstance().setCalibrationSource(1);
                CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);
            } else {
                calib = exif.getTagStringValue(ExifInterface.TAG_LENS_SPECS);
                if (calib != null) {
                    Logger.log(TAG, "old exif TAG_LENS_SPECS calib :" + calib.trim());
                    CrashLogger.getInstance().setFilePath(filePath);
                    CrashLogger.getInstance().setLensSpec(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                    CrashLogger.getInstance().setLensModel(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                    CrashLogger.getInstance().setCalibrationSource(0);
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);
                    panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(calib.trim());
                    CrashLogger.getInstance().setFilePath(filePath);
                    CrashLogger.getInstance().setLensSpec(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.calibrationData);
                    CrashLogger.getInstance().markCalibrated();
                    CrashLogger.getInstance().setCalibrationValue(calib);
                    CrashLogger.getInstance().setLensModel(panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.regions.toString());
                    CrashLogger.getInstance().setCalibrationSource(1);
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.GET_LEN_PARAM, null);
                } else if(!filePath.contains("transcode")){
                    CrashLogger.getInstance().setFilePath(filePath);
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.NO_MEDIA_CALIBRATION, null);
                }
            }
        }
    }

    @Override
    public void onLoaded() {
        // Unlocks snapshots, updates an open info popup with the decoded size, hides the logo and
        // then applies view modes.
        panoReady = true;
        if (infoPopup != null && infoPopup.isShowing()) {
            ((TextView) infoPopup.getContentView().findViewById(R.id.tv_resolution))
                    .setText(getString(R.string.photo_info_resolution, panoPlayerView.getSouthWidth() + "x" + panoPlayerView.getSouthHeight()));
        }
        showLoading(false);

        //设置当前模式
        ViewMode mode = panoPlayerView.getCurrentViewMode();
        if(mode != null){
            Logger.log(TAG,"当前模式"+mode.name());
            ViewMode currentViewMode = mode;
            // For cloud items a sphere mode is swapped for fisheye before being reapplied with
            // false; the call after this block then applies fisheye with true for every source.
            if (sourceType == SOURCE_MINE_CLOUD
                    && mode == ViewMode.VIEWMODEL_SPHERE) {
                currentViewMode = ViewMode.VIEWMODE_FISHEYE;
            }
            panoPlayerView.applyCameraViewMode(camera.getTypeCode(), currentViewMode, false);
        }

        // 最终切换到鱼眼模式
        panoPlayerView.applyCameraViewMode(camera.getTypeCode(), ViewMode.VIEWMODE_FISHEYE, true);

    }

    @Override
    public void onProgressChanged(int current, int loadPosition, int total) {

    }

    @Override
    public void onEnter(PanoData pano) {
    }

    @Override
    public void onError(PanoPlayer.PanoPlayerErrorCode code) {
        // Every code, PANO_PLAY_SUCCESS included, is reported to the crash handler before the
        // toast is chosen.
        CrashLogger.getInstance().setFilePath(filePath);
        CrashLogger.getInstance().setErrorCode(code.name());
        CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.PLAYER_CALLBACK_FAILURE, null);
        if (code == PanoPlayer.PanoPlayerErrorCode.PANO_PLAY_SUCCESS) {
            //成功播放
        } else if (code == PanoPlayer.PanoPlayerErrorCode.PANO_PLAY_MANAGER_DATA_IS_EMPTY
                || code == PanoPlayer.PanoPlayerErrorCode.PANO_SETTING_DATA_IS_EMPTY
                || code == PanoPlayer.PanoPlayerErrorCode.PANO_PANORAMALIST_IS_EMPTY) {
            showToast(R.string.net_error_dataparse);
        } else if (code == PanoPlayer.PanoPlayerErrorCode.PANO_PLAY_URL_IS_EMPTY) {
            // An empty URL shows the enum name itself.
            showToastText(code.name());
        } else {
            showToast(R.string.net_error_unknown);
        }
    }

    @Override
    public void onPlayerError(PanoPlayer.PanoPlayerErrorStatus status) {
        // Network and format statuses get their own messages; every other status gets the generic
        // one.
        switch (status) {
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
    public void onStatusChanged(PanoPlayer.PanoVideoPluginStatus status) {

    }

    @Override
    public void onImportChanged(DBImportHelper.DataImport imp) {

    }

    @Override
    public void onImportsChanged(List<DBImportHelper.DataImport> imps) {
        // A null list is ignored; an empty one means no downloads remain, so the animated icon
        // goes back to the more icon.
        if (imps != null && imps.isEmpty()) {
            getRightItem().setIconResource(R.drawable.titlebar_more);
        }
    }

    @Override
    protected void onNetDisconnected() {
        Logger.log(TAG, "onWifiDisconnected");
        // Only camera sources react: a dialog that cannot be cancelled closes the screen once
        // confirmed.
        if (sourceType == SOURCE_LOCAL_CAMERA) {
            final DTTipDialog dialog = new DTTipDialog(this);
            dialog.setCancelable(false);
            dialog.updataMessage(R.string.camera_disconnected);
            dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ActivityPanoPlayer.this.finish();
                }
            });
            dialog.show();
        }
    }

}
