/*
 * Shows a list of Folder items in a RecyclerView, one row per folder with a thumbnail, a name and
 * a child count. Row clicks and long clicks go to one registered listener, which receives the
 * folder's path. Rows are inflated from the item_fragment_player layout, their views are found
 * once in FolderViewHolder, and each bind fills them from the backing list by position.
 */
package com.lanlevan.sphere.ui.mine.mobileResource;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.ui.mine.mobileResource.bean.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 移动端本地书库Adapter
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {
    /**
     * The size of this list is the row count, and each bind reads its Folder by adapter position.
     */
    private List<Folder> folders;

    /**
     * Read only at bind time, so rows bound before a listener is set get no click handlers until
     * they are bound again.
     */
    public OnFolderClickListener listener;

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    public interface OnFolderClickListener {
        void onItemClick(View v, String path);

        void onItemLongClick(View v, String path);
    }

    public FolderAdapter(List<Folder> folders) {
        this.folders = folders;
    }

    /**
     * Copies the set into a new ArrayList in the set's iteration order; a null set gives an empty
     * adapter.
     */
    public FolderAdapter(Set<Folder> folders) {
        this.folders = new ArrayList<Folder>();
        if (folders != null) for (Folder folder : folders) {
            this.folders.add(folder);
        }

    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.item_fragment_player, null);
        return new FolderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int position) {
        if (listener != null) {
            holder.itemView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is captured when the row is bound, so the reported path
                            // is that of the folder at that position at bind time.
                            listener.onItemClick(holder.itemView, folders.get(position).path);
                        }
                    });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(holder.itemView, folders.get(position).path);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

        // The folder's displayName field is loaded as an image file path for the thumbnail, with
        // thumb_temp shown until the load finishes.
        Glide.with(App.getContext())
                .load(new File(folders.get(position).displayName))
                .placeholder(R.drawable.thumb_temp)
                .centerCrop()
                .crossFade()
                .into(holder.thumbnail);
        holder.titleView.setText(folders.get(position).name);

        //文件夹 需要显示文件的个数
        holder.countView.setText(String.valueOf(folders.get(position).getChildrenesCount()));

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
