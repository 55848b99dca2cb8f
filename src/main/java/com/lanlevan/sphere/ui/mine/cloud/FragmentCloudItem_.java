/*
 * Subclass of FragmentCloudItem that binds its views and is the class the activity instantiates.
 * onCreate installs its own OnViewChangedNotifier and registers this fragment with it while the
 * superclass runs. onViewCreated then fires that notifier, whose onViewChanged binds
 * refreshGridView and calls onAfterViews. findViewById searches only the root view kept from
 * onCreateView, and onDestroyView drops both that root and the grid, so reload then takes its
 * null-grid branch. The nested builder creates an instance carrying the builder's arguments.
 */
package com.lanlevan.sphere.ui.mine.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.PullToRefushStickGridHeaderView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentCloudItem_ extends FragmentCloudItem
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around super.onCreate, so registration goes to this
        // instance's helper, and the previous one is restored afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates activity_album_refresh when the superclass supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_album_refresh, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
        refreshGridView = null;
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        refreshGridView = ((PullToRefushStickGridHeaderView) finder.findViewById(R.id.refresh_asset_grid));
        onAfterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentCloudItem_.FragmentBuilder_, FragmentCloudItem> {

        @Override
        public FragmentCloudItem build() {
            FragmentCloudItem_ fragment_ = new FragmentCloudItem_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
