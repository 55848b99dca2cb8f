/*
 * Makes the language screen work at runtime by binding its views and wiring its clicks. onCreate
 * installs this instance's OnViewChangedNotifier while the base onCreate runs, then inflates
 * activity_setting_language. Each setContentView overload then asks the notifier to call
 * onViewChanged, which finds the four radio buttons, attaches listeners that call the base
 * selection methods, and finally runs initViews2 and initTitleBar. The nested intent builder
 * targets this class and picks the right start call for a support fragment, a platform fragment,
 * an activity or a plain context.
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
 * Bound subclass of the language screen; start it through intentBuilder so this class, not the
 * base one, is launched.
 */
public final class ActivitySettingLanguage_ extends ActivitySettingLanguage
        implements HasViews, OnViewChangedListener
 {



    /**
     * Owned by this instance; it holds the listeners registered during onCreate and is told of
     * every later content change.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewHolder the current notifier so that the registration in bindAndroidAnnotations
        // lands on it; the previous notifier is put back right after the base onCreate, so the
        // swap lasts only for that call.
        OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        bindAndroidAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
        // Inflating after the base onCreate fires notifyViewChanged through the overridden
        // setContentView, so the radio fields stay null until this line has run.
        setContentView(R.layout.activity_setting_language);
    }

    /**
     * Registers with whichever notifier is current, which onCreate has just made viewHolder.
     */
    private void bindAndroidAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs binding, so the fields always point at views of the layout
        // now shown.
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
     * The fragment overloads take the host activity from getActivity, so the fragment must already
     * be attached when this is called.
     */
    public static ActivitySettingLanguageIntent intentBuilder(Context context) {

        return new ActivitySettingLanguageIntent(context);
    }

    public static ActivitySettingLanguageIntent intentBuilder(Fragment fragment) {

        return new ActivitySettingLanguageIntent(fragment);
    }

    public static ActivitySettingLanguageIntent intentBuilder(
            android.support.v4.app.Fragment fragment) {
        return new ActivitySettingLanguageIntent(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here only on SDK levels below 5 and only on its first press
        // (repeat count 0); the event is still passed on to super in every case.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the four language buttons and routes their clicks to the selection handlers before
     * setupContent checks the saved language.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for an id missing from the layout, so each listener below is
        // attached only when its button was found.
        autoRadio = (RadioButton) hasViews.findViewById(R.id.rb_language_auto);
        zhCnRadio = (RadioButton) hasViews.findViewById(R.id.rb_language_zh_cn);
        zhTwRadio = (RadioButton) hasViews.findViewById(R.id.rb_language_zh_tw);
        enRadio = (RadioButton) hasViews.findViewById(R.id.rb_language_en);
        if (autoRadio != null) {
            autoRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySettingLanguage_.this.onAutoSelected();
                }
            });
        }
        if (zhCnRadio != null) {
            zhCnRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySettingLanguage_.this.onZhCnSelected();
                }
            });
        }
        if (zhTwRadio != null) {
            zhTwRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySettingLanguage_.this.onZhTwSelected();
                }
            });
        }
        if (enRadio != null) {
            enRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySettingLanguage_.this.onEnSelected();
                }
            });
        }
        // Called only after every view is bound, so the base class can rely on the fields.
        initViews2();
        initTitleBar();
    }

    public static class ActivitySettingLanguageIntent extends ActivityIntentBuilder<ActivitySettingLanguageIntent> {

        /**
         * At most one of these is set, depending on which constructor was used; startForResult
         * checks the support fragment first, then the platform one.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivitySettingLanguageIntent(Context context) {
            super(context, ActivitySettingLanguage_.class);
        }

        public ActivitySettingLanguageIntent(Fragment fragment) {
            super(fragment.getActivity(), ActivitySettingLanguage_.class);
            this.fragment = fragment;
        }

        public ActivitySettingLanguageIntent(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivitySettingLanguage_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starting from the support fragment lets that fragment receive the result; this call
            // passes no launch options.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // lastOptions is passed only from API 16 (JELLY_BEAN), where the three-argument
                // overload exists; below that the options are dropped.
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
                // A context that is not an Activity cannot receive a result, so requestCode is
                // ignored here and the screen is only started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }


    }
}
