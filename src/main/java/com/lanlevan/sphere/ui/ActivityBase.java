/*
 * Base activity that gives its subclasses a keep-screen-on option, a progress dialog, throttled
 * toasts and optional wifi/connectivity callbacks. onCreate creates one ProgressDialog per
 * activity and also hands it to DTShareManager, so the progress methods below need onCreate to
 * have run first. Toasts go through one static Toast and Handler shared by every instance. The
 * destroyed flag set in onDestroy stops the dialog from being shown or dismissed once the activity
 * is being torn down. Subclasses that want network callbacks must pair registerNetReceiver with
 * unregisterNetReceiver themselves.
 */
package com.lanlevan.sphere.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanlevan.module.app.ActivityWithOneActiveFragment;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.share.DTShareManager;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class ActivityBase extends ActivityWithOneActiveFragment {
    /**
     * Application context rather than the activity, so it can be held past this screen's life;
     * showLoading reads its default string through it.
     */
    protected Context context;
    private boolean destroyed = false;
    private ProgressDialog progressDialog;
    public static final String ACTION_FINISH = "com.lanlevan.main.ACTION.FINISH";
    /**
     * Static, so one handler and one toast serve every activity of this class; a toast shown by
     * one screen can be retexted or hidden by another.
     */
    private static Handler handler = new Handler();
    private static Toast toast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this.getApplicationContext();

        if (this.keepsScreenOn()) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            );
        }

        // A dialog needs an activity window, so it is built from this rather than the application
        // context; DTShareManager gets the same instance so shared code shows progress on this
        // screen.
        progressDialog = new ProgressDialog(this);
        DTShareManager.getInstance(this).setProgressDialog(progressDialog);
    }

    @AfterViews
    public void initTitleBar() {

        this.getBackItem().setPadding(5, 5, 5, 5);
        this.getPriorRightItem().setPadding(5, 5, 5, 5);
        this.getRightItem().setPadding(5, 5, 5, 5);

    }

    /**
     * Read once in onCreate; a subclass returns true to put FLAG_KEEP_SCREEN_ON on its window.
     */
    public boolean keepsScreenOn() {
        return false;
    }

    @Override
    public void showToastText(final String msg) {
        // Posted to the UI thread because the Toast and the static handler are touched here, and
        // callers may be on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    // Dropping the pending hide stops an earlier timer from cutting the new text
                    // short: calls at 0 ms and 1500 ms hide the toast at 3500 ms, not 2000 ms.
                    handler.removeCallbacks(hideToastRunnable);
                    toast.setText(msg);
                } else {
                    toast = Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG);
                }
                handler.postDelayed(hideToastRunnable, 2000);
                toast.show();
            }
        });
    }

    @Override
    public void showToast(int resId) {
        showToastText(App.getContext().getString(resId));
    }

    /**
     * Cancels the shared toast 2000 ms after the latest show, before a LENGTH_LONG toast would end
     * by itself.
     */
    private static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public String getClassName() {
        return getClass().getSimpleName();
    }

    public void showLoading() {
        showProgressDialog(this.context.getString(R.string.loading));
    }

    protected void showLoading(int resId) {
        showProgressDialog(this.getString(resId));
    }

    /**
     * Show Progress Dialog
     *
     * @param message String
     */
    protected void showProgressDialog(String message) {
        // Message and cancelable flag are set even when the dialog is already up, so a repeat call
        // only changes the text.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing() && !destroyed) {
            progressDialog.show();
        }
    }

    protected void setProgressCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }

    public boolean isProgressShowing() {
        return progressDialog.isShowing();
    }

    /**
     * Dismiss the Progress Dialog
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && !destroyed) {
            progressDialog.dismiss();
        }
    }

    /** *************************网络检测************************************ */
    private NetChangeReceiver netChangeReceiver;

    protected void onNetChanged() {

    }

    protected void onNetConnected() {
    }

    /**
     * 网络断开连接时触发
     */
    protected void onNetDisconnected() {
    }

    protected void onNetUnavailable() {
    }

    protected void onNetInfo(String wifiConnect) {
    }

    protected void registerNetReceiver() {
        this.netChangeReceiver = new NetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(this.netChangeReceiver, filter);
    }

    protected void unregisterNetReceiver() {
        if (this.netChangeReceiver != null)
            unregisterReceiver(this.netChangeReceiver);
    }

    /**
     * Registered for wifi state and connectivity broadcasts; the only callback it fires is
     * onNetDisconnected, and only when NetControl.connectToCurrentSsid returns false.
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(getClassName(), "BroadcastReceiver:-->" + intent.getAction());
            if (!NetControl.getInstance().connectToCurrentSsid())
                onNetDisconnected();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so later show or dismiss calls on the dialog do nothing.
        destroyed = true;
        super.onDestroy();
    }
}
