package com.player.panoplayer;

import android.graphics.Bitmap;

/**
 * Receives the picture of the current view, on the GL thread.
 */
public interface IScreenShot {
    /**
     * Called on the GL thread; post to the main thread before touching views.
     */
    void onGetScreenShot(Bitmap bitmap);
}
