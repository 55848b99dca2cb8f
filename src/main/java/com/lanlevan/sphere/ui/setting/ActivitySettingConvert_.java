/*
 * Subclass of ActivitySettingConvert that registers itself on its own notifier during
 * super.onCreate and then sets activity_setting_convert. Any setContentView then binds the two
 * resolution radio buttons to fields and routes their clicks to onTwoKSelected and
 * onThreeKSelected. After that it calls initViews2 and initTitleBar. The three intentBuilder
 * methods launch this class from a context, a framework fragment or a support fragment.
 */
package com.lanlevan.sphere.ui.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lanlevan.sphere.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Bound subclass of the convert resolution screen; start it through intentBuilder so this class,
 * not the base one, is launched.
 */
public final class ActivitySettingConvert_ extends ActivitySettingConvert
        implements HasViews, OnViewChangedListener
 {



    /**
     * Holds this activity as listener, and the setContentView overrides fire it.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped only around super.onCreate and restored right after.
        OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        // Registers this activity while viewHolder is current, so the later notifyViewChanged
        // calls reach onViewChanged.
        bindAndroidAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
        // Set after super.onCreate, so twoKRadio and threeKRadio are still null during
        // ActivitySettingConvert.onCreate.
        setContentView(R.layout.activity_setting_convert);
    }

    private void bindAndroidAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload rebinds the buttons whenever the content view is replaced.
        super.setContentView(layoutResID);
        viewHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHolder.notifyViewChanged(this);
    }

    /**
     * Every builder names ActivitySettingConvert_ as its class, so the bound subclass is the one
     * launched.
     */
    public static ActivitySettingConvertIntent intentBuilder(Context context) {

        return new ActivitySettingConvertIntent(context);
    }

    public static ActivitySettingConvertIntent intentBuilder(Fragment fragment) {

        return new ActivitySettingConvertIntent(fragment);
    }

    public static ActivitySettingConvertIntent intentBuilder(
            android.support.v4.app.Fragment fragment) {
        return new ActivitySettingConvertIntent(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, the first back press is sent to onBackPressed; the event still goes on to
        // super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds both radio buttons and routes their clicks to the selection handlers before
     * setupContent reads the stored resolution into them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either field stays null if the layout lacks its id, and the null checks below skip
        // wiring it.
        twoKRadio = (RadioButton) hasViews.findViewById(R.id.rb_convert_two);
        threeKRadio = (RadioButton) hasViews.findViewById(R.id.rb_convert_three);
        if (twoKRadio != null) {
            twoKRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySettingConvert_.this.onTwoKSelected();
                }
            });
        }
        if (threeKRadio != null) {
            threeKRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySettingConvert_.this.onThreeKSelected();
                }
            });
        }
        // Runs after both buttons and their clicks are bound.
        initViews2();
        initTitleBar();
    }

    public static class ActivitySettingConvertIntent extends ActivityIntentBuilder<ActivitySettingConvertIntent> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivitySettingConvertIntent(Context context) {
            super(context, ActivitySettingConvert_.class);
        }

        public ActivitySettingConvertIntent(Fragment fragment) {
            // The fragment must be attached, since its activity is used as the context.
            super(fragment.getActivity(), ActivitySettingConvert_.class);
            this.fragment = fragment;
        }

        public ActivitySettingConvertIntent(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivitySettingConvert_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The first component present decides who receives the result: support fragment, then
            // framework fragment, then an activity context. Options are passed only from Jelly
            // Bean on.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } else {
                // A context that is not an activity gets a plain start, and requestCode is unused.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }


    }
}
