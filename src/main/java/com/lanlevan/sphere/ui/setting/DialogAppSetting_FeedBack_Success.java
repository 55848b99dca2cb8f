package com.lanlevan.sphere.ui.setting;

import android.content.Context;
import android.view.View;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;

/**
 * Shown by ActivityAppSetting when the feedback screen returns RESULT_OK: a thank-you message
 * with one OK button that closes it.
 */
public class DialogAppSetting_FeedBack_Success extends DTTipDialog {

    public DialogAppSetting_FeedBack_Success(Context context) {
        super(context);
        setTitle(context.getString(R.string.setting_feedback));
        // The message comes from a resource, while the title is resolved to a string first.
        updataMessage(R.string.feedback_success);
        // OK only closes the dialog; nothing is reported back to the caller.
        setOnCenterButtonOkClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
