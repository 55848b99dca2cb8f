/*
 * Wires the layout and the @ViewById fields of ActivityCameraFwDownLoad, and offers intent
 * builders that start it. onCreate installs its own OnViewChangedNotifier while initInjection
 * registers this activity as a listener, then restores the previous notifier and sets the layout.
 * Each setContentView overload then notifies onViewChanged, which looks up the four views and
 * calls initViews2 and initTitleBar. FwDownLoadIntentBuilder decides whether a support fragment, a
 * platform fragment, an activity or a plain context starts the screen.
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
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.sphere.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityCameraFwDownLoad_ extends ActivityCameraFwDownLoad implements HasViews, OnViewChangedListener {

    /**
     * Gets this activity as its listener through initInjection, and each setContentView overload
     * fires it once the layout is in place.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back after
        // super.onCreate. Between the two calls, registerOnViewChangedListener targets
        // viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so the view fields are null until
        // this call leads to onViewChanged.
        setContentView(R.layout.activity_spcamera_fwupdata);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super.setContentView, so the lookups in onViewChanged see
        // the new layout.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static ActivityCameraFwDownLoad_.FwDownLoadIntentBuilder intent(Context context) {
        return new ActivityCameraFwDownLoad_.FwDownLoadIntentBuilder(context);
    }

    public static ActivityCameraFwDownLoad_.FwDownLoadIntentBuilder intent(Fragment fragment) {
        return new ActivityCameraFwDownLoad_.FwDownLoadIntentBuilder(fragment);
    }

    public static ActivityCameraFwDownLoad_.FwDownLoadIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new ActivityCameraFwDownLoad_.FwDownLoadIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first Back press (repeat count 0) is routed to onBackPressed by
        // hand. The event still goes on to super.onKeyDown, whose result is returned.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the current layout lacks, and each cast assumes the
        // view type the layout uses for that id.
        fwVersionView = (TextView) hasViews.findViewById(R.id.tv_fwVersion);
        updateNowButton = (Button) hasViews.findViewById(R.id.bt_updateNow);
        updateMsgView = (TextView) hasViews.findViewById(R.id.tv_updataMsg);
        progressView = (TextView) hasViews.findViewById(R.id.tv_progress);
        // Both hooks run after all four fields are assigned, so they can read the views.
        initViews2();
        initTitleBar();

    }

    public static class FwDownLoadIntentBuilder extends ActivityIntentBuilder<ActivityCameraFwDownLoad_.FwDownLoadIntentBuilder> {

        /**
         * The matching constructor sets at most one of these two fields, and both stay null when
         * the builder is made from a context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public FwDownLoadIntentBuilder(Context context) {
            super(context, ActivityCameraFwDownLoad_.class);
        }

        public FwDownLoadIntentBuilder(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so
            // startForResult can deliver the result to it.
            super(fragment.getActivity(), ActivityCameraFwDownLoad_.class);
            this.fragment = fragment;
        }

        public FwDownLoadIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityCameraFwDownLoad_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Checked in this order: support fragment, platform fragment, Activity context, any
            // other context. From SDK 16 on, the options bundle lastOptions is passed along, since
            // the older overloads lack that parameter.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (Build.VERSION.SDK_INT >= 16) {
                    activity.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } else {
                // A context that is not an Activity cannot receive results, so requestCode is
                // dropped and the screen is only started.
                if (Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
