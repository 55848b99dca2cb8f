/*
 * Extends FragmentMineItem with AndroidAnnotations view binding: it inflates
 * activity_album_refresh when the base class returns no view, binds the grid into gridView once
 * the view exists, then calls onAfterViews. The builder creates this subclass with the arguments
 * that setupContent reads.
 */
package com.lanlevan.sphere.ui.mine.captured;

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

public final class FragmentMineItem_ extends FragmentMineItem
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewStateHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current only around registration, so injectCallbacks adds
        // this fragment to it and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewStateHolder);
        injectCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when rootView is cleared.
        return (rootView == null)?null:rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = super.onCreateView(inflater, container, bundle);
        if ( (rootView == null)) {
            rootView = inflater.inflate(R.layout.activity_album_refresh, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void injectCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View viewParam, Bundle savedInstanceState) {
        super.onViewCreated(viewParam, savedInstanceState);
        // Notifies only after the base class has handled the new view, so gridView is bound before
        // onAfterViews runs.
        viewStateHolder.notifyViewChanged(this);
    }

    public static FragmentMineItem_.Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews injectedInterface) {
        gridView = ((PullToRefushStickGridHeaderView) injectedInterface.findViewById(R.id.refresh_asset_grid));
        onAfterViews();
    }

    public static class Builder
            extends FragmentBuilder<FragmentMineItem_.Builder, FragmentMineItem> {

        public FragmentMineItem build() {
            FragmentMineItem_ fragment_ = new FragmentMineItem_();
            // args is the builder's Bundle; it must hold MODE, because setupContent reads it with
            // getInt.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
