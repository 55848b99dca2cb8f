/*
 * Concrete subclass of ActivityChannelInfos that binds its views and launches it. onCreate
 * installs its own OnViewChangedNotifier while the superclass creates, so that this activity is
 * registered as the listener, and then sets the activity_find_channels layout. Every
 * setContentView overload then fires the notifier, which runs onViewChanged: it looks up the
 * recycler view, the loading view and the refresh button, wires the button to reload, and calls
 * initTitleBar and initViews2. IntentBuilder makes intents aimed at this class from a context or
 * from either kind of fragment.
 */
package com.lanlevan.sphere.ui.find;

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

import space.sye.z.library.RefreshRecyclerView;

public final class ActivityChannelInfos_
        extends ActivityChannelInfos
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while onCreate runs; notifyViewChanged on it calls
     * onViewChanged.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier swaps the static current notifier, so the registration in injectBundle
        // lands on helper; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        injectBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored is what triggers onViewChanged; until
        // then the view fields are null.
        setContentView(R.layout.activity_find_channels);
    }

    private void injectBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below API level 5 is an unrepeated back key sent to onBackPressed here; on any
        // later level the key goes straight to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5) {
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
    public void onViewChanged(HasViews finder) {
        // The fields bound here are the ones the superclass marks with ViewById, assigned by id
        // lookup in the current layout.
        refreshRecyclerView = ((RefreshRecyclerView) finder.findViewById(R.id.recyclerView));
        loadingView = ((View) finder.findViewById(R.id.ll_refresh));
        {
            View view = finder.findViewById(R.id.iv_refresh);
            // The null check lets a layout that has no iv_refresh view still load without a crash.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityChannelInfos_.this.reload();
                    }
                });
            }
        }
        // Runs after every view field is assigned, so anything these set-up calls touch is already
        // bound.
        initTitleBar();
        initViews2();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityChannelInfos_.class);
        }

        /**
         * A fragment supplies its activity as the context; it is also kept so that startForResult
         * can deliver the result back to that fragment.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityChannelInfos_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityChannelInfos_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of choice: a support fragment first, then a platform fragment, then an
            // Activity context. A plain context cannot receive results, so the request code is
            // dropped there. The options bundle is passed only on API 16 and up.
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
                if (Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
