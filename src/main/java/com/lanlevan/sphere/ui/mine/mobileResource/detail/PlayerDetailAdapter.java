/*
 * Binds PlayerData entries to grid cells that show a Glide-loaded thumbnail of the file, plus a
 * video badge for video paths. The thumbnail size is computed once in the constructor from the
 * screen width, and one shared LayoutParams object is applied to every thumbnail. Clicks and long
 * clicks go to an optional OnItemClickListener along with the position captured at bind time. A
 * listener set after cells have bound takes effect only once they are bound again.
 */
package com.lanlevan.sphere.ui.mine.mobileResource.detail;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.ui.mine.mobileResource.bean.PlayerData;

import java.io.File;
import java.util.List;

public class PlayerDetailAdapter extends RecyclerView.Adapter<PlayerViewHolder> {

    private LayoutInflater inflater;

    private List<PlayerData> items;

    private Context context;

    /**
     * One instance is shared by every thumbnail view, so changing it changes all of them.
     */
    private RelativeLayout.LayoutParams thumbLayoutParams;

    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    public PlayerDetailAdapter(Context context, List<PlayerData> items) {

        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point1 = new Point();
        wm1.getDefaultDisplay().getSize(point1);
        // three thumbnails per row, each with a 4:3 aspect ratio
        int window_width = (point1.x - context.getResources().getDimensionPixelSize(R.dimen.player_detile_divider) * 5) / 3;
        // With a 1080-pixel screen and a 10-pixel divider, the width is (1080-50)/3=343 and the
        // height is 343/4*3=85*3=255, since integer division truncates first.
        int thumbSize = window_width / 4 * 3;
        thumbLayoutParams = new RelativeLayout.LayoutParams(window_width, thumbSize);

    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_playerdetail, parent, false);
        PlayerViewHolder viewHolder = new PlayerViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PlayerViewHolder holder, final int position) {

        // The listener is checked when each cell binds, not when it is clicked.
        if (onItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is fixed when the cell binds; the activity's
                    // notifyDataSetChanged rebinds every cell, so positions are refreshed after a
                    // removal.
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

        // The size is reapplied on every bind because recycled holders may come from any position.
        holder.thumbView.setLayoutParams(thumbLayoutParams);

        // Visibility is set in both directions because a recycled holder may still show the
        // previous item's badge.
        holder.videoIcon.setVisibility(FileTypeUtils.isVideo(items.get(position).path) ? View.VISIBLE : View.GONE);
        // Loading through the application context ties the request to the application's lifetime
        // rather than to this screen's.
        Glide.with(App.getContext())
                .load(new File(items.get(position).path))
                .placeholder(R.drawable.thumb_temp)
                .centerCrop()
                .crossFade()
                .into(holder.thumbView);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }
}
