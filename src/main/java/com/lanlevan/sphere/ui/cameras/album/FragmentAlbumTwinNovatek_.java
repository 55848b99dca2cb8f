/*
 * Concrete FragmentAlbumTwinNovatek subclass that supplies its view lookup, field binding and
 * threading. During onCreate it registers with a private view-change notifier. Once the view
 * exists, onViewCreated notifies it, and onViewChanged fills the layout fields, hooks the download
 * text click to onDownloadClicked and calls onAfterViews. Grid setters run on the main thread,
 * setItems runs on a background executor, and builder() returns a builder that creates this
 * subclass with its arguments.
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

public final class FragmentAlbumTwinNovatek_
        extends FragmentAlbumTwinNovatek
        implements HasViews, OnViewChangedListener {
    /**
     * Holds the view returned from onCreateView. findViewById returns null while it is unset,
     * which is before creation and after onDestroyView.
     */
    private View rootView5;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
    private Handler handler5 = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only for the duration of initialization, so this fragment's
        // listener goes to its own notifier and the previous one is restored afterwards.
        OnViewChangedNotifier parentHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(parentHelper);
    }

    @Override
    public View findViewById(int id) {
        return this.rootView5 == null ? null : this.rootView5.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view when there is one; otherwise inflates fragment_camera_album
        // without attaching it to the container.
        this.rootView5 = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView5 == null) {
            this.rootView5 = inflater.inflate(R.layout.fragment_camera_album, container, false);
        }
        return this.rootView5;
    }

    @Override
    public void onDestroyView() {
        // Dropped before the parent teardown so later lookups cannot return views from the
        // destroyed layout.
        this.rootView5 = null;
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
        // Each field is null if its id is absent from the layout. The click listener is set only
        // on an existing download view, and onAfterViews comes last so all fields are already
        // bound.
        this.indicator = ((ViewPagerIndicator) finder.findViewById(R.id.indicator));
        this.viewPager = ((DTViewPager) finder.findViewById(R.id.vp));
        this.cameraView = finder.findViewById(R.id.camera_view);
        this.downloadInfoView = ((TextView) finder.findViewById(R.id.tv_downLoadInfo));
        this.emptyContainer = ((FrameLayout) finder.findViewById(R.id.fl_empty_container));
        if (this.downloadInfoView != null) {
            this.downloadInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentAlbumTwinNovatek_.this.onDownloadClicked();
                }
            });
        }
        onAfterViews();
    }

    @Override
    public void setAllGridItems(final List<FragmentAlbumNovatek.NovatekMediaItem> items) {
        // Runs the parent setter on the main thread, which setItems needs because it works off the
        // main thread. The change is applied after this call returns.
        this.handler5.post(new Runnable() {
            @Override
            public void run() {
                FragmentAlbumTwinNovatek_.super.setAllGridItems(items);
            }
        });
    }

    @Override
    public void setPicGridItems(final List<FragmentAlbumNovatek.NovatekMediaItem> items) {
        this.handler5.post(new Runnable() {
            @Override
            public void run() {
                FragmentAlbumTwinNovatek_.super.setPicGridItems(items);
            }
        });
    }

    @Override
    public void setVideoGridItems(final List<FragmentAlbumNovatek.NovatekMediaItem> items) {
        this.handler5.post(new Runnable() {
            @Override
            public void run() {
                FragmentAlbumTwinNovatek_.super.setVideoGridItems(items);
            }
        });
    }

    @Override
    public void setItems(final List<FragmentAlbumNovatek.NovatekMediaItem> items) {
        // Executes the parent's setItems in the background. A throwable is forwarded to the
        // default uncaught-exception handler so it is not swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentAlbumTwinNovatek_.super.setItems(items);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Returns this subclass so the binding and threading above take effect, with the builder's
     * arguments set on the new fragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentAlbumTwinNovatek> {
        @Override
        public FragmentAlbumTwinNovatek build() {
            FragmentAlbumTwinNovatek_ fragment = new FragmentAlbumTwinNovatek_();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
