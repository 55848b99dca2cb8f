package com.lanlevan.sphere.ui.mine.mobileResource;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.sphere.R;

import org.androidannotations.api.b_2;

/**
 * Injection subclass: wires views and runs setup once the content view is set.
 */
public final class ActivityPlayer_ extends ActivityPlayer implements org.androidannotations.api.f.a_2, org.androidannotations.api.f.b {

    private final org.androidannotations.api.f.c injectionHelper = new org.androidannotations.api.f.c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is made current only while super.onCreate runs, so injection registered then
        // is bound to this activity; the previous helper is restored afterwards.
        org.androidannotations.api.f.c previous = org.androidannotations.api.f.c.a(injectionHelper);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.f.c.a(previous);
        // Setting the layout here triggers the view-injection callback below.
        setContentView(R.layout.activity_mine);
    }

    private void registerInjection(Bundle savedInstanceState) {
        org.androidannotations.api.f.c
                .a((org.androidannotations.api.f.b) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the helper so that afterViews and initTitleBar run
        // once views exist.
        injectionHelper.a((org.androidannotations.api.f.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a((org.androidannotations.api.f.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a((org.androidannotations.api.f.a_2) this);
    }

    public static IntentBuilder createIntent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder createIntent(android.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder createIntent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On older platform levels the back key is routed to onBackPressed by hand, and only on
        // the first press, not on key repeats.
        if (b_2.a() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void a(org.androidannotations.api.f.a_2 viewFinder) {
        initViews2();
        initTitleBar();
    }

    public static class IntentBuilder extends org.androidannotations.api.a.a_2<IntentBuilder> {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityPlayer_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityPlayer_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityPlayer_.class);
            this.supportFragment = fragment;
        }

        /**
         * Launches for a result from whichever caller built the intent, preferring the support
         * fragment, then the framework fragment, then an Activity context. Options are passed only
         * on API 16 and above.
         */
        @Override
        public void a(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    fragment.startActivityForResult(c, requestCode);
                }
            } else if (b instanceof Activity) {
                Activity activity = (Activity) b;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.startActivityForResult(c, requestCode, a);
                } else {
                    activity.startActivityForResult(c, requestCode);
                }
            } else {
                // A plain context cannot get a result, so the activity is just started and
                // requestCode is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    b.startActivity(c, a);
                } else {
                    b.startActivity(c);
                }
            }
        }
    }

}
