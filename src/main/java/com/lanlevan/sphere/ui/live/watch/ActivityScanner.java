/*
 * Screen for opening panorama, video and live content either by scanning a QR code with the camera
 * or by typing a link or picking one from the history list. Two tabs switch between the camera
 * preview and the link input, starting and stopping the scan handler and camera as they go. Every
 * input ends up in handleResult, which sorts the text into pano links, live links, XML links or
 * stream URLs and routes each to a lookup and then a player activity. Camera setup waits for the
 * preview surface: initCamera runs either right away or from surfaceCreated, and onPause stops the
 * handler and closes the camera driver.
 */
package com.lanlevan.sphere.ui.live.watch;

import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.module.app.statusbar.StatusBarHelper;
import com.lanlevan.module.libs.DTLog;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.application.network.NetUserCloud;
import com.lanlevan.sphere.application.network.entity.DataInfoCommon;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.libs.PermissionRequester;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.browser.ActivityVideoPlayer_;
import com.lanlevan.sphere.ui.live.ActivityLive_;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.videostreammetadata.Metadata;
import com.lanlevan.videostreammetadata.MetadataRecevier;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zbar.lib.camera.CameraManager;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;


@EActivity(R.layout.activity_scanner)
public class ActivityScanner extends ActivityBase implements SurfaceHolder.Callback , LinkHistoryDataManager.LinkHistoryItemClickCallBack {
    /**
     * Playback volume for both channels of the beep player, in the 0 to 1 range MediaPlayer takes.
     */
    private static final float beepVolume = 0.5F;
    private static final long vibrateMillis = 200L;

    private static final String TAG = "ActivityScanner";

    /**
     * The views below are bound by the annotation processor, so they are null until the layout is
     * set up and must not be used in field initializers.
     */
    @ViewById(R.id.scanner_container)
    View scannerContainer;
    @ViewById(R.id.capture_crop_layout)
    RelativeLayout cropLayout;
    @ViewById(R.id.capture_scan_line)
    ImageView scanLine;
    @ViewById(R.id.capture_preview)
    SurfaceView previewSurface;
    @ViewById(R.id.layout_input_url)
    ViewGroup inputUrlLayout;
    @ViewById(R.id.layout_qr_scanner)
    ViewGroup scannerLayout;
    /**
     * Created in setupContent; the link of every successful open is saved through it.
     */
    LinkHistoryDataManager linkHistoryManager;

    @ViewById(R.id.tv_qr)
    TextView qrTab;
    @ViewById(R.id.tv_url)
    TextView urlTab;

    @ViewById(R.id.iv_qr)
    ImageView qrIcon;
    @ViewById(R.id.iv_url)
    ImageView urlIcon;
    @ViewById(R.id.recyclerView)
    RecyclerView historyRecycler;


    @ViewById(R.id.et_url)
    EditText urlEditText;
    @ViewById(R.id.tv_confirm)
    TextView confirmButton;
    private static final String panoXmlUrl = "http://www.pano-host.example/ajax/pano/xml/";
    /**
     * Non-null only while QR scanning is active; the URL tab and onPause null it, and initCamera
     * or showQrTab recreate it.
     */
    private CaptureHandler scanHandler;

    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether the camera can be opened
     * now or must wait for the surface callback.
     */
    private boolean surfaceReady;
    private MediaPlayer beepPlayer;
    private boolean beepEnabled;
    private boolean shouldVibrate;

    /**
     * The crop rectangle in camera preview pixels, filled by initCamera; all four stay 0 until the
     * camera has been opened once.
     */
    private int cropLeft = 0;
    private int cropTop = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private boolean decodePaused = false;
    /**
     * True while the QR tab is shown; onResume and surfaceCreated open the camera only in this
     * mode.
     */
    private boolean qrMode = true;


    public boolean isDecodePaused() {
        return decodePaused;
    }

    public void setDecodePaused(boolean paused) {
        this.decodePaused = paused;
    }

