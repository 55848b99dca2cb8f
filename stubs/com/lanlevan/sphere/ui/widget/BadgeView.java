package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the third-party view badger's BadgeView: a small coloured label laid over a target
 * view. The target is put into a FrameLayout, in its place in its parent, with the badge on top.
 * Only the members SetMenuView calls.
 */
public class BadgeView extends TextView {

    private static final int[] GRAVITIES = {
            Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
            Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END, Gravity.CENTER};

    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setVisibility(GONE);
        FrameLayout container;
        if (target.getParent() instanceof FrameLayout && target.getParent() != null
                && ((View) target.getParent()).getTag() == BadgeView.class) {
            // A badge was put on this target before: this one replaces it.
            container = (FrameLayout) target.getParent();
            container.removeViews(1, container.getChildCount() - 1);
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            container = new FrameLayout(context);
            container.setTag(BadgeView.class);
            container.addView(target);
            parent.addView(container, index, params);
        }
        // Centred until setBadgePosition is called, unlike view badger's BadgeView, which starts
        // at the top right.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITIES[4]));
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    /**
     * 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
     */
    public void setBadgePosition(int position) {
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = GRAVITIES[position - 1];
        requestLayout();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
