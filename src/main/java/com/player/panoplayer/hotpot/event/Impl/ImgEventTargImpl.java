/*
 * Image hotspot handler that swaps which hotspot of the current panorama is visible. Parsing reads
 * a target hotspot name from eventArg; a tap hides this hotspot and unhides the one named by
 * target.
 */
package com.player.panoplayer.hotpot.event.Impl;

import android.text.TextUtils;

import com.player.config2.HotspotConfig;
import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片热点
 */
public class ImgEventTargImpl extends AbsEventType {
    String target = null;

    @Override
    public void parseEventTargJson(String jsonstr) {
        // Hides this hotspot as soon as it is parsed, and updateLayout in the view keeps it GONE
        // while copyHidden is true.
        hotspot.copyHidden = true;

        try {
            // Reads hotspot.eventArg rather than the jsonstr argument; with an empty or malformed
            // value, target stays null.
            String eventArg = hotspot.eventArg;
            if (!TextUtils.isEmpty(eventArg)){
                JSONObject jsonObject = new JSONObject(eventArg);

                if(jsonObject.has("target")){
                    target = jsonObject.getString("target");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void eventTargChange(AbsHotspotView.UIState uiState) {
        hotspot.copyHidden = true;
        if(mpanoplayer.getHotpotListener() != null) {
            mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(hotspot, null);
        }
        List<HotspotConfig> hots = mpanoplayer.getCurrentPanoramaData().hotspots;
        for(int i=0; i< hots.size();i++){
            // Both checks run for each entry, so if target equals this hotspot's name the second
            // check wins and the entry stays visible; entries named "null" are skipped.
            if(!hots.get(i).name.equals("null")&& hots.get(i).name.equals(hotspot.name)){
                hots.get(i).copyHidden = true;
            }
            if(!hots.get(i).name.equals("null")&& hots.get(i).name.equals(target)){
                hots.get(i).copyHidden = false;
            }
        }
    }
}
