/*
 * Extends ActivityPlayerDetail with view binding and an intent builder in the AndroidAnnotations
 * style. onCreate installs its own notifier while the base onCreate runs, restores the previous
 * notifier, and then sets the layout. Each setContentView overload fires the notifier, so
 * onViewChanged looks up the RecyclerView and only then calls initViews2 and initTitleBar. The
 * static intent methods return an IntentBuilder, and its startForResult picks the launcher in this
 * order: support fragment, platform fragment, Activity context, then plain context.
 */
package com.lanlevan.sphere.ui.mine.mobileResource.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.sphere.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityPlayerDetail_ extends com.lanlevan.sphere.ui.mine.mobileResource.detail.ActivityPlayerDetail
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Swapping in injectionHelper makes the listener registered during initInjection attach to
        // this activity's notifier; the old notifier is put back afterwards so other activities
        // being created keep their own.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(bundle);
        // This runs before setContentView, so recyclerView is still unbound while the base
        // onCreate executes.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // This call triggers onViewChanged through the override below, which completes view
        // binding.
        setContentView(R.layout.activity_playerdetail);
    }

    private void initInjection(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after every content change so that view fields are looked up again against the new
        // hierarchy.
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    public static ActivityPlayerDetail_.IntentBuilder intent(Context context) {
        return new ActivityPlayerDetail_.IntentBuilder(context);
    }

    public static ActivityPlayerDetail_.IntentBuilder intent(Fragment fragment) {
        return new ActivityPlayerDetail_.IntentBuilder(fragment);
    }

    public static ActivityPlayerDetail_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityPlayerDetail_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the platform does not route the back key to onBackPressed, so a first
        // non-repeated press is forwarded to it by hand.
        if (SdkVersionHelper.getSdkInt() < 5 && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews viewfinder) {
        // Binding runs first so that initViews2 and initTitleBar can see recyclerView.
        recyclerView = ((RecyclerView) viewfinder.findViewById(R.id.mRecyclerView));
        initViews2();
        initTitleBar();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<ActivityPlayerDetail_.IntentBuilder> {

        /**
         * At most one of these two is set, depending on the constructor used; startForResult
         * checks them to decide which component launches.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityPlayerDetail_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Uses the fragment's host activity as the context for building the intent.
            super(fragment.getActivity(), ActivityPlayerDetail_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ActivityPlayerDetail_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    // The overloads that take an options Bundle exist only from SDK 16, so older
                    // devices drop lastOptions.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        if (Build.VERSION.SDK_INT >= 16) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is ignored and a plain start is used.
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
