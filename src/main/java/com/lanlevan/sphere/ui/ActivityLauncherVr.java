/*
 * Full-screen splash that animates two images in turn and then opens ActivityMain_. setupContent
 * measures both images, and then a chain of four 700 ms steps runs: a pause, the top image rising
 * into place, the bottom image dropping into place, and a delay before navigation, about 2800 ms
 * in all. Each step starts the next from its onAnimationEnd, so the callbacks fix the order.
 * onKeyDown bypasses the default key handling while the splash runs.
 */
package com.lanlevan.sphere.ui;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.home.ActivityMain_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@Fullscreen
@EActivity(R.layout.activity_launcher_vr)
public class ActivityLauncherVr extends ActivityBase {

    @ViewById(R.id.launcher_top)
    ImageView launcherTop;
    @ViewById(R.id.launcher_botton)
    ImageView launcherBottom;

    /**
     * Natural heights of the two images in pixels; set in setupContent and used as the slides'
     * start offsets.
     */
    int topHeight;
    int bottomHeight;
    int slideOffset;

    @Override
    protected void setupContent() {
        setActionBarVisible(false);

        slideOffset = getScreenHeight() / 4;

        // UNSPECIFIED specs let each image report its natural size before layout has run, which
        // the slide offsets need.
        int width = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
        launcherTop.measure(width,height);
        launcherBottom.measure(width,height);
        topHeight = launcherTop.getMeasuredHeight();
        bottomHeight = launcherBottom.getMeasuredHeight();

        animateTopLauncher(700);
    }

    private void animateTopLauncher(int duration) {

        AnimationSet animationSet = new AnimationSet(true);

        // Zero deltas: the set only waits duration ms before the top image is revealed.
        TranslateAnimation translate = new TranslateAnimation(0,0,0,0);
        animationSet.addAnimation(translate);

        animationSet.setDuration(duration);

        launcherTop.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Made visible right as its slide begins.
                launcherTop.setVisibility(View.VISIBLE);
                slideInFromBottom(launcherTop, 700);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void slideInFromBottom(View view, long duration) {
        AnimationSet animationSet = new AnimationSet(true);

        // Starts topHeight pixels below its final place and moves up to it; with topHeight 200 the
        // image begins 200 px lower.
        TranslateAnimation translate = new TranslateAnimation(0,0,topHeight,0);
        animationSet.addAnimation(translate);

        animationSet.setDuration(duration);

        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                launcherBottom.setVisibility(View.VISIBLE);
                slideInFromTop(launcherBottom, 700);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void slideInFromTop(View view, long duration) {
        AnimationSet animationSet = new AnimationSet(true);

        // Negative start offset: the bottom image comes down from bottomHeight pixels above its
        // place.
        TranslateAnimation translate = new TranslateAnimation(0,0,-bottomHeight,0);
        animationSet.addAnimation(translate);

        animationSet.setDuration(duration);

        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Waits another 700 ms after the last slide, then starts the main screen and
                // finishes so the splash leaves the back stack.
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        ActivityMain_.intentBuilder(ActivityLauncherVr.this).start();
                        ActivityLauncherVr.this.finish();
                    }
                },700);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    /**
     * Super is never called: a back key-down returns false and every other key returns true, so
     * the activity's default key handling never runs here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction()==KeyEvent.ACTION_DOWN) {
            return false;
        }

        return true;
    }
}
