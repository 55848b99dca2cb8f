/*
 * Callbacks that ReVideoStitch forwards to for errors, frame progress, completion and a
 * circle-finding request that returns a String.
 */
package com.lanlevan.remux;

import android.graphics.Bitmap;

public interface IVideoStitchListener {
    void VideoStitchEnd();

    void VideoStitchError(int code, String message);

    void VideoStitchState(long totalFrame, long currentFrame);

    String VideoStitch_FindCircle_CallBack(Bitmap bitmap);
}
