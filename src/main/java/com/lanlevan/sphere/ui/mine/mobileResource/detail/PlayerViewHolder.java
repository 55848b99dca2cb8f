/*
 * Holds one grid cell's thumbnail view and video badge view, looked up once when the cell is
 * created so that binding a cell never has to search its views again.
 */
package com.lanlevan.sphere.ui.mine.mobileResource.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanlevan.sphere.R;

public class PlayerViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumbView;
    public ImageView videoIcon;

    public PlayerViewHolder(View itemView) {

        super(itemView);
        thumbView = (ImageView) itemView.findViewById(R.id.item_playerdetail);
        videoIcon = (ImageView) itemView.findViewById(R.id.is_video);
    }
}
