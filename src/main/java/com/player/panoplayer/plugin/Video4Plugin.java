/*
 * Drives four IjkVideoPlugin players as one panorama and draws their frames together through a
 * ProjectionRenderer that SetPanoData builds from the image config and installs in the player. The
 * pause, stop, start and seekTo calls go to each plane that is non-null, while position, duration
 * and buffering are read from plane 0 alone. startdraw renders only when all four planes exist and
 * each has a new frame, and enddraw turns off the external texture target that startdraw turned
 * on.
 */
package com.player.panoplayer.plugin;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.config2.PanoData;
import com.player.core.IjkVideoPlugin;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.ProjectionRenderer;

public class Video4Plugin extends Plugin
{
	private static final String TAG = "PanoPalyer Video4Plugin";
	private IjkVideoPlugin     mpPlane0;
	private IjkVideoPlugin     mpPlane1;
	private IjkVideoPlugin     mpPlane2;
	private IjkVideoPlugin     mpPlane3;
	private boolean isfirst=false;
	
	public int[] textureNames = new int[4];  
	
	private ProjectionRenderer model;
	PanoData mpanoData;
	
	
	
	public Video4Plugin(PanoPlayer player)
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

	public void release()
	{
		Log.d(TAG, "mpPlane release");
	}

	@Override
	public synchronized void SetPanoData(PanoData apanoData)
	{
		super.SetPanoData(apanoData);
		
		mpanoData = apanoData;
		
		model = mpanoData.image.createStrategy();
		

		panoplayer.setMode(model);
		// Cleared so that the first complete draw after new data reports the load again.
		isfirst=false;
	}
	
	
	public int getCurPosition()
	{
		// Plane 0 serves as the clock for the whole set, and with no plane 0 each of these queries
		// returns 0.
		return mpPlane0!= null ? mpPlane0.getCurrentPosition() : 0;
	}
	
	public int getDuration()
	{
		return mpPlane0!= null ? mpPlane0.getDuration() : 0;
	}
	
	public int getBufferingTime()
	{
		return mpPlane0!= null ? mpPlane0.getBufferedPosition() : 0;
	}
	
	public int getreadBufferingPercent()
	{
		return mpPlane0!= null ? mpPlane0.getBufferedPercent() : 0;
	}
	
	public void pause()
	{
		if (mpPlane0 != null)
			mpPlane0.pause();
		if (mpPlane1 != null)
			mpPlane1.pause();
		if (mpPlane2 != null)
			mpPlane2.pause();
		if (mpPlane3 != null)
			mpPlane3.pause();
	}
	
	public void stop()
	{
		if (mpPlane0 != null)
			mpPlane0.stop();
		if (mpPlane1 != null)
			mpPlane1.stop();
		if (mpPlane2 != null)
			mpPlane2.stop();
		if (mpPlane3 != null)
			mpPlane3.stop();
	}
	
	
	public void start()
	{
		if (mpPlane0 != null)
			mpPlane0.start();
		if (mpPlane1 != null)
			mpPlane1.start();
		if (mpPlane2 != null)
			mpPlane2.start();
		if (mpPlane3 != null)
			mpPlane3.start();
	}
	
	public void seekTo(int msec)
	{
		if (mpPlane0 != null)
			mpPlane0.seekTo(msec);
		if (mpPlane1 != null)
			mpPlane1.seekTo(msec);
		if (mpPlane2 != null)
			mpPlane2.seekTo(msec);
		if (mpPlane3 != null)
			mpPlane3.seekTo(msec);
	}
	
	public synchronized void startdraw()
	{
		// Drawing is all or nothing: if any one plane lacks a new frame, none of the four is
		// rendered in this pass.
		if (mpPlane0 != null && mpPlane1 != null
		 && mpPlane2 != null && mpPlane3 != null 
		 && mpPlane0.hasNewFrame() && mpPlane1.hasNewFrame()
		 && mpPlane2.hasNewFrame() && mpPlane3.hasNewFrame()		
		 && model!=null
				)
		{

			// The config and the program are applied again on every drawn frame rather than once.
			model.setConfig(panoramaData.image);
			model.loadProgram(context);
			
			GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
			
			mpPlane0.renderFrame();
			mpPlane1.renderFrame();
			mpPlane2.renderFrame();
			mpPlane3.renderFrame();
			
			
			// The loaded event fires once per SetPanoData and only while a listener is set;
			// without a listener the flag stays false, so the event can still fire on a later
			// frame.
			if(panoplayer.getListener()!=null && isfirst==false ){
				isfirst=true;
				panoplayer.notifyPanoOnLoaded();
			}
		}


	}
	
	public synchronized void enddraw()
	{
		GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
	}

	
}
