/*
 * Progress dialog with a title, content text, a progress bar with a range of 0 to 100, a percent
 * label and one button; it cannot be cancelled. Each setter writes to its view at once, so it can
 * be called repeatedly while the dialog is on screen, for example from download updates. Null
 * strings are ignored, and the int overloads do nothing when the context is gone. The button's
 * listener is attached directly, so a tap does not dismiss the dialog unless that listener does.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlevan.sphere.R;

public class DTDownloadDialog extends DTDialog {
    private TextView contentTextView,percentTextView;
    private Button cancelBtn ;
	private ProgressBar progressBar;
    private TextView titleTextView;


    public DTDownloadDialog(Context context) {
        super(context);
        setGravity(Gravity.CENTER);

        View view = View.inflate(context, R.layout.dialog_progress_horizontal, null);
        titleTextView = (TextView) view.findViewById(R.id.title);
        contentTextView = (TextView) view.findViewById(R.id.content);
        cancelBtn = (Button) view.findViewById(R.id.cancel);
        progressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
        percentTextView=(TextView)view.findViewById(R.id.percent);
        // The maximum of 100 lets setProgress take a percentage directly.
        progressBar.setMax(100);

        setView(view);
        setCancelable(false);
    }

    public DTDownloadDialog setTitle(String content) {
        if (content != null) {
            titleTextView.setText(content);
        }
        return this;
    }

    public DTDownloadDialog setTitle(int resId) {
        Context context = getContext();
        if (context != null) {
            String title = context.getString(resId);
            return this.setTitle(title);
        }
        return this;
    }


    public DTDownloadDialog setContent(String content) {
        if (content != null) {
            contentTextView.setText(content);
        }
        return this;
    }

    public DTDownloadDialog setContent(int resId) {
        Context context = getContext();
        if (context != null) {
            String content = context.getString(resId);
            return this.setContent(content);
        }
        return this;
    }

    /**
     * For example, 42 fills 42 of 100 and shows "42%". The bar keeps the value within its 0 to 100
     * range, but the label shows the number as passed, so 150 gives a full bar and "150%".
     */
    public DTDownloadDialog setProgress(int progress) {
        progressBar.setProgress(progress);
        percentTextView.setText(Integer.toString(progress)+"%");
        
        return this;
    }

    public DTDownloadDialog setBtnText(String content) {
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText(content);
        return this;
    }

    /**
     * The button is made visible even when the context is gone and its text cannot be resolved.
     */
    public DTDownloadDialog setBtnText(int resId) {
        cancelBtn.setVisibility(View.VISIBLE);
        Context context = getContext();
        if (context != null) {
            String content = context.getString(resId);
            cancelBtn.setText(content);
        }
        return this;
    }

    public DTDownloadDialog setOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelBtn.setOnClickListener(listener);
        }
        return this;
    }

}
