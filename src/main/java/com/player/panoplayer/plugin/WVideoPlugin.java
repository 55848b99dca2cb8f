/*
 * Plays one video through an IjkVideoPlugin and draws it with a WideAngleModel rather than a
 * projection chosen from the config. SetPanoData creates a new model and player, passes in the
 * options and the player's video listener, installs the model and then opens the video. Control
 * and progress calls delegate to the player and do nothing, or return 0, once it is released.
 * startdraw enables the external texture target and renders a frame, and enddraw disables it.
 */
package com.player.panoplayer.plugin;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.config2.PanoData;
import com.player.core.IjkVideoPlugin;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.WideAngleModel;

public class WVideoPlugin extends Plugin {
	private static final String TAG = "PanoPalyer WVideoPlugin";
	private IjkVideoPlugin mpPlane;
	
	private WideAngleModel model;

	
	public WVideoPlugin(PanoPlayer player) {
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

        model=new WideAngleModel();
		mpPlane = new IjkVideoPlugin(panoplayer, context,apanoData);
		mpPlane.setOptions(getOptions());
		mpPlane.setPluginListener(panoplayer.getVideoPluginListener());
		mpPlane.setPrepareListener(new IjkVideoPlugin.PrepareListener(){
			@Override
			public void run(tv.danmaku.ijk.media.player.IMediaPlayer mp)
			{
				// update mode apsect ratio
				
				float apecRatio=mp.getVideoWidth();
				// The decoded size goes into the shared image config, and the aspect is set only
				// for positive sizes; for example, 1280 by 720 gives about 1.78.
				float w=apecRatio;
				float h=mp.getVideoHeight();
				panoramaData.image.videoWidth=(int)w;
				panoramaData.image.videoHeight=(int)h;
				if (w > 0 && h > 0)
					model.setAspectRatio((float)w/(float)h);
			}
		});
		panoplayer.setMode(model);
		
		mpPlane.openVideo();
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
		if(mpPlane!=null)
		 mpPlane.pause();

	}
	
	public void stop()
	{
		if(mpPlane!=null)
		  mpPlane.stop();
	}
	
	
	public void start()
	{
		if(mpPlane!=null)
		 mpPlane.start();
	}
	
	public void seekTo(int msec)
	{
		if(mpPlane!=null)
		 mpPlane.seekTo(msec);
	}
	
	public void release()
	{
		// Destroys the player and sets it to null, so later calls become no-ops.
		Log.d(TAG, "mpPlane release");
		if(mpPlane!=null)
		{
			mpPlane.destroy();
			mpPlane=null;
		}
		
	}
	
	public synchronized void startdraw()
	{
		// A frame is drawn only when the player exists, holds a new frame and is playing; the
		// config and the program are applied again for every drawn frame.
		if( mpPlane!=null && 
			mpPlane.hasNewFrame() &&		
			mpPlane.isPlaying()
				)
		{
			model.setConfig(panoramaData.image);
			model.loadProgram(context);
			
			GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
	
			mpPlane.renderFrame();
		}

    }
	
	public synchronized void enddraw()
	{
		GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
	}


}
