/*
 * Inflates dialog_share and lets the caller attach a listener to each of its three buttons:
 * cancel, share file and share link.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.content.Context;
import android.view.View;

import com.lanlevan.sphere.R;

/**
 * Asks whether to share the file itself or a link to it.
 */
public class DTShareDialog extends DTDialog {

    public DTShareDialog(Context context) {
        super(context);
        setView(R.layout.dialog_share);
    }

    /**
     * Each setter returns this so calls chain. None of the buttons closes the dialog, so the
     * listeners must dismiss it themselves.
     */
    public DTShareDialog setOnCancelClickListener(View.OnClickListener listener) {
        ((View) findViewById(R.id.bt_cancel)).setOnClickListener(listener);
        return this;
    }

    public DTShareDialog setShareFileClickListener(View.OnClickListener listener) {
        ((View) findViewById(R.id.bt_share_file)).setOnClickListener(listener);
        return this;
    }

    public DTShareDialog setShareLinkClickListener(View.OnClickListener listener) {
        ((View) findViewById(R.id.bt_share_link)).setOnClickListener(listener);
        return this;
    }
}
