/*
 * Concrete activity for camera settings that hooks the parent's setup into the view lifecycle and
 * offers builders for intents that open it. onCreate makes its own notifier current while the
 * parent's onCreate runs and registers itself as the listener. It then sets the layout. Each
 * setContentView overload notifies that listener, whose onViewChanged runs the inherited view and
 * title-bar setup. IntentBuilder picks what launches the screen from whatever it was built with: a
 * support fragment first, then a platform fragment, then the context.
 */
package com.lanlevan.sphere.ui.cameras.setting;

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

public final class ActivityCameraSetting_
    extends ActivityCameraSetting
    implements HasViews, OnViewChangedListener
{


    /**
     * Holds the listeners registered during initInjection. It is current only while the parent's
     * onCreate runs, so registrations from that phase land here rather than on another screen's
     * notifier.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored right after super.onCreate so other screens keep their
        // own. The layout is set after registration, so the first content change already has a
        // listener.
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
        setContentView(R.layout.activity_dtmodule_with_one_fragment);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the content is set, so onViewChanged sees the inflated
        // views. Setting content again reruns the view and title-bar setup.
        this.viewHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHolder.notifyViewChanged(this);
    }

    /**
     * ActivityCameraSetting_.intent(context).start() opens the screen. The Fragment overloads let
     * a result come back to that fragment instead of its activity.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms before API 5 do not route the back key to onBackPressed themselves
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // initViews2 runs before initTitleBar each time the content view changes.
        initViews2();
        initTitleBar();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityCameraSetting_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The context is taken from the fragment's activity, so the fragment must already be
            // attached. A detached fragment yields a null context here.
            super(fragment.getActivity(), ActivityCameraSetting_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityCameraSetting_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
