/*
 * Subclass of the take-photo activity that binds its view fields and click handlers and offers an
 * intent builder to launch it. onCreate registers this as listener under its own notifier, runs
 * super.onCreate, restores the previous notifier and then sets the layout. Every setContentView
 * overload notifies, which runs onViewChanged to look up the fields, attach listeners and call
 * initTitleBar and initViews2. IntentBuilder_ starts the activity from a context, a framework
 * fragment or a support fragment.
 */
package com.lanlevan.sphere.ui.cameras.theta;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.ui.widget.CircleImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityThetaTakePhoto_ extends ActivityThetaTakePhoto implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap makes the registration in init_ land on this instance's notifier; the previous
		// one is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
		this.init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set after the restore. setContentView notifies this instance's own
		// notifier field, so the listener registered in init_ still runs.
		this.setContentView(R.layout.activity_sp_takephoto_v2);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back-key handling through onBackPressed only exists from API 5, so older versions route
		// the first back press to it here.
		if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		this.loadingIcon = ((ImageView) hasViews.findViewById(R.id.iv_loading));
		this.loadingLayout = ((LinearLayout) hasViews.findViewById(R.id.loadingView));
		this.openPreviewButton = ((Button) hasViews.findViewById(R.id.bt_openPriview));
		this.takePhotoButton = ((ImageView) hasViews.findViewById(R.id.iv_takePhoto));
		this.panoView = ((DTPanoPlayerSurfaceView) hasViews.findViewById(R.id.glView));
		this.totalTimeText = ((TextView) hasViews.findViewById(R.id.tv_totalTime));
		this.mediaTypeButton = ((ImageView) hasViews.findViewById(R.id.iv_toMediaType));
		this.albumButton = ((CircleImageView) hasViews.findViewById(R.id.civ_toAlbum));
		this.recordDot = ((ImageView) hasViews.findViewById(R.id.dot));
		this.resolutionText = ((TextView) hasViews.findViewById(R.id.tv_resolution));
		// Lookups can return null when an id is missing, so each listener is attached only to a
		// view that exists.
		if (mediaTypeButton != null) {
			mediaTypeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityThetaTakePhoto_.this.onMediaTypeClicked();
				}
			});
		}
		if (panoView != null) {
			panoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityThetaTakePhoto_.this.onGlViewClick();
				}
			});
		}
		if (albumButton != null) {
			albumButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityThetaTakePhoto_.this.onAlbumClicked();
				}
			});
		}
		if (takePhotoButton != null) {
			takePhotoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityThetaTakePhoto_.this.onTakePhotoClicked();
				}
			});
		}
		// Runs only after every field above has been assigned.
		this.initTitleBar();
		this.initViews2();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityThetaTakePhoto_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// Uses the fragment's activity as context and keeps the fragment so a result returns
			// to it.
			super(fragment.getActivity(), ActivityThetaTakePhoto_.class);
			this.fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ActivityThetaTakePhoto_.class);
			this.fragmentSupport_ = fragment;
		}

		@Override
		public void startForResult(int requestCode) {
			// Order is support fragment, then framework fragment, then an Activity context. A
			// plain context cannot receive a result, so it gets startActivity without the request
			// code. From API 16 the option bundle is passed along.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					fragment_.startActivityForResult(intent, requestCode);
				}
			} else if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (Build.VERSION.SDK_INT >= 16) {
					activity.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					activity.startActivityForResult(intent, requestCode);
				}
			} else if (Build.VERSION.SDK_INT >= 16) {
				context.startActivity(intent, lastOptions);
			} else {
				context.startActivity(intent);
			}
		}
	}
}
