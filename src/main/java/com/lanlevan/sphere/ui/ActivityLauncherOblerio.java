/*
 * Full-screen splash that shows a still image in a GifImageView for three seconds, then starts
 * ActivityMain_ and finishes itself. The timing comes from an animation set on the image, and its
 * end listener does the navigation.
 */
package com.lanlevan.sphere.ui;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.home.ActivityMain_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

import pl.droidsonroids.gif.GifImageView;

@Fullscreen
@EActivity(R.layout.activity_launcher_oblerio)
public class ActivityLauncherOblerio extends ActivityBase {

    @ViewById(R.id.launchView)
    GifImageView launchView;
    @Override
    protected void setupContent() {
        setActionBarVisible(false);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AnimationSet animationSet = new AnimationSet(true);

        // All four deltas are zero, so the image does not move; the set serves only as a 3000 ms
        // timer whose end opens the main screen.
        TranslateAnimation translate = new TranslateAnimation(0,0,0,0);


        animationSet.addAnimation(translate);

        animationSet.setDuration(3000);
        launchView.setImageResource(R.drawable.oblerio_launch);
        launchView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.e("animationSet", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("animationSet", "onAnimationEnd");

                Intent intent = new Intent(ActivityLauncherOblerio.this, ActivityMain_.class);
                startActivity(intent);
                // Finishing after the start keeps the splash out of the back stack.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.e("animationSet", "onAnimationRepeat");
            }
        });


    }

    /**
     * Super is never called: a back key-down is reported unhandled with false and every other key
     * is reported handled with true, so the activity's default key handling is skipped while the
     * splash runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction()==KeyEvent.ACTION_DOWN) {
           return false;
        }

        return true;
    }
}
