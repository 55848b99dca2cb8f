/*
 * Subclasses FragmentPreviewTwinsNovatek so that its widget fields are filled and its click
 * handlers are attached once the fragment's view exists. onCreate makes this fragment a listener
 * of its own OnViewChangedNotifier. onCreateView stores the root view, falling back to inflating
 * fragment_preview, and onViewCreated fires the notifier so onViewChanged runs. onViewChanged
 * resolves every id through findViewById, which searches only rootView; the parent's setupContent
 * also looks up rb_forward through this override. Besides the shared preview controls it binds the
 * mode text views (photo, video, timelapse, delay, cyclic) to their mode handlers, then calls
 * onAfterViews.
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

public final class FragmentPreviewTwinsNovatek_
        extends FragmentPreviewTwinsNovatek
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the view between onCreateView and onDestroyView. findViewById, including the parent's
     * call for rb_forward, depends on it being set.
     */
    private View rootView;
    /**
     * Notifier private to this instance; it collects the listener registered during onCreate.
     */
    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps viewFinder in as the library's current notifier so that injectExtras registers
        // with it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewFinder);
        injectExtras(bundle);
        super.onCreate(bundle);
        // Restores the previous notifier, so components created after this one register with their
        // own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    @Override
    public View findViewById(int id) {
        // Null is returned when no view exists, so a lookup before onCreateView or after
        // onDestroyView yields null rather than a stale view.
        return (rootView == null) ?
                null :
                rootView.findViewById(id);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
        // Lets the parent supply the view first; inflation below happens only if it returns null.
        rootView = super.onCreateView(inflater, viewgroup, bundle);
        if (rootView == null) {
            // attachToRoot is false; the fragment manager attaches the returned view to the
            // container.
            rootView = inflater.inflate(com.lanlevan.sphere.R.layout.fragment_preview, viewgroup, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so findViewById stops reaching the destroyed hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    private void injectExtras(Bundle bundle) {
        // Registers with the notifier made current in onCreate; nothing is read from the bundle.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The notifier fires after super, so onViewChanged and onAfterViews run with the parent's
        // onViewCreated already done.
        viewFinder.notifyViewChanged(this);
    }

    /**
     * Creation goes through this builder so the fragment gets the binding in onViewChanged.
     */
    public static FragmentPreviewTwinsNovatek_.PreviewBuilder builder() {
        return new FragmentPreviewTwinsNovatek_.PreviewBuilder();
    }

    @Override
    public void onViewChanged(HasViews viewfinder) {
        // Every lookup casts to the field's declared type. An absent id leaves the field null, and
        // a view of another class under the id throws ClassCastException.
        isoGroup = ((RadioGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_iso));
        batteryIcon = ((ImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_battery));
        toAlbumImage = ((CircleImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.civ_toAlbum));
        // takePhotoView, mediaModeView, timerView, timelapseRecView, cyclicCaptureView,
        // delayCaptureView, recordVideoView and modePointView are bound here but not in the Amba
        // preview. Of these, only the five mode views get click handlers below.
        takePhotoView = ((TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_takephoto));
        loadingIcon = ((ImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_loading));
        previewModeMenu = ((RelativeLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.preview_mode_menu));
        mediaModeView = ((TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_mediamode));
        isoToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_iso));
        timerView = ((TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_timer));
        exposureToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_exposure));
        mediaTypeIcon = ((ImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_toMediaType));
        rotateDegreeButton = ((CenterRadioButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.rb_rotate_degree));
        recordTimer = ((ViewTimer)viewfinder.findViewById(com.lanlevan.sphere.R.id.view_timer));
        modeToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_mode));
        glViewLayout = ((RelativeLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.rl_glView));
        wbToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_wb));
        liveCloseToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_liveclose));
        menuLayout = ((RelativeLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.rl_menu));
        timelapseRecView = ((TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_timelapserec));
        panoView = ((DTPanoPlayerSurfaceView)viewfinder.findViewById(com.lanlevan.sphere.R.id.glView));
        cyclicCaptureView = ((TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_cycliccapture));
        wbMenuGroup = ((RadioGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_wb));
        openPreviewButton = ((Button)viewfinder.findViewById(com.lanlevan.sphere.R.id.bt_openPriview));
        delayCaptureView = ((TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_delaycapture));
        loadingLayout = ((LinearLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.loadingView));
        resolutionText = ((TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_resolution));
        hdrToggle = ((LazyToggleButton)viewfinder.findViewById(com.lanlevan.sphere.R.id.ltb_hdr));
        exposureRangeBar = ((RangeBar)viewfinder.findViewById(com.lanlevan.sphere.R.id.rangeBar));
        modePointView = ((ImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.mode_point));
        recordVideoView = ((TextView)viewfinder.findViewById(com.lanlevan.sphere.R.id.tv_recordvideo));
        modeMenuGroup = ((RadioGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_mode));
        takePhotoButton = ((ProgressCircleImageView)viewfinder.findViewById(com.lanlevan.sphere.R.id.iv_takePhoto));
        modeVerticalGroup = ((RadioGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_mode_vertical));
        directionGroup = ((RadioGroup)viewfinder.findViewById(com.lanlevan.sphere.R.id.menu_direction));
        directionMenu = ((RelativeLayout)viewfinder.findViewById(com.lanlevan.sphere.R.id.direction_menu));
        // Each mode text view forwards to its own handler, so switching modes is driven by which
        // view was tapped, not by inspecting the clicked view.
        if (cyclicCaptureView != null) {
            cyclicCaptureView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsNovatek_.this.onCyclicModeClick();
                }
            });
        }
        if (takePhotoView != null){
            takePhotoView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsNovatek_.this.onPhotoModeClick();
                }
            });
        }
        if (mediaTypeIcon != null) {
            mediaTypeIcon.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsNovatek_.this.onModeSwitchClick();
                }
            });
        }
        if (delayCaptureView != null) {
            delayCaptureView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsNovatek_.this.onDelayModeClick();
                }
            });
        }
        if (recordVideoView != null) {
            recordVideoView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsNovatek_.this.onVideoModeClick();
                }
            });
        }
        // The timelapse view calls setTimelapseRecordMode directly, unlike the other mode views,
        // whose handlers are named on...Click.
        if (timelapseRecView != null) {
            timelapseRecView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsNovatek_.this.setTimelapseRecordMode();
                }
            });
        }
        // Tapping the pano surface calls toggleMenu, which FragmentPreviewTwinsNovatek overrides
        // to hide directionMenu and rotateDegreeButton after the parent toggles the menu.
        if (panoView != null) {
            panoView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentPreviewTwinsNovatek_.this.toggleMenu();
                }
            });
        }
        // Listeners are attached only to views that were found, so a layout without one of these
        // ids loses that action instead of crashing.
        if (toAlbumImage != null)
            {
                toAlbumImage.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FragmentPreviewTwinsNovatek_.this.onAlbumButtonClick();
                    }
                });
        }
        if (openPreviewButton != null){
                openPreviewButton.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FragmentPreviewTwinsNovatek_.this.onStartPreviewClick();
                    }
                });
        }
        if (takePhotoButton != null){
                takePhotoButton.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FragmentPreviewTwinsNovatek_.this.onShutterClick();
                    }
                });
        }
        // Called last, after the fields are assigned and the listeners attached. Fields whose ids
        // were not found are still null here.
        onAfterViews();
    }


    /**
     * Its build() returns this subclass under the parent type FragmentPreviewTwinsNovatek.
     */
    public static class PreviewBuilder
            extends FragmentBuilder<FragmentPreviewTwinsNovatek_.PreviewBuilder, FragmentPreviewTwinsNovatek> {

        @Override
        public FragmentPreviewTwinsNovatek build() {
            FragmentPreviewTwinsNovatek_ fragmentpreviewtwinsnovatek_ = new FragmentPreviewTwinsNovatek_();
            // The builder's args Bundle is attached through setArguments and kept across fragment
            // re-creation.
            fragmentpreviewtwinsnovatek_.setArguments(args);
            return fragmentpreviewtwinsnovatek_;
        }
    }

}
