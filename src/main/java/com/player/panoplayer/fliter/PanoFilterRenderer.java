/*
 * Extends the panorama player with a GLFilterModel pass drawn over each frame. setMode registers
 * the filter as the model's render callback, so the model can hand it program handles through
 * onInitProgramHandle. onDrawFrame draws the scene, runs the tasks queued with runOnDraw, then
 * lets the filter draw.
 */
package com.player.panoplayer.fliter;

import android.annotation.TargetApi;
import android.content.Context;

import com.player.panoplayer.PanoPlayer;
import com.player.render.PanoModel;
import com.player.renderer.PanoPlayerSurfaceView;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@TargetApi(11)
public class PanoFilterRenderer extends PanoPlayer {
	private static final String TAG = PanoFilterRenderer.class.getSimpleName();
	public static final int NO_IMAGE = -1;
	/**
	 * Threads may wait on this lock; onSurfaceChanged wakes all of them once the surface has a
	 * size.
	 */
	public final Object mSurfaceChangedWaiter = new Object();
	
	private GLFilterModel mFilter;
	private int mGLTextureId = NO_IMAGE;
	/**
	 * Tasks posted from any thread; they run on the GL thread inside onDrawFrame, before the
	 * filter draws.
	 */
	private final Queue<Runnable> mRunOnDraw;
	
	
	public PanoFilterRenderer(PanoPlayerSurfaceView surfaceView, Context cont) {
		super(surfaceView, cont);

		this.mRunOnDraw = new LinkedList<Runnable>();
		mFilter = new GLFilterModel();
	}
	
	public GLFilterModel getGLFilterModel() {
		return mFilter;
	}
	
	@Override  
	public void onSurfaceCreated(GL10 gl, EGLConfig config) { 
		super.onSurfaceCreated(gl, config);
		if(mFilter == null) {}
	}
	
	@Override
	public void setMode(PanoModel mode) {
		super.setMode(mode);
		if (mFilter != null) {
			mode.setRenderCallback(mFilter);
		}
	}

	@Override  
	public void onSurfaceChanged(GL10 gl, int width, int height) { 
		super.onSurfaceChanged(gl, width, height);
		if (mFilter != null) {
			synchronized (mSurfaceChangedWaiter) {
				mSurfaceChangedWaiter.notifyAll();
			}
		}
	}
	

	@Override  
	protected void draw() {
		super.draw();
	}
	
	@Override 
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		if (mFilter != null) {
			synchronized (mRunOnDraw) {
				while (!mRunOnDraw.isEmpty()) { 
					mRunOnDraw.poll().run();
				}
			}
			// mGLTextureId is private and only ever holds NO_IMAGE in this class, so the filter
			// skips its own texture binding.
			mFilter.draw(mGLTextureId);
		}
		
	}
	
	public void runOnDraw(final Runnable runnable) {
        if (mFilter != null) {
            synchronized (mRunOnDraw) {
                mRunOnDraw.add(runnable);
            }
        }
    }
}
