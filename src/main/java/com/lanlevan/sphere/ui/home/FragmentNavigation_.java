/*
 * Subclass of FragmentNavigation that keeps its root view and inflates fragment_navigation when
 * the base class returns none. After onViewCreated it binds the five entries to their click
 * handlers and then calls onAfterViews. builder() creates this subclass with the builder's
 * arguments.
 */
package com.lanlevan.sphere.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.sphere.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates fragment_navigation and wires its five entries to their handlers.
 */
public final class FragmentNavigation_ extends FragmentNavigation implements HasViews, OnViewChangedListener {

    /**
     * Set between onCreateView and onDestroyView, and findViewById searches only inside it.
     */
    private View rootView;

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes injectionHelper current so this fragment registers on it during super.onCreate,
        // then restores the previous notifier.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    }

    @Override
    public View findViewById(int id) {
        if (rootView == null) {
            // Returns null before the view exists or after it is destroyed, so no lookup can reach
            // a stale view.
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply the view. The layout is inflated only when it returns null,
        // with attachToRoot false because the container adds the view itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups during teardown already return null.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notified after super.onViewCreated, so rootView is set and the click bindings can find
        // their views.
        injectionHelper.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bindClick(hasViews, R.id.tv_captured, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigation_.this.onCapturedClicked();
            }
        });
        bindClick(hasViews, R.id.tv_mobile_resource, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigation_.this.onMobileResourceClicked();
            }
        });
        bindClick(hasViews, R.id.tv_camera_album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigation_.this.onCameraAlbumClicked();
            }
        });
        bindClick(hasViews, R.id.tv_cloud_album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigation_.this.onCloudAlbumClicked();
            }
        });
        bindClick(hasViews, R.id.tv_pano_live, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigation_.this.onLiveClicked();
            }
        });
        // Runs after all five clicks are bound.
        onAfterViews();
    }

    /**
     * Ids absent from the layout are skipped, not treated as errors.
     */
    private static void bindClick(HasViews hasViews, int id, View.OnClickListener listener) {
        View view = hasViews.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentNavigation> {

        @Override
        public FragmentNavigation build() {
            // Builds the subclass, not the base one, so the layout and clicks are wired; args
            // carry the builder's arguments.
            FragmentNavigation_ fragment_ = new FragmentNavigation_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
