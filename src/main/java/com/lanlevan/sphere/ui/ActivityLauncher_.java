/*
 * Concrete subclass that sets up ActivityLauncher as its annotations ask: it inflates
 * activity_launcher, binds launchView, and then calls initTitleBar followed by initViews2. Unlike
 * the other launchers, its window setup registers the view listener but adds no full-screen flag.
 * onCreate makes a private OnViewChangedNotifier current while the superclass onCreate runs and
 * restores the prior one afterwards, and each setContentView overload then fires it into
 * onViewChanged. The nested IntentBuilder builds intents aimed at this class and starts them from
 * whatever origin it was given.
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

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.LaunchView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLauncher_
    extends ActivityLauncher
    implements HasViews, OnViewChangedListener
{

/**
 * Holds this activity as a listener once onCreate has registered it, and calls it after each
 * setContentView.
 */
private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

@Override
public void onCreate(Bundle savedInstanceState) {
    // The swap sends the registration in setupWindow to viewHelper; the previous notifier is
    // reinstated right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
    setupWindow(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting content here notifies viewHelper through the override below, which binds launchView
    // before setupContent uses it.
    setContentView(R.layout.activity_launcher);
}

private void setupWindow(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
}

@Override
public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // All three overloads notify, so binding happens regardless of how content is set.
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

public static ActivityLauncher_.IntentBuilder intentBuilder(Context context) {
    return new ActivityLauncher_.IntentBuilder(context);
}

public static ActivityLauncher_.IntentBuilder intentBuilder(Fragment fragment) {
    return new ActivityLauncher_.IntentBuilder(fragment);
}

public static ActivityLauncher_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
    return new ActivityLauncher_.IntentBuilder(supportFragment);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // SDK levels below 5 do not call onBackPressed on their own, so the first non-repeated back
    // press calls it here, where ActivityLauncher ignores it; the event then goes to the
    // superclass.
    if ((SdkVersionHelper.getSdkInt() <5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
        onBackPressed();
    }
    return super .onKeyDown(keyCode, event);
}

@Override
public void onViewChanged(HasViews hasViews) {
    // Unchecked cast: the layout must hold a LaunchView with this id. Here initTitleBar runs
    // before initViews2, the reverse of the other launchers.
    launchView = ((LaunchView) hasViews.findViewById(R.id.launchView));
    initTitleBar();
    initViews2();
}

public static class IntentBuilder
    extends org.androidannotations.api.builder.ActivityIntentBuilder<ActivityLauncher_.IntentBuilder>
{

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder(Context context) {
        super(context, ActivityLauncher_.class);
    }

    public IntentBuilder(Fragment fragment) {
        // The fragment's activity serves as context, so the fragment must already be attached.
        super(fragment.getActivity(), ActivityLauncher_.class);
        this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
        super(supportFragment.getActivity(), ActivityLauncher_.class);
        this.supportFragment = supportFragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // Picks the most specific origin present: support fragment, then framework fragment, then
        // an activity context. A plain context has no result path, so requestCode is ignored
        // there. From SDK 16 the lastOptions bundle is passed along.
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
