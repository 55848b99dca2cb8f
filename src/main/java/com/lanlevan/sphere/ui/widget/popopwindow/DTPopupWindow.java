/*
 * Shows a content view as an overlay by attaching this full-screen RelativeLayout to the
 * activity's decor view, with a dimmed backdrop behind the content. showAtLocation attaches the
 * overlay, clears its children and adds the content with margins that place it above the anchor.
 * Clicking the backdrop or the content calls dismiss, which detaches the overlay. isShowing uses
 * the same decor-view check, and nothing is attached unless the context is an Activity.
 */
package com.lanlevan.sphere.ui.widget.popopwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.ActivityBase;

public class DTPopupWindow extends RelativeLayout {
    public View mContentView;
    public Context mContext;
    public int mWidth;
    public int mHeight;
    public RelativeLayout.LayoutParams lpContentViewLayoutParams;
    public View viewAnchor;
    public ViewGroup vgDecorView;

    /**
     * The size pair is swapped unless in landscape: in portrait, height=300 and width=200 give
     * mWidth=300 and mHeight=200. Any existing layout params on the content view are cast, so they
     * must be RelativeLayout params or null.
     */
    public DTPopupWindow(View contentView, int height, int width) {
        super(contentView.getContext());

        mContentView = contentView;
        mContext = mContentView.getContext();
        if (isLandscape()) {
            mWidth = width;
            mHeight = height;
        } else {
            mWidth = height;
            mHeight = width;
        }
        lpContentViewLayoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        if (lpContentViewLayoutParams == null) {
            lpContentViewLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        }

        lpContentViewLayoutParams.width = mWidth;
        lpContentViewLayoutParams.height = mHeight;
        // -1 is RelativeLayout.TRUE, so the content is centered unless a subclass clears this
        // rule.
        lpContentViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setBackgroundColor(mContext.getResources().getColor(R.color.color_000000_70));
    }

    /**
     * initPopupWindow has just removed all children when the context is an Activity, so the
     * content is re-added with fresh margins on each call.
     */
    public void showAtLocation(View anchor) {
        viewAnchor = anchor;
        initPopupWindow();
        if (mContentView != null) {
            Point leftTopPoint = getLeftAndTopPoint(anchor);
            if (indexOfChild(mContentView) == -1) {
                lpContentViewLayoutParams.leftMargin = leftTopPoint.x;
                lpContentViewLayoutParams.topMargin = leftTopPoint.y;
                addView(mContentView, lpContentViewLayoutParams);
            }
        }
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * The context is cast to ActivityBase after the Activity check, so it must be one. The overlay
     * is only attached when it isn't already a child of the decor view, so repeated calls don't
     * add it twice.
     */
    protected void initPopupWindow() {
        if (mContext instanceof Activity) {
            vgDecorView = (ViewGroup) ((ActivityBase) mContext).getWindow().getDecorView();
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (vgDecorView.indexOfChild(this) == -1) {
                vgDecorView.addView(this, frameLayoutParams);
            }

            removeAllViews();
        }
    }

    public boolean isShowing() {
        if (mContext instanceof Activity) {
            ViewGroup vgDecorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
            return vgDecorView.indexOfChild(this) != -1;
        }
        return false;
    }

    public void dismiss() {
        if (mContext instanceof Activity) {
            ViewGroup vgDecorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
            if (vgDecorView.indexOfChild(this) != -1) {
                vgDecorView.removeView(this);
            }
        }
    }

    /**
     * The content's left edge lines up with the anchor and its top sits mHeight above the anchor's
     * top: an anchor at (50, 800) with mHeight 200 gives (50, 600).
     */
    public Point getLeftAndTopPoint(View anchor) {
        Point point = new Point();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        point.x = location[0];
        point.y = location[1] - mHeight;

        return point;
    }

    /**
     * Returns (0, 0) when the context isn't an Activity.
     */
    public Point getWindowSize() {
        Point point = new Point();
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        }

        return point;
    }

    /**
     * A fixed width or positive height is measured exactly, while MATCH_PARENT, WRAP_CONTENT or
     * missing params leave that dimension unconstrained.
     */
    protected void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        if (p.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
