/*
 * Wraps a panorama player surface view so that a host screen can load panoramas from XML, control
 * an embedded video plugin and pick view modes and sphere orientations, with player events passed
 * on to a single PanoPlayerCallback. The constructor fetches the renderer's PanoPlayer and
 * registers this view for both panorama and video-plugin callbacks, so the player can report back
 * before any play call. The video plugin is captured only when PluginVideoOnInit fires, so the
 * video controls do nothing until then, and a seek made earlier is held in pendingSeekPosition
 * until the plugin reports PLAYING. After each panorama load, the stored view mode and direction
 * are re-applied: applyCameraDirection rewrites the image rotation, then applyCameraViewMode picks
 * animation arguments from that rotation's rz value and from whether the camera index is one of
 * the dual modes. Touch handling finds taps itself and can turn all touch input off, which the VR
 * horizontal mode does.
 */
package com.lanlevan.module.panoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lanlevan.module.libs.DTLog;
import com.player.config2.ImageConfig;
import com.player.config2.PanoData;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.IScreenShot;
import com.player.panoplayer.OptionType;
import com.player.panoplayer.OptionValue;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.Plugin;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.renderer.PanoPlayerSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for PanoPlayerSurfaceView
 */
public class DTPanoPlayerSurfaceView extends PanoPlayerSurfaceView implements IPanoPlayerListener, IPanoPlayerVideoPluginListener {

    private final static String LOG_TAG = "DTPanoPlayerSurfaceView";

    /**
     * Pano player instance
     */
    private PanoPlayer player;
    /**
     * Video plugin instance
     */
    private VideoPlugin videoPlugin;
    /**
     * Local copy of the last value passed to setGyroEnable; getPlayerGyroEnable returns this and
     * does not query the player.
     */
    private boolean gyroEnabled;
    /**
     * True only while the last plugin status was VIDEO_STATUS_PLAYING, and savePlayerTexture acts
     * only then.
     */
    private boolean videoPlaying = false;

    /**
     * Null until the first PanoPlayOnLoaded takes the player's mode; each applyViewMode or
     * applyViewModeSecondary call overwrites it, and later loads re-apply it.
     */
    private ViewMode viewMode;

    /**
     * seek position before plugin ready
     */
    private int pendingSeekPosition = NO_SEEK_POSITION;
    /**
     * Sentinel meaning no seek is waiting; pendingSeekPosition is reset to it each time a seek
     * reaches the plugin.
     */
    public static final int NO_SEEK_POSITION = -1;
    private PanoPlayerCallback panoPlayerListener;
    /**
     * When false, dispatchTouchEvent swallows every event, which stops both tap detection and the
     * player's own gestures.
     */
    private boolean touchEventEnabled = true;
    /**
     * System tap timeout in milliseconds, read once per process; a press must be released sooner
     * than this to count as a click.
     */
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    /**
     * Time and raw horizontal position of the last ACTION_DOWN, compared on ACTION_UP to tell a
     * tap from a drag.
     */
    private long touchDownTime;
    private int touchDownX;
    /**
     * Default index matches neither dual constant, so view modes use the primary parameter set
     * until setCameraIndex says otherwise.
     */
    private int cameraIndex = 11;

    // Head direction
    public enum SphereDirection {
        Forward, Up, Down,
    }

    /**
     * Direction last set by setSphereDirection or applyCameraDirection; rotateSphere reads it to
     * choose which image axis to turn, and does nothing while it is null.
     */
    private SphereDirection sphereDirection;

    /**
     * Public and read by PanoPlayOnLoaded to restore orientation after each load; the direction
     * methods in this class update only sphereDirection, not this field.
     */
    public SphereDirection currentDirection = SphereDirection.Up;
    /**
     * Camera indices that make applyCameraViewMode use applyViewModeSecondary instead of
     * applyViewMode.
     */
    public final static int CAMERA_MODE_DUAL_A = 6;
    public final static int CAMERA_MODE_DUAL_B = 8;

