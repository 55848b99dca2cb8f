package com.player.panoplayer;

import com.player.config2.HotspotConfig;

/**
 * Hotspot callbacks; the before-callback fires first and the after-callback also receives the
 * button name.
 */
public interface IPanoPlayerHotpotListener {		//Hotspot listening interface, the player class to implement the interface can listen for hotspots.
/**
 * This function is triggered before the hotspot open.
 * @param hotspotConfig
 */
public void PanoPlayOnTapBeforeHotPot(HotspotConfig hotspotConfig);

/**
 * This function is triggered after the hotspot open.
 * @param hotspotConfig
 * @param buttonName
 */
public void PanoPlayOnTapAfterHotPot(HotspotConfig hotspotConfig, String buttonName);		
}
