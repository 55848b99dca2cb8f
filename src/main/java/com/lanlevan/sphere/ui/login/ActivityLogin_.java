/*
 * Runs ActivityLogin as the concrete activity: it sets the login layout, then binds the two input
 * fields and the eight click targets to ActivityLogin's handler methods. Binding goes through an
 * OnViewChangedNotifier. onCreate makes this instance's helper the current notifier while
 * registering itself as a listener. Each setContentView overload then calls
 * helper.notifyViewChanged, which lands in onViewChanged. The nested ActivityLoginIntentBuilder
 * builds Intents aimed at this class and picks the right starter for results from an Activity, a
 * framework Fragment or a support Fragment.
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
import android.widget.EditText;

import com.lanlevan.sphere.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLogin_ extends ActivityLogin implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier; only listeners registered while it was the current notifier (here
     * this activity itself) receive its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so the swap can be undone after
        // super.onCreate. Registration in injectExtras must happen inside this window, or the
        // listener would go to the previous notifier.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout after super.onCreate is what fires onViewChanged, so accountInput and
        // passwordInput are still null during super.onCreate.
        setContentView(R.layout.activity_login);
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * Each overload forwards to the framework and then runs onViewChanged again, so a later layout
     * change rebinds the fields and listeners to the new views.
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

    /**
     * Three factory overloads match the builder constructors; the caller then chains options and
     * calls start or startForResult.
     */
    public static ActivityLoginIntentBuilder intentBuilder(Context context) {
        return (new ActivityLoginIntentBuilder(context));
    }

    public static ActivityLoginIntentBuilder intentBuilder(Fragment fragment) {
        return (new ActivityLoginIntentBuilder(fragment));
    }

    public static ActivityLoginIntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return (new ActivityLoginIntentBuilder(fragment));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // API levels below 5 do not route the back key to onBackPressed, so the first press
        // (repeat count 0) calls it here; super.onKeyDown still runs afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The casts assume these ids are EditText views in activity_login; a view of another type
        // would throw ClassCastException here.
        accountInput = ((EditText) finder.findViewById(R.id.et_account));
        passwordInput = ((EditText) finder.findViewById(R.id.et_pwd));
        {
            View view = finder.findViewById(R.id.tv_Twitter);
            // Each lookup is null-checked, so a layout without one of these ids leaves that
            // handler unbound instead of failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.onTwitterClick();
                    }

                }
                );
            }
        }
        {
            View view = finder.findViewById(R.id.bt_login);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.onLoginClick();
                    }

                }
                );
            }
        }
        {
            View view = finder.findViewById(R.id.tv_facebook);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.onFacebookClick();
                    }

                }
                );
            }
        }
        {
            View view = finder.findViewById(R.id.tv_register);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.onRegisterClick();
                    }

                }
                );
            }
        }
        {
            View view = finder.findViewById(R.id.tv_weibo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.onWeiboClick();
                    }

                }
                );
            }
        }
        {
            View view = finder.findViewById(R.id.tv_qq);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.onQQClick();
                    }

                }
                );
            }
        }
        {
            View view = finder.findViewById(R.id.tv_weixin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.onWeixinClick();
                    }

                }
                );
            }
        }
        {
            View view = finder.findViewById(R.id.tv_forget_pwd);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.onForgetPasswordClick();
                    }

                }
                );
            }
        }
        // initViews2 and initTitleBar run only after all the fields and listeners above are set,
        // and they run again on every call of onViewChanged.
        initViews2();
        initTitleBar();
    }

    /**
     * Holds at most one of the two fragment kinds; startForResult checks the support fragment
     * first, then the framework fragment, then the context.
     */
    public static class ActivityLoginIntentBuilder extends ActivityIntentBuilder<ActivityLoginIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;


        public ActivityLoginIntentBuilder(Context context) {
            super(context, ActivityLogin_.class);
        }

        public ActivityLoginIntentBuilder(Fragment fragment) {
            // The fragment's activity becomes the Intent context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ActivityLogin_.class);
            this.fragment = fragment;
        }

        public ActivityLoginIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityLogin_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                // The support-fragment path always omits lastOptions.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload that takes an options Bundle exists from JELLY_BEAN (API 16),
                    // so lastOptions is dropped on older devices.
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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is ignored and the activity is only started.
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
