/*
 * Sets offsets on each grid cell so every column gets the same total width and gaps are spacing
 * pixels wide. With includeEdge the outer left, right and top edges also get spacing; without it
 * only the inner gaps do.
 */
package com.lanlevan.sphere.ui.mine.mobileResource.detail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration (int spanCount, int spacing, boolean includeEdge) {

        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition (view); // item position

        int column = position % spanCount; // item column

        if (includeEdge) {

            // With 3 columns and spacing 30, columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30, so each cell loses 40 and each inner gap is 10+20=30.
            outRect.left = spacing - column * spacing / spanCount;

            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge

                outRect.top = spacing;
            }

            outRect.bottom = spacing; // item bottom
        } else {

            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // Without edges, only rows after the first get a top gap.
            if (position >= spanCount) {

                outRect.top = spacing; // item top
            }
        }
    }
}
