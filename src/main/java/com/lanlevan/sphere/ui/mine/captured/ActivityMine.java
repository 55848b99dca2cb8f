/*
 * Hosts the local album screen. It sets the title and places the album fragment in its container.
 * On each resume it tags crash reports with the local-album scene and logs that scene.
 */
package com.lanlevan.sphere.ui.mine.captured;

import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_mine)
public class ActivityMine extends ActivityBase {
    public final static int REQUEST_CODE_MINE = 1001;

    @Override
    protected void setupContent() {
        setTitle(R.string.localablim_title);
        // A new fragment instance is created every time setupContent runs.
        showFragment(new FragmentMine_(), R.id.mine_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashLogger.getInstance().setAppSence(AppSenceEnum.LOCAL_ABLUM);
        Logger.log("jsmith","sence-LOCAL_ABLUM");
    }
}
