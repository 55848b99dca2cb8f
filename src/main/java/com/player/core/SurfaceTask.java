/*
 * Runs once after onPrepared queues it: creates the plugin's SurfaceTexture and, if a player still
 * exists, sets a Surface over it as output.
 */
package com.player.core;

import android.view.Surface;

class SurfaceTask implements PanoEvent {
	final IjkVideoPlugin plugin;
	SurfaceTask(IjkVideoPlugin plugin) { this.plugin = plugin; }
	
	@Override
	public void run() {
		synchronized (this) {
			plugin.frameAvailable = false;
			plugin.surfaceTexture = plugin.createSurfaceTexture();
			if (plugin.mediaPlayer != null) {
				plugin.mediaPlayer.setSurface(new Surface(plugin.surfaceTexture));
			}
		}
	}
}
