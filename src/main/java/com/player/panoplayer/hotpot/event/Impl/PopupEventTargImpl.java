/*
 * Popup hotspot event: parseEventTargJson keeps the target string from the event JSON.
 * eventTargChange then passes the hotspot and that target to the player's hotspot listener, if one
 * is set, whatever the UI state.
 */
package com.player.panoplayer.hotpot.event.Impl;

import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗热点：hands its target to the hotspot listener, which shows the popup.
 */
public class PopupEventTargImpl extends AbsEventType {
    String target = null;

    @Override
    public void parseEventTargJson(String jsonstr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            if (jsonObject.has("target")) {
                // Without the key, or when the JSON cannot be read, target keeps its previous
                // value (null at first), and that is what the listener receives.
                target = jsonObject.getString("target");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void eventTargChange(AbsHotspotView.UIState uiState) {
        if (mpanoplayer.getHotpotListener() != null) {
            mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(hotspot, target);
        }
    }
}
