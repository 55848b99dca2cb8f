/*
 * Link hotspot event: reads a target address from the event JSON. On a state change it tells the
 * hotspot listener, then opens the address with an ACTION_VIEW intent.
 */
package com.player.panoplayer.hotpot.event.Impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网址热点：opens its target address in the browser.
 */
public class UrlEventTargImpl extends AbsEventType {
    String target = null;

    @Override
    public void parseEventTargJson(String jsonstr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            if (jsonObject.has("target")) {
                target = jsonObject.getString("target");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void eventTargChange(AbsHotspotView.UIState uiState) {
        // A null or empty target skips both the listener call and the intent.
        if (TextUtils.isEmpty(target)) {
            return;
        }
        if (mpanoplayer.getHotpotListener() != null) {
            mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(hotspot, target);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        // Lets startActivity succeed when the player's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mpanoplayer.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
