/*
 * Holds the four views of one folder row, found by id once when the holder is created so
 * FolderAdapter can fill them on each bind without looking them up again.
 */
package com.lanlevan.sphere.ui.mine.mobileResource;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;

public class FolderViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout container;
    public ImageView thumbnail;
    public TextView titleView;
    public TextView countView;
    public FolderViewHolder(View itemView) {
        super(itemView);

        container = (LinearLayout) itemView.findViewById(R.id.player_ll);
        thumbnail = (ImageView) itemView.findViewById(R.id.player_thumber);
        titleView = (TextView) itemView.findViewById(R.id.player_title);
        countView = (TextView) itemView.findViewById(R.id.player_num);

    }

    /**
     * Takes the context from the player_ll container, so the row layout must contain that view.
     */
    public Context getContext() {
        return container.getContext();
    }
}
