/*
 * Collects the adapter, layout manager, mode, headers and listeners through chained calls, and
 * into() passes them to RefreshRecyclerView.setup; the context argument is not used here.
 */
package space.sye.z.library.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.listener.OnBothRefreshListener;

/**
 * Stand-in for RecyclerViewManager's builder: collects the adapter, layout manager, mode, header
 * views and listeners, and puts them into a {@link RefreshRecyclerView}.
 */
public class RecyclerViewManager {

    private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter;
    private final RecyclerView.LayoutManager layoutManager;
    private RecyclerMode mode = RecyclerMode.NONE;
    private OnBothRefreshListener refreshListener;
    private RefreshRecyclerViewAdapter.OnItemClickListener itemClickListener;
    private final List<View> headers = new ArrayList<View>();

    private RecyclerViewManager(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    public static RecyclerViewManager with(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter, RecyclerView.LayoutManager layoutManager) {
        return new RecyclerViewManager(adapter, layoutManager);
    }

    public RecyclerViewManager setMode(RecyclerMode mode) {
        this.mode = mode;
        return this;
    }

    public RecyclerViewManager addHeaderView(View header) {
        headers.add(header);
        return this;
    }

    public RecyclerViewManager setOnBothRefreshListener(OnBothRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RecyclerViewManager setOnItemClickListener(RefreshRecyclerViewAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public RefreshRecyclerView into(RefreshRecyclerView view, Context context) {
        view.setup(new RefreshRecyclerViewAdapter(adapter, headers, itemClickListener), layoutManager, mode, refreshListener);
        return view;
    }
}
