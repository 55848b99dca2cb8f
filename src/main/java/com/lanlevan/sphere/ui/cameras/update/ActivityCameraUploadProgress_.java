/*
 * Wires the layout and the progressBar field of ActivityCameraUploadProgress, and offers intent
 * builders that start it. onCreate puts its own OnViewChangedNotifier in place while initInjection
 * registers this activity as a listener, then restores the previous notifier and sets the layout.
 * The layout change triggers onViewChanged, which looks up the round bar and then calls
 * initTitleBar and initViews2. UploadProgressIntentBuilder starts the screen from a support
 * fragment, a platform fragment, an activity or a plain context, in that order of preference.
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

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.RoundProgressBar;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityCameraUploadProgress_ extends ActivityCameraUploadProgress implements HasViews, OnViewChangedListener {

    /**
     * This activity becomes its listener in initInjection, and each setContentView overload fires
     * it after the layout is in place.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier comes back from this call and is restored after super.onCreate, so
        // only the registration made in between goes to this.viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate means progressBar is still null during that call
        // and is assigned when this line reaches onViewChanged.
        setContentView(R.layout.activity_camera_updata_progress);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the layout is applied lets the lookup in onViewChanged find the bar.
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

    public static UploadProgressIntentBuilder intent(Context context) {
        return new UploadProgressIntentBuilder(context);
    }

    public static UploadProgressIntentBuilder intent(Fragment fragment) {
        return new UploadProgressIntentBuilder(fragment);
    }

    public static UploadProgressIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new UploadProgressIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first Back press goes to onBackPressed, which
        // ActivityCameraUploadProgress leaves empty. The event still reaches super.onKeyDown, and
        // its result is returned.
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
        // The cast assumes the rpb id holds a RoundProgressBar, and a layout without that id
        // leaves the field null.
        this.progressBar = ((RoundProgressBar) hasViews.findViewById(R.id.rpb));
        // Here the title bar is set up before initViews2, and both run after the bar field is
        // assigned.
        this.initTitleBar();
        this.initViews2();
    }

    public static class UploadProgressIntentBuilder extends ActivityIntentBuilder<UploadProgressIntentBuilder> {

        /**
         * At most one of the two fragment fields is filled, by the matching constructor, and
         * neither is set for a plain context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UploadProgressIntentBuilder(Context context) {
            super(context, ActivityCameraUploadProgress_.class);
        }

        public UploadProgressIntentBuilder(Fragment fragment) {
            // The fragment's activity is the context, and the fragment is kept so the result of a
            // later start goes to it.
            super(fragment.getActivity(), ActivityCameraUploadProgress_.class);
            this.fragment = fragment;
        }

        public UploadProgressIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityCameraUploadProgress_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context, then any
            // other context. From SDK 16 on, lastOptions is passed with the start.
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
                        // A plain context cannot get a result back, so requestCode is dropped and
                        // the activity is only started.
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
