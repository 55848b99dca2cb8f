/*
 * Extends FragmentFind so that its views and retry click are bound once the view exists, and
 * onAfterViews then runs. onCreate makes this fragment's own notifier current while registering
 * itself as listener. onViewCreated fires that notifier, which calls onViewChanged to fill
 * errorView and recyclerView from the root view. rootView is kept from onCreateView until
 * onDestroyView, and findViewById returns null outside that span. The nested builder is the way to
 * create an instance with arguments.
 */
package com.lanlevan.sphere.ui.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.sphere.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import space.sye.z.library.RefreshRecyclerView;

public final class FragmentFind_
    extends FragmentFind
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier contextHelper = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle bundle) {
        // route view notifications to this fragment's helper while it is being created
        OnViewChangedNotifier helper = OnViewChangedNotifier.replaceNotifier(contextHelper);
        registerAnnotations(bundle);
        // The parent's onCreate also runs while this fragment's notifier is current.
        super.onCreate(bundle);
        // Restores whatever notifier was current before, so the swap lasts only for this call.
        OnViewChangedNotifier.replaceNotifier(helper);
    }

    @Override
    public View findViewById(int i) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // A view from the parent class is used if it provides one; otherwise fragment_find is
        // inflated.
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (rootView == null) {
            rootView = layoutinflater.inflate(R.layout.fragment_find, viewgroup, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so later lookups return null rather than views of a
        // destroyed layout.
        rootView = null;
        super.onDestroyView();
    }

    private void registerAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after the parent's onViewCreated, so errorView and recyclerView are not yet bound
        // inside that call.
        contextHelper.notifyViewChanged(this);
    }

    public static FragmentFindBuilder builder() {
        return new FragmentFindBuilder();
    }

    @Override
    public void onViewChanged(HasViews views) {
        errorView = views.findViewById(R.id.ll_refush);
        recyclerView = (RefreshRecyclerView)views.findViewById(R.id.recyclerView);
        View view = views.findViewById(R.id.tv_refush);
        // The retry text is optional in the layout, so the listener is attached only when it is
        // present.
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onRetryClick();
                }

            });
        }
        // Called only after all lookups, so it can use errorView and recyclerView, which are null
        // if their ids are absent.
        onAfterViews();
    }

    public static class FragmentFindBuilder
        extends FragmentBuilder<FragmentFindBuilder, FragmentFind>
    {

        @Override
        public FragmentFind build() {
            // Creates the subclass so the binding above takes place, and hands over the arguments
            // collected by the builder.
            FragmentFind_ fragmentfind_ = new FragmentFind_();
            fragmentfind_.setArguments(args);
            return fragmentfind_;
        }

        public FragmentFindBuilder()
        {
        }
    }

}
