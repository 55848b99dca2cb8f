/*
 * Subclass of ActivityMine that is the launched form of the local album screen. onCreate
 * temporarily installs this instance's view-change notifier while registering itself and running
 * the parent onCreate, then restores the previous notifier and sets the layout. Every
 * setContentView overload fires the notifier, so onViewChanged runs the title-bar and view init
 * methods once views exist. Static intent methods return a builder that can start the screen from
 * a context or from either kind of fragment.
 */
package com.lanlevan.sphere.ui.mine.captured;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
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

public final class ActivityMine_
    extends ActivityMine
    implements HasViews, OnViewChangedListener
{


    /**
     * Holds the listeners for this instance; notifyViewChanged on it is what leads to
     * onViewChanged.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Registration has to happen while this notifier is current, which is why it sits between
        // the two replaceNotifier calls.
        registerHelperCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Loading the layout here goes through the overridden setContentView, which fires
        // onViewChanged.
        setContentView(R.layout.activity_mine);
    }

    private void registerHelperCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    public static MineIntentBuilder intent(Context context) {
        return new MineIntentBuilder(context);
    }

    public static MineIntentBuilder intent(Fragment fragment) {
        return new MineIntentBuilder(fragment);
    }

    public static MineIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new MineIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform versions below 5, a first, non-repeated press of key code 4 is routed to
        // onBackPressed; the default handling still runs afterwards.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == 4) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The title bar is initialised before the other views here. No view lookup is needed
        // because this screen has no click bindings.
        initTitleBar();
        initViews2();
    }

    public static class MineIntentBuilder
        extends ActivityIntentBuilder<MineIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public MineIntentBuilder(Context context) {
            super(context, ActivityMine_.class);
        }

        public MineIntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must be attached or the
            // builder gets a null context.
            super(fragment.getActivity(), ActivityMine_.class);
            this.fragment = fragment;
        }

        public MineIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityMine_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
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
