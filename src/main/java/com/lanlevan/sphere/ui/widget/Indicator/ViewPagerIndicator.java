/*
 * Builds one equal-width text tab per title and couples the tabs with a ViewPager in both
 * directions. A tap moves the pager to that tab's page. A page change, whether from code or a
 * swipe, marks that tab selected. The swip flag gates tab taps and, for a DTViewPager, swiping
 * too. The child index of each tab must equal its page position, which setTabItemTitles keeps by
 * rebuilding every tab in title order.
 */
package com.lanlevan.sphere.ui.widget.Indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.viewpager.DTViewPager;

import java.util.Arrays;
import java.util.List;

/**
 * Row of tab titles bound to a ViewPager: a tap on a tab shows its page, and the tab of the shown
 * page is selected. With swiping off, neither tabs nor the pager change the page.
 */
public class ViewPagerIndicator extends LinearLayout {

    private ViewPager viewPager;
    /**
     * This flag is read on every tap, so setSwip takes effect at once for existing tabs.
     */
    private boolean swip = true;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabItemTitles(String[] titles) {
        setTabItemTitles(Arrays.asList(titles));
    }

    public void setTabItemTitles(List<String> titles) {
        // Old tabs are dropped first, so a second call replaces the row rather than appending to
        // it.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // A final copy of the index is captured, so each tab's listener opens its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            // The colour state list makes the text colour follow setSelected, which is how
            // selectTab highlights a tab.
            tab.setTextColor(getResources().getColorStateList(R.color.selector_indicator_text));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swip && viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Zero width with weight 1 shares the row equally, for example 3 tabs in 300 px give
            // 100 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        viewPager.setCurrentItem(position);
        // onPageSelected fires only when the page changes, so the tab is also selected directly in
        // case the pager already shows this position.
        selectTab(position);
    }

    public void setSwip(boolean swip) {
        this.swip = swip;
        // Only a DTViewPager can block swiping; with any other pager, only tab taps are ignored.
        if (viewPager instanceof DTViewPager) {
            ((DTViewPager) viewPager).setEnableSwap(swip);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // At most one tab ends up selected; a position past the last tab selects none.
            getChildAt(i).setSelected(i == position);
        }
    }
}
