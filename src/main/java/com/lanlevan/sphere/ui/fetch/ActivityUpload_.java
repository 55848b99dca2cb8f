/*
 * Wires the annotated upload screen into its views. onCreate makes componentHelper the current
 * notifier while the base onCreate runs, restores the previous notifier, then sets the layout.
 * Each setContentView overload notifies componentHelper, and that reaches onViewChanged, which
 * looks up the list view by id before initializing the title bar and views. The static intent
 * methods return an IntentBuilder that starts this class from a Context, a platform Fragment or a
 * support Fragment.
 */
package com.lanlevan.sphere.ui.fetch;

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

public final class ActivityUpload_
        extends ActivityUpload
        implements HasViews, OnViewChangedListener
{

    /**
     * Despite its name this is the view-change notifier; onViewChanged is reached through it.
     */
    private final OnViewChangedNotifier componentHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current is returned and kept, so it can be reinstated after
        // registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(componentHelper);
        // Runs while componentHelper is current, so this activity's listener lands in
        // componentHelper.
        bindAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps later registrations elsewhere from reaching this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers the overrides below, which call onViewChanged, where uploadList is
        // first assigned.
        setContentView(R.layout.activity_upload);
    }

    private void bindAnnotations(Bundle savedInstanceState) {
        // Adds this activity to the notifier that is current when it runs, which onCreate has made
        // componentHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the base call has attached the views, so the lookups in
        // onViewChanged succeed.
        componentHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        componentHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        componentHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * Starts from a Context; startForResult needs that context to be an Activity in order to get a
     * result back.
     */
    public static ActivityUpload_.IntentBuilder intent(Context context) {
        return new ActivityUpload_.IntentBuilder(context);
    }

    public static ActivityUpload_.IntentBuilder intent(android.app.Fragment fragment) {
        return new ActivityUpload_.IntentBuilder(fragment);
    }

    public static ActivityUpload_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityUpload_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the SDK level is below 5 is a first press of back sent to onBackPressed by hand; the
        // key is still passed on to the super class.
        if ((SdkVersionHelper.getSdkInt() < 5)
                &&(keyCode == KeyEvent.KEYCODE_BACK)
                &&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews views) {
        // Assigned before initViews2, because the list setup dereferences uploadList.
        uploadList = ((RecyclerView) views.findViewById(R.id.downLoadRecyclerView));
        initTitleBar();
        initViews2();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<ActivityUpload_.IntentBuilder>
    {

        /**
         * Only the platform Fragment constructor sets this field; it is null when the builder came
         * from a Context or a support fragment.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityUpload_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            // The fragment's activity is the intent's context, and the fragment itself makes the
            // start call.
            super(fragment.getActivity(), ActivityUpload_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityUpload_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragments are handled first and never receive lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Options are passed only on API 16 and later; older calls drop them.
                    if (Build.VERSION.SDK_INT>= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Without an Activity no result can come back, so a plain startActivity is
                    // used and requestCode goes unused.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        if (Build.VERSION.SDK_INT>= 16) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT>= 16) {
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
