/*
 * Extends the overlay popup with a triangle pointer image on a transparent backdrop.
 * showAtLocation(baseViewH, anchor) must be called first, since the one-argument form reads
 * baseViewH to build rectAnchor: a band of the pointer's height that straddles the bottom edge of
 * baseViewH and spans the anchor horizontally. The pointer is added at the top of that band,
 * centered on the anchor. With BOTTOM gravity, the default, the content goes below the band and is
 * right-aligned to the window; other gravities use the base class placement.
 */
package com.lanlevan.sphere.ui.widget.popopwindow;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.Logger;

public class PopWindowDirection extends DTPopupWindow {
    private static final int WIDTH_DIRECTIONIMAGEVIEW = 40;
    private static final int HEIGHT_DIRECTIONIMAGEVIEW = 40;
    /**
     * Pixel gap between the content's right edge and the window edge in the BOTTOM layout.
     */
    private static final int PANDING_RIGHT = 30;
    public Rect rectAnchor;
    public RelativeLayout.LayoutParams lpDirectionImageViewPar;
    public ImageView directionImageView;
    public View baseViewH;
    private int directionImageViewHeight = HEIGHT_DIRECTIONIMAGEVIEW;
    private int directionImageViewWidth = WIDTH_DIRECTIONIMAGEVIEW;
    public boolean touchOutsideCancelAble = true;
    public int gravity = Gravity.BOTTOM;
    public boolean coverOthers = true;

    /**
     * Passing 0 removes the CENTER_IN_PARENT rule set by the base constructor, so the margins set
     * later position the content.
     */
    public PopWindowDirection(View contentView, int height, int width) {
        super(contentView, height, width);

        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        directionImageView = new ImageView(getContext());
        addDirectionImageResource(R.drawable.shape_triangle);

        lpContentViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
    }


    public void showAtLocation(View baseViewH, View anchor) {
        this.baseViewH = baseViewH;
        showAtLocation(anchor);
    }

    @Override
    public void showAtLocation(View anchor) {
        // initPopupWindow clears old children first, and rectAnchor must exist before
        // addDirectionImageResource reads it.
        initPopupWindow();
        this.viewAnchor = anchor;
        rectAnchor = getAnchorRectInWindow(baseViewH, anchor);
        addDirectionImageResource();
        if (mContentView != null) {

            switch (getPopGravity()) {
                case Gravity.TOP:
                    super.showAtLocation(anchor);
                    break;
                case Gravity.BOTTOM:
                    addContentViewInViewAnchorBottom();
                    break;
                default:
                    super.showAtLocation(anchor);
                    break;
            }

        }
    }

    private void addContentViewInViewAnchorBottom() {
        if (indexOfChild(mContentView) == -1) {
            measureView(mContentView);
            lpContentViewLayoutParams.topMargin = rectAnchor.bottom;
            // measureView runs first so the measured width is current: a window width of 1080 and
            // a measured width of 400 give a leftMargin of 650.
            lpContentViewLayoutParams.leftMargin = getWindowSize().x - mContentView.getMeasuredWidth() - PANDING_RIGHT;
            addView(mContentView, lpContentViewLayoutParams);
        }
    }

    public void addDirectionImageResource() {
        lpDirectionImageViewPar.topMargin = rectAnchor.top;
        // With anchor left 100, right 300 and pointer width 40, the leftMargin is 300 - 100 - 20 =
        // 180, so the pointer spans 180 to 220 around the anchor's center at 200.
        lpDirectionImageViewPar.leftMargin = rectAnchor.right - (rectAnchor.right - rectAnchor.left) / 2 - directionImageViewWidth / 2;
        addView(directionImageView, lpDirectionImageViewPar);
    }

    public void addDirectionImageResource(int resId) {
        directionImageView.setImageResource(resId);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the image size is decoded, without allocating pixels. If no positive size comes
        // back, the 40x40 defaults stay in effect for the layout params.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, opts);

        if (opts.outHeight > 0 && opts.outWidth > 0) {
            setDirectionImageViewHeight(opts.outHeight);
            setDirectionImageViewWidth(opts.outWidth);
        }

        lpDirectionImageViewPar = new RelativeLayout.LayoutParams(getDirectionImageViewWidth(), getDirectionImageViewHeight());
    }

    private void setDirectionImageViewWidth(int width) {
        directionImageViewWidth = width;
    }

    private int getDirectionImageViewWidth() {
        return directionImageViewWidth;
    }

    private void setDirectionImageViewHeight(int height) {
        directionImageViewHeight = height;
    }

    private int getDirectionImageViewHeight() {
        return directionImageViewHeight;
    }

    public Rect getAnchorRectInWindow(View baseViewH, View anchor) {
        Rect rectInWindow = new Rect();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int[] locationBaseViewH = new int[2];
        baseViewH.getLocationInWindow(locationBaseViewH);

        anchor.getLocalVisibleRect(new Rect());

        // With baseViewH at y 0, a height of 100 and a pointer height of 40, top is 80 and bottom
        // is 120, so the pointer overlaps the bottom edge of baseViewH by half its height.
        rectInWindow.top = locationBaseViewH[1] + baseViewH.getHeight() - getDirectionImageViewHeight() / 2;
        rectInWindow.bottom = locationBaseViewH[1] + baseViewH.getHeight() - getDirectionImageViewHeight() / 2 + getDirectionImageViewHeight();
        rectInWindow.left = location[0];
        rectInWindow.right = location[0] + anchor.getWidth();

        Logger.logInfo("View", rectInWindow.toShortString());
        return rectInWindow;
    }

    public void setPopGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getPopGravity() {
        return gravity;
    }

    public void setCoverOthers(boolean booleanValue) {
        coverOthers = booleanValue;
    }

    public boolean getCoverOthers() {
        return this.coverOthers;
    }
}
