/*
 * Concrete FragmentAlbumSphere800 subclass that provides the view binding and threading requested
 * by its annotations. onCreate registers it with its own view-change notifier. onCreateView
 * inflates fragment_camera_album when the parent returns no view. onViewCreated triggers
 * onViewChanged, which binds the layout views to fields, wires the download text click and calls
 * onAfterViews. The grid setters are posted to the main thread, setItems runs the parent's version
 * on a background executor, and instances come from builder() so that arguments are attached.
 */
package com.lanlevan.sphere.ui.cameras.album;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.sphere.ui.widget.viewpager.DTViewPager;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentAlbumSphere800_
        extends FragmentAlbumSphere800
        implements HasViews, OnViewChangedListener {
    /**
     * Root of the inflated layout. findViewById searches only inside it and returns null before
     * onCreateView and after onDestroyView.
     */
    private View rootView4;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
    private Handler handler4 = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in initAnnotations goes to it,
        // then restores the previous notifier after the parent's onCreate has run.
        OnViewChangedNotifier parentHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(parentHelper);
    }

    @Override
    public View findViewById(int id) {
        return this.rootView4 == null ? null : this.rootView4.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView4 = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView4 == null) {
            this.rootView4 = inflater.inflate(R.layout.fragment_camera_album, container, false);
        }
        return this.rootView4;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent call, so lookups made after the view is destroyed return null
        // instead of stale views.
        this.rootView4 = null;
        super.onDestroyView();
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.annotationHelper.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A view missing from the layout leaves its field null. The click listener is attached
        // only when the download text view exists, and onAfterViews runs last so it sees every
        // bound field.
        this.emptyContainer = ((FrameLayout) finder.findViewById(R.id.fl_empty_container));
        this.viewPager = ((DTViewPager) finder.findViewById(R.id.vp));
        this.indicator = ((ViewPagerIndicator) finder.findViewById(R.id.indicator));
        this.downloadInfoView = ((TextView) finder.findViewById(R.id.tv_downLoadInfo));
        this.cameraView = finder.findViewById(R.id.camera_view);
        if (this.downloadInfoView != null) {
            this.downloadInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentAlbumSphere800_.this.onDownloadClicked();
                }
            });
        }
        onAfterViews();
    }

    @Override
    public void setPicGridItems(final List<FragmentAlbumSphere800.CameraFileItem> items) {
        // Posts to the main looper so the grid can be updated from the background thread that
        // setItems uses. The update runs later, not before this method returns.
        this.handler4.post(new Runnable() {
            @Override
            public void run() {
                FragmentAlbumSphere800_.super.setPicGridItems(items);
            }
        });
    }

    @Override
    public void setVideoGridItems(final List<FragmentAlbumSphere800.CameraFileItem> items) {
        this.handler4.post(new Runnable() {
            @Override
            public void run() {
                FragmentAlbumSphere800_.super.setVideoGridItems(items);
            }
        });
    }

    @Override
    public void setAllGridItems(final List<FragmentAlbumSphere800.CameraFileItem> items) {
        this.handler4.post(new Runnable() {
            @Override
            public void run() {
                FragmentAlbumSphere800_.super.setAllGridItems(items);
            }
        });
    }

    @Override
    public void setItems(final List<FragmentAlbumSphere800.CameraFileItem> items) {
        // Runs the parent's setItems off the main thread. Any throwable is passed to the default
        // uncaught-exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentAlbumSphere800_.super.setItems(items);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds this subclass, not the plain FragmentAlbumSphere800, so the binding and threading
     * above apply, and copies the collected arguments onto it.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentAlbumSphere800> {
        @Override
        public FragmentAlbumSphere800 build() {
            FragmentAlbumSphere800_ fragment = new FragmentAlbumSphere800_();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
