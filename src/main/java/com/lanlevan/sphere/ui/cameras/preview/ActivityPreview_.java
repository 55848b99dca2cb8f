/*
 * Activity subclass that wires ActivityPreview into AndroidAnnotations view injection and supplies
 * an intent builder for launching it. onCreate installs this instance's notifier around
 * super.onCreate so listeners registered during creation attach to it, then sets the layout. Each
 * setContentView override notifies that notifier, which calls back onViewChanged to build the
 * title bar and views once the layout exists. IntentBuilder launches the activity from a context,
 * a platform fragment or a support fragment, choosing the right start call for each.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityPreview_
    extends ActivityPreview
    implements HasViews, OnViewChangedListener
{


    /**
     * Per-instance notifier; the listeners registered through it are the ones told when the
     * content view changes.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the span of super.onCreate and then restored, so
        // registrations made during creation land on this instance's notifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout after super.onCreate triggers the override below, which in turn
        // drives onViewChanged.
        setContentView(com.lanlevan.sphere.R.layout.activity_dtmodule_with_one_fragment);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView ensures the views exist before onViewChanged builds
        // the title bar and views.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(android.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform did not route the back key to onBackPressed, so it is
        // done here, only for the first press (repeat count zero); later levels skip this branch.
        if (SdkVersionHelper.getSdkInt()<5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:

                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once a content view is set, so the title bar is set up before initViews2 runs.
        initTitleBar();
        this.initViews2();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ActivityPreview_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityPreview_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityPreview_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityPreview_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context, so the result returns to whichever started it.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Jelly Bean (API 16) is the first level whose start methods take an options
                    // bundle, so older levels drop lastOptions.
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
                        // A context that is not an Activity cannot get a result back, so the
                        // request code is ignored and the activity is simply started.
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
