/*
 * Adds view lookup, layout inflation, widget binding and click wiring to the FragmentPreviewOtus
 * preview screen, using AndroidAnnotations notifier types. During onCreate it makes its own
 * OnViewChangedNotifier the current one, so that restoreState registers this fragment as a
 * listener on it, and then puts the previous notifier back. onCreateView inflates the layout
 * unless the superclass already returned a view. onViewCreated then fires the notifier, which
 * calls onViewChanged to assign the superclass's widget fields, attach click listeners and finally
 * call onAfterViews. createThumbFile is deferred on the main thread, and the nested builder
 * creates instances that carry an arguments bundle.
 */
package com.lanlevan.sphere.ui.cameras.preview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.lanlevan.sphere.R;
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

public final class FragmentPreviewOtus_
    extends FragmentPreviewOtus
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it holds listeners registered while it is the current notifier and
     * is fired once the fragment's views exist.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and again after onDestroyView, and in those periods findViewById
     * returns null.
     */
    private View rootView;
    /**
     * Bound to the main looper, so delayed work posted here runs on the UI thread whichever thread
     * posts it.
     */
    private Handler mainHandler;

    public FragmentPreviewOtus_() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one. Registration
        // in restoreState lands in viewHelper only while it is current, so the restore on the next
        // lines must come after it; otherwise this fragment would be attached to whatever notifier
        // was current before.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    /**
     * Searches only inside this fragment's root view, so the bindings in onViewChanged resolve
     * against this fragment's layout.
     */
    @Override
    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority. The fallback inflation passes attachToRoot
        // false because the fragment manager adds the returned view to the container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_preview_otus, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before calling super, so lookups made during or after view destruction return
        // null instead of stale widgets.
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Reads nothing from the bundle; it only registers this fragment with whichever notifier is
     * current at call time, which onCreate arranges to be viewHelper.
     */
    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so the superclass's own setup on the view runs before
        // the fields are bound.
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    public static FragmentPreviewOtus_.FragmentBuilder_ builder() {
        return new FragmentPreviewOtus_.FragmentBuilder_();
    }

    /**
     * Each field is looked up in the root view; an id absent from the layout yields null, and the
     * null checks below then skip attaching a listener to it. onAfterViews is called last, so it
     * can rely on every field here already having been assigned.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        panoView = ((DTPanoPlayerSurfaceView) finder.findViewById(R.id.glView));
        isoToggle = ((LazyToggleButton) finder.findViewById(R.id.ltb_iso));
        loadingLayout = ((LinearLayout) finder.findViewById(R.id.loadingView));
        mediaTypeIcon = ((ImageView) finder.findViewById(R.id.iv_toMediaType));
        rotateDegreeButton = ((CenterRadioButton) finder.findViewById(R.id.rb_rotate_degree));
        directionMenu = ((RelativeLayout) finder.findViewById(R.id.direction_menu));
        menuLayout = ((RelativeLayout) finder.findViewById(R.id.rl_menu));
        isoGroup = ((RadioGroup) finder.findViewById(R.id.menu_iso));
        directionGroup = ((RadioGroup) finder.findViewById(R.id.menu_direction));
        glViewLayout = ((RelativeLayout) finder.findViewById(R.id.rl_glView));
        hdrToggle = ((LazyToggleButton) finder.findViewById(R.id.ltb_hdr));
        takePhotoButton = ((ProgressCircleImageView) finder.findViewById(R.id.iv_takePhoto));
        recordTimer = ((ViewTimer) finder.findViewById(R.id.view_timer));
        loadingIcon = ((ImageView) finder.findViewById(R.id.iv_loading));
        exposureToggle = ((LazyToggleButton) finder.findViewById(R.id.ltb_exposure));
        previewModeMenu = ((RelativeLayout) finder.findViewById(R.id.preview_mode_menu));
        toAlbumImage = ((CircleImageView) finder.findViewById(R.id.civ_toAlbum));
        modeToggle = ((LazyToggleButton) finder.findViewById(R.id.ltb_mode));
        exposureRangeBar = ((RangeBar) finder.findViewById(R.id.rangeBar));
        modeVerticalGroup = ((RadioGroup) finder.findViewById(R.id.menu_mode_vertical));
        liveCloseToggle = ((LazyToggleButton) finder.findViewById(R.id.ltb_liveclose));
        modeMenuGroup = ((RadioGroup) finder.findViewById(R.id.menu_mode));
        batteryIcon = ((ImageView) finder.findViewById(R.id.iv_battery));
        wbToggle = ((LazyToggleButton) finder.findViewById(R.id.ltb_wb));
        resolutionText = ((TextView) finder.findViewById(R.id.tv_resolution));
        openPreviewButton = ((Button) finder.findViewById(R.id.bt_openPriview));
        wbMenuGroup = ((RadioGroup) finder.findViewById(R.id.menu_wb));
        threeScreensRadio = ((CenterRadioButton) finder.findViewById(R.id.rb_mode_three_screens));
        panorama360Radio = ((CenterRadioButton) finder.findViewById(R.id.rb_mode_360_panorama));
        panorama180Radio = ((CenterRadioButton) finder.findViewById(R.id.rb_mode_180_panorama));
        fourScreensRadio = ((CenterRadioButton) finder.findViewById(R.id.rb_mode_four_screens));
        modeGroup = ((RadioGroup) finder.findViewById(R.id.otus_menu_mode));
        vrRadio = ((CenterRadioButton) finder.findViewById(R.id.rb_mode_360_vr));
        fisheyeRadio = ((CenterRadioButton) finder.findViewById(R.id.rb_mode_fisheye));
        twoScreensRadio = ((CenterRadioButton) finder.findViewById(R.id.rb_mode_two_screens));
        // Tapping the panorama surface and the preview-mode button both lead to toggleMenu.
        if (panoView!= null) {
            panoView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPreviewOtus_.this.toggleMenu();
                }

            });
        }
        // Held only in a local variable, because it is needed just to attach the click listener.
        View previewModeButton = finder.findViewById(R.id.btn_preview_mode);
        if (previewModeButton!= null) {
            previewModeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPreviewOtus_.this.toggleMenu();
                }

            });
        }
        if (takePhotoButton!= null) {
            takePhotoButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPreviewOtus_.this.onShutterClick();
                }

            });
        }
        if (mediaTypeIcon!= null) {
            mediaTypeIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPreviewOtus_.this.onModeSwitchClick();
                }

            });
        }
        if (openPreviewButton!= null) {
            openPreviewButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPreviewOtus_.this.onStartPreviewClick();
                }

            });
        }
        if (toAlbumImage!= null) {
            toAlbumImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPreviewOtus_.this.onAlbumButtonClick();
                }

            });
        }
        // Runs only after all lookups and listener wiring above have finished.
        onAfterViews();
    }

    // Runs the superclass implementation on the main thread after a five-second delay.
    @Override
    public void createThumbFile(final String filePath) {
        // filePath is captured as final for use inside the runnable; the 5000 ms delay is fixed
        // and ignores the caller's thread.
        mainHandler.postDelayed(new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the superclass method directly. An unqualified
                // call would hit this override again and repost itself every five seconds.
                FragmentPreviewOtus_.super.createThumbFile(filePath);
            }

        }
        , 5000L);
    }

    /**
     * Builder whose arguments bundle becomes the fragment's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentPreviewOtus_.FragmentBuilder_, FragmentPreviewOtus>
    {

        /**
         * Returns the subclass, typed as FragmentPreviewOtus. args is the bundle filled through
         * the inherited builder methods, and it is set before the fragment is handed out, so it is
         * in place before the fragment is attached.
         */
        @Override
        public FragmentPreviewOtus build() {
            FragmentPreviewOtus_ fragment_ = new FragmentPreviewOtus_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
