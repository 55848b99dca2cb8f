/*
 * Subclass of FragmentAlbumOtus that binds its views and moves work between threads at runtime.
 * While super.onCreate runs, a per-instance OnViewChangedNotifier is the current one, so the
 * listener registered in init_ is attached to it. That notifier fires in onViewCreated, after
 * which onViewChanged looks up downloadInfoView, the indicator, the pager, the empty container and
 * cameraView, and then calls onAfterViews. The root view is held in rootView3 between onCreateView
 * and onDestroyView for findViewById. Grid setters run on the main thread through handler3, while
 * setItems runs on BackgroundExecutor.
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

final public class FragmentAlbumOtus_
        extends FragmentAlbumOtus
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during onCreate and notifies them in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView3;
    /**
     * Bound to the main looper, so grid updates reach the views on the UI thread even when called
     * from the loader threads.
     */
    private Handler handler3 = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_ so that the registration there attaches to this notifier; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no root view, before creation or after teardown, every lookup returns null.
        if (rootView3 == null) {
            return null;
        }
        return rootView3.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the album layout when the superclass gives no view; it is not
        // attached to the container.
        if (rootView3 == null) {
            rootView3 = inflater.inflate(R.layout.fragment_camera_album, container, false);
        }
        return rootView3;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass tears down, so lookups stop finding views at once.
        rootView3 = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views exist only from here, so this is what sets the fields in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        downloadInfoView = ((TextView) hasViews.findViewById(R.id.tv_downLoadInfo));
        indicator = ((ViewPagerIndicator) hasViews.findViewById(R.id.indicator));
        viewPager = ((DTViewPager) hasViews.findViewById(R.id.vp));
        emptyContainer = ((FrameLayout) hasViews.findViewById(R.id.fl_empty_container));
        // cameraView is needed by setupContent, which passes it to setRootView.
        cameraView = (hasViews.findViewById(R.id.camera_view));
        // The click listener is attached only if the layout has the download line.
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
    public void setVideoGridItems(final List<OtusAlbumItem> videoItems) {
        // Posts the update so the superclass setter runs on the main thread; the list reference is
        // captured as passed.
        handler3.post(new Runnable() {

            public void run() {
                FragmentAlbumOtus_.super.setVideoGridItems(videoItems);
            }
        }
        );
    }

    @Override
    public void setAllGridItems(final List<OtusAlbumItem> allItems) {
        handler3.post(new Runnable() {

            public void run() {
                FragmentAlbumOtus_.super.setAllGridItems(allItems);
            }
        }
        );
    }

    @Override
    public void setPicGridItems(final List<OtusAlbumItem> picItems) {
        handler3.post(new Runnable() {

            public void run() {
                FragmentAlbumOtus_.super.setPicGridItems(picItems);
            }
        }
        );
    }

    @Override
    public void setItems(final List<OtusAlbumItem> items) {
        // The superclass setItems runs on a background thread with no delay; any throwable from it
        // goes to the default uncaught-exception handler instead of being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FragmentAlbumOtus_.super.setItems(items);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentAlbumOtus> {

        public FragmentAlbumOtus build() {
            // The builder creates this subclass so that the view binding and threading apply, and
            // passes in the builder's gathered arguments.
            FragmentAlbumOtus_ fragment_ = new FragmentAlbumOtus_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
