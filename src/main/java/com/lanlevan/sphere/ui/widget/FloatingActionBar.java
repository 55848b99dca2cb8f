package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A column of round buttons: the main item stays shown and opens or closes the others. Every
 * click reports the item's data string; a click on another item also closes the column.
 */
public class FloatingActionBar extends LinearLayout implements View.OnClickListener {

    public interface OnItemClickListener {
        void onClick(String data);
    }

    private OnItemClickListener listener;
    private ImageView mainItem;
    private boolean expanded;

    public FloatingActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addItem(int drawableRes, String data) {
        ImageView item = createItem(drawableRes, data);
        // New items follow the current open or closed state.
        item.setVisibility(expanded ? VISIBLE : GONE);
        // Items go above the main item, which stays at the bottom.
        addView(item, mainItem == null ? getChildCount() : getChildCount() - 1);
    }

    public void addMainItem(int drawableRes, String data) {
        mainItem = createItem(drawableRes, data);
        // The main item is appended last, so items added later are inserted above it.
        addView(mainItem);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private ImageView createItem(int drawableRes, String data) {
        ImageView item = new ImageView(getContext());
        item.setImageResource(drawableRes);
        // The data string rides on the tag and is read back in onClick.
        item.setTag(data);
        item.setOnClickListener(this);
        return item;
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainItem) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the main item toggles the column and a click on any other item closes it. The
        // listener hears both kinds.
        setExpanded(v == mainItem && !expanded);
        if (listener != null) {
            listener.onClick((String) v.getTag());
        }
    }
}
