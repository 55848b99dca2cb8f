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

import org.androidannotations.api.b_2;

public final class ActivityPlayerDetail_ extends com.lanlevan.sphere.ui.mine.mobileResource.detail.ActivityPlayerDetail
        implements org.androidannotations.api.f.a_2, org.androidannotations.api.f.b {

    private final org.androidannotations.api.f.c injectionHelper = new org.androidannotations.api.f.c();

    @Override
    public void onCreate(Bundle bundle) {
        // The helper is swapped in for the duration of the super.onCreate call and restored
        // afterwards, so nested injections do not clobber each other.
        org.androidannotations.api.f.c previousHelper = org.androidannotations.api.f.c.a(injectionHelper);
        initInjection(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.f.c.a(previousHelper);
        // setContentView triggers the view lookup in a(viewfinder), so recyclerView is only
        // assigned after this call.
        setContentView(R.layout.activity_playerdetail);
    }

    private void initInjection(Bundle bundle) {
        org.androidannotations.api.f.c.a((org.androidannotations.api.f.b) this);
    }

    /**
     * Each setContentView overload notifies the injection helper, so views are bound whichever
     * overload a caller uses.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // On SDK levels below 5 the back key is routed to onBackPressed by hand. The event is
        // still passed on to super.
        if (b_2.a() < 5 && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void a(org.androidannotations.api.f.a_2 viewfinder) {
        // Views are looked up first, then initViews and initTitleBar run, so those can rely on
        // recyclerView being set.
        recyclerView = ((RecyclerView) viewfinder.findViewById(R.id.mRecyclerView));
        initViews2();
        initTitleBar();
    }

    public static class IntentBuilder extends org.androidannotations.api.a.a_2<ActivityPlayerDetail_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityPlayerDetail_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityPlayerDetail_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ActivityPlayerDetail_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Starts the activity from the most specific origin: support fragment, then platform
         * fragment, then activity. A plain Context cannot start for a result, so it just starts
         * the activity. The options bundle is only passed on SDK 16 and above.
         */
        @Override
        public void a(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        Activity activity = ((Activity) b);
                        if (Build.VERSION.SDK_INT >= 16) {
                            activity.startActivityForResult(c, requestCode, a);
                        } else {
                            activity.startActivityForResult(c, requestCode);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
        }
    }

}
