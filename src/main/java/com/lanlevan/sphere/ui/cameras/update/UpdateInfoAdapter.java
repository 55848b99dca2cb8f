/*
 * ArrayAdapter over strings that shows each item in one TextView from item_updateinfo, aligned by
 * the gravity given at construction; holders are cached in view tags so recycled rows skip the
 * lookup.
 */
package com.lanlevan.sphere.ui.cameras.update;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.player.util.ViewUtils;

import java.util.List;

public class UpdateInfoAdapter extends ArrayAdapter<String> {

    private int gravity;

    public UpdateInfoAdapter(Context context, List<String> list, int gravity) {
        // Resource id 0 is never used because getView inflates its own layout.
        super(context, 0, list);
        this.gravity = gravity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        if (convertView == null) {

            convertView = View.inflate(getContext(), R.layout.item_updateinfo, null);
            holder.info = ViewUtils.findView(convertView, R.id.tv_info);
            // The cast needs tv_info's parent in item_updateinfo to be a LinearLayout; gravity is
            // set once per inflated row and kept when the row is recycled.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.info.getLayoutParams();
            params.gravity = gravity;
            holder.info.setLayoutParams(params);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.info.setText(getItem(position));


        return convertView;
    }

    class ViewHolder {

        TextView info;
    }


}
