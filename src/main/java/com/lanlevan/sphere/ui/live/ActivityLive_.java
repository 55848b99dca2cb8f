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

import org.androidannotations.api.b_2;
import org.androidannotations.api.f.a_2;
import org.androidannotations.api.f.b;
import org.androidannotations.api.f.c;

/**
 * Wires views and the back handler into ActivityLive after its layout is set.
 */
public final class ActivityLive_ extends ActivityLive implements a_2, b {
    private final c injectionHelper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this helper current during super.onCreate and restores the previous one
        // afterwards.
        c previousHelper = c.a(injectionHelper);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousHelper);
        // Sets the layout last; the override then binds the views through a(a_2).
        this.setContentView(R.layout.activity_live);
    }

    private void initInjection(Bundle savedInstanceState) {
        c.a((b) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectionHelper.a((a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.a((a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.a((a_2) this);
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
        // The back key has keyCode 4. When b_2.a() is below 5, the first press goes to
        // onBackPressed.
        if (b_2.a() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void a(a_2 finder) {
        this.viewModeBar = (FloatingActionBar)finder.findViewById(R.id.fab_view_mode);
        this.loadingImage = (ImageView)finder.findViewById(R.id.iv_loading);
        this.liveView = (DTPanoPlayerSurfaceView)finder.findViewById(R.id.gl_live_view);
        this.loadingLogo = finder.findViewById(R.id.logo_loading);
        View view = finder.findViewById(R.id.live_back);
        if(view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLive_.this.onBackClick();
                }
            });
        }

        // Here the title bar is set up before initViews2, which is the reverse of
        // ActivityLiveSetting_.
        this.initTitleBar();
        this.initViews2();
    }

    public static class IntentBuilder extends org.androidannotations.api.a.a_2<IntentBuilder> {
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

        /**
         * Launch order: support fragment first, then platform fragment, then Activity, then a
         * plain context. The options bundle is used only on API 16 or later.
         */
        @Override
        public void a(int requestCode) {
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.c, requestCode);
            } else if(this.fragment != null && Build.VERSION.SDK_INT >= 16) {
                this.fragment.startActivityForResult(this.c, requestCode, this.a);
            } else if(this.fragment != null) {
                this.fragment.startActivityForResult(this.c, requestCode);
            } else if(this.b instanceof Activity) {
                Activity activity = (Activity)this.b;
                if(Build.VERSION.SDK_INT >= 16) {
                    activity.startActivityForResult(this.c, requestCode, this.a);
                } else {
                    activity.startActivityForResult(this.c, requestCode);
                }
            } else if(Build.VERSION.SDK_INT >= 16) {
                this.b.startActivity(this.c, this.a);
            } else {
                this.b.startActivity(this.c);
            }
        }
    }
}
