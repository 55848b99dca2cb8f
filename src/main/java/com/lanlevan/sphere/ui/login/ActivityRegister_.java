/*
 * Runs ActivityRegister as the concrete activity: it sets the register layout in onCreate and,
 * through an OnViewChangedNotifier, calls onViewChanged after every setContentView. Unlike
 * ActivityLogin_, onViewChanged binds no fields or clicks, because ActivityRegister finds its
 * views and attaches its listeners in setupContent. onViewChanged only runs initTitleBar and then
 * initViews2. ActivityLogin starts this class with a plain Intent and REQUEST_REGISTER; the nested
 * builder offers the same start for a result from an Activity, a framework Fragment or a support
 * Fragment.
 */
package com.lanlevan.sphere.ui.login;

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

public final class ActivityRegister_ extends ActivityRegister implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets injectExtras and super.onCreate, so this instance registers
        // with its own helper and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set only after super.onCreate, so onViewChanged first runs here.
        setContentView(R.layout.activity_register);
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * Every overload notifies after the framework call, so initTitleBar and initViews2 run again
     * on each layout change.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged((HasViews) this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged((HasViews) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged((HasViews) this);
    }

    public static ActivityRegisterIntentBuilder intentBuilder(Context context) {
        return (new ActivityRegisterIntentBuilder(context));
    }

    public static ActivityRegisterIntentBuilder intentBuilder(Fragment fragment) {
        return (new ActivityRegisterIntentBuilder(fragment));
    }

    public static ActivityRegisterIntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return (new ActivityRegisterIntentBuilder(fragment));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back-key handling as ActivityLogin_: below API 5 the first press calls
        // onBackPressed, and super.onKeyDown runs afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The title bar is set up first and the views second, the reverse of the order in
        // ActivityLogin_.onViewChanged.
        initTitleBar();
        initViews2();
    }

    public static class ActivityRegisterIntentBuilder extends ActivityIntentBuilder<ActivityRegisterIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;


        public ActivityRegisterIntentBuilder(Context context) {
            super(context, ActivityRegister_.class);
        }

        public ActivityRegisterIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityRegister_.class);
            this.fragment = fragment;
        }

        public ActivityRegisterIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityRegister_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries the support fragment, then the framework fragment, then an Activity context. A
            // plain Context can only start the activity, and lastOptions is passed only from
            // JELLY_BEAN on.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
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

    }

}
