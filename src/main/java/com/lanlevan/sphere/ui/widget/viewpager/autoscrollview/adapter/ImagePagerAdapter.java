/*
 * Supplies one center-cropped ImageView per URL in the list to a pager, loading each image through
 * the Universal Image Loader singleton and passing taps with the page position to an optional
 * listener. A ViewHolder stored as the view's tag ties each view to the position it currently
 * shows.
 */
package com.lanlevan.sphere.ui.widget.viewpager.autoscrollview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<String> imageUrlList;
    private OnItemClickBainnerListener mClickBainnerListener;//点击图片的监听者

    public interface OnItemClickBainnerListener {
        void clickBainner(int position, View view);
    }

    public ImagePagerAdapter(Context context, List<String> imageUrlList, OnItemClickBainnerListener mClickBainnerListener) {
        this.context = context;
        this.imageUrlList = imageUrlList;
        this.mClickBainnerListener = mClickBainnerListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return imageUrlList == null ? 0 : imageUrlList.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The handler reads holder.position when the tap happens rather than capturing
            // position, so a reused view reports the page it shows now.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickBainnerListener != null)
                        mClickBainnerListener.clickBainner(holder.position, holder.imageView);
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // This is updated on every bind, reuse included, before the image is requested.
        holder.position = position;
        ImageLoader.getInstance().displayImage(imageUrlList.get(position), holder.imageView);

        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
        int position;
    }

}
