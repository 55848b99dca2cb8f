/*
 * Extends the sphere preview fragment to bind its view fields and click handlers once the view
 * exists. onCreate installs this instance's notifier just long enough to register itself as
 * listener. onCreateView keeps the superclass view or inflates fragment_preview. onViewCreated
 * fires the notifier, and onViewChanged casts views into superclass fields, wires five click
 * targets to the superclass handlers and calls onAfterViews. findViewById works only while
 * rootView is set, between onCreateView and onDestroyView, and instances are built through
 * builder().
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

public final class FragmentPreviewSphere_
    extends FragmentPreviewSphere
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment as its sole listener, so the notification in onViewCreated is delivered
     * to this instance only.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Non-null only between onCreateView and onDestroyView; findViewById and the field binding in
     * onViewChanged depend on it.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration below land on viewNotifier; previous is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View findViewById(int id) {
        // Lookups outside the view's lifetime return null rather than failing, so any field bound
        // then stays null.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is used as is; otherwise the shared fragment_preview
        // layout is inflated.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false: container lends layout parameters only, and attaching is left
            // to the fragment manager.
            rootView = inflater.inflate(com.lanlevan.sphere.R.layout.fragment_preview, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Nulled ahead of the superclass teardown so lookups made during it return null.
        rootView = null;
        super.onDestroyView();
    }

    private void registerAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notification follows super.onViewCreated, so the superclass code there runs while the
        // bound fields are still unset.
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Builder that creates the fragment and hands it its arguments.
     */
    public static class PreviewSphereBuilder extends FragmentBuilder<PreviewSphereBuilder, FragmentPreviewSphere> {

        @Override
        public FragmentPreviewSphere build() {
            // Creating the subclass, not FragmentPreviewSphere, is what makes the binding above
            // happen; the builder's args bundle becomes the fragment arguments.
            FragmentPreviewSphere_ fragment_ = new FragmentPreviewSphere_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Returns a new builder for FragmentPreviewSphere instances.
     */
    public static PreviewSphereBuilder builder() {
        return new PreviewSphereBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds a subset of the layout: unlike the other fragment, no mode label text views or
        // mode point are read, so those fields remain unset by this class.
        modeToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_mode));
        wbMenuGroup = ((RadioGroup) hasViews.findViewById(com.lanlevan.sphere.R.id.menu_wb));
        toAlbumImage = ((CircleImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.civ_toAlbum));
        directionGroup = ((RadioGroup) hasViews.findViewById(com.lanlevan.sphere.R.id.menu_direction));
        isoGroup = ((RadioGroup) hasViews.findViewById(com.lanlevan.sphere.R.id.menu_iso));
        takePhotoButton = ((ProgressCircleImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.iv_takePhoto));
        exposureRangeBar = ((RangeBar) hasViews.findViewById(com.lanlevan.sphere.R.id.rangeBar));
        panoView = ((DTPanoPlayerSurfaceView) hasViews.findViewById(com.lanlevan.sphere.R.id.glView));
        glViewLayout = ((RelativeLayout) hasViews.findViewById(com.lanlevan.sphere.R.id.rl_glView));
        loadingLayout = ((LinearLayout) hasViews.findViewById(com.lanlevan.sphere.R.id.loadingView));
        recordTimer = ((ViewTimer) hasViews.findViewById(com.lanlevan.sphere.R.id.view_timer));
        mediaTypeIcon = ((ImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.iv_toMediaType));
        modeVerticalGroup = ((RadioGroup) hasViews.findViewById(com.lanlevan.sphere.R.id.menu_mode_vertical));
        modeMenuGroup = ((RadioGroup) hasViews.findViewById(com.lanlevan.sphere.R.id.menu_mode));
        resolutionText = ((TextView) hasViews.findViewById(com.lanlevan.sphere.R.id.tv_resolution));
        previewModeMenu = ((RelativeLayout) hasViews.findViewById(com.lanlevan.sphere.R.id.preview_mode_menu));
        liveCloseToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_liveclose));
        loadingIcon = ((ImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.iv_loading));
        directionMenu = ((RelativeLayout) hasViews.findViewById(com.lanlevan.sphere.R.id.direction_menu));
        exposureToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_exposure));
        isoToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_iso));
        wbToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_wb));
        openPreviewButton = ((Button) hasViews.findViewById(com.lanlevan.sphere.R.id.bt_openPriview));
        hdrToggle = ((LazyToggleButton) hasViews.findViewById(com.lanlevan.sphere.R.id.ltb_hdr));
        rotateDegreeButton = ((CenterRadioButton) hasViews.findViewById(com.lanlevan.sphere.R.id.rb_rotate_degree));
        batteryIcon = ((ImageView) hasViews.findViewById(com.lanlevan.sphere.R.id.iv_battery));
        menuLayout = ((RelativeLayout) hasViews.findViewById(com.lanlevan.sphere.R.id.rl_menu));
        // Only the surface, start button, shutter, media type icon and album image get listeners;
        // each is skipped when its view is absent from the layout.
        if (panoView!= null) {
            panoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphere_.this.toggleMenu();
                }
            });
        }
        if (openPreviewButton!= null) {
            openPreviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphere_.this.onStartPreviewClick();
                }
            });
        }
        if (takePhotoButton!= null) {
            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphere_.this.onShutterClick();
                }
            });
        }
        if (mediaTypeIcon!= null) {
            mediaTypeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphere_.this.onModeSwitchClick();
                }
            });
        }
        if (toAlbumImage!= null) {
            toAlbumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPreviewSphere_.this.onAlbumButtonClick();
                }
            });
        }
        // Called after all bindings and listeners, so onAfterViews sees the final state of every
        // field set here.
        onAfterViews();
    }

}
