/*
 * Inflates dialog_list, then fills its title and ListView through chainable setters. Each row is a
 * plain string; a tap forwards the dialog, the tapped row view and its position to the given
 * listener.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevan.sphere.R;

import java.util.List;

/**
 * Dialog with a title and a list of choices. A tap hands the dialog, the row and its position to
 * the listener, which dismisses the dialog itself.
 */
public class DTListDialog extends DTDialog {

    /**
     * This adds nothing to the parent interface; it gives this dialog's callers the same callback
     * shape.
     */
    public interface OnItemClickListener extends DTAPPUpdateDialog.OnItemClickListener {
    }

    private TextView titleView;
    private ListView listView;

    public DTListDialog(Context context) {
        super(context);
        // The layout must be set before the findViewById calls, or they would find nothing.
        setView(R.layout.dialog_list);
        titleView = findViewById(R.id.title);
        listView = findViewById(R.id.list);
    }

    public DTListDialog setTitle(int resId) {
        titleView.setText(resId);
        return this;
    }

    public DTListDialog setItems(List<String> items, OnItemClickListener listener) {
        // The list is copied into an array, so later changes to it do not reach the shown rows.
        return setItems(items.toArray(new String[items.size()]), listener);
    }

    public DTListDialog setItems(String[] items, final OnItemClickListener listener) {
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_dialog_list, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog itself is passed, so the listener can dismiss it. The listener must
                // not be null, since it is called without a check.
                listener.onItemClick(DTListDialog.this, view, position);
            }
        });
        return this;
    }
}
