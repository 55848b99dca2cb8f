/*
 * Adds view lookup and binding to the Otus camera settings fragment. The root view comes from the
 * parent's onCreateView, or the fragment_camerasetting layout is inflated, and it is kept in
 * rootView. onCreate installs a per-instance notifier while this fragment registers itself on it.
 * onViewCreated fires that notifier, which calls onViewChanged to fill the parent's menu, switch
 * and layout fields, wire the Wi-Fi row to openWifiSetting, and then run onAfterViews.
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

public final class FragmentSettingOtus_ extends FragmentSettingOtus
    implements HasViews, OnViewChangedListener
{

    /**
     * Set in onCreateView and cleared in onDestroyView; findViewById returns null outside that
     * window.
     */
    private View rootView;
    /**
     * Holds the listener registered in inject until onViewCreated fires it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * The value returned by replaceNotifier is held and passed back after super.onCreate, so whatever was set
     * before this call is restored once creation ends.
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
     * Searches only inside rootView, so onViewChanged, which reaches this through its HasViews
     * parameter, sees only this fragment's own layout.
     */
    public View findViewById(int id)
    {
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(id);
    }

    /**
     * Falls back to inflating the shared layout only when the parent returns null; attachToRoot is
     * false because the fragment manager adds the view to container itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView == null)
            rootView = inflater.inflate(com.lanlevan.sphere.R.layout.fragment_camerasetting, container, false);
        return rootView;
    }

    public void onDestroyView()
    {
        // Cleared before super.onDestroyView so later lookups return null instead of reaching
        // views of the torn-down hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    /**
     * registerOnViewChangedListener adds this to whichever notifier is current, so it must run
     * after onCreate has swapped in viewHelper.
     */
    private void inject(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, once rootView is set, so the lookups in onViewChanged find the
        // inflated views.
        viewHelper.notifyViewChanged(this);
    }

    public static FragmentSettingOtusBuilder builder()
    {
        return new FragmentSettingOtusBuilder();
    }

    /**
     * Each cast runs on the findViewById result; an id missing from the layout leaves its field
     * null, while a view of another type throws ClassCastException.
     */
    public void onViewChanged(HasViews view)
    {
        menuCyclicRecord = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_cyclicRecord);
        switchMotionStatus = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_motionstatus);
        menuCameraVersion = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_cameraVersion);
        menuSnNumber = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_SnNumber);
        menuAutoOff = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_autooff);
        layoutImageStab = (RelativeLayout)view.findViewById(com.lanlevan.sphere.R.id.layout_image_stab);
        menuDelayCapture = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_delaycapture);
        menuExposure = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_exposure);
        menuTimelapse = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_timelapserec);
        layoutHdr = (RelativeLayout)view.findViewById(com.lanlevan.sphere.R.id.layout_hdr);
        menuIso = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_ISO);
        menuFwVersion = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_FwVersion);
        switchHdr = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_HDR);
        menuPhotoQuality = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_photoquality);
        menuVideoLiveSize = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videolivesize);
        switchWdr = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_wdr);
        menuDefShootingMode = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_defshootingmode);
        menuRecovery = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_recovery);
        switchVideoTape = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videotape);
        menuSdCard = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_SDcard);
        menuPhotoSize = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_photosize);
        menuVideoGsensor = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videoGsensor);
        menuVideoResolution = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_video_resolution);
        menuBalance = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_balance);
        switchBeep = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_beep);
        menuFrequency = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_frequency);
        // The Wi-Fi row is held only in a local variable, used just to attach the click handler.
        View openWifiSettingView = view.findViewById(com.lanlevan.sphere.R.id.camerasetting_WIFIsetting);
        // A layout without this row skips the listener instead of failing.
        if(openWifiSettingView != null)
            openWifiSettingView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    openWifiSetting();
                }

            });
        // Runs after every field above is assigned, so onAfterViews can use them; fields whose
        // views were missing are still null here.
        onAfterViews();
    }

    public static class FragmentSettingOtusBuilder extends FragmentBuilder<FragmentSettingOtusBuilder, FragmentSettingOtus>
    {
        public FragmentSettingOtus build()
        {
            FragmentSettingOtus_ fragmentSettingOtus_ = new FragmentSettingOtus_();
            // Arguments are set before the instance is returned, so they are in place before any
            // transaction attaches it.
            fragmentSettingOtus_.setArguments(args);
            return fragmentSettingOtus_;
        }
    }
}
