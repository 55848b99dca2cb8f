/*
 * Subclass of ActivityMain that makes its own notifier current during super.onCreate, so that this
 * activity registers on it, and then sets activity_main. Each setContentView fires the notifier.
 * onViewChanged then binds the network line, the pager, two tab texts and the tab bar to fields,
 * and wires the two settings rows and both tabs to their handlers. Finally it calls initViews2 and
 * initTitleBar. IntentBuilder starts this subclass from a context, a framework fragment or a
 * support fragment.
 */
package com.lanlevan.sphere.ui.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.viewpager.DTViewPager;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that inflates activity_main, binds the tab bar, the pager and the network line,
 * and wires the four clicks.
 */
public final class ActivityMain_
    extends ActivityMain
    implements HasViews, OnViewChangedListener
{

/**
 * Holds this activity as its listener, and each setContentView override calls it.
 */
private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

@Override
public void onCreate(Bundle savedInstanceState) {
    // Making viewHelper current lets registerOnViewChangedListener attach this activity to it. The
    // previous notifier is restored right after super.onCreate, so the swap lasts only for that
    // call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after super.onCreate, so the view fields are still null while ActivityMain.onCreate
    // runs.
    setContentView(R.layout.activity_main);
}

@Override
public void setContentView(int layoutResID) {
    // Each setContentView overload notifies, so the fields and clicks are bound again whenever the
    // content view is replaced.
    super.setContentView(layoutResID);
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

public static ActivityMain_.IntentBuilder intentBuilder(Context context) {
    return new ActivityMain_.IntentBuilder(context);
}

public static ActivityMain_.IntentBuilder intentBuilder(Fragment fragment) {
    return new ActivityMain_.IntentBuilder(fragment);
}

public static ActivityMain_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
    return new ActivityMain_.IntentBuilder(supportFragment);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only below SDK 5, the first back press (repeat count 0) is turned into onBackPressed. The
    // key still goes on to super afterwards.
    if ((SdkVersionHelper.getSdkInt() <5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
        onBackPressed();
    }
    return super .onKeyDown(keyCode, event);
}

@Override
public void onViewChanged(HasViews hasViews) {
    // findViewById gives null for an id the layout lacks. Every click target below is checked
    // before it is wired.
    netStateText = ((TextView) hasViews.findViewById(R.id.tv_netState));
    mainViewPager = ((DTViewPager) hasViews.findViewById(R.id.dtvp_main));
    mineTab = ((TextView) hasViews.findViewById(R.id.tv_mine));
    findTab = ((TextView) hasViews.findViewById(R.id.tv_find));
    tabRadioGroup = ((LinearLayout) hasViews.findViewById(R.id.rg));
    {
        View view = hasViews.findViewById(R.id.rl_open_settings);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityMain_.this.onOpenWifiSettingsClicked();
                }
            });
        }
    }
    {
        View view = hasViews.findViewById(R.id.rl_select_camera_wifi);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityMain_.this.onSelectCameraWifiClicked();
                }
            });
        }
    }
    if (mineTab!= null) {
        mineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain_.this.onMineTabClicked();
            }
        });
    }
    if (findTab!= null) {
        findTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain_.this.onFindTabClicked();
            }
        });
    }
    // Runs last, so both methods see every field and listener already set.
    initViews2();
    initTitleBar();
}

/**
 * The constructor used decides which component starts the screen and receives its result.
 */
public static class IntentBuilder
    extends org.androidannotations.api.builder.ActivityIntentBuilder<ActivityMain_.IntentBuilder>
{

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder(Context context) {
        super(context, ActivityMain_.class);
    }

    public IntentBuilder(Fragment fragment) {
        // The fragment's activity is the context, so the fragment must be attached when the
        // builder is made.
        super(fragment.getActivity(), ActivityMain_.class);
        this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
        super(supportFragment.getActivity(), ActivityMain_.class);
        this.supportFragment = supportFragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // Tried in order: support fragment, then framework fragment, then an activity context.
        // Launch options are passed only on API 16 and up.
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
                    // A plain context cannot receive a result, so the activity is only started and
                    // requestCode is unused.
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
