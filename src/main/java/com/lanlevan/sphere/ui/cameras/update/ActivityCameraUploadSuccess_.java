/*
 * Wires view setup into the content-view lifecycle of the upload-success screen. onCreate
 * temporarily installs this instance's notifier so the listener registration in injectExtras lands
 * there. Each setContentView then fires notifyViewChanged, which calls back into onViewChanged to
 * run the superclass's view and title-bar setup. The nested IntentBuilder starts this activity
 * from a Context, a framework Fragment or a support Fragment, and picks which of them calls
 * startActivityForResult.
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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityCameraUploadSuccess_
        extends ActivityCameraUploadSuccess
        implements HasViews, OnViewChangedListener {


    /**
     * Notifier owned by this instance; it holds the listener registered during onCreate and is the
     * one every setContentView overload notifies.
     */
    private final OnViewChangedNotifier injectionHolder = new OnViewChangedNotifier();
    /**
     * 在super.onCreate()之前替换视图变化通知器并注册监听，之后恢复原来的通知器。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before injectExtras, because registerOnViewChangedListener adds to
        // whichever notifier is current; restoring the previous one afterwards puts the global
        // notifier back as it was before this activity was created.
        OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(injectionHolder);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHolder);
        // This call triggers onViewChanged, so initViews2 and initTitleBar run only once the
        // layout is inflated and after super.onCreate has returned.
        setContentView(R.layout.activity_camera_upload_success);
    }

    /**
     * The bundle is ignored; the only effect is registering this activity as the view-changed
     * listener.
     */
    private void injectExtras(Bundle extras) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later setContentView call reruns initViews2 and
        // initTitleBar against the new views.
        this.injectionHolder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHolder.notifyViewChanged((HasViews) this);
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHolder.notifyViewChanged((HasViews) this);
    }

    public static ActivityCameraUploadSuccess_.IntentBuilder intent(Context context) {
        return new ActivityCameraUploadSuccess_.IntentBuilder(context);
    }

    public static ActivityCameraUploadSuccess_.IntentBuilder intent(android.app.Fragment fragment) {
        return new ActivityCameraUploadSuccess_.IntentBuilder(fragment);
    }

    public static ActivityCameraUploadSuccess_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityCameraUploadSuccess_.IntentBuilder(supportFragment);
    }

    /**
     * 对物理按键KeyEvent的响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is a first, non-repeated back press routed to onBackPressed;
        // the event still goes to super.onKeyDown in every case.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
       // initViews2 runs before initTitleBar on each notification.
       initViews2();
        initTitleBar();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<ActivityCameraUploadSuccess_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityCameraUploadSuccess_.class);
        }

        /**
         * The fragment's getActivity() becomes the context, so the fragment must be attached when
         * the builder is made.
         */
        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityCameraUploadSuccess_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityCameraUploadSuccess_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch priority is support fragment, then framework fragment, then an Activity
            // context; the overloads taking the options Bundle are used only from API 16 up.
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
                        // A non-Activity context cannot receive results, so this falls back to
                        // startActivity and the requestCode is dropped.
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
