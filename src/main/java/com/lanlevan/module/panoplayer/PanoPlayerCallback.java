package com.lanlevan.module.panoplayer;

import com.player.config2.PanoData;
import com.player.panoplayer.PanoPlayer;

/**
 * Receives scene and video events forwarded by DTPanoPlayerSurfaceView.
 */
public interface PanoPlayerCallback {

    /**
     * Invoked when the panorama starts loading.
     */
    void onLoading();

    /**
     * Invoked after the view mode and direction have been re-applied.
     */
    void onLoaded();

    /**
     * Invoked when video enter pano data.
     *
     * @param pano pano data
     */
    void onEnter(PanoData pano);

    /**
     * Invoked when video progress changed.
     */
    void onProgressChanged(int curPos, int bufferedPosition, int duration);

    /**
     * Invoked when video status changed.
     *
     * @param status video status  {@link PanoPlayer.PanoVideoPluginStatus }
     */
    void onStatusChanged(PanoPlayer.PanoVideoPluginStatus status);

    /**
     * Invoked when the video player reports an error.
     *
     * @param errcode error status
     */
    void onPlayerError(PanoPlayer.PanoPlayerErrorStatus errcode);

    /**
     * Reports panorama load errors; playback errors come through onPlayerError.
     */
    void onError(PanoPlayer.PanoPlayerErrorCode errcode);
}
