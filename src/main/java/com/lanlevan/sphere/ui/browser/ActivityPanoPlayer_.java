/*
 * Subclass of ActivityPanoPlayer that fills the parent's view fields and click handlers through
 * the AndroidAnnotations view-notification API, and offers intent builders for launching it.
 * onCreate makes this activity's own notifier current while super.onCreate runs. It then restores
 * the previous notifier and sets the activity_pano_player layout. Each setContentView overload
 * fires the notifier, which calls onViewChanged. onViewChanged looks up the views into inherited
 * fields and attaches click handlers, and only then calls initViews2 and initTitleBar, so those
 * can rely on the fields being set. The nested IntentBuilder launches from a support fragment
 * first, then a platform fragment, then the context.
 */
package com.lanlevan.sphere.ui.browser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityPanoPlayer_ extends ActivityPanoPlayer
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity. onCreate makes it current so that the listener registration in
     * injectExtras lands on it, and every setContentView override fires it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier hands back the notifier that was current before. Keeping it lets
        // onCreate restore it once super.onCreate has run.
        OnViewChangedNotifier componenthelper = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Has to run while viewNotifier is current, because the static registration adds this
        // activity to whichever notifier is current at that moment.
        injectExtras(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(componenthelper);
        // Setting the layout after the notifier is restored still reaches onViewChanged through
        // the setContentView override, so the view fields are filled right after super.onCreate.
        setContentView(com.lanlevan.sphere.R.layout.activity_pano_player);
    }

    /**
     * Reads nothing from the bundle; it only registers this activity as the view-change listener.
     */
    private void injectExtras(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Firing after every content change rebinds the fields whenever the layout is replaced,
        // not only on the first call.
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
     * These static entry points pick the IntentBuilder constructor by the caller's type.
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
        // Key code 4 is BACK; with a first press only (repeat count 0) and an SDK level below 5,
        // onBackPressed is called explicitly before the normal key handling still runs.
        if(SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // findViewById returns null for ids absent from the current layout. A view of a different
        // class than the cast throws ClassCastException.
        refreshLiveView = viewfinder.findViewById(com.lanlevan.sphere.R.id.refresh_live_view);
        panoPlayerView = (DTPanoPlayerSurfaceView)viewfinder.findViewById(com.lanlevan.sphere.R.id.ppsv_pano);
        loadingImage = (ImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_loading);
        titleAnchor = (TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_panel_anchor);
        bottomPanel = (LinearLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.ll_bottom);
        loadingLayout = (LinearLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.logo_loading);
        // The rotate button is not kept in a field; a layout without it just gets no handler. Its
        // click opens the video settings, not a rotation.
        View view = viewfinder.findViewById(com.lanlevan.sphere.R.id.ib_rotate);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    showVideoSettings();
                }
            });
        view = viewfinder.findViewById(com.lanlevan.sphere.R.id.ib_settings);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onSettingsClicked();
                }
            });
        // The loading image doubles as a play control: tapping it calls onPlayClicked.
        if(loadingImage != null)
            loadingImage.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onPlayClicked();
                }
            });
        // Runs last, once every field and handler has been assigned.
        initViews2();
        initTitleBar();
    }

    /**
     * Holds at most one of fragment and supportFragment, set by the constructor used; the Context
     * form sets neither.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        @Override
        public void startForResult(int i)
        {
            // Dispatch order is support fragment, platform fragment, Activity context, then any
            // other Context. Only the first three can deliver a result; a plain Context just
            // starts the activity and the request code is dropped. On SDK 16 and above the stored
            // options bundle is passed along.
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
            super(context, ActivityPanoPlayer_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            // The fragment must be attached, because its hosting activity becomes the builder's
            // context and getActivity returns null otherwise.
            super(fragment.getActivity(), ActivityPanoPlayer_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), ActivityPanoPlayer_.class);
            supportFragment = fragment;
        }
    }


}
