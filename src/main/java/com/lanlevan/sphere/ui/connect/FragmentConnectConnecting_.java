/*
 * Concrete connecting fragment that holds its inflated root view, binds the status text and cancel
 * button once the view exists, and provides a builder. onCreate registers this fragment with its
 * own notifier. onViewCreated then fires that notifier, which calls onViewChanged to bind views
 * and afterwards onAfterViews. findViewById searches only the current root, which is cleared in
 * onDestroyView.
 */
package com.lanlevan.sphere.ui.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.sphere.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentConnectConnecting_ extends FragmentConnectConnecting implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bracketing super.onCreate with the swap makes registerHelper register on this fragment's
        // own notifier, which onViewCreated fires later.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    }


    @Override
    public View findViewById(int id) {
        if (rootView == null) {
            // Before onCreateView or after onDestroyView there is no root, so lookups return null
            // instead of throwing; onViewChanged copes with a missing button.
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply a view. Only when it returns null is the layout inflated here,
        // unattached, because the fragment manager adds it to the container.
        rootView = (super.onCreateView(inflater, container, savedInstanceState));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_spcamera_connecting, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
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

    public static ConnectingFragmentBuilder builder() {
        return new ConnectingFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound before onAfterViews is called, so any code running from there sees
        // statusText set.
        statusText = (TextView) hasViews.findViewById(R.id.tv_watingToConnect);
        View view = hasViews.findViewById(R.id.bt_cancel);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentConnectConnecting_.this.onCancelClicked();
                }
            });
        }
        onAfterViews();
    }

    public static class ConnectingFragmentBuilder extends FragmentBuilder {

        @Override
        public FragmentConnectConnecting build() {
            FragmentConnectConnecting_ fragmentConnectConnecting_ = new FragmentConnectConnecting_();
            // Builder arguments are attached before the fragment is returned. No listener is set
            // on this path, so setListener is still needed for the cancel button to work.
            fragmentConnectConnecting_.setArguments(this.args);
            return fragmentConnectConnecting_;
        }
    }
}
