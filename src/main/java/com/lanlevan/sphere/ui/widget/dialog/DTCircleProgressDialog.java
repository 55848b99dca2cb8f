/*
 * Shows a progress layout with one message line; setCancelable(false) blocks back-press and
 * outside-tap closing, and setMessage updates the text immediately.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.sphere.R;

public class DTCircleProgressDialog extends DTDialog{
	private TextView textView;
	public DTCircleProgressDialog(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.dialog_circle_progress, null);
		textView=(TextView) view.findViewById(R.id.message);
		setView(view);
		setCancelable(false);
	}
	public void setMessage(String text){
		textView.setText(text);
	}
}