    public DTPanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers the player listeners during construction, so that callbacks from any later
        // play call reach this view.
        initPanoPlayer();
    }

    // track click on surface
    public OnClickListener onClickListener;

    /**
     * For discarding touch events
     *
     * @param enable
     */
    public void setTouchEventEnable(boolean enable) {
        touchEventEnabled = enable;
    }

    /**
     * Capture click event
     *
     * @param l
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored here instead of being handed to the base View, so clicks are raised only by the
        // tap test in dispatchTouchEvent.
        this.onClickListener = l;
    }

    /**
     * Track click event
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Returning false without calling super also keeps the player from seeing the gesture, so
        // panning and zoom stop as well.
        if (!touchEventEnabled) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                touchDownX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getRawX();
                // A click needs a short press and under 50 pixels of horizontal travel; for
                // example, down at x=200 and up at x=230 within the timeout fires onClick, while
                // up at x=260 does not. Vertical movement is not checked.
                if (System.currentTimeMillis() - touchDownTime < TAP_TIMEOUT && Math.abs(upX - touchDownX) < 50) {
                    // It means event is click.
                    if (onClickListener != null) {
                        onClickListener.onClick(this);
                    }
                }
                break;
        }

        // Every event still goes to the base view after tap tracking, so a tap also reaches the
        // player's own touch handling.
        return super.dispatchTouchEvent(event);
    }

    /**
     * init pano player
     */
    private void initPanoPlayer() {
        // The PanoPlayer comes from the base renderer view, and this same instance serves every
        // later call in this class.
        player = getRender();
        Log.i(LOG_TAG, "initPanoPlayer");
        player.setListener(this);
        player.setVideoPluginListener(this);
    }

    public PanoPlayer getPanoPlayer() {
        return player;
    }

    /**
     * get view mode
     *
     * @return
     */
    public ViewMode getCurrentViewMode() {
        return viewMode;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public SphereDirection getCurrentDirection() {
        return this.currentDirection;
    }

    /**
     * set callback listener
     *
     * @param panoPlayerCallback
     */
    public void setPanoPlayerListener(PanoPlayerCallback panoPlayerCallback) {
        this.panoPlayerListener = panoPlayerCallback;
    }

    public boolean getPlayerGyroEnable() {
        return this.gyroEnabled;
    }

    public void setGyroEnable(boolean enable) {
        this.gyroEnabled = enable;
        // The player is updated as well as the local flag, so the getter stays in step only while
        // all changes go through this method.
        player.setGyroEnable(enable);
    }

    public void playByXmlUrl(String url) {
        // A null or empty URL is ignored, and the current content stays loaded.
        if (!TextUtils.isEmpty(url)) {
            PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
            panoPlayerUrl.setXmlUrl(url);
            player.Play(panoPlayerUrl);
        }
    }

    /**
     * Set play url by xml string
     *
     * @param xmlStr
     */
    public void playByXmlStrWithHwDecoder(String xmlStr, boolean hwDecoder) {
        if (!TextUtils.isEmpty(xmlStr)) {
            DTLog.log(LOG_TAG, "playByXmlStr :" + xmlStr);
            PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
            panoPlayerUrl.setXmlContent(xmlStr);

            // A one-element option list under the codec category sets hw_decoder to the string
            // "true" or "false", which is passed with the XML to the player's play overload that
            // accepts options.
            List<OptionValue> hwConfigList = new ArrayList<OptionValue>(1);
            OptionValue hwCfgItem = new OptionValue(OptionType.OPT_CATEGORY_CODEC, "hw_decoder", hwDecoder ? "true" : "false");
            hwConfigList.add(hwCfgItem);
            player.play(panoPlayerUrl, hwConfigList);
        }
    }

    public void playByXmlStr(String xmlStr) {
        if (!TextUtils.isEmpty(xmlStr)) {
            DTLog.log(LOG_TAG, "playByXmlStr :" + xmlStr);
            PanoPlayerUrl panoPlayerUrl = new PanoPlayerUrl();
            panoPlayerUrl.setXmlContent(xmlStr);
            player.Play(panoPlayerUrl);
        }
    }

    /**
     * get ScreenShot
     *
     * @param screenShot
     */
    public void getScreenShot(final IScreenShot screenShot) {
        // Wraps the caller's callback and passes the bitmap on unchanged, so the caller must
        // supply a non-null callback before the player delivers the frame.
        player.getScreenShot(new IScreenShot() {
            @Override
            public void onGetScreenShot(Bitmap bitmap) {
                screenShot.onGetScreenShot(bitmap);
            }
        });
    }

    public int getSouthWidth() {
        // Returns 0 when the player, its current panorama data or that data's image is missing, so
        // a 0 can mean either no image yet or a zero width.
        if (player != null && player.getCurrentPanoramaData() != null && player.getCurrentPanoramaData().image != null) {
            Log.d(LOG_TAG, "AAA " + player.getCurrentPanoramaData().image.width);
            return player.getCurrentPanoramaData().image.width;
        }
        return 0;
    }

    public int getSouthHeight() {
        if (player != null && player.getCurrentPanoramaData() != null && player.getCurrentPanoramaData().image != null) {
            return player.getCurrentPanoramaData().image.height;
        }
        return 0;
    }

    /**
     * Save current frame
     */
    public void savePlayerTexture() {
        // Acts only after the plugin has been captured and while the last status was PLAYING; at
        // any other time the call does nothing.
        if (videoPlugin != null && videoPlaying) {
            DTLog.log(LOG_TAG, "savePlayerTexture");
            videoPlugin.setStaticTexture();
        }
    }

    public void replayVideo() {
        if (videoPlugin != null) {
            videoPlugin.replayer();
            DTLog.log(LOG_TAG, "replayer");
        }
    }

    public void releaseAll() {
        if (player != null) {
            // The video plugin is stopped first and the player is released afterwards; the
            // videoPlugin field is not cleared, so later video calls still reach the old plugin.
            stopVideo();
            player.release();
            DTLog.log(LOG_TAG, "mVideoPlugin.release");
        }
    }

    /**
     * stopVideo
     */
    public void stopVideo() {
        if (videoPlugin != null) {
            DTLog.log(LOG_TAG, "mVideoPlugin.stop");
            videoPlugin.stop();
        }
    }

    /**
     * pauseVideo
     */
    public void pauseVideo() {
        if (videoPlugin != null) {
            DTLog.log(LOG_TAG, "mVideoPlugin.pause");
            videoPlugin.pause();
        }
    }

    /**
     * startVideo
     */
    public void startVideo() {

        if (videoPlugin != null) {
            DTLog.log(LOG_TAG, "mVideoPlugin.start");
            videoPlugin.start();
        }
    }

    /**
     * resumeVideo
     */
    public void resumeVideo() {
        // Resuming is the same plugin start call as startVideo, with no separate resume path.
        startVideo();
    }

    /**
     * replay
     */
    public void replay() {
        if (player != null) {
            DTLog.log(LOG_TAG, "mVideoPlugin.rePlay");
            // Replays through the player itself, unlike replayVideo, which calls the plugin's
            // replayer and needs the plugin to be captured.
            player.rePlay();
        }
    }

    /**
     * seek to position
     *
     * @param offset
     */
    public void seekVideo(int offset) {

        // Repeating the offset that is already pending is ignored; seekVideo(NO_SEEK_POSITION)
        // while nothing is pending also returns here.
        if (offset == pendingSeekPosition) {
            return;
        }
        // For example, seekVideo(5000) before the plugin exists leaves 5000 pending until the
        // PLAYING status applies it; with a plugin it seeks at once and clears the pending value.
        // seekVideo(-1) clears a pending seek without seeking.
        pendingSeekPosition = offset;

        // Without a plugin the offset stays pending and is applied once the video plays.
        if (videoPlugin != null && pendingSeekPosition != NO_SEEK_POSITION) {
            videoPlugin.seekTo(offset);
            pendingSeekPosition = NO_SEEK_POSITION;
        }
    }

    /**
     * render callback
     */
    @Override
    public void PanoPlayOnLoading() {
        DTLog.log(LOG_TAG, "PanoPlayOnLoading");
        if (panoPlayerListener != null) {
            panoPlayerListener.onLoading();
        }
    }

    @Override
    public void PanoPlayOnLoaded() {

        /**
         * On first load take the player's view mode, afterwards re-apply the chosen one
         */
        if (viewMode == null) {
            // On the first load, the player's own mode becomes the stored one;
            // applyCameraDirection below still applies it with animation.
            viewMode = player.getViewMode();
        } else {
            applyCameraViewMode(cameraIndex, viewMode, true);
        }

        // Runs after the view-mode step because it rewrites the image rotation and then re-applies
        // the stored view mode, whose branches depend on that rotation.
        applyCameraDirection(cameraIndex, currentDirection);

        if (panoPlayerListener != null) {
            panoPlayerListener.onLoaded();
        }
        DTLog.log(LOG_TAG, "PanoPlayOnLoaded");
    }

    public String getCalibration() {

        StringBuilder calib = new StringBuilder();

        // Reads the first scene from the manager data, not the current panorama, and takes its
        // first region; it needs at least one scene.
        ImageConfig imageConfig = player.getManagerData().scenes.scenes.get(0).image;
        if (imageConfig != null && imageConfig.regions.size() > 0) {
            // Fields are joined with underscores after a fixed leading 5; for example, region
            // index 1, centre 960,540, size 1920x1080 and degree 190 give
            // "5_1_960_540_1920_1080_190_" followed by paramA, paramB and paramC.
            calib.append("5_");
            calib.append(imageConfig.regions.get(0).index + "_");
            calib.append(imageConfig.regions.get(0).centerX + "_");
            calib.append(imageConfig.regions.get(0).centerY + "_");
            calib.append(imageConfig.width + "_");
            calib.append(imageConfig.height + "_");
            calib.append(imageConfig.degree + "_");
            calib.append(imageConfig.regions.get(0).paramA + "_");
            calib.append(imageConfig.regions.get(0).paramB + "_");
            calib.append(imageConfig.regions.get(0).paramC);
        }
        // Empty string when the image config is null or has no regions.
        return calib.toString();
    }

    @Override
    public void PanoPlayOnEnter(PanoData pano) {
        DTLog.log(LOG_TAG, "PanoPlayOnEnter");
        if (panoPlayerListener != null) {
            panoPlayerListener.onEnter(pano);
        }
    }

    @Override
    public void PanoPlayOnLeave(PanoData pano) {
        // Leaving a panorama is only logged and is not passed to the callback.
        DTLog.log(LOG_TAG, "PanoPlayOnLeave");
    }

    @Override
    public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errcode) {
        Log.d(LOG_TAG, "PanoPlayOnError" + errcode);
        if (panoPlayerListener != null) {
            // Panorama-level errors go to onError, while video-plugin errors go to onPlayerError.
            panoPlayerListener.onError(errcode);
        }
    }

    /**
     * video callback
     */
    @Override
    public void PluginVideoOnInit() {
        DTLog.log(LOG_TAG, "PluginVideoOnInit");
        // The plugin is taken only if the player's current plugin is a VideoPlugin; otherwise
        // videoPlugin keeps its earlier value, which may be null.
        Plugin plugin = player.getCurPlugin();
        if (plugin != null && plugin instanceof VideoPlugin) {
            videoPlugin = (VideoPlugin) plugin;
            videoPlugin.setLogLevel(1);
        }
    }

    @Override
    public void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus state) {
        Log.d(LOG_TAG, "status " + state);

        // Compared with equals on the constant, so a null state takes the else branch and marks
        // the video as not playing.
        if (PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING.equals(state)) {
            videoPlaying = true;
            // A seek requested before the plugin existed is applied on the first PLAYING status
            // and then cleared, so it runs only once.
            if (videoPlugin != null && pendingSeekPosition != NO_SEEK_POSITION) {
                videoPlugin.seekTo(pendingSeekPosition);
                pendingSeekPosition = NO_SEEK_POSITION;
            }
        } else {
            videoPlaying = false;
        }
        // The callback hears of each status change after the local flag and any pending seek have
        // been handled.
        if (panoPlayerListener != null) {
            panoPlayerListener.onStatusChanged(state);
        }
    }

    @Override
    public void PluginVideoOnProgressChanged(int curPos, int videoDuration, int duration) {
        if (panoPlayerListener != null) {
            // The three player values are passed on in the same order, and the second one reaches
            // the callback's bufferedPosition parameter.
            panoPlayerListener.onProgressChanged(curPos, videoDuration, duration);
        }
    }

    @Override
    public void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus errcode, String errinfo) {

        DTLog.log(LOG_TAG, "panoPlayerErrorStatus === " + errcode + " - " + errinfo);

        if (panoPlayerListener != null) {
            // Only the status code reaches the callback; the error text is written to the log and
            // nowhere else.
            panoPlayerListener.onPlayerError(errcode);
        }
    }

    @Override
    public void PluginVideoOnSeekFinished() {

    }

    /**
     * apply player viewMode for the given camera
     *
     * @param cameraIndex
     * @param viewMode
     * @param showCompleteAni
     */
    public void applyCameraViewMode(int cameraIndex, ViewMode viewMode, boolean showCompleteAni) {

        /**
         * Dual A or Dual B use the secondary view mode parameters
         */
        DTLog.log(LOG_TAG, "cameraIndex :" + cameraIndex + ",mode :" + viewMode);

        // For example, cameraIndex 6 or 8 takes the secondary parameter set, and the default 11
        // takes the primary one.
        if (CAMERA_MODE_DUAL_A == cameraIndex || CAMERA_MODE_DUAL_B == cameraIndex) {
            applyViewModeSecondary(viewMode, showCompleteAni);
        } else {
            applyViewMode(viewMode, showCompleteAni);
        }
    }

    /**
     * apply view mode to the player
     *
     * @param viewMode
     * @param showCompleteAni
     */
    public void applyViewMode(ViewMode viewMode, boolean showCompleteAni) {
        // Returns without any change, including to the stored viewMode, when the player, mode or
        // current panorama data is missing.
        if (player == null || viewMode == null || player.getCurrentPanoramaData() == null) return;
        // The rz rotation of this image picks each branch below; applyCameraDirection sets it to 0
        // for Up, -90 for Forward and 180 for Down.
        ImageConfig firstImgCfg = player.getCurrentPanoramaData().image;

        // For example, Forward (rz -90) fails both the 0 and the ±180 tests and takes the final
        // branch, while Down (rz 180) takes the second.
        if (viewMode == ViewMode.VIEWMODE_FISHEYE) {
            setTouchEventEnable(true);
            player.setZoomEnable(true);
            if (firstImgCfg != null && firstImgCfg.rz == 0) {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODE_FISHEYE, 106, 90, 0, -1.2f, 0.34f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODE_FISHEYE);
                }
            } else if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 180) {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODE_FISHEYE, 106, -90, 180, -1.2f, 0.34f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODE_FISHEYE);
                }
            } else {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODE_FISHEYE, 106, 0, 180, -1.2f, 0.34f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODE_FISHEYE);
                }
            }
        } else if (viewMode == ViewMode.VIEWMODE_DEF) {
            setTouchEventEnable(true);
            // 禁止继续缩放
            player.setZoomEnable(false);
            // Here rz ±90, which Forward gives, has its own branch, and every other value other
            // than 0, including 180 for Down, falls to the last branch.
            if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 90) {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODE_DEF, 100, 0, -120, 0, 0.1f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODE_DEF);
                }
            } else if (firstImgCfg != null && firstImgCfg.rz == 0) {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODE_DEF, 100, 0, 0, 0, 0.1f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODE_DEF);
                }
            } else {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODE_DEF, 100, 0, 180, 0, 0.1f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODE_DEF);
                }
            }
        } else if (viewMode == ViewMode.VIEWMODE_LITTLEPLANET) {
            setTouchEventEnable(true);
            player.setZoomEnable(true);
            // Unlike the other modes there is no final else, so an rz other than 0, ±90 or ±180,
            // or a null image, applies nothing, yet the mode is still stored below.
            if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 90) {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120, 0, 60, -0.9f, 0.1f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
                }
            } else if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 180) {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120, 90, 0, -0.9f, 0.1f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
                }
            } else if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 0) {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120, -90, 0, -0.9f, 0.1f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
                }
            }
        } else if (viewMode == ViewMode.VIEWMODEL_SPHERE) {
            setTouchEventEnable(true);
            player.setZoomEnable(true);
            if (firstImgCfg != null && firstImgCfg.rz == 0) {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 113, 22, 0, -1.2f, 0.34f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODEL_SPHERE);
                }
            } else if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 180) {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 113, -25, 180, -1.2f, 0.34f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODEL_SPHERE);
                }
            } else {
                if (showCompleteAni) {
                    player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 118, 0, -185, -1.2f, 0.34f);
                } else {
                    player.setViewMode(ViewMode.VIEWMODEL_SPHERE);
                }
            }
        } else if (viewMode == ViewMode.VIEWMODE_VR_HORIZONTAL) {
            /**
             * Discard touch events
             */
            setTouchEventEnable(false);
            // VR horizontal turns off touch input and centres the view at look-at 0,0 before
            // switching the mode.
            player.setZoomEnable(true);

            player.setVLookAt(0);
            player.setHLookAt(0);
            player.setViewMode(ViewMode.VIEWMODE_VR_HORIZONTAL);
        } else {
            // Any other mode is set directly, with touch and zoom turned on.
            setTouchEventEnable(true);
            player.setZoomEnable(true);
            player.setViewMode(viewMode);
        }

        // Stored after every branch, so later loads and direction changes re-apply this mode.
        this.viewMode = viewMode;
    }

    /**
     * View mode parameters for the dual camera modes (Dual A / Dual B)
     *
     * @param viewMode
     * @param showCompleteAni
     */
    public void applyViewModeSecondary(ViewMode viewMode, boolean showCompleteAni) {
        // Same guard and structure as applyViewMode; only some animation arguments differ for the
        // dual camera indices.
        if (player == null || viewMode == null || player.getCurrentPanoramaData() == null) return;
        ImageConfig firstImgCfg = player.getCurrentPanoramaData().image;
        // In fisheye mode, rz 0 and ±180 share the same arguments here, while the remaining case
        // uses the primary set's values.
        if (viewMode == ViewMode.VIEWMODE_FISHEYE) {
            setTouchEventEnable(true);
            player.setZoomEnable(true);
            if (firstImgCfg != null && firstImgCfg.rz == 0) {

                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODE_FISHEYE, 75, 0, -90, -1.2f, 0.34f);
                else
                    player.setViewMode(ViewMode.VIEWMODE_FISHEYE);

            } else if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 180) {
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODE_FISHEYE, 75, 0, -90, -1.2f, 0.34f);
                else
                    player.setViewMode(ViewMode.VIEWMODE_FISHEYE);
            } else {
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODE_FISHEYE, 106, 0, 180, -1.2f, 0.34f);
                else
                    player.setViewMode(ViewMode.VIEWMODE_FISHEYE);
            }
        } else if (viewMode == ViewMode.VIEWMODE_DEF) {
            setTouchEventEnable(true);

            // 禁止继续缩放
            player.setZoomEnable(false);
            // The default mode here passes 90 as the first animation argument instead of the 100
            // used by applyViewMode.
            if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 90) {
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODE_DEF, 90, 0, -120, 0, 0.1f);
                else
                    player.setViewMode(ViewMode.VIEWMODE_DEF);
            } else if (firstImgCfg != null && firstImgCfg.rz == 0) {
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODE_DEF, 90, 0, -90, 0, 0.1f);
                else
                    player.setViewMode(ViewMode.VIEWMODE_DEF);
            } else {
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODE_DEF, 90, 0, -90, 0, 0.1f);
                else
                    player.setViewMode(ViewMode.VIEWMODE_DEF);
            }
        } else if (viewMode == ViewMode.VIEWMODE_LITTLEPLANET) {
            setTouchEventEnable(true);
            player.setZoomEnable(true);
            if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 90) {
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120, 0, 60, -0.9f, 0.1f);
                else
                    player.setViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
            } else if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 180) {
                // In little-planet mode, the ±180 and 0 cases differ from the primary set in their
                // third argument, and there is again no fallback branch.
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120, 90, -90, -0.9f, 0.1f);
                else
                    player.setViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
            } else if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 0) {
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120, -90, -90, -0.9f, 0.1f);
                else
                    player.setViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
            }
        } else if (viewMode == ViewMode.VIEWMODEL_SPHERE) {
            // Sphere mode uses the same arguments as applyViewMode in every branch.
            setTouchEventEnable(true);
            player.setZoomEnable(true);
            if (firstImgCfg != null && firstImgCfg.rz == 0) {
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 113, 22, 0, -1.2f, 0.34f);
                else
                    player.setViewMode(ViewMode.VIEWMODEL_SPHERE);
            } else if (firstImgCfg != null && Math.abs(firstImgCfg.rz) == 180) {
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 113, -25, 180, -1.2f, 0.34f);
                else
                    player.setViewMode(ViewMode.VIEWMODEL_SPHERE);
            } else {
                if (showCompleteAni)
                    player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 118, 0, -185, -1.2f, 0.34f);
                else
                    player.setViewMode(ViewMode.VIEWMODEL_SPHERE);
            }
        } else if (viewMode == ViewMode.VIEWMODE_VR_HORIZONTAL) {
            /**
             * Discard touch events
             */
            setTouchEventEnable(false);
            player.setZoomEnable(true);

            player.setVLookAt(0);
            player.setHLookAt(0);
            player.setViewMode(ViewMode.VIEWMODE_VR_HORIZONTAL);
        } else {
            setTouchEventEnable(true);
            player.setZoomEnable(true);
            player.setViewMode(viewMode);
        }
        // Stored even when no branch applied anything, as in applyViewMode.
        this.viewMode = viewMode;
    }

    /**
     * set sphere Direction, 设置视频朝向
     *
     * @param sphereDirection SphereDirection
     */
    public void setSphereDirection(SphereDirection sphereDirection) {
        // Sets look-at angles and writes ry and rz straight into the current image, leaving rx
        // alone and not re-applying the view mode; current panorama data and its image must exist.
        this.sphereDirection = sphereDirection;
        if (sphereDirection == SphereDirection.Up) {
            player.setVLookAt(90);
            player.setHLookAt(0);
            // These rotations differ from applyCameraDirection's: Down gives ry -90 and rz -180
            // here, against ry 180 and rz 180 there.
            player.getCurrentPanoramaData().image.ry = 0;
            player.getCurrentPanoramaData().image.rz = 0;
        } else if (sphereDirection == SphereDirection.Forward) {
            player.setVLookAt(0);
            player.setHLookAt(-115);
            player.getCurrentPanoramaData().image.ry = 0;
            player.getCurrentPanoramaData().image.rz = -90;
        } else if (sphereDirection == SphereDirection.Down) {
            player.setVLookAt(-90);
            player.setHLookAt(90);
            player.getCurrentPanoramaData().image.ry = -90;
            player.getCurrentPanoramaData().image.rz = -180;
        }
    }

    /**
     * Set the sphere rotation for the given direction and re-apply the view mode
     */
    public void applyCameraDirection(int cameraIndex, SphereDirection direction) {
        // Updates only sphereDirection; currentDirection, which PanoPlayOnLoaded uses, stays as it
        // was.
        this.sphereDirection = direction;

        // All three axes are reset on each call, so turns made earlier by rotateSphere are
        // discarded; a null direction leaves the rotation as it was but still re-applies the view
        // mode.
        if (direction == SphereDirection.Up) {
            player.getCurrentPanoramaData().image.rx = 0;
            player.getCurrentPanoramaData().image.ry = 0;
            player.getCurrentPanoramaData().image.rz = 0;
        } else if (direction == SphereDirection.Forward) {
            player.getCurrentPanoramaData().image.rx = 0;
            player.getCurrentPanoramaData().image.ry = 0;
            player.getCurrentPanoramaData().image.rz = -90;
        } else if (direction == SphereDirection.Down) {
            player.getCurrentPanoramaData().image.rx = 0;
            player.getCurrentPanoramaData().image.ry = 180;
            player.getCurrentPanoramaData().image.rz = 180;
        }

        // Always animates, using the stored viewMode; if that is still null the apply methods
        // return without changes.
        applyCameraViewMode(cameraIndex, viewMode, true);
    }


    /**
     * Rotate sphere by 90 degrees depending on the current sphere direction
     */
    public void rotateSphere() {
        // Each call adds a further 90-degree turn without re-applying the view mode; for example,
        // after applyCameraDirection(Up) sets ry to 0, two calls leave ry at -180.
        if (sphereDirection == SphereDirection.Up) {
            player.getCurrentPanoramaData().image.ry -= 90;
        } else if (sphereDirection == SphereDirection.Down) {
            player.getCurrentPanoramaData().image.ry += 90;
        } else if (sphereDirection == SphereDirection.Forward) {
            player.getCurrentPanoramaData().image.rx -= 90;
        }
    }
}
