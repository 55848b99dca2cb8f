/*
 * Raises the plugin's frame flags when the SurfaceTexture receives a new video frame; renderFrame
 * or notifyProgress later consume and clear frameAvailable.
 */
package com.player.core;

import android.graphics.SurfaceTexture;

class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
	final IjkVideoPlugin plugin;
	FrameAvailableListener (IjkVideoPlugin plugin) { this.plugin = plugin; }
	
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		plugin.frameAvailable = true;
		plugin.frameReady = true;
		if (plugin.pendingFrame) {
			plugin.pendingFrame = false;
		}
	}

}
