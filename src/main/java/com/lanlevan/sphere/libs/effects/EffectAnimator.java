package com.lanlevan.sphere.libs.effects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Plays an {@link Effectstype} on a view: from half a screen below, faded out, to its place.
 */
public class EffectAnimator {
    private long duration = 300;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start(View view) {
        // Starts half the screen height below wherever the view sits, e.g. 960 px on a display
        // 1920 px high.
        float from = view.getResources().getDisplayMetrics().heightPixels / 2f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", from, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        // 300 ms unless setDuration ran before start.
        set.setDuration(duration);
        set.start();
    }
}
