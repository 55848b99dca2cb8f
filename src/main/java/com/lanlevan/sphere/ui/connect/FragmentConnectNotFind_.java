/*
 * Concrete not-found fragment that holds its inflated root view, wires the acknowledge button once
 * the view exists, and provides a builder. onCreate registers this fragment with its own notifier.
 * onViewCreated fires that notifier, which runs onViewChanged to attach the click handler and then
 * onAfterViews. View lookups go only through the current root, which is dropped in onDestroyView.
 */
package com.lanlevan.sphere.ui.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.sphere.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentConnectNotFind_ extends FragmentConnectNotFind implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier around super.onCreate makes the registration below
        // land on it; the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    }


    @Override
    public View findViewById(int id) {
        // With no root, before the view exists or after it is destroyed, lookups return null
        // instead of throwing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only when the base class supplied no view. The result is not attached,
        // because the fragment manager adds it to the container.
        rootView = (super.onCreateView(inflater, container, savedInstanceState));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_spcamera_nofind, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root means that lookups after the view is gone return null instead of
        // reaching detached views.
        rootView = null;
        super.onDestroyView();
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    public static NotFindFragmentBuilder builder() {
        return new NotFindFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing button is skipped, and onAfterViews still runs.
        View view = hasViews.findViewById(R.id.bt_know);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentConnectNotFind_.this.onKnowClicked();
                }
            });
        }
        onAfterViews();
    }

    public static class NotFindFragmentBuilder extends FragmentBuilder {

        @Override
        public FragmentConnectNotFind build() {
            FragmentConnectNotFind_ fragmentConnectNotFind_ = new FragmentConnectNotFind_();
            // Only the builder's arguments are set; the host must still call setListener for the
            // button to report anything.
            fragmentConnectNotFind_.setArguments(this.args);
            return fragmentConnectNotFind_;
        }
    }
}
