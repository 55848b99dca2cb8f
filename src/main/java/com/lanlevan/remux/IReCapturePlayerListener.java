/*
 * Declares one callback that receives a Bitmap, registered through ReCapturePlayer.SetListener.
 */
package com.lanlevan.remux;

import android.graphics.Bitmap;

public interface IReCapturePlayerListener {
    void IReCapturePlayerState(Bitmap bitmap);
}
