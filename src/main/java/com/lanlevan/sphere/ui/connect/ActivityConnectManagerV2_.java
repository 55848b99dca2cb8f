/*
 * Concrete connect screen that binds the layout, runs view setup and offers intent builders to
 * start the screen. During onCreate it installs its own view-change notifier so that it is
 * registered as the listener, then restores the previous notifier and sets the content view. Each
 * setContentView overload notifies that listener, which runs initViews2 and initTitleBar once
 * views exist. Callers start the screen through intent(...) with a Context, a platform Fragment or
 * a support Fragment. The builder sends startForResult through whichever origin it was built from.
 */
package com.lanlevan.sphere.ui.connect;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.sphere.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityConnectManagerV2_ extends ActivityConnectManagerV2
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier callbackHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap brackets super.onCreate so that the registration in registerHelper goes to this
        // instance's notifier, and the prior notifier is put back afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(callbackHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The listener is already registered, so this call fires notifyViewChanged and runs the
        // view setup in onViewChanged.
        setContentView(R.layout.activity_connect_manager_v2);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        callbackHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        callbackHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        callbackHelper.notifyViewChanged((HasViews) this);
    }

    public static ConnectManagerIntentBuilder intent(Context context) {
        return new ConnectManagerIntentBuilder(context);
    }

    public static ConnectManagerIntentBuilder intent(Fragment fragment) {
        return new ConnectManagerIntentBuilder(fragment);
    }

    public static ConnectManagerIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ConnectManagerIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            default:
                // Key code 4 is KEYCODE_BACK. Below SDK level 5 the platform does not dispatch
                // onBackPressed itself, so the first non-repeated press is routed there here,
                // before normal key handling.
                if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
                    onBackPressed();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews2();
        initTitleBar();
    }

    public static class ConnectManagerIntentBuilder extends ActivityIntentBuilder<ConnectManagerIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ConnectManagerIntentBuilder(Context context) {
            super(context, ActivityConnectManagerV2_.class);
        }

        public ConnectManagerIntentBuilder(Fragment fragment) {
            // The context comes from the fragment's activity, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ActivityConnectManagerV2_.class);
            this.fragment = fragment;
        }

        public ConnectManagerIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityConnectManagerV2_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context. A
            // plain Context cannot receive results, so the last two branches only start the
            // activity and requestCode is dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // Passing an options bundle to startActivityForResult is only available from Jelly
                // Bean on, so older versions make the call without lastOptions.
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
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(intent, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
