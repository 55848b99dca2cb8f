/*
 * Plays a stored panorama file in a DTPanoPlayerSurfaceView and, once the player reports it
 * loaded, starts a MediaRecorder that writes H.264 video in MPEG-4 from a surface source.
 * setupContent reads the source type, file record and camera type from the launching intent. It
 * then either finishes with a toast when the file is missing, or plays the file and subscribes to
 * the view's surface holder. Player callbacks drive the rest: onLoading applies calibration text,
 * onLoaded builds the recorder on the stored holder, and the error and progress callbacks update
 * toasts and the progress bar. onDestroy stops and releases a recorder that is still held.
 */
package com.lanlevan.sphere.ui.browser;

import android.content.Intent;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.ProgressBar;

import com.lanlevan.module.libs.DTLog;
import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.module.panoplayer.PanoPlayerCallback;
import com.lanlevan.spatialmedia.ConvertMedia;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.hardware.camera.TwinNCamera;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.player.config2.PanoData;
import com.player.panoplayer.PanoPlayer;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_screencap)
public class ActivityScreencap extends ActivityBase implements SurfaceHolder.Callback, PanoPlayerCallback {
    private static final String TAG = ActivityScreencap.class.getSimpleName();

    /**
     * Intent extra keys, and the values expected under EXTRA_SOURCE. When that extra is absent,
     * sourceType stays -1, which matches no SOURCE constant, so onLoading applies no calibration.
     */
    public static final String EXTRA_SOURCE = "source";
    public static final int SOURCE_CAMERA = 0;
    public static final int SOURCE_FILE = 1;
    public static final int SOURCE_STREAM = 2;
    public static final int SOURCE_DOWNLOAD = 3;
    public static final int SOURCE_TWINS = 5;

    public final static String EXTRA_DATA = "data";
    public static final String EXTRA_CAMERA="camera";

    @ViewById(R.id.pano_player)
    DTPanoPlayerSurfaceView panoPlayerView;
    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    private String filePath;
    private int sourceType = -1;
    private CameraFile cameraFile;
    private DBFileListHelper.DataFileList dataFileList;
    /**
     * Resolved from the EXTRA_CAMERA type code (default 0). It builds the player XML and selects
     * the calibration branch in onLoading.
     */
    private ICamera camera;

