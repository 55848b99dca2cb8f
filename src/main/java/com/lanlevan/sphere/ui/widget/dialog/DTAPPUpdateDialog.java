/*
 * Builds an app-update prompt from one inflated layout that holds a title, a message and three
 * buttons. The title and message setters only store strings, and show() copies them into the
 * views, attaches the layout to the base dialog and fixes the width at 80 percent. The listener
 * setters hide buttons straight away: the positive or negative setter hides the center button, and
 * the center setter hides both side buttons. This lets the same layout serve a one-button form or
 * a two-button form. Call the text setters before show(), because show() is where they are read.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.player.util.ViewUtils;

public class DTAPPUpdateDialog extends DTDialog {
	/**
	 * Root of the inflated layout, handed to the base dialog on every show() call.
	 */
	private View mianView;
	private Button bt_ok;
	private Button bt_cancel;
	private Button bt_centerOk;
	private TextView tv_title;
	/**
	 * A null title makes show() hide the title view, while an empty string leaves it visible and
	 * blank.
	 */
	private String mFrameTitle;
	private TextView tv_msg;
	/**
	 * When this is null or empty, show() leaves whatever message text the view already holds.
	 */
	private String infoMsg;

	/**
	 * 一个简单的对话框
	 */
	public DTAPPUpdateDialog(Context context) {
		super(context);
		mianView = View.inflate(getContext(), R.layout.dialog_appupdate, null);
		bt_ok = (Button) ViewUtils.findView(mianView, R.id.bt_ok);
		bt_cancel = (Button) ViewUtils.findView(mianView, R.id.bt_cancel);
		bt_centerOk = (Button) ViewUtils.findView(mianView, R.id.bt_centerOk);
		tv_title = (TextView) ViewUtils.findView(mianView, R.id.tv_title);
		tv_msg = (TextView) ViewUtils.findView(mianView, R.id.message);
		setGravity(Gravity.CENTER);
	}

	public DTAPPUpdateDialog setTitle(String title) {
		mFrameTitle = title;
		return this;
	}

	public DTAPPUpdateDialog setUpdateMsg(String info) {
		infoMsg = info;
		return this;
	}

	/**
	 * The context comes from a weak reference, so if it is gone the title stays unchanged.
	 */
	public DTAPPUpdateDialog setTitle(int titleId) {
		Context context = getContext();
		if (context != null) {
			String text = context.getString(titleId);
			return setTitle(text);
		}
		return this;
	}

	/**
	 * Unlike the title and message, this goes straight to the view and needs no show() call.
	 */
	public DTAPPUpdateDialog setUpdateMessageGravity(int gravity) {
		tv_msg.setGravity(gravity);
		return this;
	}

	@Override
	public void show() {
		if (mFrameTitle != null) {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(mFrameTitle);
		} else {
			tv_title.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(infoMsg)) {
			tv_msg.setText(infoMsg);
		}

		// This fixed 0.8 overrides any earlier width percentage; in portrait on a screen 1080 px
		// wide it gives 864 px.
		setView(mianView);
		setWidthPercentage(0.8F);
		super.show();
	}

	/**
	 * A null listener still hides the center button but keeps any listener bt_ok already had.
	 */
	public DTAPPUpdateDialog setOnPositiveClickListener(View.OnClickListener listener) {
		bt_centerOk.setVisibility(View.GONE);

		if (listener != null) {
			bt_ok.setOnClickListener(listener);
		}
		return this;
	}
	
	/**
	 * Hides both side buttons, so the center button is the only one left.
	 */
	public DTAPPUpdateDialog setOnCenterClickListener(View.OnClickListener listener) {
		bt_cancel.setVisibility(View.GONE);
		bt_ok.setVisibility(View.GONE);
		if (listener != null) {
			bt_centerOk.setOnClickListener(listener);
		}
		return this;
	}
	
	public DTAPPUpdateDialog setOnNegativeClickListener(View.OnClickListener listener) {
		bt_centerOk.setVisibility(View.GONE);
		if (listener != null) {
			bt_cancel.setOnClickListener(listener);
		}
		return this;
	}

	public static interface OnItemClickListener {
		public void onItemClick(DTListDialog listDialog, View view, int position);
	}
	
}
