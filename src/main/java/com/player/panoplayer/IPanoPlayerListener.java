package com.player.panoplayer;

import com.player.config2.PanoData;

/**
 * This interface is used to listen to player events so that the developer can handle events accordingly.
 */
public interface IPanoPlayerListener {
/**
 * This function is triggered before the player enters the pano scene
 */
public void PanoPlayOnEnter(PanoData curData);

/**
 * Errors are reported with a code, not an exception.
 */
public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorStatus);	//This function is triggered when the player encounters an error message.

/**
 * Receives the data of the scene being left, so cleanup can be done before the next enter.
 */
public void PanoPlayOnLeave(PanoData preData);				//This function is triggered before a player leaves the Pano scene.

public void	PanoPlayOnLoading();							//This function is triggered before the player loads the Pano scene.

public void	PanoPlayOnLoaded();							//This function is triggered after the player loads the Pano scene.

}
