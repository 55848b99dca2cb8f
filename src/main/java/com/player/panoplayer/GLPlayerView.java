/*
 * Renders a panorama model through GLSurfaceView renderer callbacks and routes touches to either
 * GLGesture or GestureHandler, depending on the active view mode. Each frame runs in a fixed
 * order. First it drains the queued PanoEvent list and steps the tween manager. Then
 * clampViewAngles limits the gesture angles and copies them, with size, scale, fov and mode, into
 * the model. Finally it clears and draws. Configuration arrives through setMode and then
 * setImageViewData, and the model and ViewData fields are shared by every later step. The
 * calWinPoint and calDeg methods use the model's view and projection matrices to map yaw and pitch
 * to window points and back.
 */
package com.player.panoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.player.config2.ImageConfig;
import com.player.config2.ViewConfig;
import com.player.core.AngleConverter;
import com.player.core.GestureHandler;
import com.player.core.PanoEvent;
import com.player.core.RenderModeListener;
import com.player.render.CubeModel;
import com.player.render.PanoModel;
import com.player.render.ProjectionRenderer;
import com.player.render.WideAngleModel;
import com.player.renderer.PanoPlayerSurfaceView;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLPlayerView implements GLSurfaceView.Renderer, TweenCallback, RenderModeListener, PanoPlayerSurfaceView.GLSurfaceEventListener {
    private final static float M_PI = 3.14159274f;
    private static final String TAG = GLPlayerView.class.getSimpleName();
    /**
     * Half of pi as a float. It bounds the combined gyro and gesture pitch in clampViewAngles and
     * is added to yaw before projecting in the calWinPointByDeg methods.
     */
    private static float M_PI_2 = 1.57079637f;
    public GLGesture gesture;
    /**
     * FIFO queue of work drained at the start of each onDrawFrame, so queued code such as the
     * screenshot readback runs on the GL thread that GLSurfaceView draws with.
     */
    public ArrayList<PanoEvent> events = new ArrayList<>();
    /**
     * Created in initPlayer. When its manager is non-null it is stepped once per frame in
     * onDrawFrame, and as a TweenCallback this class hears when a tween ends.
     */
    public GradAnimation animation = null;
    /**
     * Null until the first onSurfaceChanged; calWinPointByDeg passes it straight to gluProject, so
     * projection needs the surface to have been sized.
     */
    public int[] viewport;
    public GestureHandler flatTouch;
    final float fov = (float) 3.0f;
    public PanoModel model;
    protected int height;
    /**
     * The mode callers asked for, after the cube and wide-angle coercions. clampViewAngles writes
     * it into model.viewMode every frame, so it overrides any direct write to the model's mode.
     */
    protected ViewMode player_viewmodel;
    /**
     * Null until setImageViewData. While it is null, clampViewAngles does nothing, so the model
     * keeps whatever angles it last had.
     */
    ViewConfig ViewData;

    /**
     * Held here and pushed into the model with setScale on every frame, so a change from
     * setWideScale shows on the next frame.
     */
    float modelscale = 1.0f;
    protected int width;
    int[] pboIds = new int[1];
    /**
     * Opaque black in ARGB, used when the view's background is not a ColorDrawable.
     */
    int COLOR_CLEAN_DEF = 0xFF000000;
    /**
     * GL object ids; 0 means nothing is allocated, and destroyDataFBO relies on that to skip
     * deleting.
     */
    public IntBuffer movieFramebuffer = IntBuffer.allocate(1);
    public IntBuffer movieRenderbuffer = IntBuffer.allocate(1);
    protected Context context;
    /**
     * Channels already divided into the 0..1 range glClearColor takes; applied in
     * onSurfaceCreated, onSurfaceChanged and on every frame.
     */
    private PlayerClearColor playerClearColor;
    protected PanoPlayerSurfaceView panoView;

    /**
     * Both arguments are stored before initPlayer runs, because initPlayer reads panoView and
     * context to register listeners.
     */
    public GLPlayerView(PanoPlayerSurfaceView glSurfaceView, Context context) {
        this.panoView = glSurfaceView;
        this.context = context;
        initPlayer();
    }

    /**
     * Only a ColorDrawable background supplies a color. A null background, an image or a gradient
     * falls back to COLOR_CLEAN_DEF.
     */
    protected PlayerClearColor getViewBgColor(View view) {
        Drawable background = view.getBackground();
        int i = this.COLOR_CLEAN_DEF;
        if (background != null && (background instanceof ColorDrawable)) {
            i = ((ColorDrawable) background).getColor();
        }
        return colorFromArgb(i);
    }

    /**
     * A null argument is ignored. onDrawFrame calls glClear before glClearColor, so a new color
     * first shows in the clear of the frame after the one that applies it.
     */
    public void setPlayerGLClearColor(PlayerClearColor playerClearColor2) {
        if (playerClearColor2 != null) {
            this.playerClearColor = playerClearColor2;
        }
    }

    /**
     * Each channel is divided by 255, so a channel holding 255 becomes 1.0 and one holding 0 stays
     * 0.0.
     */
    private PlayerClearColor colorFromArgb(int argb) {
        PlayerClearColor color = new PlayerClearColor(argb);
        color.alpha /= 255.0f;
        color.blue /= 255.0f;
        color.green /= 255.0f;
        color.red /= 255.0f;
        return color;
    }

    /**
     * The clear color is read from the view's background only here, so a background changed later
     * has no effect unless setPlayerGLClearColor is called. GLGesture becomes the touch listener
     * until a view mode selects the flat handler.
     */
    protected void initPlayer() {
        this.model = null;
        this.player_viewmodel = null;
        this.panoView.setGLSurfaceViewEvent(this);
        this.playerClearColor = getViewBgColor(this.panoView);
        this.gesture = new GLGesture(this.context, this);
        this.panoView.setOnTouchListener(this.gesture);
        this.flatTouch = new GestureHandler(this.context);
        this.animation = new GradAnimation(this);
    }

    public PanoPlayerSurfaceView getPanoView() {
        return this.panoView;
    }

    public Context getContext() {
        return this.context;
    }

    public void setAnimationDuration(float duration) {
        if (this.animation != null) {
            this.animation.setDuration(duration);
        }
    }

    /**
     * Only logs. It never stops the frame from being drawn, and any visibility value other than 0
     * (View.VISIBLE) is reported.
     */
    private void checkSurfaceVisibility() {
        if (this.panoView != null) {
            GLSurfaceView gLSurfaceView = this.panoView.getGLSurfaceView();
            if (gLSurfaceView != null) {
                int visibility = gLSurfaceView.getVisibility();
                if (visibility != 0) {
                    Log.e(TAG, "GLSurfaceView 不可见或被移除");
                    return;
                }
                return;
            }
            Log.e(TAG, "GLSurfaceView is null !!!");
        }
    }

    @Override
    public void onGLSurfaceViewPause() {
    }

    @Override
    public void onGLSurfaceViewResume() {
    }

    /**
     * Sized from width and height, so it needs onSurfaceChanged to have run and must be called on
     * the GL thread. The framebuffer and renderbuffer are left bound, so later drawing goes into
     * them until another framebuffer is bound. An unexpected status is only logged and the objects
     * are kept.
     */
    public void createDataFBO() {
        GLES20.glGenFramebuffers(1, this.movieFramebuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.movieFramebuffer.get(0));
        GLES20.glGenRenderbuffers(1, this.movieRenderbuffer);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.movieRenderbuffer.get(0));
        // RGB565 storage holds 16-bit color with no alpha channel.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_RGB565, this.width, this.height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, this.movieRenderbuffer.get(0));
        int glCheckFramebufferStatus = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (glCheckFramebufferStatus != 36053) {
            Log.e(TAG, "Incomplete filter FBO: " + glCheckFramebufferStatus);
        }
    }

    /**
     * Each id is checked against 0 first, so calling this twice, or before createDataFBO, deletes
     * nothing.
     */
    public void destroyDataFBO() {
        if (this.movieFramebuffer.get(0) != 0) {
            GLES20.glDeleteFramebuffers(1, this.movieFramebuffer);
            // The stored id is cleared so a later call does not delete it again.
            this.movieFramebuffer.put(0, 0);
        }
        if (this.movieRenderbuffer.get(0) != 0) {
            GLES20.glDeleteRenderbuffers(1, this.movieRenderbuffer);
            this.movieRenderbuffer.put(0, 0);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eGLConfig) {
        Log.e(TAG, "onSurfaceCreated");
        // With depth and stencil tests off, draw order alone decides which fragments are visible.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glClearColor(this.playerClearColor.red, this.playerClearColor.green, this.playerClearColor.blue, this.playerClearColor.alpha);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The stored size is used later by createDataFBO, the screenshot readback and the model's
        // viewWidth and viewHeight.
        this.width = width;
        this.height = height;
        Log.e(TAG, "onSurfaceChanged-->width" + width + ",height" + height);
        this.viewport = new int[]{0, 0, width, height};
        GLES20.glClearColor(this.playerClearColor.red, this.playerClearColor.green, this.playerClearColor.blue, this.playerClearColor.alpha);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        checkSurfaceVisibility();
        // Events run before the tween step and the clamp, so a change they make reaches this
        // frame's draw. Any event added while draining is also run before drawing.
        while (this.events.size() > 0) {
            this.events.remove(0).run();
        }
        if (this.animation.manager != null) {
            // The step is a fixed 20 per frame rather than real elapsed time, so tween speed
            // follows the frame rate.
            this.animation.manager.update(20.0f);
        }
        // Must come before draw so the model renders with this frame's clamped angles, fov and
        // mode.
        clampViewAngles();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(this.playerClearColor.red, this.playerClearColor.green, this.playerClearColor.blue, this.playerClearColor.alpha);
        draw();
    }

    /**
     * Without a model the frame is only cleared. Texture unit 0 is made active before the model
     * draws.
     */
    protected void draw() {
        if (this.model != null) {
            GLES20.glUseProgram(this.model.getProgram());
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            this.model.draw();
        }
    }

    public void setZoomEnable(boolean enable) {
        this.gesture.setZoomEnable(enable);
    }

    public void setOnClickPanoViewListener(GLGesture.ClickPanoViewListener clickPanoViewListener) {
        this.gesture.setOnClickPanoViewListener(clickPanoViewListener);
    }

    public void setOnLongClickPanoViewListener(GLGesture.LongClickPanoViewListener longClickPanoViewListener) {
        this.gesture.setOnLongClickPanoViewListener(longClickPanoViewListener);
    }

    public void setGestureEnable(boolean enable) {
        this.gesture.setGestureEnable(enable);
    }

    /**
     * The value is also stored in ViewData, but a later setImageViewData replaces ViewData and
     * re-applies that config's own gyroEnable.
     */
    public void setGyroEnable(boolean enable) {
        if (this.ViewData != null) {
            this.ViewData.gyroEnable = enable;
        }
        this.gesture.setGyroEnable(enable);
    }

    public boolean getGyroEnable() {
        return this.gesture.getGyroEnable();
    }

    /**
     * The readback is queued and runs at the start of the next onDrawFrame, before that frame's
     * glClear and draw. The callback is invoked on the GL thread, and width and height are read
     * when the event runs.
     */
    public void getScreenShot(final IScreenShot iScreenShot) {
        this.events.add(new PanoEvent() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                // The alignment and format constants set byte alignment 1 and read RGBA unsigned bytes:
                // 4 bytes per pixel, width*height*4 in total.
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                // The buffer holds width*height*4 bytes; for example, 1080x1920 needs 8,294,400
                // bytes.
                ByteBuffer pixelBuffer = ByteBuffer.allocate(width * height * 4);
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                Log.e("shot", "end-start= " + (System.currentTimeMillis() - currentTimeMillis) + " ms");
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                byte[] pixels = pixelBuffer.array();
                byte[] rowBuffer = new byte[(width * 4)];
                int i = 0;
                // GL rows start at the bottom; swap rows to flip the image vertically
                while (true) {
                    // Rows i and height-1-i are swapped for i up to (height-1)/2. With height 4,
                    // rows 0↔3 and 1↔2 are swapped. With height 5, i runs 0..2 and the middle row
                    // 2 is swapped with itself.
                    if (i <= (height - 1) / 2) {
                        int rowBytes = width * 4;
                        int topOffset = width * i * 4;
                        int bottomOffset = (((height - 1) - i) * width) * 4;
                        System.arraycopy(pixels, topOffset, rowBuffer, 0, rowBytes);
                        System.arraycopy(pixels, bottomOffset, pixels, topOffset, rowBytes);
                        System.arraycopy(rowBuffer, 0, pixels, bottomOffset, rowBytes);
                    } else {
                        // The buffer position is still 0 after the in-place row swaps, so the
                        // whole buffer is copied.
                        bitmap.copyPixelsFromBuffer(pixelBuffer);
                        Log.e("shot", "switch pixels");
                        iScreenShot.onGetScreenShot(bitmap);
                        return;
                    }
                    i++;
                }
            }
        });
    }

    @Override
    public void renderModeType(ViewModeType viewModeType) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Registers this class as the model's mode listener. player_viewmodel is left unchanged, and
     * so is the gesture state.
     */
    public void setMode(PanoModel panoModel) {
        this.model = panoModel;
        this.model.setModeListener(this);
    }

    /**
     * Reads the model's mode, which clampViewAngles overwrites on every frame from
     * player_viewmodel once ViewData is set.
     */
    public ViewMode getViewMode() {
        return this.model != null ? this.model.viewMode : null;
    }

    public void setXOffset(float offset) {
        if (this.model != null) {
            this.model.setOffsetX(offset);
        }
    }

    public void setYOffset(float offset) {
        if (this.model != null) {
            this.model.setOffsetY(offset);
        }
    }

    /**
     * Stored only; the model receives it through setScale during the next clampViewAngles.
     */
    public void setWideScale(float scale) {
        this.modelscale = scale;
    }

    /**
     * The animation is started only when a model is set; otherwise the call is ignored.
     */
    public void setAnimaXYOffset(float x, float y, int duration) {
        if (this.model != null) {
            this.animation.SetxyAnimation(x, y, duration);
        }
    }

    public void setAnimapitch(float pitch) {
        if (this.model != null) {
            this.animation.SetpitchAnimation(pitch);
        }
    }

    public void setAnimayaw(float yaw) {
        if (this.model != null) {
            this.animation.SetyawAnimation(yaw);
        }
    }

    public void setfisheyeAnimationViewMode(float delta) {
        if (this.model != null) {
            // Only half-sphere (vMin -90) and full (vMin -180) fisheye panoramas respond. At fovy
            // 50 or less, delta nudges fovy by 0.1*delta, not dropping below fovMin. Above 50 it
            // starts a mode tween instead.
            if (this.model.panoConfig.rz == -90.0f) {
                // A delta of exactly 0 changes nothing. Every branch reads ViewData, so
                // setImageViewData must have run first.
                if (delta > 0.0f) {
                    if (this.gesture.getFovy() <= 50.0f) {
                        this.gesture.setFovy(this.gesture.getFovy() + (0.1f * delta));
                    } else {
                        this.animation.SetfisheyeAnimation(this.ViewData.fov, 0.0f, -90.0f, -1.0f);
                        // fixedFov true stops clampViewAngles from copying gesture yaw and pitch
                        // into the model until onEvent reports that the tween has completed.
                        this.model.fixedFov = true;
                    }
                } else if (delta < 0.0f) {
                    if (this.gesture.getFovy() <= 50.0f) {
                        this.gesture.setFovy(this.gesture.getFovy() + (0.1f * delta));
                        if (this.gesture.getFovy() < this.ViewData.fovMin) {
                            this.gesture.setFovy(this.ViewData.fovMin);
                        }
                    } else {
                        // The shrinking direction tweens toward fovy 50, the same threshold at
                        // which later calls switch back to stepping fovy directly.
                        this.animation.SetfisheyeAnimation(50.0f, 0.0f, -90.0f, -0.2f);
                        this.model.fixedFov = true;
                    }
                }
            } else if (this.model.panoConfig.rz == -180.0f) {
                if (delta > 0.0f) {
                    if (this.gesture.getFovy() <= 50.0f) {
                        this.gesture.setFovy(this.gesture.getFovy() + (0.1f * delta));
                    } else {
                        // The full fisheye case uses its own tween values, but like the
                        // half-sphere case it locks the model angles while the tween runs.
                        this.animation.SetfisheyeAnimation(this.ViewData.fov, -90.0f, 180.0f, 0.9f);
                        this.model.fixedFov = true;
                    }
                } else if (delta < 0.0f) {
                    if (this.gesture.getFovy() <= 50.0f) {
                        this.gesture.setFovy(this.gesture.getFovy() + (0.1f * delta));
                        if (this.gesture.getFovy() < this.ViewData.fovMin) {
                            this.gesture.setFovy(this.ViewData.fovMin);
                        }
                    } else {
                        this.animation.SetfisheyeAnimation(50.0f, -15.0f, 180.0f, 0.9f);
                        this.model.fixedFov = true;
                    }
                }
            }
        }
    }

    /**
     * The model receives the raw viewMode here, while player_viewmodel is coerced below; the next
     * clampViewAngles replaces model.viewMode with the coerced value. fixedFov is set so gestures
     * do not move the model during the tween.
     */
    public void setAnimationViewMode(ViewMode viewMode, float fovy, float pitch, float yaw, float zOffset, float nearPlane) {
        if (viewMode != null && this.model != null) {
            this.animation.SetAnimation(viewMode, fovy, pitch, yaw, zOffset, nearPlane);
            this.player_viewmodel = viewMode;
            if (this.model != null) {
                this.model.fixedFov = true;
                this.model.viewMode = this.player_viewmodel;
            }
            // A cube model has no line-flat mode, so that request falls back to the default mode.
            if ((this.model instanceof CubeModel) && this.player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
                this.player_viewmodel = ViewMode.VIEWMODE_DEF;
            }
            // A wide-angle model always renders in wide-angle mode, whatever mode was asked for.
            if ((this.model instanceof WideAngleModel) && this.player_viewmodel != ViewMode.VIEWMODEL_WIDE_ANGLE) {
                this.player_viewmodel = ViewMode.VIEWMODEL_WIDE_ANGLE;
            }
            // Line-flat mode uses the GestureHandler's listener, and every other mode uses
            // GLGesture. flatTouch is recreated if it was cleared.
            if (this.player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
                if (this.flatTouch == null) {
                    this.flatTouch = new GestureHandler(this.context);
                }
                this.panoView.setOnTouchListener(this.flatTouch.getTouchListener());
            } else {
                this.panoView.setOnTouchListener(this.gesture);
            }
        }
    }

    /**
     * Unlike setAnimationViewMode, this starts no tween and clears fixedFov, so gestures drive the
     * model again from the next frame.
     */
    public void setViewMode(ViewMode viewMode) {
        if (viewMode != null && this.model != null) {
            this.player_viewmodel = viewMode;
            if (this.model != null) {
                this.model.fixedFov = false;
                this.model.viewMode = this.player_viewmodel;
            }
            if ((this.model instanceof CubeModel) && this.player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
                this.player_viewmodel = ViewMode.VIEWMODE_DEF;
            }
            if ((this.model instanceof WideAngleModel) && this.player_viewmodel != ViewMode.VIEWMODEL_WIDE_ANGLE) {
                this.player_viewmodel = ViewMode.VIEWMODEL_WIDE_ANGLE;
            }
            if (this.player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
                if (this.flatTouch == null) {
                    this.flatTouch = new GestureHandler(this.context);
                }
                this.panoView.setOnTouchListener(this.flatTouch.getTouchListener());
                return;
            }
            this.panoView.setOnTouchListener(this.gesture);
        }
    }

    /**
     * Applies the pitch, yaw and fov limits from ViewData to the gesture state, then copies the
     * results into the model together with the view size, scale, fov and mode. It runs once per
     * frame before drawing.
     */
    private void clampViewAngles() {
        if (this.ViewData != null) {
            // The sum of gyro pitch and gesture pitch is held within ±pi/2 by adjusting only the
            // gesture part. For example, gyro 1.0 and gesture 0.8 sum to 1.8 > 1.5708, so gesture
            // pitch becomes 0.5708.
            if (this.gesture.gyroEuler[1] + this.gesture.pitch > M_PI_2) {
                this.gesture.pitch = M_PI_2 - this.gesture.gyroEuler[1];
            }
            if (this.gesture.gyroEuler[1] + this.gesture.pitch < -M_PI_2) {
                this.gesture.pitch = -M_PI_2 - this.gesture.gyroEuler[1];
            }
            // Next, the configured vertical limits apply after conversion by AngleConverter, so
            // these can narrow the ±pi/2 range further.
            if (this.gesture.pitch >= AngleConverter.pitchToRadians(this.ViewData.vLookAtMax)) {
                this.gesture.pitch = AngleConverter.pitchToRadians(this.ViewData.vLookAtMax);
            }
            if (this.gesture.pitch <= AngleConverter.pitchToRadians(this.ViewData.vLookAtMin)) {
                this.gesture.pitch = AngleConverter.pitchToRadians(this.ViewData.vLookAtMin);
            }
            // Each horizontal bound applies only when its configured limit is not exactly 180 or
            // -180, so a config with both at ±180 leaves yaw unbounded.
            if (this.gesture.yaw <= AngleConverter.yawToRadians(this.ViewData.hLookAtMax) && this.ViewData.hLookAtMax != 180.0f) {
                this.gesture.yaw = AngleConverter.yawToRadians(this.ViewData.hLookAtMax);
            }
            if (this.gesture.yaw >= AngleConverter.yawToRadians(this.ViewData.hLookAtMin) && this.ViewData.hLookAtMin != -180.0f) {
                this.gesture.yaw = AngleConverter.yawToRadians(this.ViewData.hLookAtMin);
            }
            // Java's % keeps the sign of the dividend, so yaw stays within (-2pi, 2pi). For
            // example, 7.0 becomes about 0.717 and -7.0 becomes about -0.717.
            this.gesture.yaw = (float) (((double) this.gesture.yaw) % 6.283185307179586d);
            // The Euler angles are read after the gesture pitch and yaw are clamped, and they feed
            // the model below when fixedFov is false.
            float[] euler = this.gesture.getEuler();
            // Only the default mode caps fovy, and the cap is ViewData.defaultFov.
            if (this.player_viewmodel == ViewMode.VIEWMODE_DEF && this.gesture.getFovy() > this.ViewData.defaultFov) {
                this.gesture.setFovy(this.ViewData.defaultFov);
            }
            float fovy = this.gesture.getFovy();
            if (this.model != null) {
                // Plane and line-flat are also mapped to default for a cube model, so any mode set
                // elsewhere is coerced here each frame.
                if ((this.model instanceof CubeModel) && (this.player_viewmodel == ViewMode.VIEWMODE_PLANE || this.player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT)) {
                    this.player_viewmodel = ViewMode.VIEWMODE_DEF;
                }
                // In fisheye mode on a 360 image with rz of -90 or ±180, once the model fov equals
                // ViewData.fov, the view is pinned. Pitch becomes 0 for -90, or -pi/2 for ±180.
                // Yaw returns to the configured hLookAt, and gesture input is ignored.
                if (this.player_viewmodel == ViewMode.VIEWMODE_FISHEYE && this.model.panoConfig.device == ImageConfig.MODE_PANORAMA_360 && this.model.panoConfig != null && (this.model.panoConfig.rz == -90.0f || Math.abs(this.model.panoConfig.rz) == 180.0f) && this.model.fov == this.ViewData.fov) {
                    if (this.model.panoConfig.rz == -90.0f) {
                        this.gesture.pitch = 0.0f;
                        this.model.pitch = 0.0f;
                    } else if (Math.abs(this.model.panoConfig.rz) == 180.0f) {
                        this.gesture.pitch = -1.5707964f;
                        this.model.pitch = -1.5707964f;
                    }
                    this.gesture.yaw = (float) (((double) AngleConverter.yawToRadians(this.ViewData.hLookAt)) % 6.283185307179586d);
                    this.model.yaw = this.gesture.yaw;
                } else if (!this.model.fixedFov) {
                    this.model.yaw = euler[2];
                    if (this.model.yaw <= AngleConverter.yawToRadians(this.ViewData.hLookAtMax) && this.ViewData.hLookAtMax != 180.0f) {
                        this.model.yaw = AngleConverter.yawToRadians(this.ViewData.hLookAtMax);
                    }
                    if (this.model.yaw >= AngleConverter.yawToRadians(this.ViewData.hLookAtMin) && this.ViewData.hLookAtMin != -180.0f) {
                        this.model.yaw = AngleConverter.yawToRadians(this.ViewData.hLookAtMin);
                    }
                    this.model.pitch = euler[1];
                    if (this.model.pitch >= AngleConverter.pitchToRadians(this.ViewData.vLookAtMax)) {
                        this.model.pitch = AngleConverter.pitchToRadians(this.ViewData.vLookAtMax);
                    }
                    if (this.model.pitch <= AngleConverter.pitchToRadians(this.ViewData.vLookAtMin)) {
                        this.model.pitch = AngleConverter.pitchToRadians(this.ViewData.vLookAtMin);
                    }
                    // The flat handler's yaw, zoom and pitch are copied every time, even when the
                    // active mode is not line-flat.
                    if (this.flatTouch != null) {
                        this.model.touchYaw = this.flatTouch.yaw;
                        this.model.touchZoom = this.flatTouch.zoom;
                        this.model.touchPitch = this.flatTouch.pitch;
                    }
                }
                // These fields are written every frame whenever ViewData and a model are set,
                // including during tweens. The eye viewports in calWinPointByDegLeftEye and
                // calWinPointByDegRightEye depend on viewWidth and viewHeight.
                this.model.roll = 0.0f;
                this.model.viewWidth = this.width;
                this.model.viewHeight = this.height;
                this.model.setScale(this.modelscale);
                this.model.fov = fovy;
                this.model.viewMode = this.player_viewmodel;
            }
        }
    }

    public ViewMode getPlayer_viewmodel() {
        return this.player_viewmodel;
    }

    /**
     * Only COMPLETE is acted on; other tween event types leave fixedFov as it is.
     */
    @Override
    public void onEvent(int type, BaseTween<?> baseTween) {
        // Tween completion hands yaw and pitch control back to gestures.
        if (this.model != null && type == TweenCallback.COMPLETE) {
            this.model.fixedFov = false;
        }
    }

    /**
     * Requires a model, because model fields are written without a null check, so setMode must
     * come first. Pitch is converted with Math.toRadians, but yaw goes through AngleConverter.
     * Mode names match case-insensitively. For example, "VR" selects VIEWMODE_VR_HORIZONTAL.
     */
    public void setImageViewData(ViewConfig viewConfig) {
        this.ViewData = viewConfig;
        this.gesture.pitch = (float) Math.toRadians((double) this.ViewData.vLookAt);
        this.gesture.yaw = (float) (((double) AngleConverter.yawToRadians(this.ViewData.hLookAt)) % 6.283185307179586d);
        this.model.maxFov = this.ViewData.vrFov;
        this.model.eyeSeparation = this.ViewData.rightEye;
        this.model.yawOffset = this.ViewData.fov;
        this.gesture.setGyroEnable(this.ViewData.gyroEnable);
        // An empty or null name sets the default mode only when no mode was chosen yet. Otherwise
        // an empty or unrecognized name matches none of the branches and keeps the current mode.
        if (TextUtils.isEmpty(this.ViewData.viewMode) && this.player_viewmodel == null) {
            this.player_viewmodel = ViewMode.VIEWMODE_DEF;
        } else if ("default".equalsIgnoreCase(this.ViewData.viewMode)) {
            this.player_viewmodel = ViewMode.VIEWMODE_DEF;
        } else if ("fisheye".equalsIgnoreCase(this.ViewData.viewMode)) {
            this.player_viewmodel = ViewMode.VIEWMODE_FISHEYE;
        } else if ("vr".equalsIgnoreCase(this.ViewData.viewMode)) {
            this.player_viewmodel = ViewMode.VIEWMODE_VR_HORIZONTAL;
        } else if ("vr_vertical".equalsIgnoreCase(this.ViewData.viewMode)) {
            this.player_viewmodel = ViewMode.VIEWMODE_VR_VERTICAL;
        } else if ("flat".equalsIgnoreCase(this.ViewData.viewMode)) {
            this.player_viewmodel = ViewMode.VIEWMODE_PLANE;
        } else if ("littleplanet".equalsIgnoreCase(this.ViewData.viewMode)) {
            this.player_viewmodel = ViewMode.VIEWMODE_LITTLEPLANET;
        } else if ("sphere".equalsIgnoreCase(this.ViewData.viewMode)) {
            this.player_viewmodel = ViewMode.VIEWMODEL_SPHERE;
        } else if ("lineflat".equalsIgnoreCase(this.ViewData.viewMode)) {
            this.player_viewmodel = ViewMode.VIEWMODEL_LINEFLAT;
        } else if ("wideangle".equalsIgnoreCase(this.ViewData.viewMode)) {
            this.player_viewmodel = ViewMode.VIEWMODEL_WIDE_ANGLE;
        }
        // This is a double negative: when the model is a WideAngleModel and the mode is not
        // wide-angle, the mode is forced to wide-angle.
        if (!(this.model == null || !(this.model instanceof WideAngleModel) || this.player_viewmodel == ViewMode.VIEWMODEL_WIDE_ANGLE)) {
            this.player_viewmodel = ViewMode.VIEWMODEL_WIDE_ANGLE;
        }
        this.model.viewMode = this.player_viewmodel;
        if (this.player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
            if (this.flatTouch == null) {
                this.flatTouch = new GestureHandler(this.context);
            }
            this.panoView.setOnTouchListener(this.flatTouch.getTouchListener());
            return;
        }
        this.panoView.setOnTouchListener(this.gesture);
    }

    protected void release() {
    }

    /**
     * The return is in window pixels with a top-left origin, or the sentinel when there is no
     * model or matrix. pi/2 is added to yaw, so a yaw of 0° enters sphericalToCartesian as pi/2.
     */
    public PointF calWinPointByDeg(float yaw, float pitch, int marginX, int marginY) {
        if (this.model == null) {
            return new PointF(-2.14748365E9f, -2.14748365E9f);
        }
        float[] viewMatrix = this.model.getViewMatrix();
        float[] projectionMatrix = this.model.getProjectionMatrix();
        if (projectionMatrix == null || viewMatrix == null) {
            return new PointF(-2.14748365E9f, -2.14748365E9f);
        }
        float yawRadians = (float) Math.toRadians((double) yaw);
        return calWinPoint(M_PI_2 + yawRadians, (float) Math.toRadians((double) pitch), viewMatrix, projectionMatrix, this.viewport, marginX, marginY);
    }

    /**
     * Uses the left half of the model's view size as the viewport. For example, viewWidth 2000
     * gives {0, 0, 1000, viewHeight}.
     */
    public PointF calWinPointByDegLeftEye(float yaw, float pitch, int marginX, int marginY) {
        if (this.model == null) {
            return new PointF(-2.14748365E9f, -2.14748365E9f);
        }
        float[] leftViewMatrix = this.model.getLeftEyeMatrix();
        float[] projectionMatrix = this.model.getProjectionMatrix();
        if (projectionMatrix == null || leftViewMatrix == null) {
            return new PointF(-2.14748365E9f, -2.14748365E9f);
        }
        return calWinPoint((float) Math.toRadians((double) yaw) + M_PI_2, (float) Math.toRadians((double) pitch), leftViewMatrix, projectionMatrix, new int[]{0, 0, this.model.viewWidth / 2, this.model.viewHeight}, marginX, marginY);
    }

    public PointF calWinPointByDegRightEye(float yaw, float pitch, int marginX, int marginY) {
        if (this.model == null) {
            return new PointF(-2.14748365E9f, -2.14748365E9f);
        }
        float[] rightViewMatrix = this.model.getRightEyeMatrix();
        float[] projectionMatrix = this.model.getProjectionMatrix();
        if (projectionMatrix == null || rightViewMatrix == null) {
            return new PointF(-2.14748365E9f, -2.14748365E9f);
        }
        // The right eye's viewport starts at half width. For example, viewWidth 2000 gives {1000,
        // 0, 1000, viewHeight}.
        int[] viewport = {this.model.viewWidth / 2, 0, this.model.viewWidth / 2, this.model.viewHeight};
        float yawRadians = (float) Math.toRadians((double) yaw);
        float[] e = AngleConverter.sphericalToCartesian(new float[]{yawRadians + M_PI_2, (float) Math.toRadians((double) pitch)});
        // The direction is scaled to length 3 before projecting, the same as in calWinPoint.
        float scale = 3.0f / ((float) Math.sqrt((double) ((e[0] * e[0]) + (e[1] * e[1]) + (e[2] * e[2]))));
        float[] point = {e[0] * scale, e[1] * scale, scale * e[2]};
        float[] window = new float[3];
        GLU.gluProject(point[0], point[1], point[2], rightViewMatrix, 0, projectionMatrix, 0, viewport, 0, window, 0);
        // This is the right-eye copy of calWinPoint's test. The x bounds here differ: they run
        // from (half width - marginX/2) to (2*half width + marginX) instead of -marginX to
        // width+marginX. The sentinel and y flip are the same.
        return (window[2] <= 0.0f || window[2] > 1.0f || ((double) window[0]) < ((double) (viewport[2] - (marginX / 2))) || window[0] >= ((float) ((viewport[2] * 2) + marginX)) || ((double) window[1]) < ((double) (-marginY)) || window[1] >= ((float) (viewport[3] + marginY))) ? new PointF(-2.14748365E9f, -2.14748365E9f) : new PointF(window[0], (float) ((viewport[3] - 1) - window[1]));
    }

    public PointF calWinPoint(float yaw, float pitch, float[] viewMatrix, float[] projectionMatrix, int[] viewport, int marginX, int marginY) {
        float[] e = AngleConverter.sphericalToCartesian(new float[]{yaw, pitch});
        // Scaling by 3 divided by the length puts the point 3 units out. For example, e = (0, 0,
        // 2) gives scale 1.5 and the point (0, 0, 3).
        float scale = 3.0f / ((float) Math.sqrt((double) ((e[0] * e[0]) + (e[1] * e[1]) + (e[2] * e[2]))));
        float[] point = {e[0] * scale, e[1] * scale, scale * e[2]};
        float[] window = new float[3];
        GLU.gluProject(point[0], point[1], point[2], viewMatrix, 0, projectionMatrix, 0, viewport, 0, window, 0);
        // Projects the direction 3 units from the eye and keeps it only if depth lies in (0, 1]
        // and x, y fall within the viewport widened by marginX and marginY on each side. Otherwise
        // it returns the (-2.14748365E9, -2.14748365E9) sentinel. The y result is flipped to
        // top-left origin, so y = (viewport height - 1) - glY. For example, with height 1000 and
        // glY 0 the result is 999.
        return (window[2] <= 0.0f || window[2] > 1.0f || ((double) window[0]) < ((double) (-marginX)) || window[0] >= ((float) (viewport[2] + marginX)) || ((double) window[1]) < ((double) (-marginY)) || window[1] >= ((float) (viewport[3] + marginY))) ? new PointF(-2.14748365E9f, -2.14748365E9f) : new PointF(window[0], (float) ((viewport[3] - 1) - window[1]));
    }

    /**
     * Uses the full surface as the viewport and returns (0, 0) when no model is set. The result is
     * whatever cartesianToSpherical returns, which getYawAndPitchPointF treats as radians.
     */
    public PointF calDegByWinPointX(float winX, float winY) {
        if (this.model == null) {
            return new PointF(0.0f, 0.0f);
        }
        return calDegByWinPoint(winX, winY, new int[]{0, 0, this.width, this.height}, this.model.getViewMatrix());
    }

    public PointF calDegByWinPointXLeft(float winX, float winY) {
        if (this.model == null) {
            return new PointF(0.0f, 0.0f);
        }
        // The left eye's viewport is the left half of the surface; for example, width 1080 gives
        // {0, 0, 540, height}.
        return calDegByWinPoint(winX, winY, new int[]{0, 0, this.width / 2, this.height}, this.model.getLeftEyeMatrix());
    }

    public PointF calDegByWinPointXRight(float winX, float winY) {
        if (this.model == null) {
            return new PointF(0.0f, 0.0f);
        }
        // The right eye's viewport begins at width/2; for example, width 1080 gives {540, 0, 540,
        // height}.
        return calDegByWinPoint(winX, winY, new int[]{this.width / 2, 0, this.width / 2, this.height}, this.model.getRightEyeMatrix());
    }

    /**
     * Called directly, it needs a non-null model. winY is flipped from a top-left origin to GL's
     * bottom-left origin, so with viewport height 1000 a winY of 0 becomes 999. The point is then
     * unprojected at window depth 0.7 and converted to spherical angles.
     */
    public PointF calDegByWinPoint(float winX, float winY, int[] viewport, float[] viewMatrix) {
        float[] projectionMatrix = this.model.getProjectionMatrix();
        if (projectionMatrix == null || viewMatrix == null) {
            return new PointF(0.0f, 0.0f);
        }
        float[] point = new float[4];
        GLU.gluUnProject(winX, (float) ((viewport[3] - 1) - winY), 0.7f, viewMatrix, 0, projectionMatrix, 0, viewport, 0, point, 0);
        float[] a = AngleConverter.cartesianToSpherical(point);
        return new PointF(a[0], a[1]);
    }

    /**
     * A null or unmatched type returns (-1, -1). For a width of 1080, the center x is 540 for the
     * default eye, 270 for the left eye and 810 for the right eye.
     */
    public PointF getCenterYawAndPitchPoint(ViewModeType viewModeType, int winY) {
        PointF pointF = new PointF(-1.0f, -1.0f);
        if (viewModeType == ViewModeType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE) {
            // winY is a window y coordinate. Each eye's center x is its viewport midpoint: width/2
            // for the single view, width/4 for the left half, and 3*width/4 for the right half.
            return calDegByWinPointX((float) (this.width / 2), (float) winY);
        }
        if (viewModeType == ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
            return calDegByWinPointXLeft((float) (this.width / 4), (float) winY);
        }
        if (viewModeType == ViewModeType.GLPLAYERRENDERMODELTYPE_RIGHTEYE) {
            return calDegByWinPointXRight((float) ((this.width * 3) / 4), (float) winY);
        }
        return pointF;
    }

    /**
     * Converts the radians to degrees and removes the 90° offset that calWinPointByDeg adds, or
     * 180° for a ProjectionRenderer. For example, 2.0944 rad is 120°, which gives 30°. With no
     * model the inner result is (0, 0), so this returns (-90, 0).
     */
    public PointF getYawAndPitchPointF(float winX, float winY) {
        PointF calDegByWinPointX = calDegByWinPointX(winX, winY);
        PointF pointF = new PointF(-1.0f, -1.0f);
        pointF.x = ((float) Math.toDegrees((double) calDegByWinPointX.x)) - 90.0f;
        if (this.model instanceof ProjectionRenderer) {
            pointF.x = ((float) Math.toDegrees((double) calDegByWinPointX.x)) - 180.0f;
        }
        pointF.y = (float) Math.toDegrees((double) calDegByWinPointX.y);
        return pointF;
    }

    /**
     * Selects which viewport getCenterYawAndPitchPoint uses: the full surface, the left half or
     * the right half.
     */
    public enum ViewModeType {
        GLPLAYERRENDERMODELTYPE_DEFAULTEYE,
        GLPLAYERRENDERMODELTYPE_LEFTEYE,
        GLPLAYERRENDERMODELTYPE_RIGHTEYE
    }
}
