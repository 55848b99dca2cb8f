/*
 * Adds view lookup and binding to the Sphere 800 camera settings fragment, following the same
 * lifecycle as the other setting fragments in this package. onCreateView keeps the parent's view,
 * or inflates fragment_camerasetting when the parent returns none, in rootView. Between creation
 * and view creation, this fragment waits as a listener on its own notifier. onViewCreated triggers
 * onViewChanged, which assigns every menu, switch and layout field of the parent and keeps the
 * Wi-Fi menu in a field, wiring its click to openWifiSetting. onAfterViews then runs with those
 * fields bound.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanlevan.sphere.ui.widget.SetMenuView;
import com.lanlevan.sphere.ui.widget.swichbutton.SwitchButton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSettingSphere800_ extends FragmentSettingSphere800
    implements HasViews, OnViewChangedListener
{

    /**
     * Non-null only between onCreateView and onDestroyView; every lookup below goes through it.
     */
    private View rootView;
    /**
     * One notifier per fragment instance, so firing it in onViewCreated reaches the listener
     * registered for this instance.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * The value returned by replaceNotifier is held and passed back after super.onCreate, so whatever was set
     * before this call is restored once creation ends, even when nested.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        // Swap in this fragment's notifier while injecting, then restore the previous one
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    /**
     * Returns null instead of throwing when no view exists yet or it has already been destroyed;
     * otherwise the search is limited to this fragment's hierarchy.
     */
    public View findViewById(int id)
    {
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The parent gets the first chance to build the view. The shared layout is inflated only
        // on a null result, with attachToRoot false, as a fragment's view must not be attached to
        // container here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView == null)
            rootView = inflater.inflate(com.lanlevan.sphere.R.layout.fragment_camerasetting, container, false);
        return rootView;
    }

    public void onDestroyView()
    {
        // Dropped before calling super so no lookup after view destruction can reach stale views.
        rootView = null;
        super.onDestroyView();
    }

    private void inject(Bundle savedInstanceState)
    {
        // Registers with the notifier that is current at call time, which onCreate has just set to
        // viewHelper; calling this outside that swap would register on a different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, once rootView is set, so the lookups in onViewChanged find the
        // inflated views.
        viewHelper.notifyViewChanged(this);
    }

    /**
     * The builder is how instances are created with arguments; it returns this subclass so the
     * hooks above take part in the lifecycle.
     */
    public static FragmentSettingSphere800Builder builder()
    {
        return new FragmentSettingSphere800Builder();
    }

    /**
     * Views are found by id through the HasViews parameter, here this fragment. Any id absent from
     * the inflated layout leaves its field null, and a mismatched view type fails at the cast.
     */
    public void onViewChanged(HasViews view)
    {
        continuousShotSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_continuousshot);
        wdrSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_wdr);
        isoMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_ISO);
        photoSizeMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_photosize);
        videoGsensorMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videoGsensor);
        delayCaptureMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_delaycapture);
        videoTimestampSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videotimestamp);
        layoutWdr = (RelativeLayout)view.findViewById(com.lanlevan.sphere.R.id.layout_wdr);
        layoutMotion = (RelativeLayout)view.findViewById(com.lanlevan.sphere.R.id.layout_motion);
        wifiSettingMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_WIFIsetting);
        defShootingModeMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_defshootingmode);
        videoTypeMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videotype);
        balanceMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_balance);
        motionStatusSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_motionstatus);
        photoQualityMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_photoquality);
        exposureMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_exposure);
        sdCardMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_SDcard);
        antiShakeSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_antishake);
        videoLiveSizeMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videolivesize);
        frequencyMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_frequency);
        layoutImageStab = (RelativeLayout)view.findViewById(com.lanlevan.sphere.R.id.layout_image_stab);
        cyclicRecordMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_cyclicRecord);
        timelapseRecMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_timelapserec);
        videoTapeSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videotape);
        autoOffMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_autooff);
        hdrSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_HDR);
        fwVersionMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_FwVersion);
        recoveryMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_recovery);
        beepSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_beep);
        videoResolutionMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_video_resolution);
        snNumberMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_SnNumber);
        cameraVersionMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_cameraVersion);
        // Unlike the lookups above, the listener needs the view, so a layout without the Wi-Fi row
        // skips it rather than throwing.
        if(wifiSettingMenu != null)
            wifiSettingMenu.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    openWifiSetting();
                }

            });
        // Placed last so the parent's setup code sees every field already assigned, or null where
        // the layout lacks the view.
        onAfterViews();
    }

    /**
     * Arguments collected through the FragmentBuilder API accumulate in args until build is
     * called.
     */
    public static class FragmentSettingSphere800Builder extends FragmentBuilder<FragmentSettingSphere800Builder, FragmentSettingSphere800>
    {
        public FragmentSettingSphere800 build()
        {
            FragmentSettingSphere800_ fragmentSettingSphere800_ = new FragmentSettingSphere800_();
            // Set on the fresh instance before returning, since arguments have to be in place
            // before the fragment is attached.
            fragmentSettingSphere800_.setArguments(args);
            return fragmentSettingSphere800_;
        }
    }
}
