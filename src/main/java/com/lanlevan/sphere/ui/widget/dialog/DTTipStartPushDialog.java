/*
 * Inflates dialog_tip_start_push with a confirm button and a copy-link button. Confirming closes
 * the dialog before it runs the caller's listener. The copy button only runs its listener.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.content.Context;
import android.view.View;

import com.lanlevan.sphere.R;

/**
 * Confirms the start of a live push; it can also copy the play link. Confirming closes it.
 */
public class DTTipStartPushDialog extends DTDialog {

    public DTTipStartPushDialog(Context context) {
        super(context);
        setView(R.layout.dialog_tip_start_push);
    }

    public DTTipStartPushDialog setClickConfirmStartPushListener(final View.OnClickListener listener) {
        ((View) findViewById(R.id.bt_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's code runs; the listener then gets
                // the confirm button as its view.
                dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * This listener does not dismiss, so copying leaves the dialog open.
     */
    public DTTipStartPushDialog setClickCopyUrlListener(View.OnClickListener listener) {
        ((View) findViewById(R.id.bt_copy_url)).setOnClickListener(listener);
        return this;
    }

    /**
     * GONE also removes the button's space from the layout.
     */
    public void hideCopyUrlButton() {
        ((View) findViewById(R.id.bt_copy_url)).setVisibility(View.GONE);
    }
}
