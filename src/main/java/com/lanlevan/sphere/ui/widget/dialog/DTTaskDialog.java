package com.lanlevan.sphere.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.sphere.R;

/**
 * Confirms a batch transfer: how many files are selected and how many of them are already at the
 * target (the app for downloads, the cloud for uploads). The button runs the caller's task.
 */
public class DTTaskDialog extends DTDialog {

    public enum TYPE_TASK {APP, CLOUD}

    private TextView messageView;
    private Button button;

    public DTTaskDialog(Context context) {
        super(context);
        setView(R.layout.dialog_task);
        messageView = findViewById(R.id.message);
        button = findViewById(R.id.bt_ok);
    }

    /**
     * Runs only the caller's listener. The dialog is not dismissed here.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void upDataText(int total, int existing, TYPE_TASK type) {
        int format = type == TYPE_TASK.APP ? R.string.task_download_message : R.string.task_upload_message;
        // The format gets total then existing, in that order, for both string resources.
        messageView.setText(messageView.getResources().getString(format, total, existing));
        button.setText(type == TYPE_TASK.APP ? R.string.download : R.string.upload);
    }
}
