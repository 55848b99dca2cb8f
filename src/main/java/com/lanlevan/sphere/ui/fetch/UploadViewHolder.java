/*
 * Holds the row views of the upload list, looked up once in the constructor so binding does not
 * search the layout again, plus the item's Context, whose resources the adapter uses to pick state
 * text colors.
 */
package com.lanlevan.sphere.ui.fetch;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.widget.CircleImageView;

public class UploadViewHolder extends RecyclerView.ViewHolder {

    CircleImageView thumbView;
    TextView fileNameView;
    TextView fileSizeView;
    TextView uploadInfoView;//上传状态
    TextView actionView;//删除,重试
    Context context;

    public UploadViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        thumbView = (CircleImageView) ViewUtils.findView(itemView, R.id.thumb);
        fileNameView = (TextView) ViewUtils.findView(itemView, R.id.tv_fileName);
        fileSizeView = (TextView) ViewUtils.findView(itemView, R.id.tv_fileSize);
        uploadInfoView = (TextView) ViewUtils.findView(itemView, R.id.upLoadInfo);
        // The single button that the adapter labels retry or delete.
        actionView = (TextView) ViewUtils.findView(itemView, R.id.checkTv);
    }

    public Resources getResources() {
        return context.getResources();
    }
}
