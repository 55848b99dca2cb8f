/*
 * Subclass of ActivityVideoPlayer that fills the parent's view fields and click handlers through
 * the AndroidAnnotations notifier, and supplies builders for launch intents. onCreate makes this
 * activity's own notifier current around super.onCreate, restores the previous one, then sets the
 * activity_video_player layout. Each setContentView overload notifies, and onViewChanged looks up
 * fourteen views into inherited fields and attaches the mode and settings handlers. It then calls
 * initViews2 followed by initTitleBar. The nested IntentBuilder chooses between support fragment,
 * platform fragment and context when starting the activity.
 */
package com.lanlevan.sphere.ui.browser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.sphere.ui.widget.LazyToggleButton;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityVideoPlayer_ extends ActivityVideoPlayer
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; made current during onCreate and fired from every setContentView
     * override.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle)
    {
        // The returned notifier is the one current before the swap; it is restored once
        // super.onCreate returns.
        OnViewChangedNotifier componenthelper = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Must run while viewNotifier is current, so the static registration attaches this
        // activity to it.
        injectExtras(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(componenthelper);
        // Setting the layout triggers onViewChanged through the override, so all view fields are
        // bound by the end of onCreate.
        setContentView(com.lanlevan.sphere.R.layout.activity_video_player);
    }

    private void injectExtras(Bundle bundle)
    {
        // Nothing is read from the bundle; the method only registers the listener.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Firing on every content change keeps the fields in step with whichever layout is set
        // last.
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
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
     * Static entry points that select the IntentBuilder constructor by the caller's type.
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
        // BACK (key code 4) on its first press calls onBackPressed when the SDK level is below 5, and
        // the key still reaches super.onKeyDown.
        if(SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // findViewById returns null for ids absent from the layout. A view of another class than
        // the cast throws ClassCastException.
        totalTimeText = (TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_total_time);
        currentTimeText = (TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_currrent_time);
        loadingImage = (ImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_loading);
        playToggle = (LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.tb_play);
        loadingLayout = (LinearLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.logo_loading);
        btnSettings = (ImageButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ib_settings);
        btnMode = (ImageButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ib_mode);
        anchorText = (TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_panel_anchor);
        bottomLayout = (LinearLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.ll_bottom);
        seekBar = (SeekBar)viewfinder.findViewById(com.lanlevan.sphere.R.id.sb_seek);
        replayView = viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_replay);
        playerView = (DTPanoPlayerSurfaceView)viewfinder.findViewById(com.lanlevan.sphere.R.id.ppsv_video);
        panelLayout = (LinearLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.ll_panel);
        replayerLayout = (ViewGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.replayer_layout);
        // The two buttons are null-checked before getting handlers, so a layout without them still
        // binds the rest.
        if(btnMode != null)
            btnMode.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onModeClicked();
                }
            });
        if(btnSettings != null)
            btnSettings.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onSettingsClicked();
                }
            });
        // Runs only after every field and handler is assigned, so initViews2 and then initTitleBar
        // can use them.
        initViews2();
        initTitleBar();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        @Override
        public void startForResult(int i)
        {
            // Dispatch prefers the support fragment, then the platform fragment, then an Activity
            // context. Only those three can return a result; a plain Context just starts the
            // activity, ignoring the request code. SDK 16 and above forward the options bundle.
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
            super(context, ActivityVideoPlayer_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            // The fragment must be attached, since its hosting activity is used as the context.
            super(fragment.getActivity(), ActivityVideoPlayer_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), ActivityVideoPlayer_.class);
            supportFragment = fragment;
        }
    }


}
