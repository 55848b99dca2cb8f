/*
 * Wires the layout and the upDataMsgView field of ActivityCameraUploadFwStart, and offers intent
 * builders that start it. onCreate swaps in its own OnViewChangedNotifier while initInjection
 * registers this activity as a listener, then restores the previous notifier and sets the layout.
 * Setting the layout notifies onViewChanged, which looks up the message view and calls initViews2
 * and initTitleBar. FwStartIntentBuilder chooses the starter from a support fragment, a platform
 * fragment, an activity or a plain context.
 */
package com.lanlevan.sphere.ui.cameras.update;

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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityCameraUploadFwStart_ extends ActivityCameraUploadFwStart implements HasViews, OnViewChangedListener {

    /**
     * Receives this activity as its listener in initInjection, and every setContentView overload
     * fires it after the layout is applied.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is returned here and put back after super.onCreate, so the
        // registration in initInjection lands on this.viewNotifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate, so upDataMsgView is null during that call and is
        // assigned only once this line reaches onViewChanged.
        setContentView(R.layout.activity_spcamera_uploadfw_start);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after super.setContentView lets onViewChanged find views in the layout just
        // applied.
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged(this);
    }

    public static ActivityCameraUploadFwStart_.FwStartIntentBuilder intent(Context context) {
        return new ActivityCameraUploadFwStart_.FwStartIntentBuilder(context);
    }

    public static ActivityCameraUploadFwStart_.FwStartIntentBuilder intent(Fragment fragment) {
        return new ActivityCameraUploadFwStart_.FwStartIntentBuilder(fragment);
    }

    public static ActivityCameraUploadFwStart_.FwStartIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new ActivityCameraUploadFwStart_.FwStartIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For SDK levels below 5, a Back press with repeat count 0 is sent to onBackPressed first.
        // super.onKeyDown still receives the event and decides the return value.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the message view is injected here. The version text and the start button are looked
        // up with findViewById in setupContent.
        this.upDataMsgView = ((TextView) hasViews.findViewById(R.id.upDataMsg));
        // initViews2 and initTitleBar run after the field is set, so they can use it.
        this.initViews2();
        this.initTitleBar();
    }

    public static class FwStartIntentBuilder extends ActivityIntentBuilder<ActivityCameraUploadFwStart_.FwStartIntentBuilder> {

        /**
         * The matching constructor fills at most one of these two fields, and neither is set for a
         * plain context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public FwStartIntentBuilder(Context context) {
            super(context, ActivityCameraUploadFwStart_.class);
        }

        public FwStartIntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment, so a result
            // started later goes back to it.
            super(fragment.getActivity(), ActivityCameraUploadFwStart_.class);
            this.fragment = fragment;
        }

        public FwStartIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityCameraUploadFwStart_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment wins, then the platform fragment, then an Activity context, and
            // only then a plain context. On SDK 16 and later, lastOptions travels with the start
            // call.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (Build.VERSION.SDK_INT >= 16) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        // Without an Activity there is nowhere to return a result, so requestCode
                        // is ignored and the activity is simply started.
                        if (Build.VERSION.SDK_INT >= 16) {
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
