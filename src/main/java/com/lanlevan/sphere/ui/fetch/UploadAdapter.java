/*
 * Shows each upload record as a row with a thumbnail, name, formatted size and state line, and
 * reports taps on the row's retry or delete button to an ItemActionListener by position. The
 * RecyclerView overrides delegate to createUploadViewHolder and bindUploadViewHolder. The adapter
 * reads straight from the list it was given, so changes to that list appear once the caller
 * notifies the adapter.
 */
package com.lanlevan.sphere.ui.fetch;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.db.upload.DBUploadHelper;
import com.lanlevan.module.libs.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends RecyclerView.Adapter {

    private List<DBUploadHelper.DataUpload> uploads = new ArrayList<>();
    private ItemActionListener listener;

    public UploadAdapter(List<DBUploadHelper.DataUpload> uploads) {
        // Keeps the caller's list object itself in place of the empty default.
        this.uploads = uploads;
    }

    /**
     * 点击重试或删除按钮 监听
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public UploadViewHolder createUploadViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, null);
        return new UploadViewHolder(itemView);
    }

    public void bindUploadViewHolder(UploadViewHolder holder, final int position) {
        // Hidden first because holders are reused: a state other than 1, 2 or 3 leaves the button
        // gone instead of showing the previous row's button.
        holder.actionView.setVisibility(View.GONE);
        //设置ImageView

        Glide.with(App.getContext()).load(uploads.get(position).getUploadFile().getAbsolutePath())
                .placeholder(R.drawable.thumb_temp).centerCrop().crossFade().into(holder.thumbView);

        //设置文件名
        holder.fileNameView.setText(uploads.get(position).getUploadFile().getName());

        //设置文件大小
        long size = Long.parseLong(uploads.get(position).getSize());
        // Size is stored as a string, and Long.parseLong above throws NumberFormatException if it
        // is empty or not a whole number.
        holder.fileSizeView.setText(StringUtils.formatSize(size));

        //设置上传状态
        int state = uploads.get(position).getState();
        // The adapter's own mapping: 1 is failure with a retry button, 3 is waiting with a delete
        // button, and 2 is uploading, where the button keeps its space but is invisible.
        if (state == 1) {
            //上传失败
            holder.uploadInfoView.setTextColor(holder.getResources().getColor(R.color.color_ff8688));
            holder.uploadInfoView.setText(R.string.failure);
            holder.actionView.setText(R.string.retry);
            holder.actionView.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            //未上传
            holder.uploadInfoView.setTextColor(holder.getResources().getColor(R.color.color_d0d0d0));
            holder.uploadInfoView.setText(R.string.waiting);
            holder.actionView.setText(R.string.del);
            holder.actionView.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            //正在上传
            holder.uploadInfoView.setTextColor(holder.getResources().getColor(R.color.color_indicator));
            // Progress is shown as a percent, e.g. 42 becomes "42%".
            holder.uploadInfoView.setText(uploads.get(position).getProgress() + "%");
            holder.actionView.setVisibility(View.INVISIBLE);
        }

        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so one set after binding is still
                // called, and with none set a tap does nothing; the position is the one captured
                // when the row was bound.
                if (listener != null) {
                    listener.onItemAction(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUploadViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUploadViewHolder((UploadViewHolder) holder, position);
    }

    public interface ItemActionListener {
        void onItemAction(int index, View v);
    }
}
