package com.player.panoplayer;

/**
 * Callbacks for the video plug-in's lifecycle, progress, errors and seek results.
 */
public interface IPanoPlayerVideoPluginListener {	//This interface is used to listen for the status of video plug-ins.
/**
 * This function is triggered before the video is loaded.
 */
public void PluginVideoOnInit();

/**
 * This function is triggered when the status of the video plug-in changes.
 * @param status
 */
public void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus status);

/**
 * This function is triggered when the video plays a progress update.
 * @param curTime
 * @param allTime
 * @param percent
 */
public void PluginVideoOnProgressChanged(int curTime, int allTime, int percent);	

/**
 * This function is triggered when an error occurs in the video.
 * @param errorStatus
 * @param msg
 */
public void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus errorStatus, String msg);

/**
 * This function is triggered after the video progress changes.
 */
public void PluginVideoOnSeekFinished();

}
