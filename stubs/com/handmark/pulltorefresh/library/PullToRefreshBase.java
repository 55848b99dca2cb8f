/*
 * The refreshing flag links the touch methods: while it is set no new pull starts, and unless
 * scrolling while refreshing is enabled the layout takes every touch from its children until
 * onRefreshComplete clears it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (that library is served by no registry
 * here): a vertical layout that holds the refreshable view. A drag down at its top or up at its
 * bottom, longer than a quarter of its height and allowed by the mode, shows the loading
 * indicator and calls the listener; onRefreshComplete hides the indicator. Only the members the
 * app calls.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

    public enum Mode {DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH}

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final ImageView startIndicator;
    private final ImageView endIndicator;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        startIndicator = new ImageView(context);
        endIndicator = new ImageView(context);
        startIndicator.setVisibility(GONE);
        endIndicator.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        addView(startIndicator, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(endIndicator, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return this;
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        startIndicator.setImageDrawable(drawable);
        endIndicator.setImageDrawable(drawable);
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the indicator at the start without calling the listener.
     */
    public final void setRefreshing() {
        // In the library, setRefreshing() goes on to call the refresh listener; this stub only
        // sets the flag and shows the start indicator.
        if (!refreshing) {
            refreshing = true;
            if (endIndicator.getVisibility() != VISIBLE) {
                startIndicator.setVisibility(VISIBLE);
            }
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        startIndicator.setVisibility(GONE);
        endIndicator.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing && !scrollingWhileRefreshing) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            return (dy > slop && canPullFromStart()) || (dy < -slop && canPullFromEnd());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            // The library fires once the pull passes the header's own size, and the header follows
            // the finger; here nothing moves during the drag, and the threshold is a quarter of
            // the layout's height.
            float distance = getHeight() / 4f;
            if (dy > distance && canPullFromStart()) {
                startRefresh(startIndicator);
                listener.onPullDownToRefresh(this);
            } else if (dy < -distance && canPullFromEnd()) {
                startRefresh(endIndicator);
                listener.onPullUpToRefresh(this);
            }
        }
        return true;
    }

    private void startRefresh(View indicator) {
        refreshing = true;
        indicator.setVisibility(VISIBLE);
    }

    private boolean canPullFromStart() {
        return listener != null && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)
                && !refreshableView.canScrollVertically(-1);
    }

    private boolean canPullFromEnd() {
        return listener != null && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)
                && !refreshableView.canScrollVertically(1);
    }
}
