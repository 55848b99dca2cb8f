/*
 * Concrete Novatek settings fragment that inflates the spheres settings layout, binds its menus
 * and switches into inherited fields, and hooks up the Wi-Fi entry. onCreate registers the
 * fragment on its own notifier, and onViewCreated fires that notifier. onViewChanged then looks up
 * each widget by id and finally calls onAfterViews, so the parent's setup runs with fields already
 * bound. findViewById searches only the root view kept between onCreateView and onDestroyView.
 * NovatekFragmentBuilder creates instances that carry the builder's arguments.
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

public final class FragmentSettingNovatek_
        extends FragmentSettingNovatek
        implements HasViews, OnViewChangedListener {

    /**
     * Root of this fragment's layout. It is null before onCreateView and after onDestroyView, and
     * at those times findViewById returns null.
     */
    private View rootView;

    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the fragment's root rather than the activity, so ids resolve within
        // this fragment only.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent's onCreateView gets the first chance. Only when it returns null is the
        // default layout inflated, with attachToRoot false because the fragment system attaches
        // the view to the container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_camerasetting_spheres, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that no lookup made during the parent's teardown reaches the view being
        // destroyed.
        rootView = null;
        super.onDestroyView();
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means rootView is already set, so every findViewById
        // in onViewChanged can resolve.
        viewHolder.notifyViewChanged(this);
    }

    public static NovatekFragmentBuilder builder() {
        return new NovatekFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each field becomes null when the layout lacks that id. A cast throws ClassCastException
        // if the id names a different widget type. Fields are rebound each time the view is
        // recreated.
        photoQualityMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_photoquality);
        autoOffMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_autooff);
        beepSwitch = (SwitchButton) finder.findViewById(R.id.camerasetting_beep);
        hdrSwitch = (SwitchButton) finder.findViewById(R.id.camerasetting_HDR);
        videoLiveSizeMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_videolivesize);
        motionLayout = (RelativeLayout) finder.findViewById(R.id.layout_motion);
        photoSizeMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_photosize);
        gsensorMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_videoGsensor);
        motionStatusSwitch = (SwitchButton) finder.findViewById(R.id.camerasetting_motionstatus);
        whiteBalanceMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_balance);
        imageStabLayout = (RelativeLayout) finder.findViewById(R.id.layout_image_stab);
        isoMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_ISO);
        defaultShootingModeMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_defshootingmode);
        wdrLayout = (RelativeLayout) finder.findViewById(R.id.layout_wdr);
        wifiSettingMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_WIFIsetting);
        fwVersionMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_FwVersion);
        frequencyMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_frequency);
        videoResolutionMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_video_resolution);
        videoTapeSwitch = (SwitchButton) finder.findViewById(R.id.camerasetting_videotape);
        snNumberMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_SnNumber);
        videoTimestampSwitch = (SwitchButton) finder.findViewById(R.id.camerasetting_videotimestamp);
        cyclicRecordMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_cyclicRecord);
        sdCardMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_SDcard);
        recoveryMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_recovery);
        videoTypeMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_videotype);
        cyclicCaptureMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_cyclicCapture);
        cameraVersionMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_cameraVersion);
        delayCaptureMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_delaycapture);
        timelapseRecMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_timelapserec);
        antiShakeSwitch = (SwitchButton) finder.findViewById(R.id.camerasetting_antishake);
        wdrSwitch = (SwitchButton) finder.findViewById(R.id.camerasetting_wdr);
        exposureMenu = (SetMenuView) finder.findViewById(R.id.camerasetting_exposure);
        // The null check lets a layout without the Wi-Fi entry skip this hookup. When the entry is
        // present, a tap runs the inherited openWifiSetting.
        if (wifiSettingMenu != null) {
            wifiSettingMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentSettingNovatek_.this.openWifiSetting();
                }

            });
        }
        // Called last so the parent's setup code sees every bound widget.
        onAfterViews();
    }

    public static class NovatekFragmentBuilder
            extends FragmentBuilder<NovatekFragmentBuilder, FragmentSettingNovatek> {

        @Override
        public FragmentSettingNovatek build() {
            // build delegates to buildFragment, and both return a new instance typed as the parent
            // class.
            return this.buildFragment();
        }

        public FragmentSettingNovatek buildFragment() {
            FragmentSettingNovatek_ fragment_ = new FragmentSettingNovatek_();
            // The arguments collected by the builder are attached before the fragment is returned,
            // so the fragment can read them later through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
