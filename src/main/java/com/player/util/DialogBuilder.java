/*
 * Builds a dialog on top of a support DialogFragment. Most setters only store the content view,
 * gravity, size ratios and listeners in fields, and the inner fragment reads them when its
 * activity is created, so they must be set before show. show adds the fragment through the
 * activity's support FragmentManager. The fragment's dismiss and start callbacks are forwarded to
 * the listeners, with this builder passed as the DialogInterface, and dismiss, cancel and
 * isShowing all act on that same fragment.
 */
package com.player.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogBuilder implements DialogInterface {

	public BuilderFragment fragment;
	/**
	 * Captured once at construction, so the size calculation in onActivityCreated uses these
	 * values rather than freshly read metrics.
	 */
	private DisplayMetrics displayMetrics;
	private Context context;
	private View contentView;
	private boolean cancelable = true;
	private int gravity = Gravity.CENTER;
	private OnDismissListener dismissListener;
	private OnShowListener showListener;
	/**
	 * A ratio left at 0 counts as unset: the width then falls back to 0.7 of its base dimension
	 * and the height to WRAP_CONTENT.
	 */
	private float widthRatio;
	private float heightRatio;

	public DialogBuilder(Context context,int themeResId){
		super();
		this.context = context;
		fragment = new BuilderFragment();
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	public DialogBuilder(Context context) {
		super();
		this.context = context;
		fragment = new BuilderFragment();
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	public void onFragmentCreate(Bundle savedInstanceState) {
		if(fragment!=null){
		}
	}
	
	public Dialog getDialog(){
		return fragment.getDialog();
	}

	public Context getContext(){
		return context;
	}

	public DialogBuilder setView(View view) {
		this.contentView = view;
		return this;
	}

	/**
	 * 设置对话框的布局
	 */
	public DialogBuilder setLayout(int layout) {
		this.contentView = View.inflate(context, layout, null);
		return this;
	}

	public View getView(){
		return contentView;
	}
	
	public DialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		// Applied to the fragment at once as well as stored, so the fragment's own cancelable flag
		// matches this one.
		fragment.setCancelable(cancelable);
		return this;
	}

	public boolean isCancelable(){
		return cancelable;
	}
	
	public DialogBuilder setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	public DialogBuilder setWidthRatio(float r){
		this.widthRatio = r;
		return this;
	}

	public DialogBuilder setHeightRatio(float r){
		this.heightRatio = r;
		return this;
	}

	public void show() {
		// Only a FragmentActivity has a support FragmentManager; for any other context show does
		// nothing.
		if(context instanceof FragmentActivity){
			
			FragmentActivity activity = (FragmentActivity) context;
			if (activity != null) {
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				 ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				if (activity.isFinishing()) {
					return;
				}
				ft.add(fragment, "dialog_event");
				// commitAllowingStateLoss lets the add go through even after the activity has
				// saved its state, where commit would throw.
				ft.commitAllowingStateLoss();
			}
			
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T findViewById(int id) {
		return contentView == null ? (T) null : (T) contentView.findViewById(id);
	}

    public boolean isShowing(){
        return fragment.isVisible();
	}

	@Override
	public void dismiss() {
		fragment.dismiss();
	}

	@Override
	public void cancel() {
		// Cancelling takes the same path as dismissing, so callers are notified through the
		// dismiss listener.
		fragment.dismiss();
	}

	public DialogBuilder setOnDismissListener(OnDismissListener li){
		dismissListener = li;
		return this;
	}

	public DialogBuilder setOnShowListener(OnShowListener li){
		showListener = li;
		return this;
	}

	class BuilderFragment extends DialogFragment{

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			onFragmentCreate(savedInstanceState);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			//设置布局
			Dialog dialog = getDialog();
			dialog.setContentView(contentView);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = gravity;
			int screenWidth = 0;
			int screenHeight = 0;
			//处理屏幕旋转（横向）
			int orientation = getActivity().getResources().getConfiguration().orientation;
			if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				screenWidth = widthRatio==0f?(int) (displayMetrics.heightPixels*0.7):(int) (displayMetrics.heightPixels*widthRatio);
			}else{
				screenWidth = widthRatio==0f?(int) (displayMetrics.widthPixels*0.7):(int) (displayMetrics.widthPixels*widthRatio);
			}
			if(heightRatio!=0f){
				screenHeight = (int)(displayMetrics.heightPixels*heightRatio);
			}else{
				screenHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			lp.width = screenWidth;
			lp.height = screenHeight;
			dialogWindow.setAttributes(lp);
			super.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			if(dismissListener!=null){
				dismissListener.onDismiss(DialogBuilder.this);
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			// onStart runs each time the fragment starts, so the show listener can fire more than
			// once for a single show call.
			if(showListener!=null){
				showListener.onShow(DialogBuilder.this);
			}
		}
	}
}
