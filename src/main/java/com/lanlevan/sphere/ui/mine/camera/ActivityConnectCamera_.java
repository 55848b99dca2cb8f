/*
 * Subclass of ActivityConnectCamera that is the form actually launched. It binds the layout, hooks
 * the connect button to openWifiSettings once the content view exists, and supplies an intent
 * builder for starting the screen. onCreate installs its own view-change notifier, registers
 * itself as listener, then sets the layout. Each setContentView overload fires the notifier, which
 * calls onViewChanged to find views and run the base class's init methods.
 */
package com.lanlevan.sphere.ui.mine.camera;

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

public final class ActivityConnectCamera_
    extends ActivityConnectCamera
    implements HasViews, OnViewChangedListener
{


    /**
     * Per-instance notifier; onViewChanged runs only when this notifies after a setContentView.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so listeners registered during it
        // attach to this instance's notifier; the previous one is then restored so other screens
        // are unaffected.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerHelperCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout after the restore still triggers onViewChanged, because the override
        // below notifies this instance's own helper.
        setContentView(R.layout.activity_connect_camera_album);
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

    public static ConnectCameraIntentBuilder intent(Context context) {
        return new ConnectCameraIntentBuilder(context);
    }

    public static ConnectCameraIntentBuilder intent(Fragment fragment) {
        return new ConnectCameraIntentBuilder(fragment);
    }

    public static ConnectCameraIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new ConnectCameraIntentBuilder(fragment);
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
        View view = finder.findViewById(R.id.btn_connect);
        // A missing button is skipped rather than failing, so a layout without btn_connect leaves
        // the click unwired.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ActivityConnectCamera_.this.openWifiSettings();
                }

            });
        }
        // The base class's init methods run on every view change, after the button listener is
        // set.
        initViews2();
        initTitleBar();
    }

    public static class ConnectCameraIntentBuilder
        extends ActivityIntentBuilder<ConnectCameraIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ConnectCameraIntentBuilder(Context context) {
            super(context, ActivityConnectCamera_.class);
        }

        public ConnectCameraIntentBuilder(Fragment fragment) {
            // The fragment must already be attached, since its activity becomes the builder's
            // context.
            super(fragment.getActivity(), ActivityConnectCamera_.class);
            this.fragment = fragment;
        }

        public ConnectCameraIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityConnectCamera_.class);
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
