/*
 * Concrete subclass of ActivityCameraAlbum that loads its @Extra fields, wires view callbacks and
 * offers a typed IntentBuilder_ for launching the album. onCreate reads "source" and "from" from
 * the launching intent before the parent's onCreate runs, and setIntent reads them again from each
 * new intent. Every setContentView overload notifies the per-instance OnViewChangedNotifier, which
 * calls back onViewChanged to set up the views and the title bar. IntentBuilder_ remembers whether
 * it was built from a context, a platform fragment or a support fragment, so startForResult
 * returns the result to that caller.
 */
package com.lanlevan.sphere.ui.cameras.album;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public final class ActivityCameraAlbum_ extends ActivityCameraAlbum
    implements HasViews, OnViewChangedListener {

    /**
     * Same keys as ActivityCameraAlbum.EXTRA_SOURCE and EXTRA_FROM. Both sides must agree, because
     * loadExtras_ skips keys it cannot find.
     */
    public static final String SOURCE_EXTRA = "source";
    public static final String FROM_EXTRA = "from";
    /**
     * Per-activity notifier; listeners registered during init_ attach to this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only around init_ and super.onCreate so that listener
        // registration lands on it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are loaded before super.onCreate, so source and from already hold their intent
        // values when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged and so runs onViewChanged. It must come after
        // init_ has registered the listener.
        setContentView(R.layout.activity_dtmodule_with_one_fragment);
    }

    private void init_(Bundle savedInstanceState) {
        loadExtras_(getIntent().getExtras());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key handling is emulated only below ECLAIR, where onBackPressed is not dispatched
        // by the platform; newer versions call onBackPressed themselves.
        if ((SdkVersionHelper.getSdkInt() < android.os.Build.VERSION_CODES.ECLAIR)
            && (keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadExtras_(Bundle extras) {
        // A missing bundle or key keeps the field defaults, -1 and PREVIEW.
        if (extras!= null) {
            if (extras.containsKey("source")) {
                source = extras.getInt("source");
            }
            if (extras.containsKey("from")) {
                // The enum travels as a Serializable, matching what IntentBuilder_.setFrom stores.
                from = ((ActivityCameraAlbum.ENUM_FROM) extras.getSerializable("from"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps source and from in step with the newest intent.
        loadExtras_(newIntent.getExtras());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs each time a content view is set, once the views exist.
        initViews2();
        initTitleBar();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityCameraAlbum_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so that
            // results return to it.
            super(fragment.getActivity(), ActivityCameraAlbum_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), ActivityCameraAlbum_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of precedence: support fragment, then platform fragment, then an Activity
            // context. A plain context cannot receive results, so it only starts the activity and
            // requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes an options bundle exists only from JELLY_BEAN, so
                    // older versions omit lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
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

        public IntentBuilder_ setSource(int value) {
            // Stored under the same key that loadExtras_ reads back.
            return super.extra("source", value);
        }

        public IntentBuilder_ setFrom(ActivityCameraAlbum.ENUM_FROM value) {
            return super.extra("from", value);
        }
    }

}
