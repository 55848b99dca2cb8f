/*
 * Concrete subclass of ActivityAppSetting that the intent builders launch; it binds the layout's
 * views to the annotated fields. onCreate routes listener registration to this instance's
 * OnViewChangedNotifier, then sets the layout. Each setContentView overload notifies that
 * notifier, which calls onViewChanged to look up every field by id and then run the base init
 * hooks. The nested builder starts this class from a Context, a platform Fragment or a support
 * Fragment.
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
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.SetMenuView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityAppSetting_ extends ActivityAppSetting
        implements HasViews, OnViewChangedListener
 {



    /**
     * Per-instance notifier; setContentView fires it so that onViewChanged runs each time the
     * content view is set.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes viewHolder the notifier that static registration targets, so
        // bindAndroidAnnotations registers this activity on its own holder. The previous notifier
        // is restored after super.onCreate so other instances are unaffected.
        OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        bindAndroidAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
        // Set after super.onCreate and after the notifier swap; the overridden setContentView then
        // notifies viewHolder, which triggers onViewChanged.
        setContentView(R.layout.activity_setting);
    }

    private void bindAndroidAnnotations(Bundle savedInstanceState) {
        // Registers with whichever notifier replaceNotifier installed, which during onCreate is
        // this instance's viewHolder.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calls super first so findViewById in onViewChanged sees the new hierarchy.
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
     * Builders target this subclass, not ActivityAppSetting, so the view binding above takes
     * effect.
     */
    public static ActivityAppSettingIntent intentBuilder(Context context) {

        return new ActivityAppSettingIntent(context);
    }

    public static ActivityAppSettingIntent intentBuilder(Fragment fragment) {

        return new ActivityAppSettingIntent(fragment);
    }

    public static ActivityAppSettingIntent intentBuilder(
            android.support.v4.app.Fragment fragment) {
        return new ActivityAppSettingIntent(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform levels below 5, a first back press (repeat count 0) is routed to
        // onBackPressed; the key still goes on to normal handling afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every annotated field is assigned here; a missing id in the layout leaves its field
        // null, and setupContent's first use of it fails.
        detutermsText = (TextView) hasViews.findViewById(R.id.setting_detuterms);
        languageItem = (SetMenuView) hasViews.findViewById(R.id.setting_language);
        convertItem = (SetMenuView) hasViews.findViewById(R.id.setting_convert);
        userItem = (SetMenuView) hasViews.findViewById(R.id.setting_user);
        problemItem = (SetMenuView) hasViews.findViewById(R.id.setting_problem);
        accountItem = (SetMenuView) hasViews.findViewById(R.id.setting_account);
        documentItem = (SetMenuView) hasViews.findViewById(R.id.setting_document_Sphere800);
        cameraUpdateItem = (SetMenuView) hasViews.findViewById(R.id.setting_CameraUpdate);
        copyrightText = (TextView) hasViews.findViewById(R.id.setting_copyrighy);
        versionItem = (SetMenuView) hasViews.findViewById(R.id.setting_version);
        feedbackItem = (SetMenuView) hasViews.findViewById(R.id.setting_feedback);
        // Base init hooks run only after all fields are assigned, so they can rely on them.
        initTitleBar();
        initViews2();
    }

    public static class ActivityAppSettingIntent extends ActivityIntentBuilder<ActivityAppSettingIntent> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityAppSettingIntent(Context context) {
            super(context, ActivityAppSetting_.class);
        }

        public ActivityAppSettingIntent(Fragment fragment) {
            super(fragment.getActivity(), ActivityAppSetting_.class);
            this.fragment = fragment;
        }

        public ActivityAppSettingIntent(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityAppSetting_.class);
            supportFragment = fragment;
        }

        /**
         * Picks the launcher in priority order: support fragment, then platform fragment, then an
         * Activity context. Results come back to that caller. A non-Activity context falls back to
         * plain startActivity, so requestCode is dropped and no result returns.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // The overload taking an options Bundle exists only from Jelly Bean on, so older
                // levels launch without lastOptions.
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }


    }
}
