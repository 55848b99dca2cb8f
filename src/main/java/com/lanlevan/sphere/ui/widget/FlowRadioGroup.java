/*
 * Keeps one choice among FlowRadioButtons nested at any depth under this layout. After inflation
 * it walks the subtree and gives every button one shared listener. When a button turns checked, it
 * becomes the current id, the group unchecks the previous button by id, and then the group's own
 * listener hears of it.
 */
package com.lanlevan.sphere.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Radio group whose {@link FlowRadioButton}s may sit at any depth inside nested layouts; one of
 * them is checked at a time.
 */
public class FlowRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowRadioGroup group, int checkedId);
    }

    /**
     * NO_ID means nothing is checked yet, so there is no previous button to uncheck.
     */
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener listener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Only a different button turning checked counts. Unchecks are ignored, including the
            // one setCheckedId itself triggers, so no loop arises.
            if (isChecked && button.getId() != checkedId) {
                setCheckedId(button.getId());
            }
        }
    };

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs once after inflation, so only buttons inflated with the group are bound to it.
        bindButtons(this);
    }

    private void bindButtons(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof FlowRadioButton) {
                ((FlowRadioButton) child).setOnCheckedChangeWidgetListener(childListener);
            } else if (child instanceof ViewGroup) {
                // A FlowRadioButton is bound and not searched further; any other group is searched
                // recursively.
                bindButtons((ViewGroup) child);
            }
        }
    }

    public void check(int id) {
        // Checking goes through setChecked, so the shared child listener does the bookkeeping;
        // asking for the current id does nothing.
        if (id != checkedId) {
            ((CompoundButton) findViewById(id)).setChecked(true);
        }
    }

    private void setCheckedId(int id) {
        int previous = checkedId;
        // The new id is stored before the old button is unchecked, so that uncheck reaches the
        // child listener as a no-op.
        checkedId = id;
        if (previous != View.NO_ID) {
            ((CompoundButton) findViewById(previous)).setChecked(false);
        }
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
