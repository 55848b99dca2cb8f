/*
 * Feeds a RecyclerView with channel cards taken from a list, each card showing a thumbnail, a name
 * and a video marker. onCreateViewHolder inflates the card layout and recomputes a shared card
 * size from the screen width. onBindViewHolder applies that size to the image, shows or hides the
 * video icon by item type, and asks Glide for a thumbnail URL built for that size. The size lives
 * in a field set only during creation, so binding relies on RecyclerView creating a holder before
 * binding one.
 */
package com.lanlevan.sphere.ui.find;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.DatabaseManager;

import java.util.List;

public class ChannelCardAdapter extends RecyclerView.Adapter<ChannelCardViewHolder> {

    private List<ChannelDataManager.ChannelCardItem> items;
    private RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * Bound to the application context, so image loads follow the app's lifecycle and not any one
     * screen's.
     */
    private RequestManager requestManager;
    private WindowManager windowManager;

    public ChannelCardAdapter(List<ChannelDataManager.ChannelCardItem> items) {
        this.items = items;
        this.requestManager = Glide.with(App.getContext());
    }

    @Override
    public ChannelCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        windowManager = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(screenSize);

        // Width is half the screen, height three eighths of it, dividing before multiplying: a
        // 1080 px wide screen gives 540 by 1080/8*3 = 135*3 = 405.
        itemLayoutParams = new RelativeLayout.LayoutParams(screenSize.x/2,screenSize.x/8*3);

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_findgridview, parent, false);
        ChannelCardViewHolder viewHolder = new ChannelCardViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChannelCardViewHolder holder, int position) {
        ChannelDataManager.ChannelCardItem item = items.get(position);

        // Sizes the image to the card size so it matches the thumbnail dimensions requested below.
        holder.imageView.getLayoutParams().width = itemLayoutParams.width;
        holder.imageView.getLayoutParams().height = itemLayoutParams.height;

        holder.nameText.setText(item.getName());

        boolean isVideo = item.getType() == ChannelDataManager.ChannelCardItem.TYPE_VIDEO;
        if(isVideo) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        // The request manager is fetched again only when Glide.with returns null for the application
        // context.
        if(Glide.with(App.getContext())== null)
            requestManager = Glide.with(App.getContext());

        // The same width and height go into the URL so the fetched thumbnail fits the view; the
        // placeholder shows until loading ends and centerCrop fills the view without stretching.
        requestManager.load(DatabaseManager.buildThumbnailUrl(item.getUrlImageThumb(),itemLayoutParams.width,itemLayoutParams.height))
                .placeholder(R.drawable.thumb_temp)
                .centerCrop()
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // The count reads the list directly, so whoever changes the list must notify the adapter.
        return items.size();
    }
}
