/*
 * Connects the camera-settings fragment FragmentSettingTwinsAmba to its layout. In onCreate the
 * fragment registers with its own view-change notifier. onCreateView keeps the root view, and
 * onViewCreated fires the notifier so that onViewChanged looks up each widget through that root.
 * After the widget fields and the Wi-Fi click handler are set, onAfterViews runs. The nested
 * Builder creates instances and passes an arguments Bundle into each new fragment.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.SetMenuView;
import com.lanlevan.sphere.ui.widget.swichbutton.SwitchButton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSettingTwinsAmba_ extends FragmentSettingTwinsAmba implements HasViews, OnViewChangedListener {

    /**
     * Root of the inflated layout. It is set in onCreateView, cleared in onDestroyView, and is the
     * only place findViewById searches.
     */
    private View rootView_;
    /**
     * Per-instance notifier whose only listener is this fragment, so notifyViewChanged reaches
     * just this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current one and returns the one it replaced.
        // initBindings registers with whichever notifier is current, so the swap must happen
        // first. Restoring the old notifier afterwards leaves any outer registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // instead of throwing.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins. The default layout is inflated only when that is
        // null, with attachToRoot false so the container adds the view itself.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_camerasetting_amba, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass tears the view down, so later lookups return null.
        rootView_ = null;
        super.onDestroyView();
    }

    private void initBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView_ is already set here, so the lookups in onViewChanged run against the inflated
        // layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a new Builder with empty arguments.
     */
    public static Builder builder(){
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each cast assumes the layout holds that widget type under the ID. An ID the layout lacks
        // leaves the field null.
        serialNumberMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_SnNumber);
        loopRecordSwitch = (SwitchButton) finder.findViewById(R.id.amba_setting_recycle_record);
        videoQualityMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_videoquality);
        powerFreqMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_power_freq);
        wifiSettingMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_WIFIsetting);
        wifiChannelMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_wifi_channel);
        recordStopLayout = (RelativeLayout) finder.findViewById(R.id.rl_record_stop);
        modelMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_model);
        powerOffMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_power_off);
        photoQualityMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_photoquality);
        videoResolutionMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_video_resolution);
        sdCardMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_SDcard);
        firmwareVersionMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_FwVersion);
        micSwitch = (SwitchButton) finder.findViewById(R.id.amba_setting_mic);
        recordingStopSwitch = (SwitchButton) finder.findViewById(R.id.amba_setting_recording_stop);
        photoSizeMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_photosize);
        beepSwitch = (SwitchButton) finder.findViewById(R.id.amba_setting_beep);
        recoveryMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_recovery);
        splitTimeMenu = (SetMenuView) finder.findViewById(R.id.amba_setting_split_time);
        // The Wi-Fi row gets no field and gets its click handler only if the layout contains it. A
        // tap calls openWifiSetting.
        View view_WifiSetting = finder.findViewById(R.id.camerasetting_WIFIsetting);
        if (view_WifiSetting != null) {
            view_WifiSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentSettingTwinsAmba_.this.openWifiSetting();
                }
            });
        }
        // Called last so it sees every field assigned above.
        onAfterViews();
    }

    public static class Builder extends FragmentBuilder<Builder, FragmentSettingTwinsAmba> {

        @Override
        public FragmentSettingTwinsAmba build() {
            // The builder is typed to the base class but creates this subclass, so the binding
            // above takes effect. args is the Bundle gathered by FragmentBuilder.
            FragmentSettingTwinsAmba_ fragment_ = new FragmentSettingTwinsAmba_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
