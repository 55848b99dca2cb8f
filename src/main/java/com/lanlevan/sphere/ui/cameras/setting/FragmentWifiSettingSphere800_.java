/*
 * Connects FragmentWifiSettingSphere800 to the Wi-Fi form layout. onCreate registers the fragment
 * with its own notifier and onCreateView records the root view. onViewCreated fires the notifier
 * so that onViewChanged binds the seven form widgets, wires the OK button to submitForm and calls
 * onAfterViews. The nested Builder returns this subclass with the arguments it collected.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.sphere.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentWifiSettingSphere800_ extends FragmentWifiSettingSphere800 implements HasViews, OnViewChangedListener {
    /**
     * Searched by findViewById. Exists only between onCreateView and onDestroyView.
     */
    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initBindings registers with the current notifier, so this one is swapped in first and
        // the caller's notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null rather than throwing when no view hierarchy exists.
        return (rootView_ == null) ? null : rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Wi-Fi layout is used only if the superclass returns no view. It is not attached
        // here, because the container does that.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_camerasetting_wifi, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // Dropped before super tears down the view, so later lookups return null.
        rootView_ = null;
        super.onDestroyView();
    }

    private void initBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root is set by now, so the lookups in onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        wifiNameInput = (EditText) finder.findViewById(R.id.camerasetting_wifi_name);
        ssidContainer = finder.findViewById(R.id.ll_set_ssid);
        confirmPasswordInput = (EditText) finder.findViewById(R.id.camerasetting_wifi_confirm_password);
        prefixLabel = (TextView) finder.findViewById(R.id.tv_prefix);
        okButton = (Button) finder.findViewById(R.id.camerasetting_wifi_ok);
        showPasswordBox = (CheckBox) finder.findViewById(R.id.camerasetting_wifi_show);
        wifiPasswordInput = (EditText) finder.findViewById(R.id.camerasetting_wifi_password);
        // Wires the click only when the button is present. submitForm holds the validation.
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentWifiSettingSphere800_.this.submitForm();
                }
            });
        }
        // Runs after every field above is assigned.
        onAfterViews();
    }

    public static class Builder extends FragmentBuilder<Builder, FragmentWifiSettingSphere800> {

        @Override
        public FragmentWifiSettingSphere800 build() {
            // The instance is the subclass even though the type is the base, so the bindings above
            // apply.
            FragmentWifiSettingSphere800_ fragment_ = new FragmentWifiSettingSphere800_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

    }

}
