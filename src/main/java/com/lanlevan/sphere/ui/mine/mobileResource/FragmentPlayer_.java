/*
 * Subclass of FragmentPlayer that inflates fragment_player when the base returns no view and keeps
 * that root so findViewById searches it. After onViewCreated it assigns recyclerView and calls
 * onAfterViews. A static builder creates instances with their arguments already set.
 */
package com.lanlevan.sphere.ui.mine.mobileResource;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.sphere.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPlayer_ extends FragmentPlayer implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root is held.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_player, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown, so any lookup from this point on returns null.
        rootView = null;
        super.onDestroyView();
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up only now, once the root exists.
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentPlayer_.FragmentBuilder_, FragmentPlayer> {

        public FragmentPlayer build() {
            FragmentPlayer_ fragmentPlayer_ = new FragmentPlayer_();
            // args are collected by the base FragmentBuilder before build is called.
            fragmentPlayer_.setArguments(args);
            return fragmentPlayer_;
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.recyclerView = ((RecyclerView) finder.findViewById(R.id.mRecyclerView));
        // recyclerView is assigned before onAfterViews runs, so that step can use the list.
        onAfterViews();
    }

}
