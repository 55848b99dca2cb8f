/*
 * Subclass of ActivityExtra that wires up what the annotations declare. onCreate registers this
 * activity with its own OnViewChangedNotifier and then sets the activity_extra layout. Each
 * setContentView variant notifies that notifier, which calls onViewChanged, where the annotated
 * fields are looked up by id and the two menu rows are routed to openScanner and openLiveSetting.
 * The nested IntentBuilder starts this screen from a Context, a platform Fragment or a support
 * Fragment.
 */
package com.lanlevan.sphere.ui.live;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.SetMenuView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityExtra_
    extends ActivityExtra
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that only receives listeners registered while it is the current
     * notifier, which onCreate arranges.
     */
    private final OnViewChangedNotifier componentHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is static state, so componentHelper is swapped in just long enough
        // for initInjection to register on it, and the previous one is put back afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(componentHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout fires notifyViewChanged, so the annotated fields stay null until here
        // unless super.onCreate already set a content view.
        setContentView(R.layout.activity_extra);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, so the fields and listeners follow the
        // newest view hierarchy.
        componentHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        componentHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        componentHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup returns null when the current layout lacks that id, so the click blocks below
        // check for null before adding listeners.
        scanCodeText = ((TextView) finder.findViewById(R.id.tv_scan_code));
        watchLiveView = ((SetMenuView) finder.findViewById(R.id.setting_watch_live));
        liveText = ((TextView) finder.findViewById(R.id.tv_live));
        liveSettingView = ((SetMenuView) finder.findViewById(R.id.setting_live));
        {
            SetMenuView view = watchLiveView;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openScanner();
                    }

                });
            }
        }
        {
            SetMenuView view = liveSettingView;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openLiveSetting();
                    }

                });
            }
        }
        // Called only after every field above has been assigned.
        initTitleBar();
        initViews2();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 there is no separate back callback, so a first, non-repeated back key press
        // is turned into onBackPressed; the event is still passed to super either way.
        if (SdkVersionHelper.getSdkInt() < 5 && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each entry point returns a new builder bound to the given caller.
     */
    public static ActivityExtra_.IntentBuilder intent(Context context) {
        return new ActivityExtra_.IntentBuilder(context);
    }

    public static ActivityExtra_.IntentBuilder intent(Fragment fragment) {
        return new ActivityExtra_.IntentBuilder(fragment);
    }

    public static ActivityExtra_.IntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new ActivityExtra_.IntentBuilder(fragment);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ActivityExtra_.IntentBuilder>
    {

        /**
         * At most one of these is set, by the matching constructor; startForResult checks the
         * support fragment first, then the platform fragment, then the context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityExtra_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The builder's context is the fragment's host activity, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), ActivityExtra_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityExtra_.class);
            supportFragment = fragment;
        }

        /**
         * When a fragment was given, the result goes to that fragment's onActivityResult rather
         * than to the host activity's.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // lastOptions is only passed on API 16 and up, where the three-argument
                    // overload exists; below that the options are dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, this.lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(intent, requestCode, this.lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        // A non-activity context cannot receive a result, so requestCode is
                        // ignored and the screen is simply started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, this.lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
