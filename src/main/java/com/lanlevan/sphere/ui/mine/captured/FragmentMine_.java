/*
 * Adds view binding to FragmentMine: it inflates fragment_me when the base class returns no view,
 * and once the view exists it fills the upload text, anchor, empty-state layout, pager and
 * indicator fields, hooks the connect button and the upload task text to openMainMenu and
 * openUploadPage, then calls onAfterViews. During onCreate its own notifier is installed just long
 * enough to register this fragment, so the later onViewCreated call reaches onViewChanged.
 */
package com.lanlevan.sphere.ui.mine.captured;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.sphere.ui.widget.viewpager.DTViewPager;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentMine_
        extends FragmentMine
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewStateHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens while viewStateHolder is the current notifier; restoring the
        // previous one afterwards keeps other fragments' registrations on their own notifiers.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewStateHolder);
        injectCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public View findViewById(int id) {
        // Null before the view exists and after onDestroyView clears rootView, so a late lookup
        // gets null instead of a view from a destroyed layout.
        return (rootView == null)?null:rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = super.onCreateView(inflater, container, bundle);
        // The layout is inflated without attaching it to the container, because the fragment
        // manager adds the returned view itself.
        if ( (rootView == null)) {
            rootView = inflater.inflate(R.layout.fragment_me, container, false);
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
        viewStateHolder.notifyViewChanged(this);
    }

    public static FragmentMine_.Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews injectedInterface) {
        uploadTaskText = ((TextView) injectedInterface.findViewById(R.id.tv_upload_task));
        anchorDownView = injectedInterface.findViewById(R.id.viewAnchorDown);
        noContentLayout = ((LinearLayout) injectedInterface.findViewById(R.id.ll_no_content));
        viewPager = ((DTViewPager) injectedInterface.findViewById(R.id.vp));
        // Fields are set before any listener and before onAfterViews, so that method can use them;
        // an id missing from the layout leaves its field null.
        tabIndicator = ((ViewPagerIndicator) injectedInterface.findViewById(R.id.indicator));
        {
            View view = injectedInterface.findViewById(R.id.bt_connect);
            // Each click listener is attached only when its view exists in the layout, so a
            // missing button is skipped instead of failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentMine_.this.openMainMenu();
                    }
                });
            }
        }
        if (uploadTaskText != null) {
            uploadTaskText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentMine_.this.openUploadPage();
                }
            });
        }
        onAfterViews();
    }

    public static class Builder
            extends FragmentBuilder<FragmentMine_.Builder, FragmentMine> {

        public FragmentMine build() {
            FragmentMine_ fragment_ = new FragmentMine_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
