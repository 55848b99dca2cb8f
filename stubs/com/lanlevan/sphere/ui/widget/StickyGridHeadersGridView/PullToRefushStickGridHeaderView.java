package com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Stand-in for the pull-to-refresh wrapper of StickyGridHeaders' grid: the grid gets the XML
 * attributes (columns, spacing) and the adapter and item listeners are handed to it.
 */
public class PullToRefushStickGridHeaderView extends PullToRefreshBase<StickyGridHeadersGridView> {

    public PullToRefushStickGridHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StickyGridHeadersGridView createRefreshableView(Context context, AttributeSet attrs) {
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(context, attrs);
        // The grid reads this view's attributes, its id too; only this view keeps the id.
        grid.setId(View.NO_ID);
        return grid;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }
}
