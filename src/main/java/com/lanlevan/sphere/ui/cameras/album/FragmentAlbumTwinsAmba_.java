/*
 * AndroidAnnotations subclass that is created in place of FragmentAlbumTwinsAmba. onCreate
 * registers it with its own OnViewChangedNotifier. onCreateView inflates fragment_camera_album
 * when the parent returns no view. onViewCreated fires onViewChanged, which binds the fields and
 * then calls onAfterViews. It also runs setItems on BackgroundExecutor and posts the three grid
 * setters to the main looper, whichever thread calls them.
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

public final class FragmentAlbumTwinsAmba_
        extends FragmentAlbumTwinsAmba
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private View rootView6;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the registration in initInjection go to this instance's
        // viewHelper. The previous notifier is restored afterwards so that other injected
        // components are not affected.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (rootView6 == null) {
            return null;
        }
        return rootView6.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView6 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView6 == null) {
            rootView6 = inflater.inflate(R.layout.fragment_camera_album, container, false);
        }
        return rootView6;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super runs, so lookups made during teardown return null.
        rootView6 = null;
        super.onDestroyView();
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper.notifyViewChanged(this);
    }

    /** A static helper to build the FragmentAlbumTwinsAmba_ fragment. */
    public static FragmentAlbumTwinsAmba_.FragmentBuilder_ builder() {
        return new FragmentAlbumTwinsAmba_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each field is found by id, and a missing view leaves its field null. The click listener
        // is attached only when the download banner exists, and onAfterViews runs only after all
        // fields are set.
        viewPager = ((DTViewPager) finder.findViewById(R.id.vp));
        emptyContainer = ((FrameLayout) finder.findViewById(R.id.fl_empty_container));
        indicator = ((ViewPagerIndicator) finder.findViewById(R.id.indicator));
        downloadInfoView = ((TextView) finder.findViewById(R.id.tv_downLoadInfo));
        cameraView = finder.findViewById(R.id.camera_view);
        if (downloadInfoView != null) {
            downloadInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDownloadClicked();
                }
            });
        }
        onAfterViews();
    }

    @Override
    public void setAllGridItems(final List<AmbaFileItem> items) {
        // Posted to the main looper because these setters change views and may be called from the
        // background setItems task.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentAlbumTwinsAmba_.super.setAllGridItems(items);
            }
        }

        );
    }

    @Override
    public void setPicGridItems(final List<AmbaFileItem> items) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentAlbumTwinsAmba_.super.setPicGridItems(items);
            }
        }

        );
    }

    @Override
    public void setVideoGridItems(final List<AmbaFileItem> items) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentAlbumTwinsAmba_.super.setVideoGridItems(items);
            }
        }

        );
    }

    @Override
    public void setItems(final List<AmbaFileItem> items) {
        // Runs the parent setItems off the main thread. Any exception goes to the default
        // uncaught-exception handler so that it is not lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentAlbumTwinsAmba_.super.setItems(items);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentAlbumTwinsAmba_.FragmentBuilder_, FragmentAlbumTwinsAmba> {

        @Override
        public FragmentAlbumTwinsAmba build() {
            return newFragment();
        }

        /**
         * Passes the arguments collected by the builder to the new instance through setArguments.
         */
        public FragmentAlbumTwinsAmba newFragment() {
            FragmentAlbumTwinsAmba_ fragment_ = new FragmentAlbumTwinsAmba_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
