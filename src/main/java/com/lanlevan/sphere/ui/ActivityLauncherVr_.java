/*
 * Concrete subclass that does the work ActivityLauncherVr's annotations describe: it sets the
 * window full screen, inflates activity_launcher_vr, binds launcherTop and launcherBottom, then
 * calls initViews2 and initTitleBar. A private OnViewChangedNotifier links these steps. It is
 * current while the superclass onCreate runs, and each setContentView overload fires it, so
 * onViewChanged binds the views as soon as content exists. The nested IntentBuilder targets this
 * class and chooses how to start it from its origin.
 */
package com.lanlevan.sphere.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanlevan.sphere.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLauncherVr_
    extends ActivityLauncherVr
    implements HasViews, OnViewChangedListener
{

/**
 * Receives this activity as a listener during onCreate and drives onViewChanged after content is
 * set.
 */
private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

@Override
public void onCreate(Bundle savedInstanceState) {
    // Swapping first means setupWindow's registration goes into viewHelper; restoring afterwards
    // leaves any outer notifier as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
    setupWindow(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating here fires viewHelper through the override below, which binds the two images
    // before setupContent can use them.
    setContentView(R.layout.activity_launcher_vr);
}

private void setupWindow(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Full-screen flag is applied before super.onCreate and before any content is inflated.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
}

@Override
public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies, so the binding runs however the content is set.
    viewHelper.notifyViewChanged(this);
}

@Override
public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewHelper.notifyViewChanged(this);
}

@Override
public void setContentView(View view) {
    super.setContentView(view);
    viewHelper.notifyViewChanged(this);
}

public static ActivityLauncherVr_.IntentBuilder intentBuilder(Context context) {
    return new ActivityLauncherVr_.IntentBuilder(context);
}

public static ActivityLauncherVr_.IntentBuilder intentBuilder(Fragment fragment) {
    return new ActivityLauncherVr_.IntentBuilder(fragment);
}

public static ActivityLauncherVr_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
    return new ActivityLauncherVr_.IntentBuilder(supportFragment);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Platforms below SDK 5 lack back dispatch to onBackPressed, so the first non-repeated press
    // calls it here; the event then goes to ActivityLauncherVr.onKeyDown.
    if ((SdkVersionHelper.getSdkInt() <5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
        onBackPressed();
    }
    return super .onKeyDown(keyCode, event);
}

@Override
public void onViewChanged(HasViews hasViews) {
    // Unchecked casts: the layout must hold ImageViews with both ids. initViews2 runs before
    // initTitleBar.
    launcherBottom = ((ImageView) hasViews.findViewById(R.id.launcher_botton));
    launcherTop = ((ImageView) hasViews.findViewById(R.id.launcher_top));
    initViews2();
    initTitleBar();
}

public static class IntentBuilder
    extends org.androidannotations.api.builder.ActivityIntentBuilder<ActivityLauncherVr_.IntentBuilder>
{

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder(Context context) {
        super(context, ActivityLauncherVr_.class);
    }

    public IntentBuilder(Fragment fragment) {
        // Uses the fragment's activity as context, so the fragment must be attached at this point.
        super(fragment.getActivity(), ActivityLauncherVr_.class);
        this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
        super(supportFragment.getActivity(), ActivityLauncherVr_.class);
        this.supportFragment = supportFragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // Order of preference: support fragment, framework fragment, activity context, plain
        // context. Only the last starts without a result, dropping requestCode. SDK 16 and up also
        // receive the lastOptions bundle.
        if (supportFragment!= null) {
            supportFragment.startActivityForResult(intent, requestCode);
        } else {
            if (fragment!= null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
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

}

}
