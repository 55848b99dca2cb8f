/*
 * Subclass of ActivityScreencap that binds the parent's progress bar and player view through the
 * AndroidAnnotations notifier, and provides intent builders for launching it. onCreate makes this
 * activity's notifier current while super.onCreate runs, then restores the previous one and sets
 * the activity_screencap layout. Every setContentView overload fires the notifier. Its callback,
 * onViewChanged, fills the two view fields and then calls initTitleBar and initViews2. The nested
 * IntentBuilder starts the activity from a support fragment, a platform fragment or a context, in
 * that order of preference.
 */
package com.lanlevan.sphere.ui.browser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.sphere.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityScreencap_ extends ActivityScreencap
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current during onCreate, and fired from every setContentView override.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle)
    {
        // Keeps the previously current notifier so it can be put back after super.onCreate.
        OnViewChangedNotifier componenthelper = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Registration goes to the current notifier, so it must follow the swap.
        injectExtras(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(componenthelper);
        // Setting the layout here reaches onViewChanged through the override below.
        setContentView(R.layout.activity_screencap);
    }

    private void injectExtras(Bundle bundle)
    {
        // No extras are read from the bundle.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Each layout change rebinds both view fields.
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    /**
     * Static entry points that choose the IntentBuilder constructor by the caller's type.
     */
    public static IntentBuilder intent(Context context)
    {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // First BACK press (key code 4, no repeat) calls onBackPressed directly when the SDK level is
        // below 5; the event is still passed to super.
        if(SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // Both ids must exist in the layout, since ActivityScreencap uses these fields without
        // null checks; findViewById returns null for a missing id.
        progressBar = (ProgressBar)viewfinder.findViewById(R.id.progressBar);
        panoPlayerView = (DTPanoPlayerSurfaceView)viewfinder.findViewById(R.id.pano_player);
        // Here the title bar is set up before initViews2, the reverse of the order in the pano and
        // video player activities.
        initTitleBar();
        initViews2();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        @Override
        public void startForResult(int i)
        {
            // With a support fragment or platform fragment, or an Activity context, the result
            // returns to the caller. A plain Context only starts the activity and drops the
            // request code. SDK 16 and above also forward the options bundle.
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, i);
            else
            if(fragment != null)
            {
                if(android.os.Build.VERSION.SDK_INT >= 16)
                    fragment.startActivityForResult(intent, i, lastOptions);
                else
                    fragment.startActivityForResult(intent, i);
            } else
            if(context instanceof Activity)
            {
                Activity activity = (Activity)context;
                if(android.os.Build.VERSION.SDK_INT >= 16)
                    activity.startActivityForResult(intent, i, lastOptions);
                else
                    activity.startActivityForResult(intent, i);
            } else
            if(android.os.Build.VERSION.SDK_INT >= 16)
                context.startActivity(intent, lastOptions);
            else
                context.startActivity(intent);
        }

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, ActivityScreencap_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            // The fragment must be attached, because its hosting activity becomes the builder's
            // context.
            super(fragment.getActivity(), ActivityScreencap_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), ActivityScreencap_.class);
            supportFragment = fragment;
        }
    }


}
