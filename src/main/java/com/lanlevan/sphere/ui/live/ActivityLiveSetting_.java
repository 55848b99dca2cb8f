/*
 * Concrete activity that wires up ActivityLiveSetting. onCreate registers it with a private
 * OnViewChangedNotifier, each setContentView override notifies that helper, and onViewChanged then
 * finds every view, attaches the click and text-change listeners to the annotated methods, and
 * finally runs initViews2 and initTitleBar. IntentBuilder starts the activity from a context, a
 * framework fragment or a support fragment, and startForResult picks the matching start call.
 */
package com.lanlevan.sphere.ui.live;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.sphere.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLiveSetting_ extends ActivityLiveSetting implements HasViews, OnViewChangedListener {
    /**
     * Per-instance helper that holds this activity's view-change listener and is notified from
     * each setContentView override.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While injectionHelper is the current notifier, initInjection registers this activity
        // with it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Sets the layout last. The setContentView override then runs the view binding through
        // onViewChanged.
        this.setContentView(R.layout.activity_live_setting);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView variant notifies the helper after the layout is set, so views are bound
     * again whenever the content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged(this);
    }

    /**
     * Static entry points for starting this activity; each returns a builder bound to the given
     * context or fragment.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key has keyCode 4. When the SDK level is below 5, the first press is sent to
        // onBackPressed directly.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup may return null if the layout lacks the id, so listeners below are attached
        // only to views that were found.
        this.pushFlowDesc = (TextView)finder.findViewById(R.id.tv_push_flow_desc);
        this.passwordInput = (EditText)finder.findViewById(R.id.edit_password);
        this.cameraStateText = (TextView)finder.findViewById(R.id.tv_live_camera_state);
        this.viewLiveButton = (TextView)finder.findViewById(R.id.tv_view_live);
        this.passwordToggle = (ImageView)finder.findViewById(R.id.iv_toggle_pwd_visible);
        this.cameraStateIcon = (ImageView)finder.findViewById(R.id.iv_live_camera_state);
        this.ssidInput = (EditText)finder.findViewById(R.id.edit_ssid);
        this.urlInput = (EditText)finder.findViewById(R.id.edit_url);
        this.startLiveButton = (TextView)finder.findViewById(R.id.tv_start_live);
        if(this.startLiveButton != null) {
            // Click listeners forward to the methods the base class marks with Click: start live,
            // view live, help page and password toggle.
            this.startLiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLiveSetting_.this.onStartLiveClick();
                }
            });
        }

        if(this.viewLiveButton != null) {
            this.viewLiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLiveSetting_.this.startCalibrationPoll();
                }
            });
        }

        if(this.pushFlowDesc != null){
            this.pushFlowDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewLiveClick();
                }
            });
        }

        if(this.passwordToggle != null) {
            this.passwordToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLiveSetting_.this.togglePasswordVisible();
                }
            });
        }

        // The watchers call the handlers from onTextChanged, so they run on every change,
        // including setText, and each handler saves the field and rechecks the start button.
        TextView textViewssidInput = (TextView) finder.findViewById(R.id.edit_ssid);
        if(textViewssidInput != null) {
            textViewssidInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ActivityLiveSetting_.this.onSsidChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        TextView textViewurlInput = (TextView) finder.findViewById(R.id.edit_url);
        if(textViewurlInput != null) {
            textViewurlInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ActivityLiveSetting_.this.onUrlChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        TextView textViewpasswordInput = (TextView) finder.findViewById(R.id.edit_password);
        if(textViewpasswordInput != null) {
            textViewpasswordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ActivityLiveSetting_.this.onPasswordChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Runs only after every field above has been assigned, so both setup methods see bound
        // views.
        this.initViews2();
        this.initTitleBar();
    }

    /**
     * At most one of the two fragment fields is set, by the matching constructor, and that choice
     * decides the branch startForResult takes.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivityLiveSetting_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActivityLiveSetting_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityLiveSetting_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Preference order: support fragment, framework fragment, an Activity context, then a
            // plain context, which starts with no result request; from API 16 the stored
            // lastOptions bundle is passed along.
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(intent, requestCode);
            } else if(this.fragment != null && Build.VERSION.SDK_INT >= 16) {
                this.fragment.startActivityForResult(intent, requestCode, this.lastOptions);
            } else if(this.fragment != null) {
                this.fragment.startActivityForResult(intent, requestCode);
            } else if(context instanceof Activity) {
                Activity activity = (Activity)context;
                if(Build.VERSION.SDK_INT >= 16) {
                    activity.startActivityForResult(intent, requestCode, this.lastOptions);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } else if(Build.VERSION.SDK_INT >= 16) {
                context.startActivity(intent, this.lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
