package com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for StickyGridHeaders' grid: a GridView that starts each section of a
 * {@link StickyGridHeadersSimpleAdapter} on a new row with its header in the first cell (the
 * header does not stay pinned while scrolling). Item click listeners get the adapter's own
 * positions; header and filler cells are not clickable.
 */
public class StickyGridHeadersGridView extends GridView {

    private static final int FILLER = -1;
    private static final int HEADER = -2;

    private HeadersAdapter headersAdapter;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            headersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(headersAdapter);
        } else {
            headersAdapter = null;
            super.setAdapter(adapter);
        }
    }

    private int toAdapterPosition(int position) {
        return headersAdapter == null ? position : headersAdapter.toItem(position);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = toAdapterPosition(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int item = toAdapterPosition(position);
                return item >= 0 && listener.onItemLongClick(parent, view, item, id);
            }
        });
    }

    /**
     * Cell i of the grid shows rows.get(i): an item position, HEADER of the item in headerOf, or
     * FILLER for the empty cells that end a section's last row and its header row.
     */
    private class HeadersAdapter extends BaseAdapter {
        private final StickyGridHeadersSimpleAdapter delegate;
        private final List<Integer> cells = new ArrayList<Integer>();
        private final List<Integer> headerOf = new ArrayList<Integer>();

        HeadersAdapter(StickyGridHeadersSimpleAdapter delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private void layoutCells() {
            cells.clear();
            headerOf.clear();
            int columns = Math.max(1, getNumColumns());
            for (int i = 0; i < delegate.getCount(); i++) {
                if (i == 0 || delegate.getHeaderId(i) != delegate.getHeaderId(i - 1)) {
                    fillRow(columns);
                    add(HEADER, i);
                    fillRow(columns);
                }
                add(i, i);
            }
        }

        private void add(int cell, int item) {
            cells.add(cell);
            headerOf.add(item);
        }

        private void fillRow(int columns) {
            while (cells.size() % columns != 0) {
                add(FILLER, -1);
            }
        }

        int toItem(int position) {
            return position < cells.size() ? cells.get(position) : FILLER;
        }

        @Override
        public void notifyDataSetChanged() {
            layoutCells();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (cells.isEmpty() && delegate.getCount() > 0) {
                layoutCells();
            }
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int item = toItem(position);
            return item >= 0 ? delegate.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = toItem(position);
            return item >= 0 ? delegate.getItemId(item) : item;
        }

        @Override
        public boolean isEnabled(int position) {
            return toItem(position) >= 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int item = toItem(position);
            if (item == FILLER) {
                return delegate.getViewTypeCount();
            }
            return item == HEADER ? delegate.getViewTypeCount() + 1 : delegate.getItemViewType(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = toItem(position);
            if (item == HEADER) {
                // The header view gets the width of one grid cell here, while the
                // StickyGridHeaders library draws each header across the whole row.
                return delegate.getHeaderView(headerOf.get(position), convertView, parent);
            }
            if (item == FILLER) {
                View filler = convertView != null ? convertView : new View(parent.getContext());
                filler.setVisibility(INVISIBLE);
                return filler;
            }
            return delegate.getView(item, convertView, parent);
        }
    }
}
