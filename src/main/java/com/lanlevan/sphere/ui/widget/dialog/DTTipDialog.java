/*
 * Builds a tip dialog on a plain AlertDialog window rather than a fragment. The constructor
 * inflates the tip layout and hides all three buttons, and each listener setter makes its own
 * button visible, so only the buttons that were set up appear. Text and message setters write to
 * the views at once. show() first shows the AlertDialog, then swaps in the tip layout and sets a
 * fixed width.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.libs.DimenUtils;
import com.player.util.ViewUtils;

public class DTTipDialog extends AlertDialog{
	private Button bt_ok;
	private Button bt_cancel;
	private Button bt_centerOk;
	private TextView tv_title;
	private TextView tv_message;
	private LinearLayout ll_chooseBtn;
	private View contentView;
	
	public DTTipDialog(Context context) {
		super(context,R.style.dtdialog);
		// Inflated from the application context, not the context passed in.
		contentView = View.inflate(App.getContext(), R.layout.dialog_tip, null);
		tv_title = (TextView) ViewUtils.findView(contentView, R.id.title);
		tv_message = (TextView) ViewUtils.findView(contentView, R.id.message);
		bt_ok = (Button) ViewUtils.findView(contentView, R.id.bt_ok);
		bt_cancel = (Button) ViewUtils.findView(contentView, R.id.bt_cancel);
		bt_centerOk = (Button) ViewUtils.findView(contentView,R.id.tv_centerOk);
		ll_chooseBtn = (LinearLayout) ViewUtils.findView(contentView, R.id.ll_chooseBtn);
		bt_centerOk.setVisibility(View.GONE);
		bt_cancel.setVisibility(View.GONE);
		bt_ok.setVisibility(View.GONE);
	}
	
	@Override
	public void show() {
		super.show();
		// Content is set after super.show(), because the AlertDialog puts its own layout in place
		// when first shown and would replace an earlier setContentView.
		setContentView(contentView);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Only the width is fixed, at 260 dp converted to pixels; the height keeps the window's
		// own value.
		layoutParams.width = DimenUtils.dpToPx(260.0F);
		getWindow().setAttributes(layoutParams);
	}
	
	/**
	 * The tip layout replaces the AlertDialog's own, so the title goes to the layout's title view.
	 */
	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
	}

	public DTTipDialog updataMessage(String text){
		tv_message.setText(text);
		return this;
	}
	
	public DTTipDialog updataMessage(int id){
		tv_message.setText(id);
		return this;
		
	}

	public DTTipDialog setOnPositiveClickListener(View.OnClickListener listener) {
		bt_ok.setVisibility(View.VISIBLE);
		if (listener != null) {
			bt_ok.setOnClickListener(listener);
		}
		return this;
	}
	
	/**
	 * The text is applied and the button shown even when the listener is null.
	 */
	public DTTipDialog setOnPositiveClickListener(String text,View.OnClickListener listener) {
		bt_ok.setText(text);
		return this.setOnPositiveClickListener(listener);
	}
	
	/**
	 * The string is resolved through the dialog's own context.
	 */
	public DTTipDialog  setOnPositiveClickListener(int id,View.OnClickListener listener){
		return setOnPositiveClickListener(getContext().getResources().getString(id),listener);
	}

	public DTTipDialog setOnNegativeClickListener(View.OnClickListener listener) {
		bt_cancel.setVisibility(View.VISIBLE);
		if (listener != null) {
			bt_cancel.setOnClickListener(listener);
		}
		return this;
	}
	public DTTipDialog setOnNegativeClickListener(String text, View.OnClickListener listener) {
		bt_cancel.setText(text);
		return this.setOnNegativeClickListener(listener);
	}
	public DTTipDialog setOnNegativeClickListener(int id, View.OnClickListener listener) {
		return this.setOnNegativeClickListener(getContext().getResources().getString(id), listener);
	}
	
	/**
	 * The side buttons keep their visibility here, so the center button can appear next to them.
	 */
	public DTTipDialog setOnCenterButtonOkClicklistener(View.OnClickListener listener){
		bt_centerOk.setVisibility(View.VISIBLE);
		if (listener != null) {
			bt_centerOk.setOnClickListener(listener);
		}
		return this;
	}
}