    public int getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public int getCropTop() {
        return cropTop;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    @Override
    protected void setupContent() {
        // The camera manager must be initialised before any CameraManager.get() call in onResume
        // or initCamera.
        CameraManager.init(getApplication());

        surfaceReady = false;


        // Moves the scan line from the top of its parent to 90% of the parent height; with REVERSE
        // and infinite repeats it sweeps down and up, 1500 ms each way.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(1500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(animation);

        setTitle(R.string.scan_qr_code);
        // The QR tab starts selected, which makes showQrTab return early until the URL tab has
        // been shown.
        qrTab.setSelected(true);
        qrIcon.setSelected(true);
        inputUrlLayout.setVisibility(View.INVISIBLE);

        linkHistoryManager = new LinkHistoryDataManager(historyRecycler);
        linkHistoryManager.setItemClickCallBack(this);

    }

    @Override
    protected boolean isBackVisible(DTMenuItem mi) {
        mi.setIconResource(R.drawable.icon_back);
        return super.isBackVisible(mi);
    }


    public boolean isQrMode() {
        return qrMode;
    }
    @Click(R.id.tv_qr)
    void  showQrTab(){
        // Clicking the tab that is already selected does nothing.
        if(qrTab.isSelected()){
            return;
        }
        qrMode = true;
        qrTab.setSelected(true);
        urlTab.setSelected(false);
        qrIcon.setSelected(true);
        urlIcon.setSelected(false);
        inputUrlLayout.setVisibility(View.INVISIBLE);
        getTitleBarContainer().setBackgroundColor(getResources().getColor(R.color.color_title_bar));
        setTitle(R.string.scan_qr_code);
        setTitleColor(Color.parseColor("#FFFFFF"));
        StatusBarHelper.detectStrategy(ActivityScanner.this,false);

        SurfaceHolder surfaceHolder = previewSurface.getHolder();
        // With a ready surface the camera opens now; otherwise this activity registers as surface
        // callback and surfaceCreated opens it.
        if (surfaceReady) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        if (scanHandler == null) {
            scanHandler = new CaptureHandler(ActivityScanner.this);
        }
    }

    @Click(R.id.tv_url)
    void showUrlTab(){

        // Leaving QR mode stops and drops the scan handler, so later scheduleRescan calls only log
        // an error until scanning resumes.
        if(urlTab.isSelected()){
            return;
        }
        qrMode = false;
        qrTab.setSelected(false);
        urlTab.setSelected(true);
        qrIcon.setSelected(false);
        urlIcon.setSelected(true);
        inputUrlLayout.setVisibility(View.VISIBLE);
        getTitleBarContainer().setBackgroundColor(Color.parseColor("#FFFFFF"));
        setTitle(R.string.input_link);
        setTitleColor(Color.parseColor("#666666"));

        if (scanHandler != null) {
            scanHandler.stopScanning();
            scanHandler = null;
        }

        StatusBarHelper.detectStrategy(ActivityScanner.this,true);

    }
    /**
     * Tracks the flashlight state; it starts true, so the first toggleLight turns the light on.
     */
    boolean lightOff = true;

    protected void toggleLight() {
        if(lightOff){
            lightOff = false;
            CameraManager.get().openLight();
        }else {
            lightOff = true;
            CameraManager.get().offLight();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // In URL mode the camera stays closed after a resume.
        if(isQrMode()){
            SurfaceHolder surfaceHolder = previewSurface.getHolder();
            if (surfaceReady) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }





        beepEnabled = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is off whenever the ringer is silent or vibrate-only; vibration is still
        // enabled below.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beepEnabled = false;
        }
        prepareBeep();
        shouldVibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();


        // The handler is dropped before the driver closes; initCamera builds a new one after the
        // next resume.
        if (scanHandler != null) {
            scanHandler.stopScanning();
            scanHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Camera results pass true, which turns on the beep and vibration and lets failures schedule a
     * rescan.
     */
    public void onScanResult(String result) {
        handleResult(result, true);
    }

    /**
     * The vibrate flag also separates scanned input from typed or history input: only scanned
     * input triggers rescans after a failure, because the link input has no running scanner. The
     * checks run in order, so text that matches the pano test never reaches the live, XML or
     * stream tests.
     */
    public void handleResult(final String result, final boolean vibirate) {
        if (vibirate) {
            playBeepAndVibrate();
        }
        Logger.logInfo(TAG, result);
        if (!TextUtils.isEmpty(result)) {
            showLoading();
            setProgressCancelable(false);
            if (PermissionRequester.isPanoUrl(result)) {
                long panoId = PermissionRequester.getIdFromUrl(result);
                Logger.logInfo(TAG, "pano id = " + panoId);
                // An id of -1 means no usable id could be taken from the pano link.
                if (panoId == -1) {
                    showToast(R.string.infoOnlyDetuPano);
                    dismissProgressDialog();
                    if (vibirate) {
                        scheduleRescan();
                    }
                } else {

                    Uri mapUri = Uri.parse(result);
                    // Links carrying a picmode query parameter skip the id lookup; only the
                    // collection mode leads to an XML fetch, and the host switches to the test
                    // server when the link contains ".test.".
                    if (mapUri.getQueryParameterNames().contains("picmode")) {
                        try {
                            int mode = Integer.parseInt(mapUri.getQueryParameter("picmode"));
                            if (mode == DataInfoCommon.MODE_COLLECTION) {
                                fetchXmlAndOpen(result, result.contains(".test.")?"http://www.test.pano-host.example/ajax/pano/xml/"+panoId:"http://www.pano-host.example/ajax/pano/xml/"+panoId, vibirate);
                            }
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                            if (vibirate) {
                                scheduleRescan();
                            }
                        }
                        // Runs right after the asynchronous fetch is started, and also when
                        // picmode holds any other mode or is not a number.
                        dismissProgressDialog();
                    } else {
                        NetUserCloud.getDataInfobyId(panoId, new NetBase.JsonToDataListener<NetUserCloud.DataCloudPanoInfo>() {
                            @Override
                            public void onSuccess(int statusCode, NetBase.NetData<NetUserCloud.DataCloudPanoInfo> data) {

                                // Only the first returned item is used; its picmode chooses
                                // between the video player and the pano player.
                                if (Integer.parseInt(data.getData().get(0).getPicmode())
                                        == DataInfoCommon.MODE_VIDEO) {
                                    ActivityVideoPlayer_.intent(ActivityScanner.this)
                                            .extra("data", (Serializable) data.getData().get(0)).extra("source", 3).start();

                                } else {
                                    ActivityPanoPlayer_.intent(ActivityScanner.this)
                                            .extra("data", (Serializable) data.getData().get(0)).extra("source", 3).start();

                                }
                                dismissProgressDialog();
                                linkHistoryManager.saveLink(result);
                                // The screen is closed only after a successful open; on failure it
                                // stays so the user can scan again.
                                finish();

                            }

                            @Override
                            public void onFailure(int statusCode, Throwable throwable) {
                                dismissProgressDialog();
                                showToast(R.string.net_error_dataparse);
                                if (vibirate) {
                                    scheduleRescan();
                                }
                            }

                        });
                    }
                }
            } else if(PermissionRequester.isLiveUrl(result)){
                long liveId = PermissionRequester.getIdFromUrl(result);
                Logger.logInfo(TAG, "live id = " + liveId);
                // The live id is appended to a backend path, and the XML returned from there is
                // opened like any other XML link.
                fetchXmlAndOpen(result, NetConstants.backendUrl(NetConstants.PATH_RELEASE_LIVE_ADDR + liveId), vibirate);
            }
            else if (PermissionRequester.isXmlUrl(result)){
                fetchXmlAndOpen(result, result, vibirate);
            } else if(PermissionRequester.isStreamUrl(result)){
                // Stream URLs need their metadata read first, which openLiveStream does off the UI
                // thread.
                openLiveStream(result);
            } else {
                dismissProgressDialog();
                showToast(R.string.infoOnlyDetuPano);
                if (vibirate) {
                    scheduleRescan();
                }
            }
        } else {
            dismissProgressDialog();
            showToast(R.string.failure);
            if (vibirate) {
                scheduleRescan();
            }
        }

    }

    /**
     * Written by the metadata thread in openLiveStream and read on the UI thread in the posted
     * runnable.
     */
    private String calibration = null;

    /**
     * Reading the metadata is tried at most twice; freeMemory is called after each attempt.
     * Without metadata a crash report is filed and an error dialog shown, and this screen stays
     * open with no rescan.
     */
    public void openLiveStream(final String liveUrl) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo("jdoe", "第一次读取live流标定");
                long beginTime = System.currentTimeMillis();
                Metadata metadata = MetadataRecevier.getMetadata(new Metadata(), liveUrl);
                MetadataRecevier.freeMemory();
                if(metadata == null){
                    Logger.logInfo("jdoe", "第二次读取live流标定");
                    metadata = MetadataRecevier.getMetadata(new Metadata(), liveUrl);
                    MetadataRecevier.freeMemory();

                    if(metadata !=null){
                       calibration = metadata.getCalibration();
                   }

                }else{
                  calibration = metadata.getCalibration();
                }

                long endTime = System.currentTimeMillis();
                Logger.logInfo("jdoe", "用时 ："+(endTime - beginTime));

                if(metadata !=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // A calibration starting with "6_" selects the template that passes
                            // the calibration in the biaoding attribute with a 65 degree view; any
                            // other value, including null or empty, uses the uncalibrated template
                            // with a 75 degree view.
                            if(!TextUtils.isEmpty(calibration) &&calibration.startsWith("6_") ){
                                // The URL and calibration are HTML-encoded so a quote or ampersand
                                // in them cannot break the single-quoted XML attributes.
                                ActivityLive_
                                        .intent(asContext())
                                        .extra("live_url", String.format("<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='' /><image type='video' url='%s' device='2002' gamma='1.87' biaoding='%s'/><view hlookat='-90' vlookat='0' fov='65' gyroEnable='false' viewmode='%s' /></scene></scenes></DetuVr>", TextUtils.htmlEncode(liveUrl), TextUtils.htmlEncode(calibration), "sphere"))
                                        .start();
                                linkHistoryManager.saveLink(liveUrl);
                            }else{
                                ActivityLive_.intent(asContext())
                                        .extra("live_url", String.format("<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='' /><image type='video' url='%s' device='0' gamma='1.87'/><view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='%s' /></scene></scenes></DetuVr>", TextUtils.htmlEncode(liveUrl), "sphere"))
                                        .start();
                                linkHistoryManager.saveLink(liveUrl);

                            }
                        }
                    });


                }else{
                    CrashLogger.getInstance().setLiveUrl(liveUrl);
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.NO_LIVE_CALIBRATION,null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            final DTTipDialog mDialog = new DTTipDialog(asContext());
                            mDialog.updataMessage(R.string.net_error);
                            mDialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   mDialog.dismiss();
                                }
                            });
                            mDialog.show();
                        }
                    });

                }
            }
        }).start();

    }
    /**
     * fromXmlOrLink is the text the user entered or scanned and is what goes into history; url is
     * the address actually fetched, which can differ.
     */
    private void fetchXmlAndOpen(final String fromXmlOrLink, String url, final boolean vibrate) {
        Logger.logInfo(TAG, "getXmlConfigFromUrl from " + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    // The response body is decoded as UTF-8 and handed to the pano player as the
                    // scene XML, with source 4 marking this path.
                    ActivityPanoPlayer_.intent(ActivityScanner.this).extra("source", 4).extra("live_url", new String(responseBody, "UTF-8")).start();
                    linkHistoryManager.saveLink(fromXmlOrLink);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    showToast(R.string.net_error_dataparse);
                } finally {
                    dismissProgressDialog();
                }
                // Sits outside the try, so the screen closes after any success response, even when
                // decoding fails.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissProgressDialog();
                // Shows the raw error body as the toast text, or the literal "null" when no body
                // came back.
                showToastText(responseBody != null ? new String(responseBody) : "null");
                if (vibrate) {
                    scheduleRescan();
                }
            }
        });
    }

    /**
     * Works only while a scan handler exists; in the URL tab it just logs.
     */
    private void scheduleRescan() {
        if (scanHandler != null) {
            scanHandler.sendEmptyMessageDelayed(1, 2000);
        } else {
            DTLog.error(TAG, "reScan() --> handler  is  null !!!");
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);

            Point point = CameraManager.get().getCameraResolution();
            // The reported resolution's x and y are swapped so that width and height line up with
            // the preview's width and height.
            int width = point.y;
            int height = point.x;

            // Map the crop frame from view coordinates onto the camera preview resolution.
            int cropViewLeft = cropLayout.getLeft() * width / scannerLayout.getWidth();
            // Integer math multiplies before it divides to keep precision: with a 1920x1080
            // resolution, width is 1080, so a crop 120 px from the left of a 720 px wide scanner
            // layout maps to 120 * 1080 / 720 = 180.
            int cropViewTop = scannerContainer.getTop() * height / scannerLayout.getHeight();
            int cropViewWidth = cropLayout.getWidth() * width / scannerLayout.getWidth();
            int cropViewHeight = cropLayout.getHeight() * height / scannerLayout.getHeight();

            setCropLeft(cropViewLeft);
            setCropTop(cropViewTop);
            setCropWidth(cropViewWidth);
            setCropHeight(cropViewHeight);
            setDecodePaused(false);

        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (scanHandler == null) {
            scanHandler = new CaptureHandler(this);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation after a destroy acts, so the camera is not opened twice for one
        // surface.
        if (!surfaceReady) {
            surfaceReady = true;
            if(isQrMode()){
                initCamera(holder);
            }

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Lets the next surfaceCreated open the camera again.
        surfaceReady = false;

    }

    public Handler getScanHandler() {
        return scanHandler;
    }

    private void prepareBeep() {
        // Builds the player only once and only when the beep is enabled; later resumes reuse it.
        if (beepEnabled && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has been given it.
                file.close();
                beepPlayer.setVolume(beepVolume, beepVolume);
                beepPlayer.prepare();
            } catch (IOException e) {
                // A failed setup leaves the player null, and playBeepAndVibrate then skips the
                // beep.
                beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (beepEnabled && beepPlayer != null) {
            // A muted ringer skips the sound while vibration still runs.
            beepPlayer.start();
        }
        if (shouldVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(vibrateMillis);
        }
    }

    /**
     * Rewinds the beep after each play so the next start() plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };

    @Click(R.id.tv_confirm)
    void onConfirmClick(){
        String input = urlEditText.getText().toString();
        // Empty input is ignored; typed links pass false, so there is no beep and no rescan.
        if(input != null && !input.isEmpty()){
            handleResult(input,false);
        }
    }

    @Override
    public void onClickHistoryLinkItem(String linkUrl) {
        // History clicks are ignored while a lookup's progress dialog is showing, so only one
        // lookup runs at a time.
        if(!isProgressShowing()){
            handleResult(linkUrl,false);
        }


    }
}
