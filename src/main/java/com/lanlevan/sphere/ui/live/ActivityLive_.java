/*
 * Concrete activity that wires up ActivityLive. onCreate registers it with a private
 * OnViewChangedNotifier, and the setContentView overrides notify that helper. onViewChanged then
 * assigns the view-mode bar, the loading icon and logo and the panorama surface, hooks the back
 * button to onBackButtonClicked, and runs initTitleBar before initViews2. IntentBuilder launches
 * the activity from a context, a framework fragment or a support fragment.
 */
package com.lanlevan.sphere.ui.live;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.FloatingActionBar;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLive_ extends ActivityLive implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private helper is current only while initInjection registers this activity and
        // super.onCreate runs; the previous notifier is then put back.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Sets the layout last; the override then binds the views through onViewChanged.
        this.setContentView(R.layout.activity_live);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView variant notifies the helper after the layout is set, so onViewChanged
     * binds the views again on every content change.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged(this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key has keyCode 4. When the SDK level is below 5, the first press goes to
        // onBackPressed.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Lookups may return null if the layout lacks an id; only the back button is null-checked
        // before use.
        this.viewModeBar = (FloatingActionBar)finder.findViewById(R.id.fab_view_mode);
        this.loadingIcon = (ImageView)finder.findViewById(R.id.iv_loading);
        this.panoView = (DTPanoPlayerSurfaceView)finder.findViewById(R.id.gl_live_view);
        this.loadingLogo = finder.findViewById(R.id.logo_loading);
        View view = finder.findViewById(R.id.bt_back);
        if(view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLive_.this.onBackButtonClicked();
                }
            });
        }

        // Title bar setup runs before initViews2, and both run after every view field is assigned.
        this.initTitleBar();
        this.initViews2();
    }

    /**
     * Each constructor sets at most one fragment field, and startForResult chooses how to start
     * from whichever is set.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityLive_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityLive_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityLive_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries the support fragment, then the framework fragment, then an Activity context,
            // and last a plain context, which starts with no result request; from API 16
            // lastOptions is passed along.
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(intent, requestCode);
            } else if(this.fragment != null && Build.VERSION.SDK_INT >= 16) {
                this.fragment.startActivityForResult(intent, requestCode, this.lastOptions);
            } else if(this.fragment != null) {
                this.fragment.startActivityForResult(intent, requestCode);
            } else if(context instanceof Activity) {
                Activity activity = (Activity)context;
                if(Build.VERSION.SDK_INT >= 16) {
                    activity.startActivityForResult(intent, requestCode, this.lastOptions);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } else if(Build.VERSION.SDK_INT >= 16) {
                context.startActivity(intent, this.lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
