/*
 * Holds the four child views of a channel card so binding does not look them up again; each lookup
 * goes through ViewUtils.findView and is cast to the widget type the layout is expected to use.
 */
package com.lanlevan.sphere.ui.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.player.util.ViewUtils;

public class ChannelCardViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView nameText;
    public TextView durationText;
    public ImageView videoIcon;

    public ChannelCardViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) ViewUtils.findView(itemView, R.id.find_gridview_image);
        nameText = (TextView) ViewUtils.findView(itemView, R.id.find_image_name);
        videoIcon = (ImageView) ViewUtils.findView(itemView, R.id.find_gridview_isvideo);
        durationText = (TextView) ViewUtils.findView(itemView, R.id.find_image_duration);
    }

    /**
     * Taken from the image view, which shares the card's context.
     */
    public Context getContext() {
        return imageView.getContext();
    }
}
