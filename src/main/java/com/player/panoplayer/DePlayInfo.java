package com.player.panoplayer;

/** Describe the information of the player and adjust the configuration.*/
public class DePlayInfo {
    /**
     * This flag is a mutable static, so changing it affects all players.
     */
    public static boolean LogEnable = true;		//Opens out the player running information.
    public static final String VERSION = "2.0.9";	//The version number of the player.
}
