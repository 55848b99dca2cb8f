package com.lanlevan.sphere.ui.widget.viewpager.autoscrollview.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/**
 * Stand-in for the third-party RecyclingPagerAdapter (a PagerAdapter that builds its pages with
 * ListView-style getView and reuses the pages that left the pager). Only what ImagePagerAdapter
 * calls and overrides.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * One pool for all pages, whatever their view type; the library's recycler keeps a pool per
     * view type.
     */
    private final ArrayDeque<View> recycled = new ArrayDeque<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, recycled.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
