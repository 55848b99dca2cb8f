/*
 * Builds a ProjectionRenderer from the image config of each new PanoData and installs it in the
 * player, clearing any held bitmap first.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;

import com.player.config2.PanoData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.ProjectionRenderer;
import com.player.util.GlTexture;

public class VideoRecordPlugin extends Plugin
{
	private static final String TAG = "PanoPalyer VideoRecordPlugin";
	private Bitmap                  mBitmap = null;

	private ProjectionRenderer model;
	GlTexture texture;

	PanoData mpanoData;
 
	public VideoRecordPlugin(PanoPlayer player)
	{
		super(player);
	}

	@Override
	public synchronized void SetPanoData(PanoData apanoData)
	{
		super.SetPanoData(apanoData);
		
		mpanoData = apanoData;
		
		mBitmap = null;
		
		// The renderer is replaced on every call, so the player always gets the one that matches
		// the latest data.
		model = mpanoData.image.createStrategy();
		
		panoplayer.setMode(model);
	}
	
	
}
