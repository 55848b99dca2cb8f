/*
 * Final subclass of ActivityRetrievePassword that provides its content setup and launch builder.
 * During onCreate it routes view-change registrations to its own OnViewChangedNotifier, then loads
 * the retrieve-password layout. Each setContentView overload tells that notifier, whose
 * onViewChanged callback initialises the title bar and views. Other screens open it through
 * intentBuilder and the nested IntentBuilder.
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

public final class ActivityRetrievePassword_
    extends ActivityRetrievePassword
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to this activity alone: it is the one the activity registers with and
     * notifies on content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews hasViews) {
        initTitleBar();
        initViews2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replacing the global notifier around super.onCreate collects this activity's
        // registration in its own notifier. Restoring the saved one afterwards keeps the swap
        // local to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loads the layout after super.onCreate; the notification this triggers runs
        // onViewChanged.
        setContentView(R.layout.activity_retrievepassword);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify only after super has set the content, so the callback finds
        // the views.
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
     * There are three factories, one per launch source: Context, platform Fragment and support
     * Fragment.
     */
    public static ActivityRetrievePassword_.IntentBuilder intentBuilder(Context context) {
        return new ActivityRetrievePassword_.IntentBuilder(context);
    }

    public static ActivityRetrievePassword_.IntentBuilder intentBuilder(Fragment fragment) {
        return new ActivityRetrievePassword_.IntentBuilder(fragment);
    }

    public static ActivityRetrievePassword_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ActivityRetrievePassword_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies only below SDK level 5: a non-repeated back key press calls onBackPressed, and
        // the key is then passed to super in all cases.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ActivityRetrievePassword_.IntentBuilder>
    {

        /**
         * Only the field matching the chosen constructor is non-null; both stay null for a Context
         * builder.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityRetrievePassword_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's getActivity() becomes the builder's context, so the fragment needs to
            // be attached.
            super(fragment.getActivity(), ActivityRetrievePassword_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ActivityRetrievePassword_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Checked in order: support fragment, platform fragment, Activity context, then any
            // other context. From JELLY_BEAN on, the options bundle lastOptions is passed along.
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
                        // A non-activity context cannot get a result back, so startActivity is
                        // used and requestCode is dropped.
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
