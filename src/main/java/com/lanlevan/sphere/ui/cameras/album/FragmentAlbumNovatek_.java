/*
 * Subclass of FragmentAlbumNovatek that binds its views and moves work between threads at runtime.
 * onCreate puts a per-instance OnViewChangedNotifier in place while the superclass creates, so the
 * listener that init_ registers lands on it. onViewCreated then fires that notifier, and
 * onViewChanged looks up the view fields and calls onAfterViews. onCreateView keeps the root in
 * rootView2, which findViewById searches until onDestroyView clears it. The three grid setters are
 * reposted onto the main thread, while setItems runs the superclass version on BackgroundExecutor.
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

public final class FragmentAlbumNovatek_
        extends FragmentAlbumNovatek
        implements HasViews, OnViewChangedListener  {

    /**
     * Holds the listeners registered during onCreate and tells them about the views once
     * onViewCreated runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView2;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * calls the setters.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come first so that registerOnViewChangedListener in init_ attaches to
        // this instance's notifier; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so lookups give null
        // instead of searching a stale tree.
        if (rootView2 == null) {
            return null;
        }
        return rootView2.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, the album layout is inflated without attaching it
        // to the container.
        if (rootView2 == null) {
            rootView2 = inflater.inflate(R.layout.fragment_camera_album, container, false);
        }
        return rootView2;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass runs, so findViewById already returns null during
        // teardown.
        rootView2 = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views can only be found from this point on, so this call is what triggers
        // onViewChanged and its lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentAlbumNovatek_.FragmentBuilder_ builder() {
        return new FragmentAlbumNovatek_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; only downloadInfoView is checked
        // before a listener is set on it.
        downloadInfoView = ((TextView) hasViews.findViewById(R.id.tv_downLoadInfo));
        indicator = ((ViewPagerIndicator) hasViews.findViewById(R.id.indicator));
        viewPager = ((DTViewPager) hasViews.findViewById(R.id.vp));
        emptyContainer = ((FrameLayout) hasViews.findViewById(R.id.fl_empty_container));
        cameraView = (hasViews.findViewById(R.id.camera_view));
        if (downloadInfoView!= null) {
            downloadInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDownloadClicked();
                }
            });
        }
        // Runs after every view field has been assigned, so it can use all of them.
        onAfterViews();
    }

    @Override
    public void setPicGridItems(final List<NovatekMediaItem> picItems) {
        // The superclass setter runs later on the main thread with the captured list reference, so
        // changes made to that list before the post runs are seen.
        handler2.post(new Runnable() {

            public void run() {
                FragmentAlbumNovatek_.super.setPicGridItems(picItems);
            }
        }
        );
    }

    @Override
    public void setAllGridItems(final List<NovatekMediaItem> allItems) {
        handler2.post(new Runnable() {

            public void run() {
                FragmentAlbumNovatek_.super.setAllGridItems(allItems);
            }
        }
        );
    }

    @Override
    public void setVideoGridItems(final List<NovatekMediaItem> videoItems) {
        handler2.post(new Runnable() {

            public void run() {
                FragmentAlbumNovatek_.super.setVideoGridItems(videoItems);
            }
        }
        );
    }

    @Override
    public void setItems(final List<NovatekMediaItem> items) {
        // The superclass setItems runs on a background thread with no delay, and any throwable it
        // raises is handed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FragmentAlbumNovatek_.super.setItems(items);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentAlbumNovatek_.FragmentBuilder_, FragmentAlbumNovatek> {

        public FragmentAlbumNovatek build() {
            // The builder returns this subclass so that the view binding and threading above
            // apply, and passes in the arguments gathered on the builder.
            FragmentAlbumNovatek_ fragment_ = new FragmentAlbumNovatek_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
