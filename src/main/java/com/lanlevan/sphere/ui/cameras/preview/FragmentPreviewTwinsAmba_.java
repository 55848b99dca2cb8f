/*
 * Subclasses FragmentPreviewTwinsAmba so that its widget fields are filled and its click handlers
 * are attached once the view exists. onCreate registers this fragment with a private
 * OnViewChangedNotifier. onCreateView keeps the root view, inflating fragment_preview if the
 * parent returns none. onViewCreated then fires the notifier, which runs onViewChanged: it
 * resolves each id through findViewById against rootView, wires five click handlers and calls
 * onAfterViews. builder().build() produces this subclass carrying the builder's arguments.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.sphere.ui.widget.CenterRadioButton;
import com.lanlevan.sphere.ui.widget.CircleImageView;
import com.lanlevan.sphere.ui.widget.LazyToggleButton;
import com.lanlevan.sphere.ui.widget.ProgressCircleImageView;
import com.lanlevan.sphere.ui.widget.ViewTimer;
import com.lanlevan.sphere.ui.widget.rangebar.RangeBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPreviewTwinsAmba_ extends FragmentPreviewTwinsAmba
        implements HasViews, OnViewChangedListener {

    /**
     * Non-null only between onCreateView and onDestroyView; findViewById depends on it.
     */
    private View rootView;
    /**
     * Per-instance notifier that receives the registration made during onCreate.
     */
    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Makes viewFinder the library's current notifier so the registration in injectExtras goes
        // to it. The previous notifier is restored afterwards so later components are not
        // registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewFinder);
        injectExtras(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view exists yet or the view has been destroyed, instead of failing.
        return (rootView == null) ?
                null :
                rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
        // The layout is inflated only when the parent's onCreateView returns null.
        rootView = super.onCreateView(inflater, viewgroup, bundle);
        if (rootView == null) {
            // Not attached to viewgroup; the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(com.lanlevan.sphere.R.layout.fragment_preview, viewgroup, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference first means lookups during or after super.onDestroyView find
        // nothing.
        rootView = null;
        super.onDestroyView();
    }

    private void injectExtras(Bundle bundle) {
        // Registers with the current notifier, which onCreate has pointed at viewFinder; the
        // bundle is unused.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires only after the parent's onViewCreated has finished, which is what triggers
        // onViewChanged below.
        viewFinder.notifyViewChanged(this);
    }

    public static FragmentPreviewTwinsAmba_.PreviewBuilder builder() {
        return new FragmentPreviewTwinsAmba_.PreviewBuilder();
    }

    @Override
    public void onViewChanged(HasViews viewfinder) {
        // A missing id leaves its field null, and a view of another class under the id makes the
        // cast throw.
        mediaTypeIcon = ((ImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_toMediaType));
        openPreviewButton = ((Button)viewfinder.findViewById(com.lanlevan.sphere.R.id.bt_openPriview));
        modeMenuGroup = ((RadioGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_mode));
        rotateDegreeButton = ((CenterRadioButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.rb_rotate_degree));
        previewModeMenu = ((RelativeLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.preview_mode_menu));
        modeToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_mode));
        liveCloseToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_liveclose));
        takePhotoButton = ((ProgressCircleImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_takePhoto));
        loadingIcon = ((ImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_loading));
        glViewLayout = ((RelativeLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.rl_glView));
        panoView = ((DTPanoPlayerSurfaceView)viewfinder.findViewById(com.lanlevan.sphere.R.id.glView));
        toAlbumImage = ((CircleImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.civ_toAlbum));
        directionGroup = ((RadioGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_direction));
        directionMenu = ((RelativeLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.direction_menu));
        hdrToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_hdr));
        wbToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_wb));
        modeVerticalGroup = ((RadioGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_mode_vertical));
        loadingLayout = ((LinearLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.loadingView));
        resolutionText = ((TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_resolution));
        exposureRangeBar = ((RangeBar)viewfinder.findViewById(com.lanlevan.sphere.R.id.rangeBar));
        menuLayout = ((RelativeLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.rl_menu));
        batteryIcon = ((ImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_battery));
        recordTimer = ((ViewTimer)viewfinder.findViewById(com.lanlevan.sphere.R.id.view_timer));
        isoToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_iso));
        wbMenuGroup = ((RadioGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_wb));
        exposureToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_exposure));
        isoGroup = ((RadioGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_iso));
        // Each listener is attached only if its view was found. The unqualified calls resolve to
        // this fragment, because View.OnClickListener declares no such methods.
        if (takePhotoButton != null) {
            takePhotoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onShutterClick();
                }
            }
            );
        }
        if (mediaTypeIcon != null) {
            mediaTypeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onModeSwitchClick();
                }
            }
            );
        }
        if (openPreviewButton != null) {
            openPreviewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onStartPreviewClick();
                }
            }
            );
        }
        if (panoView != null) {
            // Tapping the preview surface itself shows or hides the menu.
            panoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleMenu();
                }
            }
            );
        }
        if (toAlbumImage != null) {
            toAlbumImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onAlbumButtonClick();
                }
            });
        }
        // Runs after all fields are assigned and the listeners attached, so onAfterViews can rely
        // on them except where an id was missing.
        onAfterViews();
    }


    /**
     * Its build() returns this subclass typed as FragmentPreviewTwinsAmba.
     */
    public static class PreviewBuilder
            extends FragmentBuilder<FragmentPreviewTwinsAmba_.PreviewBuilder, FragmentPreviewTwinsAmba> {

        @Override
        public FragmentPreviewTwinsAmba build() {
            FragmentPreviewTwinsAmba_ fragmentpreviewtwinsamba_ = new FragmentPreviewTwinsAmba_();
            // Arguments gathered by the builder are kept through setArguments across fragment
            // re-creation.
            fragmentpreviewtwinsamba_.setArguments(args);
            return fragmentpreviewtwinsamba_;
        }
    }

}
