/*
 * Extends the preview fragment so that its view fields are looked up and its click handlers
 * attached without code in the superclass. onCreate registers this object with its own
 * OnViewChangedNotifier. onCreateView supplies the root view, falling back to the fragment_preview
 * layout. onViewCreated then fires the notifier, which calls onViewChanged to cast each view found
 * by id into a superclass field, attach click listeners that forward to the superclass handlers,
 * and finally call onAfterViews. The rootView field is the state these steps share: findViewById
 * reads it and onDestroyView clears it, and instances come from builder(), which attaches the
 * arguments bundle.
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

public final class FragmentPreviewSphereS_
    extends FragmentPreviewSphereS
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose only listener is this fragment, so notifyViewChanged in
     * onViewCreated reaches this object's onViewChanged and no other.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy; set in onCreateView, cleared in onDestroyView, and null
     * whenever the fragment has no view.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current in the library's
        // static slot, so this instance's notifier is installed first and the prior one is kept to
        // put back; without the swap the listener would be registered on whatever notifier
        // happened to be current.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerAnnotations(savedInstanceState);
        // super.onCreate runs while the swap is still in place, so the slot points at this
        // fragment's notifier during the whole call.
        super.onCreate(savedInstanceState);
        // Puts back exactly what was there before, even null, so the static slot is left as this
        // call found it.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so the field lookups in
        // onViewChanged leave their fields null outside that window.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built by the superclass takes precedence; the inflate below runs only when it
        // returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the container only supplies layout parameters; the
            // fragment manager adds the returned view to the container itself.
            rootView = inflater.inflate(com.lanlevan.sphere.R.layout.fragment_preview, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so any findViewById call made during teardown
        // already sees no view and returns null.
        rootView = null;
        super.onDestroyView();
    }

    private void registerAnnotations(Bundle savedInstanceState) {
        // Only the listener registration happens here; the saved state argument is not read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so the fields below are bound only after
        // super.onViewCreated has run.
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Builder that creates the fragment and hands it its arguments.
     */
    public static class PreviewSphereSBuilder extends FragmentBuilder<PreviewSphereSBuilder, FragmentPreviewSphereS> {

        @Override
        public FragmentPreviewSphereS build() {
            // The subclass is instantiated so the lifecycle overrides above run, even though
            // callers receive the superclass type; args is the bundle collected through
            // FragmentBuilder.
            FragmentPreviewSphereS_ fragment_ = new FragmentPreviewSphereS_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Returns a new builder for FragmentPreviewSphereS instances.
     */
    public static PreviewSphereSBuilder builder() {
        return new PreviewSphereSBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts whatever view the id resolves to: a view of another type under that id
        // throws ClassCastException, while an id absent from the layout leaves the field null.
        resolutionText = ((TextView) hasViews.findViewById(com.lanlevan.sphere.R.id.tv_resolution));
        modeToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_mode));
        takePhotoButton = ((ProgressCircleImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.iv_takePhoto));
        recordTimer = ((ViewTimer) hasViews.findViewById(com.lanlevan.sphere.R.id.view_timer));
        previewModeMenu = ((RelativeLayout) hasViews.findViewById(com.lanlevan.sphere.R.id.preview_mode_menu));
        glViewLayout = ((RelativeLayout) hasViews.findViewById(com.lanlevan.sphere.R.id.rl_glView));
        exposureRangeBar = ((RangeBar) hasViews.findViewById(com.lanlevan.sphere.R.id.rangeBar));
        hdrToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_hdr));
        openPreviewButton = ((Button) hasViews.findViewById(com.lanlevan.sphere.R.id.bt_openPriview));
        toAlbumImage = ((CircleImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.civ_toAlbum));
        directionMenu = ((RelativeLayout) hasViews.findViewById(com.lanlevan.sphere.R.id.direction_menu));
        mediaTypeIcon = ((ImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.iv_toMediaType));
        directionGroup = ((RadioGroup) hasViews.findViewById(com.lanlevan.sphere.R.id.menu_direction));
        loadingLayout = ((LinearLayout) hasViews.findViewById(com.lanlevan.sphere.R.id.loadingView));
        liveCloseToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_liveclose));
        wbToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_wb));
        modeVerticalGroup = ((RadioGroup) hasViews.findViewById(com.lanlevan.sphere.R.id.menu_mode_vertical));
        wbMenuGroup = ((RadioGroup) hasViews.findViewById(com.lanlevan.sphere.R.id.menu_wb));
        batteryIcon = ((ImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.iv_battery));
        rotateDegreeButton = ((CenterRadioButton) hasViews.findViewById(com.lanlevan.sphere.R.id.rb_rotate_degree));
        loadingIcon = ((ImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.iv_loading));
        isoGroup = ((RadioGroup) hasViews.findViewById(com.lanlevan.sphere.R.id.menu_iso));
        menuLayout = ((RelativeLayout) hasViews.findViewById(com.lanlevan.sphere.R.id.rl_menu));
        exposureToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_exposure));
        panoView = ((DTPanoPlayerSurfaceView) hasViews.findViewById(com.lanlevan.sphere.R.id.glView));
        modeMenuGroup = ((RadioGroup) hasViews.findViewById(com.lanlevan.sphere.R.id.menu_mode));
        isoToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_iso));
        delayCaptureView = ((TextView) hasViews.findViewById(com.lanlevan.sphere.R.id.tv_delaycapture));
        timelapseRecView = ((TextView) hasViews.findViewById(com.lanlevan.sphere.R.id.tv_timelapserec));
        cyclicCaptureView = ((TextView) hasViews.findViewById(com.lanlevan.sphere.R.id.tv_cycliccapture));
        timerView = ((TextView) hasViews.findViewById(com.lanlevan.sphere.R.id.tv_timer));
        mediaModeView = ((TextView) hasViews.findViewById(com.lanlevan.sphere.R.id.tv_mediamode));
        modePointView = ((ImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.mode_point));
        recordVideoView = ((TextView) hasViews.findViewById(com.lanlevan.sphere.R.id.tv_recordvideo));
        takePhotoView = ((TextView) hasViews.findViewById(com.lanlevan.sphere.R.id.tv_takephoto));
        // Click wiring: each view forwards to the screen's own click handler.
        if (takePhotoButton!= null) {
            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphereS_.this.onShutterClick();
                }
            });
        }
        if (openPreviewButton!= null) {
            openPreviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphereS_.this.onStartPreviewClick();
                }
            });
        }
        if (toAlbumImage!= null) {
            toAlbumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphereS_.this.onAlbumButtonClick();
                }
            });
        }
        if (mediaTypeIcon!= null) {
            mediaTypeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphereS_.this.onModeSwitchClick();
                }
            });
        }
        // A tap on the panorama surface calls toggleMenu, so the menu opens and closes from the
        // picture area itself.
        if (panoView!= null) {
            panoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphereS_.this.toggleMenu();
                }
            });
        }
        // Each of the five mode labels from here on selects its mode through its own handler; the
        // time-lapse label calls setTimelapseRecordMode directly.
        if (cyclicCaptureView!= null) {
            cyclicCaptureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphereS_.this.onCyclicModeClick();
                }
            });
        }
        if (timelapseRecView!= null) {
            timelapseRecView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphereS_.this.setTimelapseRecordMode();
                }
            });
        }
        if (delayCaptureView!= null) {
            delayCaptureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphereS_.this.onDelayModeClick();
                }
            });
        }
        if (takePhotoView!= null) {
            takePhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphereS_.this.onPhotoModeClick();
                }
            });
        }
        if (recordVideoView!= null) {
            recordVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphereS_.this.onVideoModeClick();
                }
            });
        }
        // Runs last, after every field is bound and every listener set, so onAfterViews can rely
        // on them; a view not found above is still null there.
        onAfterViews();
    }

}
