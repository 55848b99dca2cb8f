package space.sye.z.library.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Stand-in for RecyclerViewManager's refresh header: the spinner shown above the list while it
 * refreshes.
 */
public class RefreshHeaderView extends ProgressBar {

    public RefreshHeaderView(Context context) {
        super(context);
    }
}
