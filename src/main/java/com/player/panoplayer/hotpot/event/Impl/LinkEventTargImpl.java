/*
 * Link hotspot handler. Parsing takes a target from the given JSON; a tap loads that target as a
 * new panorama with the current plugin's options and then restores the user's view mode and gyro
 * setting.
 */
package com.player.panoplayer.hotpot.event.Impl;

import android.text.TextUtils;

import com.player.panoplayer.OptionValue;
import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkEventTargImpl extends AbsEventType {
    String target = null;

    @Override
    public void parseEventTargJson( String jsonstr) {

        try {

            // Unlike the image and audio handlers, this parses the jsonstr argument; on a JSON
            // error target stays null and taps do nothing.
            JSONObject jsonObject = new JSONObject(jsonstr);

            if(jsonObject.has("target")){
                target = jsonObject.getString("target");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void eventTargChange(AbsHotspotView.UIState uiState) {


        if(!TextUtils.isEmpty(target)){
            // Captured just before loadPano so that the settings in force at tap time, not at
            // injection time, are reapplied after loading.
            viewmodel_tmp = mpanoplayer.getViewMode();
            gyro = mpanoplayer.getGyroEnable();
            List<OptionValue> optionValues = mpanoplayer.getCurPlugin().getOptions();
            mpanoplayer.loadPano(target,optionValues);
            if(mpanoplayer.getHotpotListener() != null) {
                mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(hotspot, target);
            }
            //保持用户之前设置
            mpanoplayer.setViewMode(viewmodel_tmp);
            mpanoplayer.setGyroEnable(gyro);
        }
    }







}
