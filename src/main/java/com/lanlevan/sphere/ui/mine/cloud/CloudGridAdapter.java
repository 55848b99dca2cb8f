/*
 * Binds cloud items to a sticky-header grid. Each cell shows a Glide-loaded thumbnail, a video
 * badge and a check mark, and cells are grouped under one header per upload day. getHeaderId turns
 * an item's upload time into a yyyyMMdd number, so items from the same local calendar day share
 * one header, and getHeaderView prints that upload time through DateUtils as the label. Both view
 * methods reuse recycled views through holder objects kept as view tags.
 */
package com.lanlevan.sphere.ui.mine.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.db.cloud.DBCloudHelper;
import com.lanlevan.sphere.libs.DateUtils;
import com.lanlevan.sphere.ui.widget.CircleImageView;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.StickyGridHeadersSimpleAdapter;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.StickyGridHeadersSimpleArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CloudGridAdapter extends StickyGridHeadersSimpleArrayAdapter<DBCloudHelper.ItemCloud> implements StickyGridHeadersSimpleAdapter {

    /**
     * Day pattern in the default time zone; two items with equal output land under the same
     * header.
     */
    private SimpleDateFormat dateFormat;

    public CloudGridAdapter(Context context, List<DBCloudHelper.ItemCloud> objects) {
        super(context, objects, 0, 0);
        dateFormat = new SimpleDateFormat("yyyyMMdd");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.adapter_album_grid_item, null);
            holder.thumbView = (CircleImageView) convertView.findViewById(R.id.civ_img);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
            // The item holder lives under a keyed tag, while the header holder uses the plain tag.
            convertView.setTag(R.id.expland_listview_holder_id, holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag(R.id.expland_listview_holder_id);
        }

        DBCloudHelper.ItemCloud mediaItem = getItem(position);

        // A null item leaves the recycled view showing whatever it last displayed.
        if (mediaItem != null) {
            // type 6 marks a video item
            if (mediaItem.getType() == 6) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.INVISIBLE);
            }

            // The placeholder shows until the image arrives; the request is tied to the
            // application context, not to this view's screen.
            Glide.with(App.getContext()).load(mediaItem.getThumbUrl()).placeholder(R.drawable.thumb_temp).centerCrop().crossFade().into(holder.thumbView);

            // The check mark follows the item's own checked flag on every bind, so recycled cells
            // never keep a stale mark.
            holder.checkIcon.setVisibility(mediaItem.isChecked() ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.header_album_item, null);
            holder.headerText = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        DBCloudHelper.ItemCloud item = getItem(position);
        if (item != null) {
            // The label uses the same upload time that getHeaderId groups on.
            holder.headerText.setText(DateUtils.formatDate(item.getUploadTime()));
        }

        return convertView;
    }

    public static class ItemViewHolder {
        public CircleImageView thumbView;
        ImageView checkIcon;
        ImageView videoIcon;
        TextView durationText;
    }

    public static class HeaderViewHolder {
        public TextView headerText;
    }

    @Override
    public long getHeaderId(int position) {
        DBCloudHelper.ItemCloud item = getItem(position);
        if (item != null) {
            // A day formats as eight digits, year then month then day, so every item from that day
            // parses to the same long id.
            return Long.parseLong(dateFormat.format(new Date(item.getUploadTime())));
        }

        // Null items fall into a group with id 0.
        return 0;
    }
}
