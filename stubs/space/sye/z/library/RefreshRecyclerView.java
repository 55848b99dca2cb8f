package space.sye.z.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.widget.RefreshHeaderView;

/**
 * Stand-in for RecyclerViewManager's RefreshRecyclerView (served by no registry here): a list
 * between a refresh header and a load-more footer. A drag down at the top shows the header and
 * calls onPullDown; scrolling to the bottom shows the footer and calls onLoadMore;
 * onRefreshCompleted hides both. Only the members the app calls.
 */
public class RefreshRecyclerView extends LinearLayout {

    private final RecyclerView recyclerView;
    private View header;
    private View footer;
    private RecyclerMode mode = RecyclerMode.NONE;
    private OnBothRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1) && canRefresh(RecyclerMode.BOTTOM)) {
                    startRefresh(footer);
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setRefreshHeader(RefreshHeaderView header) {
        this.header = replace(this.header, header, 0);
    }

    public void setLoadMoreView(View footer) {
        this.footer = replace(this.footer, footer, getChildCount());
    }

    private View replace(View old, View view, int index) {
        if (old != null) {
            removeView(old);
            index = Math.min(index, getChildCount());
        }
        view.setVisibility(GONE);
        addView(view, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setup(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager, RecyclerMode mode, OnBothRefreshListener listener) {
        this.mode = mode;
        this.listener = listener;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void onRefreshCompleted() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    private boolean canRefresh(RecyclerMode end) {
        return !refreshing && listener != null && (mode == end || mode == RecyclerMode.BOTH);
    }

    private void startRefresh(View indicator) {
        refreshing = true;
        if (indicator != null) {
            indicator.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && !recyclerView.canScrollVertically(-1) && canRefresh(RecyclerMode.TOP);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() - downY > getHeight() / 4f
                && canRefresh(RecyclerMode.TOP)) {
            startRefresh(header);
            listener.onPullDown();
        }
        return true;
    }
}
