/*
 * Splash screen that plays LaunchView's background animation, then opens ActivityMain_ and
 * finishes so the splash is left out of the back stack.
 */
package com.lanlevan.sphere.ui;

import android.content.Intent;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.home.ActivityMain_;
import com.lanlevan.sphere.ui.widget.LaunchView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_launcher)
public class ActivityLauncher extends ActivityBase implements LaunchView.LaunchAnimationListener {

    @ViewById(R.id.launchView)
    LaunchView launchView;

    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    @Override
    protected void setupContent() {
        // When the launcher is only being brought to the front of an existing task, it closes at
        // once instead of replaying the splash.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setActionBarVisible(false);
            launchView.setLaunchAnimationListener(this);
            launchView.drawBgScale();
        }
    }

    @Override
    public void animationFinish() {
        ActivityMain_.intentBuilder(this).start();
        this.finish();
    }

    /**
     * Left empty so back cannot leave the splash early.
     */
    @Override
    public void onBackPressed() {

    }
}
