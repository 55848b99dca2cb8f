/*
 * Centered dialog with a title and three tappable rows, two options and a cancel row. Listeners go
 * straight onto the rows, and a null one is ignored, so the row keeps its previous listener.
 * Nothing here dismisses the dialog, so the caller's listeners must do it. setTitle writes the
 * text at once and, returning void, cannot be chained.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;

public class DTChoiseListDialog extends DTDialog {

    private TextView titleView;
    private RelativeLayout twoKView;
    private RelativeLayout threeKView;
    private RelativeLayout cancelView;

    public DTChoiseListDialog(Context context) {
        super(context);
        setGravity(Gravity.CENTER);

        View view = View.inflate(context, R.layout.dialog_choise_list, null);

        titleView     = (TextView) view.findViewById(R.id.title);
        twoKView      = (RelativeLayout) view.findViewById(R.id.relative_2k);
        threeKView    = (RelativeLayout) view.findViewById(R.id.relative_3k);
        cancelView    = (RelativeLayout) view.findViewById(R.id.relative_cancel);

        setView(view);
    }

    public DTChoiseListDialog setOnTwoKClickListener(View.OnClickListener listener) {
        if (listener != null) {
            twoKView.setOnClickListener(listener);
        }
        return this;
    }

    public DTChoiseListDialog setOnThreeKClickListener(View.OnClickListener listener) {
        if (listener != null) {
            threeKView.setOnClickListener(listener);
        }
        return this;
    }

    public DTChoiseListDialog setOnCancelClickListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelView.setOnClickListener(listener);
        }
        return this;
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

}
