/*
 * Plays one video through an IjkVideoPlugin and draws its frames with a ProjectionRenderer chosen
 * from the image config. SetPanoData resets the per-load flags, builds the renderer, wires options
 * and listeners into a new player, installs the renderer in the player, and only then opens the
 * video. Transport, option and progress calls delegate to that player and do nothing, or return 0,
 * when it is null. On each frame startdraw enables the external texture target and renders the
 * decoded frame, enddraw disables it again, and release destroys the player and drops the cached
 * texture state.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.config2.ImageConfig;
import com.player.config2.PanoData;
import com.player.core.IjkVideoPlugin;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.ProjectionRenderer;
import com.player.util.GlTexture;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaMeta;

public class VideoPlugin extends Plugin
{
	private static final String TAG =VideoPlugin.class.getSimpleName();

	private IjkVideoPlugin mpPlane;
	GlTexture texture;
	private Bitmap rebitmap = null;
	
	/**
	 * Stays false until the program has been loaded for video; startdraw clears it after falling
	 * back to the static texture, so the program loads again when video frames return.
	 */
	private boolean isInitProViedo=false;
	private boolean isfirst=false;


	ProjectionRenderer model;

	public VideoPlugin(PanoPlayer player)
	{
		super(player);
	}
	
	
	@Override
	public void EnablePlugin()
	{
		super.EnablePlugin();
	}

	@Override
	public void DisablePlugin()
	{
		super.DisablePlugin();
		release();
		
	}

	@Override
	public synchronized void SetPanoData(PanoData apanoData)
	{
		super.SetPanoData(apanoData);
		isInitProViedo=false;
		isfirst=false;
		model=apanoData.image.createStrategy();

		mpPlane = new IjkVideoPlugin(panoplayer, context, apanoData);
		mpPlane.setOptions(getOptions());
		mpPlane.setPluginListener(panoplayer.getVideoPluginListener());
		mpPlane.setPrepareListener(new IjkVideoPlugin.PrepareListener()
		{
			@Override
			public void run(IMediaPlayer mp)
			{
				// update mode apsect ratio
				float apectRatio = mp.getVideoWidth();
				float w = apectRatio;
				float h = mp.getVideoHeight();
				panoramaData.image.videoWidth = (int) w;
				panoramaData.image.videoHeight = (int) h;
				
				if (w > 0 && h > 0)
				{
					model.setAspectRatio((float) w / (float) h);
				}
			}
		});
		panoplayer.setMode(model);

		mpPlane.openVideo();
	}

	private void readMetaData()
	{
			// Only devices above MODE_TWINS_GENERIC, or the dual fisheye, read calibration from
			// the stream metadata; the key depends on the device, and a device with no case passes
			// null to setCalibration.
			if (panoramaData.image.device > ImageConfig.MODE_TWINS_GENERIC
					|| panoramaData.image.device == ImageConfig.MODE_FISHEYE_DUAL)
			{
				IjkMediaMeta meta = mpPlane.getMediaMeta();
				String infodata = null;

				switch (panoramaData.image.device)
				{
				case ImageConfig.MODE_FISHEYE_DUAL:
					infodata = meta.getString("original_format");
					Log.e(TAG, "acmesphere800 infodata:" + infodata);
					break;
				case ImageConfig.MODE_DETU_TWINS:
					infodata = meta.getString("original_format");
					Log.e(TAG, "acmetwins infodata:" + infodata);
					break;
				case ImageConfig.MODE_INSTA360:
					infodata = meta.getString("description");
					break;
				case ImageConfig.MODE_REAL_3D:
					infodata = meta.getString("original_format");
					break;
				default:
					break;
				}
				panoramaData.image.setCalibration(infodata);
			}
	}

	public void setLogLevel(int level)
	{
		if (mpPlane != null)
			mpPlane.setLogLevel(level);
	}
	
	public void setOption(int category, String name, String value)
	{
		if (mpPlane != null)
			mpPlane.setStringOption(category, name, value);
	}
	
	public void setOption(int category, String name, long value)
	{
		if (mpPlane != null)
			mpPlane.setLongOption(category, name, value);
	}
	
	public int getCurPosition()
	{
		return mpPlane!= null ? mpPlane.getCurrentPosition() : 0;
	}
	
	public int getDuration()
	{
		return mpPlane!= null ? mpPlane.getDuration() : 0;
	}
	
	public int getBufferingTime()
	{
		return mpPlane!= null ? mpPlane.getBufferedPosition() : 0;
	}
	
	public int getreadBufferingPercent()
	{
		return mpPlane!= null ? mpPlane.getBufferedPercent() : 0;
	}
	
	public void pause()
	{
			if (mpPlane != null)
				mpPlane.pause();
	}
	
	public void resume()
	{
		if(mpPlane!=null)
			mpPlane.restart();
	}
	
	public void stop()
	{
		if (mpPlane != null)
			mpPlane.stop();
	}
	
	
	public void start()
	{
		if (mpPlane != null)
			mpPlane.start();
	}
	
	public void seekTo(int msec)
	{
		if (mpPlane != null)
			mpPlane.seekTo(msec);
	}
	
	public void release()
	{
		Log.d(TAG, "mpPlane release");
		if(mpPlane!=null)
		{
			mpPlane.destroy();
			mpPlane=null;
			texture = null;
			rebitmap = null;
		}
		
	}
	
	public void reset()
	{
		Log.d(TAG, "mpPlane reset");
		if (mpPlane != null)
			mpPlane.reset(true);
	}
	
	public synchronized void startdraw()
	{
		// Records whether a video frame was actually rendered in this pass; the static texture
		// fallback at the end depends on it.
		boolean b=false;

		if (mpPlane != null && mpPlane.hasNewFrame() && model!=null &&
				mpPlane != null)
		{
			b=true;

			// A renderer that is not ready receives the config and a program load before anything
			// is drawn.
			if(!model.isReady()){
				model.setConfig(panoramaData.image);
					model.loadProgram(context);
			}
				
				if(!isInitProViedo){
					model.loadProgram(context);
					isInitProViedo=true;
				}
				
				// Even with a new frame, rendering waits for a ready renderer and a playing
				// player; otherwise this pass counts as not drawn.
				if(mpPlane != null && model.isReady() && mpPlane.isPlaying()){
					GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
					mpPlane.renderFrame();
				}else {
					b=false;
				}
				

		}
		
		// The loaded event depends on the renderer being ready, not on a frame having been drawn,
		// and fires once per SetPanoData while a listener is set.
		if(panoplayer.getListener()!=null && isfirst==false&&model!=null&&model.isReady()){
			isfirst=true;
			panoplayer.notifyPanoOnLoaded();
		}

		
		if (texture != null && rebitmap != null && b == false)
		{
			texture.bind();
			isInitProViedo = false;
		}
	}
	
	public synchronized void enddraw()
	{
		GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
	}
	
	public boolean GetVideoHardcodecs()
	{
		// Unlike the other delegates this method has no null check, so it needs a player that
		// SetPanoData created and release has not yet destroyed.
		return mpPlane.isHardwareDecoderSupported();
	}
	
	public synchronized void setStaticTexture()
	{}
	
	public void replayer()
	{
		if(mpPlane!=null)
			mpPlane.reopen();
	}



	
}
