/*
 * Grid of camera files grouped under sticky date headers, with a checked flag on each item for
 * multi-select. setItems builds a fresh CameraAdapter over the given list and keeps that same
 * list, so removals and check changes act on the data the adapter shows. The adapter inflates or
 * reuses item views and shows the check mark from each item's flag. It hands item binding, such as
 * thumbnails, to an optional OnBindViewListener and marks videos with an icon. Header ids and
 * titles come from each item's id through DateUtils.
 */
package com.lanlevan.sphere.ui.cameras.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.DateUtils;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.widget.CircleImageView;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.StickyGridHeadersGridView;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.StickyGridHeadersSimpleAdapter;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.StickyGridHeadersSimpleArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CameraGridView<T extends CameraFileItem> extends StickyGridHeadersGridView {

    private final static String TAG = "CameraGridView";
    /**
     * Starts empty, so the check helpers work before setItems. setItems replaces it with the
     * caller's list, not a copy.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Null until setItems runs, which is why refresh checks it.
     */
    private CameraAdapter adapter;
    private OnBindViewListener<T> onBindViewListener;
    /**
     * Read from NetControl once, when the view is constructed.
     */
    private String cameraId = NetControl.getInstance().getMacAddress();

    public interface OnBindViewListener<T extends CameraFileItem> {
        /**
         * The adapter passes the item's position as the first argument, not an id.
         */
        void onBindView(long MediaItemId, T item, ItemViewHolder viewHolder);
    }

    public enum MediaType {PIC, VIDEO}

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setItems(List<T> items) {
        // The list is shared with the adapter, so later removals change what the grid shows and
        // only need a notify.
        this.items = items;
        adapter = new CameraAdapter(getContext(), items);
        setAdapter(adapter);
    }

    public void removeItem(T T) {
        if (items != null) {
            // Removal uses the item's equals; an item not in the list leaves it unchanged, but the
            // grid still redraws.
            items.remove(T);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeItems(List<T> local_mediaItems) {
        if (items != null) {
            items.removeAll(local_mediaItems);
            adapter.notifyDataSetChanged();
        }
    }

    public void setCheckVisible(View view, boolean visible) {
        if (view != null) {
            ImageView ivCheck = (ImageView) ViewUtils.findView(view, R.id.iv_check);
            // INVISIBLE rather than GONE keeps the cell layout from shifting when the mark
            // toggles.
            ivCheck.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public List<T> getCheckedItems() {
        List<T> checkedItems = new ArrayList<>();
        for (T T : items) {
            if (T.isChecked()) {
                checkedItems.add(T);
            }
        }
        return checkedItems;
    }

    /**
     * Visible cells are updated at once, because the adapter applies check state only when it
     * rebinds. Only children that are RelativeLayouts get their mark toggled. The flag is then set
     * on every item, including items scrolled off screen.
     */
    public void setAllChecked(boolean check) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof RelativeLayout) {
                setCheckVisible(child, check);
            }
        }
        setItemsChecked(check);
    }

    public void setItemsChecked(boolean checked) {
        for (T T : items) {
            T.setChecked(checked);
        }
    }

    public int getCheckedCount() {
        int count = 0;
        for (T T : items) {
            if (T.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public T getItem(int position) {
        // position indexes the current items list; a position out of range throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    public void setOnBindViewListener(OnBindViewListener<T> onBindViewListener) {
        this.onBindViewListener = onBindViewListener;
    }


    private class CameraAdapter extends StickyGridHeadersSimpleArrayAdapter<T> implements StickyGridHeadersSimpleAdapter {

        private LayoutInflater inflater;
        private Context context;
        private SimpleDateFormat dateFormat;

        public CameraAdapter(Context context, List<T> items) {
            super(context, items, 0, 0);
            this.context = context;
            inflater = LayoutInflater.from(context);
            dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemViewHolder itemViewHolder;
            // Holder reuse: a new view has its children looked up once and cached under
            // expland_listview_holder_id, and a recycled view fetches its holder from that tag.
            if (convertView == null) {
                itemViewHolder = new ItemViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.adapter_album_grid_item, null);
                itemViewHolder.thumbnail = (CircleImageView) convertView.findViewById(R.id.civ_img);
                itemViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
                itemViewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.iv_video);
                itemViewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
                convertView.setTag(R.id.expland_listview_holder_id, itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag(R.id.expland_listview_holder_id);
            }

            CameraFileItem item = getItem(position);
            // The check mark is set on every bind, because a recycled view may still show another
            // item's mark.
            itemViewHolder.checkIcon.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
            if (onBindViewListener != null) {
                // The listener fills the parts that depend on the item, such as the thumbnail.
                onBindViewListener.onBindView(position, (T) item, itemViewHolder);
            }
            // Videos show the video icon and pictures hide it, so a recycled cell does not keep a
            // stale icon.
            if (item.getMediaType() == MediaType.VIDEO) {
                itemViewHolder.videoIcon.setVisibility(View.VISIBLE);
                DateUtils.formatHourMinuteSecond(item.getCameraFile().getDuration());
            } else {
                itemViewHolder.videoIcon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            CameraFileItem item = getItem(position);
            // Items whose ids convert to the same date number share one header id, and so share
            // one header.
            return DateUtils.toDateNumber(item.getId());
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder headerViewHolder;
            if (convertView == null) {
                headerViewHolder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.header_album_item, parent, false);
                headerViewHolder.titleView = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(R.id.expland_listview_holder_id, headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) convertView.getTag(R.id.expland_listview_holder_id);
            }
            CameraFileItem item = getItem(position);
            // The title is the formatted date of the item at this position, which matches its
            // header id.
            headerViewHolder.titleView.setText(DateUtils.formatDate(item.getId()));
            return convertView;
        }

        public class HeaderViewHolder {
            public TextView titleView;
        }
    }

    public static class ItemViewHolder {
        public CircleImageView thumbnail;
        public ImageView checkIcon;
        public ImageView videoIcon;
        public TextView durationView;
    }


}
