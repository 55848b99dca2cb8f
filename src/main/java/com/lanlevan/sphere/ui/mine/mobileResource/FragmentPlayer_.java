package com.lanlevan.sphere.ui.mine.mobileResource;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.sphere.R;

import org.androidannotations.api.a.d;

/**
 * Injection subclass: inflates the layout and injects the RecyclerView after the view is created.
 */
public final class FragmentPlayer_ extends FragmentPlayer implements org.androidannotations.api.f.a_2, org.androidannotations.api.f.b {

    private View rootView;
    private final org.androidannotations.api.f.c injectionHelper = new org.androidannotations.api.f.c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.f.c previous = org.androidannotations.api.f.c.a(injectionHelper);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.f.c.a(previous);
    }

    @Override
    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout from super wins; fragment_player is inflated only when super returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_player, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the root view so view lookups return null once the view is gone.
        rootView = null;
        super.onDestroyView();
    }

    private void registerInjection(Bundle savedInstanceState) {
        org.androidannotations.api.f.c.a((org.androidannotations.api.f.b) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection runs here, after the view exists, so recyclerView is set before onAfterViews.
        injectionHelper.a((org.androidannotations.api.f.a_2) this);
    }

    public static FragmentBuilder newBuilder() {
        return new FragmentBuilder();
    }

    public static class FragmentBuilder extends d {

        public FragmentPlayer build() {
            FragmentPlayer_ fragmentPlayer_ = new FragmentPlayer_();
            // Fragment arguments collected by the builder are passed to the new instance.
            fragmentPlayer_.setArguments(a);
            return fragmentPlayer_;
        }

        @Override
        public Object b() {
            return build();
        }
    }

    @Override
    public void a(org.androidannotations.api.f.a_2 finder) {
        this.recyclerView = ((RecyclerView) finder.findViewById(R.id.mRecyclerView));
        onAfterViews();
    }

}
