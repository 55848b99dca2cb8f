/*
 * Runs a selection mode with two PopupWindows inflated once in the constructor. The top bar is
 * placed at the tab indicator's window position and holds cancel, the selected count and a
 * check-all toggle. The bottom bar sits at the bottom of the anchor's window with a left action
 * and a right action. Every button routes through onClick to the ActionModeListener. The listener
 * must be set before startActionMode, hide or any click, because it is called without a null
 * check.
 */
package com.lanlevan.sphere.ui.widget.menu;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.Indicator.ViewPagerIndicator;

/**
 * Selection mode of the albums: a bar over the tab indicator (cancel, count, check all or none)
 * and a bar at the bottom of the anchor (delete on the left, download or upload on the right).
 */
public class ActionMode implements View.OnClickListener {

    public enum Mode {DOWNLOAD, UPLOAD}

    public interface ActionModeListener {
        void onCheckAll();

        void onInverse();

        void onActionLeftClicked();

        void onActionRightClicked();

        void onCancel();

        void onPrepareActionMode();

        void onDestroyActionMode();
    }

    private final ViewPagerIndicator indicator;
    private final View anchor;
    private final PopupWindow topBar;
    private final PopupWindow bottomBar;
    private final TextView countView;
    private final Button checkAllButton;
    private final Button rightButton;
    private ActionModeListener listener;
    /**
     * This mirrors the check-all toggle; it flips on each press and resets when the count drops to
     * zero.
     */
    private boolean allChecked;

    public ActionMode(ViewPagerIndicator indicator, View anchor) {
        this.indicator = indicator;
        this.anchor = anchor;
        LayoutInflater inflater = LayoutInflater.from(indicator.getContext());
        // The views are inflated without a parent because each one becomes the content of a
        // PopupWindow.
        View top = inflater.inflate(R.layout.layout_action_mode_top, null);
        View bottom = inflater.inflate(R.layout.layout_action_mode_bottom, null);
        countView = (TextView) top.findViewById(R.id.tv_select_count);
        checkAllButton = (Button) top.findViewById(R.id.bt_check_all);
        rightButton = (Button) bottom.findViewById(R.id.bt_action_right);
        top.findViewById(R.id.bt_cancel).setOnClickListener(this);
        checkAllButton.setOnClickListener(this);
        bottom.findViewById(R.id.bt_action_left).setOnClickListener(this);
        rightButton.setOnClickListener(this);
        topBar = new PopupWindow(top, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomBar = new PopupWindow(bottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setActionModeListener(ActionModeListener listener) {
        this.listener = listener;
    }

    public void startActionMode(Mode mode) {
        rightButton.setText(mode == Mode.DOWNLOAD ? R.string.download : R.string.upload);
        // The listener prepares its selection state before the bars appear.
        listener.onPrepareActionMode();
        int[] location = new int[2];
        indicator.getLocationInWindow(location);
        // The indicator's window coordinates put the top bar's corner on the indicator, so the bar
        // covers it.
        topBar.showAtLocation(indicator, Gravity.TOP | Gravity.START, location[0], location[1]);
        // With showAtLocation the anchor only supplies the window; the bar is placed at that
        // window's bottom edge.
        bottomBar.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void updateSelectCount(int count) {
        countView.setText(countView.getResources().getString(R.string.action_mode_selected, count));
        // When the count reaches zero, the toggle is reset so that the next press checks all
        // again.
        if (count == 0) {
            allChecked = false;
            checkAllButton.setText(R.string.check_all);
        }
    }

    /**
     * Nothing in this class makes the button visible again, so it stays hidden in later selection
     * sessions too.
     */
    public void hideActionModeRight() {
        rightButton.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // Only the top bar is tested, because start and hide always show or dismiss both bars
        // together.
        return topBar.isShowing();
    }

    public void hide() {
        // The guard means onDestroyActionMode fires once per showing, even if hide is called
        // repeatedly.
        if (isShowing()) {
            topBar.dismiss();
            bottomBar.dismiss();
            listener.onDestroyActionMode();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_cancel) {
            // Cancel only notifies the listener; the bars stay until hide is called.
            listener.onCancel();
        } else if (id == R.id.bt_check_all) {
            // The button label then names the next action: after checking all, it offers check
            // none.
            allChecked = !allChecked;
            checkAllButton.setText(allChecked ? R.string.check_none : R.string.check_all);
            if (allChecked) {
                listener.onCheckAll();
            } else {
                listener.onInverse();
            }
        } else if (id == R.id.bt_action_left) {
            listener.onActionLeftClicked();
        } else {
            // Any other id reaching this listener is the right-hand action button.
            listener.onActionRightClicked();
        }
    }
}