    /**
     * Set in setupContent and by the surface callbacks, and read in onLoaded for the recorder's
     * preview surface. It becomes null once the surface is destroyed.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * Still held only when prepare and start succeeded. onDestroy relies on this to decide whether
     * to stop it.
     */
    private MediaRecorder recorder = null;
    @Override
    protected void setupContent() {
        setActionBarVisible(false);

        final Intent intent = getIntent();
        sourceType = intent.getIntExtra(EXTRA_SOURCE, -1);
        dataFileList = (DBFileListHelper.DataFileList) intent.getSerializableExtra(EXTRA_DATA);
        // The record and its file are dereferenced without checks, so the intent must carry
        // EXTRA_DATA with a file attached.
        cameraFile = dataFileList.getFile();
        camera = CameraSelector.findCameraByType(intent.getIntExtra(EXTRA_CAMERA,0));

        DTLog.debug(TAG, "title :" + dataFileList.getTitle());
        DTLog.debug(TAG, "fileName :" + cameraFile.getName().toString());


        // The listener is registered before playback is requested, so the loading callbacks reach
        // this activity.
        panoPlayerView.setGyroEnable(false);
        panoPlayerView.setPanoPlayerListener(this);
        String title = dataFileList.getTitle();
        filePath = dataFileList.getPanoPath();

        // For a missing file the activity shows a toast and finishes. No playback starts and no
        // surface callback is added, so surfaceHolder stays null.
        if (!new File(filePath).exists()) {
            showToast(R.string.not_exist);
            finish();
        } else {
            playFile(camera,title , "file://" + filePath);

            // The holder is stored at once, so it is already set before any surface callback
            // arrives.
            surfaceHolder = panoPlayerView.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    /**
     * buildVideoXml runs twice: once for the log line and once for the string actually passed to
     * the player.
     */
    private void playFile(ICamera camera,String title, String path) {
        Logger.debug(TAG, "相机名称:"+camera.getEntry()+"\t 相机编号:"+camera.getPort());
        Logger.info(TAG, "播放地址--->" + camera.buildVideoXml(path) );
        panoPlayerView.playByXmlStr(camera.buildVideoXml(path));

    }

    @Override
    public void onLoading() {
        // Fresh arrays start as all zero bytes, and ConvertMedia fills them from the file. trim()
        // strips the zero bytes left in the unused tail, since it removes every character up to
        // U+0020.
        byte fmt[] = new byte[1024];
        byte calibration[] = new byte[512];
        // File and twins sources take calibration from the file itself, and only for the two twin
        // camera types; only the fmt text is applied, while the calibration buffer is merely
        // logged. A camera source whose type code is not 5 uses the camera serial instead. Any
        // other source sets nothing.
        if (sourceType == SOURCE_FILE || sourceType == SOURCE_TWINS) {
            if (TwinNCamera.getInstance2().matchesCode(camera.getTypeCode()) || TwinCamera.getInstance().matchesCode(camera.getTypeCode())) {
                // 立体的处理流程
                ConvertMedia.getFmtAndInf(filePath,fmt,calibration);
                Logger.debug(TAG, "twins fmt :" + new String(fmt).trim() + "calibration:" + new String(calibration).trim());
                panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(new String(fmt).trim());
            }

        } else if (sourceType == SOURCE_CAMERA && camera.getTypeCode() != 5) {
            // Camera 特殊处理流程
            panoPlayerView.getPanoPlayer().getCurrentPanoramaData().image.setCalibration(camera.getSerial());
        }


    }
    @Override
    public void onLoaded() {
        // Calls follow the order MediaRecorder requires: video source, then output format, then
        // encoder, size and frame rate, then the preview and output targets, and finally prepare
        // and start.
        recorder = new MediaRecorder();
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(176, 144);
        recorder.setVideoFrameRate(20);
        recorder.setPreviewDisplay(surfaceHolder.getSurface());
        recorder.setOutputFile("/sdcard/1234.mp4");
        // Prepare or start failures are printed and the recorder is released and cleared, so
        // onDestroy does not call stop on it.
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onEnter(PanoData data) {

    }

    @Override
    public void onError(PanoPlayer.PanoPlayerErrorCode error) {
        // Only PANO_PLAY_URL_IS_EMPTY shows the raw enum name. The three empty-data codes share
        // the parse-error string, success is silent, and every other code gets the unknown-error
        // string.
        switch (error){
            case PANO_PLAY_URL_IS_EMPTY:
                showToastText(error.name());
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
            case PANO_PLAY_SUCCESS:
                break;
            default:
                showToast(R.string.net_error_unknown);
                break;
        }
    }

    @Override
    public void onPlayerError(PanoPlayer.PanoPlayerErrorStatus errorStatus) {
        // Network and format failures get their own strings; any other status falls back to the
        // unknown-error message.
        switch (errorStatus) {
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
    public void onProgressChanged(int position, int bufferedPosition, int duration) {
        // The max is reset to duration on each update, so the bar follows the current media;
        // bufferedPosition is not shown.
        Log.i(TAG, "progress :" + position + ",max " + duration);
        progressBar.setMax(duration);
        progressBar.setProgress(position);
    }

    @Override
    public void onStatusChanged(PanoPlayer.PanoVideoPluginStatus panoVideoPluginStatus) {
        // Only FINISH is logged; all other statuses are ignored.
        switch(panoVideoPluginStatus) {
            case VIDEO_STATUS_FINISH:
                Log.d("PanoPlay", "PluginVideoOnStatusChanged to FINISH");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player view is paused and resumed together with the activity.
        panoPlayerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        panoPlayerView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recorder that failed in onLoaded was already released and set to null, so only a
        // started one reaches stop here.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Both callbacks keep the newest holder, so onLoaded uses the current surface.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recorder is kept here so onDestroy stops and releases it.
        surfaceHolder = null;
    }
}
