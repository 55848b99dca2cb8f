/*
 * Lets callers configure a dialog before it exists by wrapping a support DialogFragment. The
 * setters write the view, gravity, size percentages, listeners and outside-touch flag into the
 * fragment's fields. show() adds the fragment to the activity's fragment manager, and later the
 * fragment's onActivityCreated applies those fields to the real Dialog and its window. The context
 * is held weakly, and show() does nothing unless it is still a live FragmentActivity. Dismiss and
 * show listeners receive this wrapper rather than the framework dialog.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.libs.effects.EffectAnimator;
import com.lanlevan.sphere.libs.effects.Effectstype;

import java.lang.ref.WeakReference;

public class DTDialog implements DialogInterface {

	/**
	 * A weak reference does not keep the activity reachable, so every use must allow for null.
	 */
	private WeakReference<Context> mContext;
	public DTDialogFragment mDialogFragment;

	public DTDialog(Context context) {
		mContext = new WeakReference<Context>(context);
		mDialogFragment = new DTDialogFragment();
		// Back-reference that lets the fragment hand this wrapper to the dismiss and show
		// listeners.
		mDialogFragment.dialogInterface = this;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (mDialogFragment != null) {
			mDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dtdialog_dim);
		}
	}

	public Dialog getDialog() {
		return mDialogFragment.getDialog();
	}

	protected Context getContext() {
		return mContext.get();
	}

	public DTDialog setView(View view) {
		mDialogFragment.contentView = view;
		return this;
	}

	public DTDialog setView(int layoutId) {
		// Inflated with a null parent, so the root keeps no layout params from a container.
		mDialogFragment.contentView = View.inflate(mContext.get(), layoutId, null);
		return this;
	}

	/**
	 * 让View 用了WRAP_CONTENT
	 */
	protected void forceWrapContent(View v) {
		// Walks up from v, setting each ancestor's width to WRAP_CONTENT; v's own width is not
		// touched. The loop stops at the topmost view or at a parent that is not a View, and the
		// layout request goes to the last view reached.
		View current = v;
		do {
			ViewParent parent = current.getParent();

			if (null != parent) {
				View parentView = null;
				try {
					parentView = (View) parent;
				} catch (ClassCastException e) {
					break;
				}

				ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				current = parentView;
			}
		} while (null != current.getParent());

		current.requestLayout();
	}

	public View getView() {
		return mDialogFragment.contentView;
	}

	public DTDialog setCancelable(boolean isCancel) {
		mDialogFragment.setCancelable(isCancel);
		return this;
	}

	public boolean isCancelable() {
		return mDialogFragment.isCancelable();
	}

	public DTDialog setGravity(int gravity) {
		mDialogFragment.mGravity = gravity;
		return this;
	}

	public DTDialog setWidthPercentage(float widthPercentage) {
		mDialogFragment.mWidthPercentage = widthPercentage;
		return this;
	}

	public DTDialog setHeightPercentage(float heightPercentage) {
		mDialogFragment.mHeightPercentage = heightPercentage;
		return this;
	}

	public void show() {
		Context context = mContext.get();
		// When the context has been collected or is not a FragmentActivity, the dialog is silently
		// not shown.
		if (context != null && context instanceof FragmentActivity) {
			FragmentActivity activity = (FragmentActivity) context;
			if (activity != null) {
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

				// commitAllowingStateLoss lets this commit even after the activity saved its
				// state; a fragment restored that way has no view and closes itself in
				// onActivityCreated.
				if (!activity.isFinishing()) {
					transaction.add(mDialogFragment, "dialog_event");
					transaction.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Unchecked cast to the caller's type; returns null until a content view is set.
	 */
	public <T> T findViewById(int id) {
		if (mDialogFragment != null && mDialogFragment.contentView != null) {
			return (T) mDialogFragment.contentView.findViewById(id);
		}
		return null;
	}

	public boolean isShowing() {
		// This is true only while the fragment's dialog is on screen, not merely after show() is
		// called.
		Dialog dialog = mDialogFragment.getDialog();
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void dismiss() {
		mDialogFragment.dismiss();
	}

	@Override
	public void cancel() {
		mDialogFragment.dismiss();
	}

	public DTDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		mDialogFragment.mOnDismissListener = onDismissListener;
		return this;
	}

	public DTDialog setOnShowListener(DialogInterface.OnShowListener onShowListener) {
		mDialogFragment.mOnShowListener = onShowListener;
		return this;
	}

	public static class DTDialogFragment extends DialogFragment {
		/**
		 * A percentage of 0 means "use the default": 70 percent for width and wrap-content for
		 * height.
		 */
		private int mGravity = Gravity.CENTER;
		private float mWidthPercentage;
		private float mHeightPercentage;
		private DialogInterface.OnDismissListener mOnDismissListener;
		private DialogInterface.OnShowListener mOnShowListener;
		private DialogInterface dialogInterface;

		private DisplayMetrics mDisplayMetrics;
		private View contentView;

		/**
		 * Outside taps do not close the dialog unless setCanceledOnTouchOutside(true) was called
		 * before it was created.
		 */
		private boolean canceledOnTouchOutside = false;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dtdialog_dim);
			mDisplayMetrics = getResources().getDisplayMetrics();

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			Logger.log(getTag(), "onActivityCreated()");
			Dialog dialog = getDialog();
			// Recreated by the framework after a rotation or a restore, the fragment has neither
			// the view nor the DTDialog that it was shown with, so it closes.
			if (contentView == null) {
				super.onActivityCreated(savedInstanceState);
				dismissAllowingStateLoss();
				return;
			}
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			// A dialog shown again gets a new window; the view leaves the old one first.
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			dialog.setContentView(contentView);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			showWithAnim(Effectstype.SlideBottom);
			params.gravity = mGravity;
			// -2 is WRAP_CONTENT, the value kept for the height when no height percentage is set.
			int width = -2, height = -2;

			int orientation = getActivity().getResources().getConfiguration().orientation;
			
			// In landscape the width is scaled from heightPixels, the short side. With a 1920x1080
			// landscape screen and 0.8, the width is 864 px, the same as in portrait; the 0.7
			// default gives 756 px.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				width = mWidthPercentage == 0 ? (int) (mDisplayMetrics.heightPixels * 0.7) : (int) (mDisplayMetrics.heightPixels * mWidthPercentage);
			}else{
				width = mWidthPercentage == 0 ? (int) (mDisplayMetrics.widthPixels * 0.7) : (int) (mDisplayMetrics.widthPixels * mWidthPercentage);
			}
			
			// For example, 0.5 on a screen 1920 px tall gives a window 960 px high.
			if (mHeightPercentage != 0) {
				height = (int) (mDisplayMetrics.heightPixels * mHeightPercentage);
			}

			params.width = width;
			params.height = height;
			window.setAttributes(params);
			super.onActivityCreated(savedInstanceState);
		}

		private void showWithAnim(Effectstype effect) {
			EffectAnimator animator = effect.getAnimator();
			// The animation runs for 400 ms on the content view.
			animator.setDuration(Math.abs(400));
			animator.start(contentView);
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			if (mOnDismissListener != null) {
				mOnDismissListener.onDismiss(dialogInterface);
			}
		}

		/**
		 * onStart runs again whenever the fragment restarts, for example after coming back from
		 * the background, so the show listener can fire more than once.
		 */
		@Override
		public void onStart() {
			super.onStart();
			if (mOnShowListener != null) {
				mOnShowListener.onShow(dialogInterface);
			}
		}

	}

	/**
	 * The flag is read only in onActivityCreated, so it must be set before the dialog is shown.
	 */
	public void setCanceledOnTouchOutside(boolean flag) {
		if (mDialogFragment != null) {
			mDialogFragment.canceledOnTouchOutside = flag;
		}
	}
}
