/*
 * Shows a text field and one button. getText reads the field's current text when called, and
 * nothing dismisses the dialog unless the button listener does.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanlevan.sphere.R;
import com.player.util.ViewUtils;

public class DTInputDialog extends DTDialog {

	private EditText et_ip_addr;
	private Button bt;

	public DTInputDialog(Context context) {
		super(context);
		View view = View.inflate(context,R.layout.layout_dialog_input,null);
		bt=(Button) ViewUtils.findView(view,R.id.bt_ok);
		et_ip_addr=(EditText) ViewUtils.findView(view,R.id.et_ip_addr);
		setView(view);
	}
	
	public String getText(){
		return et_ip_addr.getText().toString();
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener){
		bt.setOnClickListener(onClickListener);
	}
	
}
