/*
 * A full-screen launch splash that inflates its layout, enlarges the background image, picks a
 * text logo by locale, and plays a timed intro. Nothing moves until drawBgScale is called. Its
 * start triggers the icon and text animations. About one second after the 3000 ms background
 * animation ends, it calls the listener.
 */
package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.LanguageSettings;
import com.lanlevan.sphere.libs.DimenUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Locale;

public class LaunchView extends LinearLayout {
    /**
     * Duration in milliseconds of the background set; with the 1000 ms delay after it, the
     * listener fires about 4000 ms after drawBgScale.
     */
    private static final long TIME = 3000;

    private ImageView iv_bg;
    private int MAXW;
    private ImageView iv_icon, iv_text;

    /**
     * Read only when the delayed runnable runs, so it may be set any time before then.
     */
    private LaunchAnimationListener listener;

    public void setLaunchAnimationListener(LaunchAnimationListener listener) {
        this.listener = listener;
    }

    public interface LaunchAnimationListener {
        void animationFinish();
    }

    public LaunchView(Context context) {
        super(context);
        init();
    }

    public LaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated without a parent, then added filling this view, so findViewById on this view
        // reaches the logo and text images.
        View bg = View.inflate(this.getContext(), R.layout.activity_launcher2, null);
        this.addView(bg, layoutParams);

        iv_bg = (ImageView) bg.findViewById(R.id.bg);
        // Screen width plus 500 pixels, used for both sides; a 1080 px wide screen gives a 1580 px
        // square, which drawBgScale scales from 3.1 to 2.1 times.
        MAXW = DimenUtils.getScreenSize().x + 500;
        iv_bg.getLayoutParams().width = MAXW;
        iv_bg.getLayoutParams().height = MAXW;
        iv_icon = (ImageView) findViewById(R.id.logo);
        iv_text = (ImageView) findViewById(R.id.tv);

        Locale locale = LanguageSettings.getLocale();

        // CHINA gets the simplified Chinese image and TAIWAN the traditional one; null, ENGLISH or
        // any other locale gets the English one.
        if (locale == null) {
            iv_text.setImageResource(R.drawable.launch_text_logo_en_us);
        } else if (locale == Locale.CHINA) {
            iv_text.setImageResource(R.drawable.launch_text_logo_zh_cn);
        } else if (locale == Locale.TAIWAN) {
            iv_text.setImageResource(R.drawable.launch_text_logo_zh_tw);
        } else if (locale == Locale.ENGLISH) {
            iv_text.setImageResource(R.drawable.launch_text_logo_en_us);
        } else {
            iv_text.setImageResource(R.drawable.launch_text_logo_en_us);
        }
    }

    public void drawBgScale() {

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator ob = ObjectAnimator.ofFloat(iv_bg, "scaleX", 3.1f, 2.1f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(iv_bg, "scaleY", 3.1f, 2.1f);
        ObjectAnimator ob3 = ObjectAnimator.ofFloat(iv_bg, "rotation", 0f, 135f);
        set.playTogether(ob, ob2, ob3);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // These run alongside the background, so their 1500 ms and 1000 ms runs end inside
                // its 3000 ms.
                drawIconView();
                darwText();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The handler uses the looper of the thread delivering onAnimationEnd; the extra
                // 1000 ms holds the final frame before the listener is told.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (listener != null)
                            listener.animationFinish();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.setDuration(TIME).start();

    }

    private void drawIconView() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator ob = ObjectAnimator.ofFloat(iv_icon, "ScaleX", 1.2f, 1f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(iv_icon, "ScaleY", 1.2f, 1f);
        // The icon settles from 15 px above its place while shrinking from 1.2 to 1 and fading in.
        ObjectAnimator ob3 = ObjectAnimator.ofFloat(iv_icon, "translationY", -15f, 0f);
        ObjectAnimator ob4 = ObjectAnimator.ofFloat(iv_icon, "Alpha", 0f, 1f);
        set.playTogether(ob, ob2, ob3, ob4);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(1500).start();
    }

    private void darwText() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator ob = ObjectAnimator.ofFloat(iv_text, "ScaleX", 1.1f, 1f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(iv_text, "ScaleY", 1.1f, 1f);
        ObjectAnimator ob4 = ObjectAnimator.ofFloat(iv_text, "Alpha", 0f, 1f);
        set.playTogether(ob, ob2, ob4);
        // A factor of 5 leaves the text nearly unchanged early and packs most of its scale and
        // fade into the end of its 1000 ms.
        set.setInterpolator(new AccelerateInterpolator(5f));
        set.setDuration(1000).start();
    }
}
