/*
 * Callback that receives a list of HotspotConfig objects once they are loaded.
 */
package com.lanlevan.module.libs.wifi_hotspot;

import java.util.ArrayList;

public interface HotspotListCallback {
    public void onHotspotsLoaded(ArrayList<HotspotConfig> hotspotLists);
}
