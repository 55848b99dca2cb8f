/*
 * Shows a menu screen titled with the live-panorama string, with one row that opens the scanner
 * screen and another that opens the live settings screen. The subclass ActivityExtra_ inflates the
 * layout, fills the four view fields and routes the two row clicks to openScanner and
 * openLiveSetting.
 */
package com.lanlevan.sphere.ui.live;

import android.content.Intent;
import android.widget.TextView;

import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.live.watch.ActivityScanner_;
import com.lanlevan.sphere.ui.widget.SetMenuView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_extra)
public class ActivityExtra extends ActivityBase {

    @ViewById(R.id.setting_watch_live)
    SetMenuView watchLiveView;

    @ViewById(R.id.tv_scan_code)
    TextView scanCodeText;

    @ViewById(R.id.setting_live)
    SetMenuView liveSettingView;

    @ViewById(R.id.tv_live)
    TextView liveText;

    @Click(R.id.setting_watch_live)
    void openScanner() {
        startActivity(new Intent(asContext(), ActivityScanner_.class));
    }

    @Click(R.id.setting_live)
    void openLiveSetting() {
        startActivity(new Intent(asContext(), ActivityLiveSetting_.class));
    }

    @Override
    protected void setupContent() {

        setTitle(R.string.pano_live);

    }


    @Override
    protected boolean isBackVisible(DTMenuItem backItem) {
        backItem.setIconResource(R.drawable.icon_back);
        // Only the back icon is changed here; whether the back item shows is still decided by
        // ActivityBase.
        return super.isBackVisible(backItem);
    }
}
