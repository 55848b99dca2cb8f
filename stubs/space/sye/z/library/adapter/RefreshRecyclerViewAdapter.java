/*
 * Wraps the app's adapter behind the header views: header i gets view type -i-1, takes a whole row
 * under a GridLayoutManager and is never bound. Every later position is shifted by the header
 * count, so with two headers, position 5 binds the app's item 3 and a tap on it reports 3.
 */
package space.sye.z.library.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for RecyclerViewManager's RefreshRecyclerViewAdapter: wraps the app's adapter below its
 * header views (each a full row, negative view types) and reports taps on the app's items with
 * their positions in the app's adapter.
 */
public class RefreshRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private final OnItemClickListener listener;
    private final List<View> headers;

    @SuppressWarnings("unchecked")
    public RefreshRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter, List<View> headers, OnItemClickListener listener) {
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        this.headers = headers;
        this.listener = listener;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return new RecyclerView.ViewHolder(headers.get(-viewType - 1)) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            return;
        }
        adapter.onBindViewHolder(holder, position - headers.size());
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder, holder.getAdapterPosition() - headers.size());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? -position - 1 : adapter.getItemViewType(position - headers.size());
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < headers.size() ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
