/*
 * Binds import entries to rows inflated from item_download. Each row shows a thumbnail loaded with
 * Glide, the file name, the file size, and a status line plus an action whose text and color
 * follow the import state. The items list is the caller's own instance, so the owning screen
 * changes it in place and calls the notify methods. A tap on a row's action is passed to the
 * registered listener along with the position captured when the row was bound.
 */
package com.lanlevan.sphere.ui.fetch;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.db.camera.DBImportHelper;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.connect.NetControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表recyclerView的适配器
 */
public class DownloadAdapter extends RecyclerView.Adapter {
    /**
     * The default empty list is replaced by the constructor argument, so only the caller's list is
     * ever shown.
     */
    private List<DBImportHelper.DataImport> items = new ArrayList<>();
    private DownloadItemClickListener itemClickListener;

    public interface DownloadItemClickListener {
        void onItemClick(int position, View v);
    }

    public DownloadAdapter(List<DBImportHelper.DataImport> items) {
        this.items = items;
    }

    public void setOnItemClickListener(DownloadItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public UploadViewHolder createHolder(ViewGroup parent, int viewType) {
        return new UploadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false));
    }

    public void bindHolder(UploadViewHolder holder, final int position) {
        // Hidden first so that a recycled row shows no action unless its state sets one; states
        // other than -1, -2 and 0 leave it gone.
        holder.actionView.setVisibility(View.GONE);
        Glide.with(App.getContext())
                .load(items.get(position).getFile().getThumbUrl())
                .placeholder(R.drawable.thumb_temp).centerCrop().crossFade()
                .into(holder.thumbView);
        holder.fileNameView.setText(items.get(position).getFile().getName());
        // For camera type code 10 the size string is shown as it is. Otherwise it is parsed with
        // Long.parseLong, which throws NumberFormatException on text that is not a number, and
        // then formatted by StringUtils.formatSize.
        if (NetControl.getInstance().getCamera().getTypeCode() == 10) {
            holder.fileSizeView.setText(items.get(position).getFile().getSize());
        } else {
            holder.fileSizeView.setText(StringUtils.formatSize(Long.parseLong(items.get(position).getFile().getSize())));
        }
        int state = items.get(position).getImportState();
        Logger.log("adapter", "position:" + position + "\bname:" + items.get(position).getFile().getName() + "\bstate-->" + state);
        if (state == -1) {
            holder.uploadInfoView.setTextColor(holder.getResources().getColor(R.color.color_ff8688));
            holder.uploadInfoView.setText(R.string.failure);
            holder.actionView.setText(R.string.retry);
            holder.actionView.setVisibility(View.VISIBLE);
        } else if (state == -2) {
            holder.uploadInfoView.setTextColor(holder.getResources().getColor(R.color.color_d0d0d0));
            holder.uploadInfoView.setText(R.string.waiting);
            holder.actionView.setText(R.string.del);
            holder.actionView.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            holder.uploadInfoView.setTextColor(holder.getResources().getColor(R.color.color_indicator));
            // A progress of 30 shows as "30%".
            holder.uploadInfoView.setText(items.get(position).getProgress() + "%");
            holder.actionView.setText(R.string.cancel);
            holder.actionView.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, replacing the one left by the row's previous use.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is the final parameter captured at bind time; it is not read
                    // again at click time.
                    itemClickListener.onItemClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast to UploadViewHolder holds.
        bindHolder((UploadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
