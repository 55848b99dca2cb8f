/*
 * Subclass of the Wi-Fi setting fragment that binds its views through an AndroidAnnotations
 * view-change notifier. onCreate registers this instance as a listener while its own notifier is
 * installed. onCreateView keeps or inflates the content view. onViewCreated then fires
 * onViewChanged, which looks up the fields, routes OK clicks to submitForm and calls onAfterViews.
 * contentView_ is the state that findViewById reads, and it is cleared again in onDestroyView.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentWifiSettingTwinsAmba_ extends FragmentWifiSettingTwinsAmba implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier so that the registration in init_
        // lands on it. The previous notifier is restored after super.onCreate, so later
        // registrations elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, so lookups made outside
        // that window yield no view.
        return (this.contentView_ == null) ? null : this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins. The layout is inflated only when it returns
        // null, with attachToRoot false because the fragment host attaches the view itself.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_camerasetting_wifi, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call so findViewById stops handing out views of the
        // torn-down hierarchy.
        this.contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has seen the view, and leads to onViewChanged below.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder builder() {
        return new FragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.okButton = ((Button) hasViews.findViewById(R.id.camerasetting_wifi_ok));
        this.showPasswordBox = ((CheckBox) hasViews.findViewById(R.id.camerasetting_wifi_show));
        this.ssidContainer = hasViews.findViewById(R.id.ll_set_ssid);
        this.prefixLabel = ((TextView) hasViews.findViewById(R.id.tv_prefix));
        this.wifiPasswordInput = ((EditText) hasViews.findViewById(R.id.camerasetting_wifi_password));
        this.wifiNameInput = ((EditText) hasViews.findViewById(R.id.camerasetting_wifi_name));
        this.confirmPasswordInput = ((EditText) hasViews.findViewById(R.id.camerasetting_wifi_confirm_password));
        // findViewById may return null when the layout lacks the id, so the click listener is
        // attached only if the button exists.
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentWifiSettingTwinsAmba_.this.submitForm();
                }
            });
        }
        // Called last, so onAfterViews sees every field assigned above, possibly null.
        this.onAfterViews();
    }

    public static class FragmentBuilder
            extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder, FragmentWifiSettingTwinsAmba> {

        @Override
        public FragmentWifiSettingTwinsAmba build() {
            // Builds this subclass rather than the base class, so the view binding above takes
            // effect, and hands over the arguments collected by the builder.
            FragmentWifiSettingTwinsAmba_ fragment_ = new FragmentWifiSettingTwinsAmba_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
