package com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Stand-in for StickyGridHeaders' array adapter: a list of items; subclasses make the item and
 * header views and say which header each item falls under. The layout ids of the original
 * constructor are not used, since every subclass makes its own views.
 */
public abstract class StickyGridHeadersSimpleArrayAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private final List<T> items;

    public StickyGridHeadersSimpleArrayAdapter(Context context, List<T> items, int headerResId, int itemResId) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }
}
