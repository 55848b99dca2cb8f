/*
 * Shows a fixed list of ImageViews as ViewPager pages, each view serving as its own page key, so
 * isViewFromObject checks identity and instantiateItem returns the view itself.
 */
package com.lanlevan.sphere.ui.find;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter{
    private List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {
        super();
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img = images.get(position);
        ViewParent vp = img.getParent();
        // A view can still be attached from an earlier use, since destroyItem never removes it;
        // addView throws for a view that already has a parent, so it is detached first.
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(img);
        }
        try {
            container.addView(img);
        } catch (Exception e) {
            // failures to attach the page are ignored
        }
        return img;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages stay attached; instantiateItem detaches them from their old parent when reused
    }
}
