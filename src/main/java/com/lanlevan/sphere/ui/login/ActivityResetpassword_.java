/*
 * Final subclass of ActivityResetpassword that adds view binding and launch helpers. onCreate
 * registers this activity with its own OnViewChangedNotifier and then sets the layout. Every
 * setContentView overload notifies that notifier, which calls back onViewChanged to run
 * initTitleBar and initViews2. Other screens open it through the nested IntentBuilder, which picks
 * the launch route from whatever it was built with.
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

public final class ActivityResetpassword_
    extends ActivityResetpassword
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier; onCreate and setContentView rely on it being the one
     * this activity is registered with.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews hasViews) {
        initTitleBar();
        initViews2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's while super.onCreate runs, so
        // registerListener and anything registered during super.onCreate land here. The previous
        // notifier is restored right after, which keeps other activities unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, so onViewChanged runs only after
        // super.onCreate has finished.
        setContentView(R.layout.activity_resetpassword);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is in place, so the view setup sees the
        // inflated views whichever overload is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for callers; ActivityRetrievePassword, for example, passes its context and
     * calls start().
     */
    public static ActivityResetpassword_.IntentBuilder intentBuilder(Context context) {
        return new ActivityResetpassword_.IntentBuilder(context);
    }

    public static ActivityResetpassword_.IntentBuilder intentBuilder(Fragment fragment) {
        return new ActivityResetpassword_.IntentBuilder(fragment);
    }

    public static ActivityResetpassword_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ActivityResetpassword_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling applies only below SDK level 5: the first back press, with no repeat,
        // calls onBackPressed. The event still goes to super either way.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ActivityResetpassword_.IntentBuilder>
    {

        /**
         * At most one of these is set, by the matching constructor; startForResult checks them in
         * order.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityResetpassword_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment constructors take the host activity as the context, so the fragment
            // must be attached when the builder is made.
            super(fragment.getActivity(), ActivityResetpassword_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ActivityResetpassword_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Priority is support fragment, then platform fragment, then an Activity context, then
            // any other context. From JELLY_BEAN on, lastOptions is passed as well.
            if (supportFragment!= null) {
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
                        // A plain context cannot receive a result, so the activity is started
                        // without the request code.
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
