package com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Stand-in for StickyGridHeaders' simple adapter: items that share a header id form one section,
 * which {@link StickyGridHeadersGridView} opens with the header view.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
