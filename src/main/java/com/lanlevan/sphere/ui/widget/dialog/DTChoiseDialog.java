/*
 * Two-choice dialog: the title, left and right labels and their listeners are stored by setters
 * and written to the views in show(). A tap on either side runs that side's listener, if set, and
 * then always dismisses the dialog. The layout is attached in the constructor, so the view lookups
 * work at once.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.sphere.R;

public class DTChoiseDialog extends DTDialog {

	private TextView dialog_choise_title; // 显示标题
	private String choiseTitle;

	private TextView dialog_choise_left; // 选择左边
	private String choiseLeft;
	private View.OnClickListener clickListener_left; // 左边点击事件

	private TextView dialog_choise_right; // 选择点击右边
	private String choiseRight;
	private View.OnClickListener clickListener_right; // 右边点击事件

	public DTChoiseDialog(Context context) {
		super(context);

		// 初始化布局
		setView(R.layout.dialog_choise);
		// Base findViewById searches the content view set on the line above, so the lookups must
		// follow setView.
		dialog_choise_title = (TextView) findViewById(R.id.dialog_choise_title);
		dialog_choise_left = (TextView) findViewById(R.id.dialog_choise_left);
		dialog_choise_right = (TextView) findViewById(R.id.dialog_choise_right);
	}

	public DTChoiseDialog setTitle(String title) {
		choiseTitle = title;
		return this;
	}

	public DTChoiseDialog setTitle(int id) {
		Context context = getContext();
		if (context != null) {
			String str = context.getString(id);
			return this.setTitle(str);
		}
		return this;
	}

	public DTChoiseDialog setLeft(String left, View.OnClickListener listener) {
		choiseLeft = left;
		clickListener_left = listener;
		return this;
	}

	/**
	 * The listener is stored even when the context is gone, in which case the label is left
	 * unchanged.
	 */
	public DTChoiseDialog setLeft(int id, View.OnClickListener listener) {
		clickListener_left = listener;
		Context context = getContext();
		if (context != null) {
			String text = context.getString(id);
			return this.setLeft(text, listener);
		}
		return this;
	}

	public DTChoiseDialog setRight(String right, View.OnClickListener listener) {
		choiseRight = right;
		clickListener_right = listener;
		return this;
	}

	public DTChoiseDialog setRight(int id, View.OnClickListener listener) {
		clickListener_right = listener;
		Context context = getContext();
		if (context != null) {
			String text = context.getString(id);
			return this.setRight(text, listener);
		}
		return this;
	}

	@Override
	public void show() {
		// The base show() only commits a fragment transaction, so the texts set below are already
		// on the view when the fragment attaches it.
		super.show();
		dialog_choise_title.setText(choiseTitle);
		dialog_choise_left.setText(choiseLeft);
		dialog_choise_right.setText(choiseRight);

		// The wrapper reads the listener field when clicked, so a listener replaced after show()
		// still takes effect.
		dialog_choise_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener_left != null) {
					clickListener_left.onClick(view);
				}
				dismiss();
			}
		});

		dialog_choise_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener_right != null) {
					clickListener_right.onClick(view);
				}
				dismiss();
			}
		});

	}

}
