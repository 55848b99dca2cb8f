/*
 * Base fragment that supplies progress dialogs, toasts and optional network-change callbacks to
 * its subclasses. After views are bound, onAfterViews hands a fresh ProgressDialog to
 * DTShareManager and then calls the subclass's setupContent. If isNetReceiverEnabled returns true,
 * onCreate registers a NetChangeReceiver on the activity context and onDestroy unregisters it, so
 * that method must give the same answer both times. Toasts go through one static Toast and Handler
 * shared by every fragment of this class, and each show reschedules the hide.
 */
package com.lanlevan.sphere.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.module.app.TitleBarFragment;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.share.DTShareManager;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.widget.dialog.DTCircleProgressDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class FragmentBase extends TitleBarFragment {

    /**
     * Static and made when the class loads, so it posts to the looper of the thread that loaded
     * it.
     */
    private static Handler handler = new Handler();
    private static Toast toast;
    private DTCircleProgressDialog progressDialog;
    private static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isNetReceiverEnabled()){
            netChangeReceiver = new NetChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(netChangeReceiver, filter);
        }
    }
    /**
     * Searches the whole activity's view tree, not only this fragment's, and returns null while
     * the fragment is detached.
     */
    public View findViewById(@IdRes int id) {
        return getActivity() != null ? getActivity().findViewById(id) : null;
    }
    public View findChildViewById(@NonNull View rootView, @IdRes int id) {
        return rootView.findViewById(id);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        this.activityContext.registerReceiver(receiver, filter);
    }

    @AfterViews
    public void onAfterViews() {
        // A new ProgressDialog is handed over each time views are bound, before setupContent, so
        // shared code has one when subclass setup runs.
        DTShareManager.getInstance(getActivity()).setProgressDialog(new ProgressDialog(activityContext));
        setupContent();
    }

    protected abstract void setupContent();

    public String getClassName() {
        return getClass().getSimpleName();
    }

    public void showProgressDialog() {
        if (this.isAdded()) {
            // Each call creates a new dialog; one still showing from an earlier call is dismissed
            // first.
            dismissProgressDialog();
            // isAdded above means a host exists, so getContext returns a usable context here.
            progressDialog = new DTCircleProgressDialog(getContext());
            progressDialog.show();
        }
    }

    public void showProgressDialogNotCancelable() {
        if (this.isAdded()) {
            dismissProgressDialog();
            progressDialog = new DTCircleProgressDialog(getContext());
            // Same as showProgressDialog except that the user cannot cancel the dialog; only
            // dismissProgressDialog closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was made, when it is already hidden, or when the fragment is
        // detached.
        if (progressDialog != null && progressDialog.isShowing() && this.isAdded())
            progressDialog.dismiss();
    }

    /**
     * Runs on the calling thread with no hop, so call it from the UI thread. The toast hides 1000
     * ms after the latest call: calls at 0 ms and 800 ms hide it at 1800 ms.
     */
    public void showToast(final String msg) {
                if (toast != null) {
                    handler.removeCallbacks(hideToastRunnable);
                    toast.setText(msg);
                } else {
                    toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
                }
                handler.postDelayed(hideToastRunnable, 1000);
                toast.show();
    }

    public void showToast(int resId) {
        showToast(appContext.getString(resId));
    }


    /**
     * Same scheme with a 3000 ms hide. The toast's length is fixed when it is first made, so a
     * reused toast keeps that length whichever method shows it later.
     */
    public void showLongToast(final String msg) {
                if (toast != null) {
                    handler.removeCallbacks(hideToastRunnable);
                    toast.setText(msg);
                } else {
                    toast = Toast.makeText(appContext, msg, Toast.LENGTH_LONG);
                }
                handler.postDelayed(hideToastRunnable, 3000);
                toast.show();

    }

    public void showLongToast(int i) {
        showLongToast(appContext.getString(i));
    }

    /**
     * Read in both onCreate and onDestroy; a subclass overrides it with a constant true to get the
     * network callbacks.
     */
    public boolean isNetReceiverEnabled() {
        return false;
    }
    ///////////////////////////////////网络监听相关//////////////////////////////////////
    private NetChangeReceiver netChangeReceiver;

    /**
     * 网络状态变化（变成连接和断开都会进这里）
     */
    protected void onNetChanged() {

    }

    protected void onNetLost() {
    }

    protected void onNetOffline() {
    }

    protected void onNetMobile() {

    }

    protected void onNetInfo(String wifiConnected) {

    }

    public class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(getClassName(), "BroadcastReceiver:-->" + intent.getAction());
            // onNetChanged fires on every broadcast. With wifi up, onNetInfo gets the current
            // SSID; for example wifi off, mobile on and factoryMode false gives onNetChanged,
            // onNetOffline, onNetMobile.
            onNetChanged();
            if (NetControl.getInstance().isWifiConnected())
                onNetInfo(NetControl.getInstance().getCurrentSsid());
            else {
                // Without wifi, onNetOffline fires only when App.factoryMode is false, and then
                // either onNetMobile or onNetLost follows.
                if (!App.factoryMode)
                    onNetOffline();
                if(NetControl.getInstance().isMobileConnected())
                    onNetMobile();
                else
                    onNetLost();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same check as onCreate, so the receiver is unregistered only when it was registered.
        if (isNetReceiverEnabled())
            activityContext.unregisterReceiver(netChangeReceiver);

    }
}
