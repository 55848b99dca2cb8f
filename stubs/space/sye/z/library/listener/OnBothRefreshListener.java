package space.sye.z.library.listener;

/**
 * Stand-in for RecyclerViewManager's OnBothRefreshListener: a pull down at the top, or reaching
 * the bottom of the list.
 */
public interface OnBothRefreshListener {

    void onPullDown();

    void onLoadMore();
}
