/*
 * Stacks three layers in the order they are added: the GL surface at the bottom, a full-size
 * layout for hotspot views above it, and a centred progress spinner, hidden at first, on top. The
 * PanoPlayer made in the constructor becomes the surface's renderer. The host must forward its
 * onPause and onResume so that GL drawing stops and restarts and the optional listener hears of
 * it.
 */
package com.player.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.player.panoplayer.PanoPlayer;

/**
 * 全景播放视图：a GLSurfaceView drawn by a PanoPlayer, with a layout above it for the hotspot
 * views.
 */
public class PanoPlayerSurfaceView extends RelativeLayout {

    /**
     * Told when the view pauses or resumes its GL drawing.
     */
    public interface GLSurfaceEventListener {
        void onGLSurfaceViewPause();

        void onGLSurfaceViewResume();
    }

    private final GLSurfaceView glSurfaceView;
    private final RelativeLayout hotLayout;
    private final PanoPlayer render;
    private final ProgressBar loadingView;
    private GLSurfaceEventListener surfaceEventListener;

    public PanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        glSurfaceView = new GLSurfaceView(context);
        // Requests an OpenGL ES 2.0 context; GLSurfaceView requires this before setRenderer.
        glSurfaceView.setEGLContextClientVersion(2);
        addView(glSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hotLayout = new RelativeLayout(context);
        addView(hotLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(CENTER_IN_PARENT);
        addView(loadingView, loadingParams);
        // Created only after all three children are added, and given this view before setRenderer
        // starts the GL thread.
        render = new PanoPlayer(this, context);
        glSurfaceView.setRenderer(render);
    }

    public PanoPlayer getRender() {
        return render;
    }

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public RelativeLayout getHotLayout() {
        return hotLayout;
    }

    /**
     * Returns the GL surface's holder, since a RelativeLayout has no surface of its own.
     */
    public SurfaceHolder getHolder() {
        return glSurfaceView.getHolder();
    }

    /**
     * Shows a spinner over the picture while the camera shoots or changes mode.
     */
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void setGLSurfaceViewEvent(GLSurfaceEventListener listener) {
        surfaceEventListener = listener;
    }

    /**
     * To be called from the host's onPause, as for any GLSurfaceView.
     */
    public void onPause() {
        glSurfaceView.onPause();
        // The listener, if set, is told only after the GL view has paused.
        if (surfaceEventListener != null) {
            surfaceEventListener.onGLSurfaceViewPause();
        }
    }

    public void onResume() {
        // The GL view resumes first, then the listener, if set, is told.
        glSurfaceView.onResume();
        if (surfaceEventListener != null) {
            surfaceEventListener.onGLSurfaceViewResume();
        }
    }
}
