/*
 * Sends title-bar back, right and prior-right clicks and the system back press to the fragment
 * last passed to showFragment; the activity's own handling runs only when there is no such
 * fragment or its hook returns false.
 */
package com.lanlevan.module.app;

import com.lanlevan.module.widget.DTMenuItem;

import org.androidannotations.annotations.EActivity;

/**
 * {@link ActivityWithTitleBar} that lets its active fragment handle menu clicks and back presses first.
 */
@EActivity
public abstract class ActivityWithOneActiveFragment extends ActivityWithTitleBar {


    @Override
    protected void onBackClicked(DTMenuItem item) {
        if (activeFragment == null || !activeFragment.onBackItemClicked(item)) {
            super.onBackClicked(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (activeFragment == null || !activeFragment.shouldInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRightClicked(DTMenuItem item) {
        if (activeFragment == null || !activeFragment.onRightItemClicked(item)) {
            super.onRightClicked(item);
        }
    }

    /**
     * The prior-right item uses the same onRightItemClicked hook as the right item, so a fragment
     * can tell them apart only by the item passed in.
     */
    @Override
    protected void onPriorRightClicked(DTMenuItem item) {
        if (activeFragment == null || !activeFragment.onRightItemClicked(item)) {
            super.onPriorRightClicked(item);
        }
    }

}
