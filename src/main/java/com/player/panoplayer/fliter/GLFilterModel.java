/*
 * Applies adjustable brightness, contrast, saturation, exposure and gamma to a shader program
 * whose handles it receives through onInitProgramHandle. The setters convert their values and
 * queue uniform writes instead of calling GL directly. draw binds the program, drains that queue
 * and draws a four-vertex triangle strip. onInitProgramHandle must run before draw, which returns
 * early until then, and destroy deletes the program and turns drawing off again.
 */
package com.player.panoplayer.fliter;

import android.opengl.GLES20;

import com.player.render.PanoModel;

import java.util.LinkedList;

public class GLFilterModel implements PanoModel.RenderCallback  {
	Boolean changed = false;
	protected int mGLProgId;
	protected int mGLAttribTextureCoordinate;
	protected int mGLUniformTexture;
	protected int mGLAttribPosition;
	/**
	 * Pending uniform writes. setFloat fills it from any thread, and runPendingOnDrawTasks empties
	 * it in FIFO order; every access locks on the list itself.
	 */
	private final LinkedList<Runnable> mRunOnDraw;

	private float mBrightness;
	private float mContrast;
	private float mExposure;
	private float mGamma;
	private float mSaturation;
	private int mBrightnessLocation;
	private int mContrastLocation;
	private int mExposureLocation;
	private int mGammaLocation;
	private int mSaturationLocation;
	private int useFliterLocation;
	
	private boolean mIsInitialized;
	
	public GLFilterModel() {
		mRunOnDraw = new LinkedList<Runnable>();
	}

	@Override
	public void onInitProgramHandle(int mGLProgId, int mGLAttribPosition,
			int mGLUniformTexture, int mGLAttribTextureCoordinate) {
		this.mGLProgId = mGLProgId;
		this.mGLAttribPosition = mGLAttribPosition;
		this.mGLUniformTexture = mGLUniformTexture;
		this.mGLAttribTextureCoordinate = mGLAttribTextureCoordinate;
		// Uniform locations depend on the program id, so they are looked up only after the id is
		// stored.
		initUniformLocations();
	}

	@Override
	public void drawModel() {
		
	}
	
	private final void initUniformLocations() {
		mBrightnessLocation = GLES20.glGetUniformLocation(mGLProgId, "brightness");
		// The defaults map to neutral values: brightness 50 gives -1 + 2*50/100 = 0, contrast 25
		// gives 4*25/100 = 1, and saturation 50 gives 2*50/100 = 1. Exposure and gamma get no
		// queued value here.
		setBrightness(50);
		mContrastLocation = GLES20.glGetUniformLocation(mGLProgId, "contrast");
		setContrast(25);
		mSaturationLocation = GLES20.glGetUniformLocation(mGLProgId, "saturation");
		setSaturation(50);
		mExposureLocation = GLES20.glGetUniformLocation(mGLProgId, "exposure");
		mGammaLocation = GLES20.glGetUniformLocation(mGLProgId, "gamma");
		useFliterLocation  = GLES20.glGetUniformLocation(mGLProgId, "useFliter");
		mIsInitialized = true;
	}
	
	public final void destroy() {
        mIsInitialized = false;
        // Clearing the flag first makes later draw calls return before they touch the deleted
        // program.
        GLES20.glDeleteProgram(mGLProgId);
    }
	
	public void draw(int textureId) {
		
		synchronized (this.changed) {
			this.changed  =true;
			if (!mIsInitialized || !this.changed) {
				return;
			}
		}
		
	
		GLES20.glUseProgram(mGLProgId);
        // The queue runs after glUseProgram because glUniform1f writes to the program currently in
        // use.
        runPendingOnDrawTasks();
        

        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // A texture id of -1 (NO_IMAGE in the renderer) skips binding a texture and setting the
        // sampler uniform.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        
        // This is set after the draw call, so useFliter = 1 takes effect from the next draw with
        // this program.
        GLES20.glUniform1f(useFliterLocation, 1.0f);
        synchronized (this.changed) {
			this.changed  =false;
		}
	}
	
	private float scaleToRange(final int progress, final float min, final float max) {
        // Maps a 0..100 progress linearly onto min..max. For example, progress 75 on -1..1 gives
        // -1 + 2*75/100 = 0.5. Inputs outside 0..100 are not clamped.
        return min + (max - min) * progress / 100.0f;
    }
	
	public void setBrightness(int brightness) {
		mBrightness = scaleToRange(brightness, -1.0f, 1.0f);
		setFloat(mBrightnessLocation, mBrightness);
	}
	
	public void setContrast(int contrast) {
		mContrast = scaleToRange(contrast, 0.0f, 4.0f);
		setFloat(mContrastLocation, mContrast);
	}
	
	public void setExposure(float exposure) {
		mExposure = exposure;
		setFloat(mExposureLocation, mExposure);
	}
	
	public void setGamma(float gamma) {
		mGamma = gamma;
		setFloat(mGammaLocation, mGamma);
	}
	
	public void setSaturation(int saturation) {
		mSaturation = scaleToRange(saturation, 0.0f, 2.0f);
		setFloat(mSaturationLocation, mSaturation);
	}
	
	protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

	
	public boolean isInitialized() {
        return mIsInitialized;
    }
	
	/**
	 * The write is deferred, so a caller off the GL thread never issues a GL call; the value
	 * reaches the shader on the next draw. A location of -1, meaning the uniform was not found,
	 * makes GL ignore the write.
	 */
	protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
            	GLES20.glUniform1f(location, floatValue);
            }
        });
    }
	
	protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

	
}
