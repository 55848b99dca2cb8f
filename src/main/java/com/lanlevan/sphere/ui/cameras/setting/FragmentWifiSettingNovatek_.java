/*
 * Connects FragmentWifiSettingNovatek to the Wi-Fi form layout. The fragment registers with its
 * own view-change notifier while onCreate runs and keeps the root view from onCreateView. In
 * onViewCreated it triggers onViewChanged, which fills the seven widget fields from that root and
 * makes the OK button call submitForm. onAfterViews then runs with the fields set, and Builder
 * creates this subclass with an arguments Bundle.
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

public final class FragmentWifiSettingNovatek_ extends FragmentWifiSettingNovatek implements HasViews, OnViewChangedListener {
    /**
     * Only source for findViewById. Valid between onCreateView and onDestroyView.
     */
    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap scopes initBindings: registration goes to this fragment's notifier, and the
        // previous notifier is put back after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null while no view exists, as before onCreateView or after onDestroyView.
        return (rootView_ == null) ? null : rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the Wi-Fi form layout only when the superclass supplies no view. false keeps
        // the inflater from attaching it to the container.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_camerasetting_wifi, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass tears down the view.
        rootView_ = null;
        super.onDestroyView();
    }

    private void initBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after rootView_ is known, so onViewChanged finds the form widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        prefixLabel = (TextView) finder.findViewById(R.id.tv_prefix);
        ssidContainer = finder.findViewById(R.id.ll_set_ssid);
        showPasswordBox = (CheckBox) finder.findViewById(R.id.camerasetting_wifi_show);
        okButton = (Button) finder.findViewById(R.id.camerasetting_wifi_ok);
        confirmPasswordInput = (EditText) finder.findViewById(R.id.camerasetting_wifi_confirm_password);
        wifiPasswordInput = (EditText) finder.findViewById(R.id.camerasetting_wifi_password);
        wifiNameInput = (EditText) finder.findViewById(R.id.camerasetting_wifi_name);
        // The handler is attached only if the button exists. submitForm performs the validation.
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentWifiSettingNovatek_.this.submitForm();
                }
            });
        }
        // Last, so it can use every bound field.
        onAfterViews();
    }

    public static class Builder extends FragmentBuilder<Builder, FragmentWifiSettingNovatek> {

        @Override
        public FragmentWifiSettingNovatek build() {
            // Callers get the base type, but the object is this subclass so the binding above
            // applies. this.args is the Bundle filled through the builder.
            FragmentWifiSettingNovatek_ fragment_ = new FragmentWifiSettingNovatek_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }

}
