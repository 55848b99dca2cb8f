/*
 * Fragment whose title and menu-item calls forward to the host ActivityWithTitleBar, so they work
 * only while it is attached to one. Its protected hooks return false by default, and subclasses
 * override them to claim back presses and title-bar clicks before the activity handles them.
 */
package com.lanlevan.module.app;

import com.lanlevan.module.widget.DTMenuItem;

public class TitleBarFragment extends BaseFragment {

    public final void setTitleText(String title) {
        ActivityWithTitleBar activity = getTitleBar();
        activity.setTitleText(title);
    }

    public final void setTitle(int res) {
        ActivityWithTitleBar activity = getTitleBar();
        activity.setTitle(res);
    }

    public final DTMenuItem getBackItem() {
        return getTitleBar().getBackItem();
    }

    public final DTMenuItem getRightItem() {
        return getTitleBar().getRightItem();
    }

    public final DTMenuItem getPriorRightItem() {
        return getTitleBar().getPriorRightItem();
    }

    public final void setBackVisible(boolean visible) {
        getTitleBar().setBackVisible(visible);
    }

    public final void setActionBarVisible(boolean visible) {
        getTitleBar().setActionBarVisible(visible);
    }

    public final void setRightVisible(boolean visible) {
        getTitleBar().setRightVisible(visible);
    }

    public final void setPriorRightVisible(boolean visible) {
        getTitleBar().setPriorRightVisible(visible);
    }

    /**
     * Returning true makes ActivityWithOneActiveFragment skip its own back handling entirely.
     */
    protected boolean shouldInterceptBackPress() {
        return false;
    }

    protected boolean shouldInterceptBackItem() {
        return false;
    }

    protected boolean onBackItemClicked(DTMenuItem item) {
        return false;
    }

    protected boolean onRightItemClicked(DTMenuItem item) {
        return false;
    }

    /**
     * getActivity is null while detached, so each forwarder above then throws
     * NullPointerException.
     */
    private ActivityWithTitleBar getTitleBar() {
        return (ActivityWithTitleBar) getActivity();
    }
}
