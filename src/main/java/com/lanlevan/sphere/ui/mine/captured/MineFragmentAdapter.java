/*
 * Serves a fixed list of fragments as pages in list order; the page count follows the list's size
 * and every page title is empty. The list is held, not copied, so later changes to it change what
 * the pager can ask for.
 */
package com.lanlevan.sphere.ui.mine.captured;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MineFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MineFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override public int getCount() {
        return fragments.size();
    }

    @Override public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override public CharSequence getPageTitle(int position) {
        return "";
    }
}
