package com.lanlevan.sphere.ui.cameras.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanlevan.sphere.ui.widget.SetMenuView;
import com.lanlevan.sphere.ui.widget.swichbutton.SwitchButton;

import org.androidannotations.api.a.d;
import org.androidannotations.api.f.a_2;
import org.androidannotations.api.f.b;
import org.androidannotations.api.f.c;

/**
 * Subclass that looks up this fragment's views into the inherited fields and supplies the default
 * layout when the superclass gives none.
 */
public final class FragmentSettingOtus_ extends FragmentSettingOtus
    implements a_2, b
{

    private View rootView;
    private final c viewHelper = new c();

    /**
     * The value returned by c.a is held and passed back after super.onCreate, so whatever was set
     * before this call is restored once creation ends.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        // Swap in this fragment's notifier while injecting, then restore the previous one
        c previousViewHelper = c.a(viewHelper);
        // inject runs before super.onCreate, so anything it registers is in place while the
        // superclass creates.
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousViewHelper);
    }

    public View findViewById(int id)
    {
        // Returns null both before onCreateView and after onDestroyView, so lookups made outside
        // the view's lifetime yield null and never throw.
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view from the superclass wins; the shared camera setting layout is inflated only when
        // it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView == null)
            rootView = inflater.inflate(com.lanlevan.sphere.R.layout.fragment_camerasetting, container, false);
        return rootView;
    }

    public void onDestroyView()
    {
        // Cleared before super.onDestroyView so findViewById returns null from this point and the
        // destroyed view tree is no longer held.
        rootView = null;
        super.onDestroyView();
    }

    private void inject(Bundle savedInstanceState)
    {
        c.a((b) this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, once rootView is set, so the lookups in a(a_2) find the
        // inflated views.
        viewHelper.a((a_2) this);
    }

    public static FragmentSettingOtusBuilder bindSwitchListeners()
    {
        return new FragmentSettingOtusBuilder();
    }

    /**
     * Every field may end up null if its id is absent from the inflated layout; each view is cast
     * to its declared type.
     */
    public void a(a_2 view)
    {
        cyclicRecordMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_cyclicRecord);
        motionStatusSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_motionstatus);
        cameraVersionMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_cameraVersion);
        snNumberMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_SnNumber);
        autoOffMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_autooff);
        layoutImageStab = (RelativeLayout)view.findViewById(com.lanlevan.sphere.R.id.layout_image_stab);
        delayCaptureMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_delaycapture);
        exposureMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_exposure);
        timelapseRecMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_timelapserec);
        layoutHdr = (RelativeLayout)view.findViewById(com.lanlevan.sphere.R.id.layout_hdr);
        isoMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_ISO);
        fwVersionMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_FwVersion);
        hdrSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_HDR);
        photoQualityMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_photoquality);
        videoLiveSizeMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videolivesize);
        wdrSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_wdr);
        defShootingModeMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_defshootingmode);
        recoveryMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_recovery);
        videoTapeSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videotape);
        sdCardMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_SDcard);
        photoSizeMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_photosize);
        videoGsensorMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_videoGsensor);
        videoResolutionMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_video_resolution);
        balanceMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_balance);
        beepSwitch = (SwitchButton)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_beep);
        frequencyMenu = (SetMenuView)view.findViewById(com.lanlevan.sphere.R.id.camerasetting_frequency);
        View openWifiSettingView = view.findViewById(com.lanlevan.sphere.R.id.camerasetting_WIFIsetting);
        // The Wi-Fi entry is optional; the listener is attached only when the layout contains it.
        if(openWifiSettingView != null)
            openWifiSettingView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    openWifiSetting();
                }

            });
        // Called last so every field above is already assigned when it runs.
        onAfterViews();
    }

    public static class FragmentSettingOtusBuilder extends d
    {
        // Untyped entry point of the base builder
        public Object b()
        {
            return build();
        }

        public FragmentSettingOtus build()
        {
            FragmentSettingOtus_ fragmentSettingOtus_ = new FragmentSettingOtus_();
            // Each build creates a new fragment carrying the builder's current arguments.
            fragmentSettingOtus_.setArguments(a);
            return fragmentSettingOtus_;
        }
    }
}
