/*
 * Tracks the pano view's drawing surface for the plugin. A created surface is stored as
 * surfaceHolder; on destruction the holder is cleared and playback paused. Size changes are
 * ignored.
 */
package com.player.core;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
	final IjkVideoPlugin plugin;
	SurfaceCallback (IjkVideoPlugin plugin) { this.plugin = plugin; }
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        plugin.surfaceHolder = holder;
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d ("IjkMediaPanoPalyer VideoPlugin", "surfaceDestroyed ");

		plugin.surfaceHolder = null;
		plugin.pause();
	}
}
