/*
 * Shows the firmware download state on a screen with an update button, driven by broadcasts.
 * setupContent registers one receiver for the progress, error and finish actions, and onDestroy
 * unregisters it. A progress broadcast locks the button and writes the percentage on it. An error
 * unlocks the button and resets it to the downLoadNow label. A finish shows a dialog whose OK
 * button opens ActivityConnectManagerV2_ and closes this screen.
 */
package com.lanlevan.sphere.ui.cameras.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.ActivityConnectManagerV2_;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_spcamera_fwupdata)
public class ActivityCameraFwDownLoad extends ActivityBase{
	
	private static final String TAG = ActivityCameraFwDownLoad.class.getSimpleName();

	/**
	 * Assigned when the subclass looks up the layout's views, so this and the other view fields
	 * stay null until the layout is set.
	 */
	@ViewById(R.id.tv_fwVersion)
	TextView fwVersionView;
	
	@ViewById(R.id.tv_progress)
	TextView progressView;

	@ViewById(R.id.tv_updataMsg)
	TextView updateMsgView;

	@ViewById(R.id.bt_updateNow)
	Button updateNowButton;


	/**
	 * Created and registered in setupContent, and stays null if that never ran, which onDestroy
	 * checks.
	 */
	private DownloadProgressReceiver progressReceiver;

	@Override
	protected void setupContent() {
		// Follows the download that ServiceDownLoadFw runs for the firmware records.
		progressReceiver = new DownloadProgressReceiver();
		IntentFilter filter = new IntentFilter(ServiceDownLoadFw.ACTION_DOWNLOAD_PROGRESS);
		filter.addAction(ServiceDownLoadFw.ACTION_DOWNLOAD_ONE_ERROR);
		filter.addAction(ServiceDownLoadFw.ACTION_DOWNLOAD_ONE_FINISH);
		registerReceiver(progressReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the null check skips the call when setupContent did not run.
		if (progressReceiver != null) {
			unregisterReceiver(progressReceiver);
		}
		super.onDestroy();
	}


	/**
	 * Registered while the screen lives, in setupContent.
	 */
	private class DownloadProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The three checks are separate ifs, but an action can equal at most one of the
			// literals, so at most one branch runs per broadcast. Example: with progress 42 the
			// button text becomes the file_has_downLoad text followed by "42%".
			if (intent.getAction().equals("com.lanlevan.main.action.fw.downloadprogerss")) {
				Bundle bundle = intent.getExtras();
				int progress = bundle.getInt("progress");
				Logger.d(TAG, "progress--->" + progress);
				// While progress reports arrive, taps on the button do nothing.
				updateNowButton.setClickable(false);
				updateNowButton.setText(getResources().getString(R.string.file_has_downLoad)+progress+"%");
			}
			if (intent.getAction().equals("com.lanlevan.main.fw.download_one_error")) {
				// Restores the label and clickability, so the download can be started again from
				// the button.
				showToast(R.string.net_error);
				updateNowButton.setText(R.string.downLoadNow);
				updateNowButton.setClickable(true);
			}
			if (intent.getAction().equals("com.lanlevan.main.fw.download_one_finish")) {

				Logger.i(TAG, "finish");
				// The button stays locked after a finish, so the dialog's OK button is the only
				// way on from here.
				updateNowButton.setClickable(false);

				final DTTipDialog dialog = new DTTipDialog(ActivityCameraFwDownLoad.this);
				dialog.setTitle(R.string.tip);
				dialog.updataMessage(R.string.fwDownLoadFinish);

				dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The dialog is dismissed before the connect screen starts and this
						// activity finishes.
						dialog.dismiss();
						ActivityConnectManagerV2_.intent(asContext()).start();
						ActivityCameraFwDownLoad.this.finish();
					}
				});

				dialog.show();
			}
		}

	}

}
