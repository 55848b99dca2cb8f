/*
 * Subclasses FragmentPreviewTwinsAmbaFactory to give it a root view and to fill its view fields.
 * onCreate registers this fragment with its own OnViewChangedNotifier. onCreateView keeps the root
 * view, inflating fragment_preview_factory when the parent supplies none, and onViewCreated fires
 * the notifier, which calls onViewChanged. onViewChanged looks up each widget by id through
 * findViewById, which searches only rootView, then attaches click handlers to the views it found
 * and runs onAfterViews. Instances are meant to come from builder(), whose build() returns this
 * subclass with the builder's arguments set.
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

public final class FragmentPreviewTwinsAmbaFactory_
    extends FragmentPreviewTwinsAmbaFactory
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of this fragment's view hierarchy. It is set in onCreateView and cleared in
     * onDestroyView, so it is non-null only while the view exists.
     */
    private View rootView;
    /**
     * Notifier owned by this instance alone. It holds the listener registered during onCreate and
     * is fired from onViewCreated.
     */
    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The library keeps one current notifier. Swapping in viewFinder makes the registration in
        // injectExtras land on this instance. The previous notifier is put back afterwards, so
        // components created later register with their own notifier rather than this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewFinder);
        injectExtras(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go only to rootView. A call before onCreateView or after onDestroyView gets null
        // instead of reaching a view hierarchy.
        return (rootView == null)?
            null :
            rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
        // The parent gets the first chance to supply the view; the layout below is inflated only
        // when the parent returns null.
        rootView = super.onCreateView(inflater, viewgroup, bundle);
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself. Passing viewgroup still lets the layout's root parameters be
            // resolved against it.
            rootView = inflater.inflate(com.lanlevan.sphere.R.layout.fragment_preview_factory, viewgroup, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so the destroyed hierarchy can no longer be reached through
        // findViewById.
        rootView = null;
        super.onDestroyView();
    }

    private void injectExtras(Bundle bundle) {
        // Adds this fragment as a listener of whichever notifier is current, which onCreate has
        // set to viewFinder. The bundle is not read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // super runs first and the notifier second, so onViewChanged and onAfterViews see a view
        // that has already been through the parent's onViewCreated.
        super.onViewCreated(view, bundle);
        viewFinder.notifyViewChanged(this);
    }

    /**
     * Starting point for creating the fragment: chain FragmentBuilder setters, then call build().
     */
    public static FragmentPreviewTwinsAmbaFactory_.PreviewBuilder builder() {
        return new FragmentPreviewTwinsAmbaFactory_.PreviewBuilder();
    }

    @Override
    public void onViewChanged(HasViews viewfinder) {
        // Each field is looked up by id and cast. An id absent from the layout leaves its field
        // null. A view of a different class under the id throws ClassCastException here.
        loadingLayout = ((LinearLayout) viewfinder.findViewById(com.lanlevan.sphere.R.id.loadingView));
        modeMenuGroup = ((RadioGroup) viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_mode));
        recordTimer = ((ViewTimer) viewfinder.findViewById(com.lanlevan.sphere.R.id.view_timer));
        resolutionText = ((TextView) viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_resolution));
        takePhotoButton = ((ProgressCircleImageView) viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_takePhoto));
        menuLayout = ((RelativeLayout) viewfinder.findViewById(com.lanlevan.sphere.R.id.rl_menu));
        hdrToggle = ((LazyToggleButton) viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_hdr));
        isoToggle = ((LazyToggleButton) viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_iso));
        modeVerticalGroup = ((RadioGroup) viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_mode_vertical));
        openPreviewButton = ((Button) viewfinder.findViewById(com.lanlevan.sphere.R.id.bt_openPriview));
        toAlbumImage = ((CircleImageView) viewfinder.findViewById(com.lanlevan.sphere.R.id.civ_toAlbum));
        isoGroup = ((RadioGroup) viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_iso));
        loadingIcon = ((ImageView) viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_loading));
        rotateDegreeButton = ((CenterRadioButton) viewfinder.findViewById(com.lanlevan.sphere.R.id.rb_rotate_degree));
        directionMenu = ((RelativeLayout) viewfinder.findViewById(com.lanlevan.sphere.R.id.direction_menu));
        mediaTypeIcon = ((ImageView) viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_toMediaType));
        directionGroup = ((RadioGroup) viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_direction));
        wbMenuGroup = ((RadioGroup) viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_wb));
        panoView = ((DTPanoPlayerSurfaceView) viewfinder.findViewById(com.lanlevan.sphere.R.id.glView));
        liveCloseToggle = ((LazyToggleButton) viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_liveclose));
        exposureRangeBar = ((RangeBar) viewfinder.findViewById(com.lanlevan.sphere.R.id.rangeBar) );
        wbToggle = ((LazyToggleButton) viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_wb));
        exposureToggle = ((LazyToggleButton) viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_exposure));
        modeToggle = ((LazyToggleButton) viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_mode));
        batteryIcon = ((ImageView) viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_battery));
        glViewLayout = ((RelativeLayout) viewfinder.findViewById(com.lanlevan.sphere.R.id.rl_glView));
        previewModeMenu = ((RelativeLayout) viewfinder.findViewById(com.lanlevan.sphere.R.id.preview_mode_menu));
        blueRadioGroup = ((CustomRadioGroup) viewfinder.findViewById(com.lanlevan.sphere.R.id.rg_blue));
        redRadioGroup = ((CustomRadioGroup) viewfinder.findViewById(com.lanlevan.sphere.R.id.rg_red));
        // These four are kept as plain View, so any widget type under these ids is accepted.
        stichOkView = viewfinder.findViewById(com.lanlevan.sphere.R.id.stich_ok);
        firmwareVersionText = ((TextView) viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_firmware_version));
        stichNgView = viewfinder.findViewById(com.lanlevan.sphere.R.id.stich_ng);
        wbOkView = viewfinder.findViewById(com.lanlevan.sphere.R.id.wb_ok);
        wbNgView = viewfinder.findViewById(com.lanlevan.sphere.R.id.wb_ng);
        serialNumberText = ((TextView) viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_serial_number));
        // Listeners are attached only to views that were found, so a layout lacking one of these
        // ids loses that action instead of crashing. Each handler forwards to a method of the
        // parent class through the outer instance.
        if (mediaTypeIcon !=  null) {
            mediaTypeIcon.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsAmbaFactory_.this.onModeSwitchClick();
                }
            });
        }
        if (takePhotoButton !=  null) {
            takePhotoButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsAmbaFactory_.this.onShutterClick();
                }
            });
        }
        if (openPreviewButton !=  null) {
            openPreviewButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsAmbaFactory_.this.onStartPreviewClick();
                }
            });
        }
        // Tapping the pano surface itself toggles the menu; no separate button is used for this.
        if (panoView !=  null) {
            panoView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsAmbaFactory_.this.toggleMenu();
                }
            });
        }
        if (toAlbumImage !=  null) {
            toAlbumImage.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsAmbaFactory_.this.onAlbumButtonClick();
                }
            });
        }
        // The OK and NG views for stich and wb each get their own handler, giving four separate
        // callbacks rather than one handler that inspects the clicked view.
        if (stichOkView !=  null) {
            stichOkView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsAmbaFactory_.this.onStitchOkClick();
                }
            });
        }
        if (wbNgView !=  null) {
            wbNgView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsAmbaFactory_.this.onWbNgClick();
                }
            });
        }
        if (stichNgView !=  null) {
            stichNgView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsAmbaFactory_.this.onStitchNgClick();
                }
            });
        }
        if (wbOkView !=  null) {
            wbOkView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsAmbaFactory_.this.onWbOkClick();
                }
            });
        }
        // Runs last, after every field above is assigned and the listeners are attached, so
        // onAfterViews can use the bound views. Fields whose ids were missing are still null at
        // this point.
        onAfterViews();
    }


    /**
     * Builder whose build() returns this subclass typed as the parent, so callers hold the parent
     * type but get the binding done above.
     */
    public static class PreviewBuilder
        extends FragmentBuilder<FragmentPreviewTwinsAmbaFactory_.PreviewBuilder, FragmentPreviewTwinsAmbaFactory>
    {

        @Override
        public FragmentPreviewTwinsAmbaFactory build() {
            FragmentPreviewTwinsAmbaFactory_ fragmentpreviewtwinsambafactory_ = new FragmentPreviewTwinsAmbaFactory_();
            // args is the Bundle that the FragmentBuilder setters filled. Passing it through
            // setArguments keeps it across fragment re-creation.
            fragmentpreviewtwinsambafactory_.setArguments(args);
            return fragmentpreviewtwinsambafactory_;
        }
    }

}
