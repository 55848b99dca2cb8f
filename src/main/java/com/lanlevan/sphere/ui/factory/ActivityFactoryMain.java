/*
 * Runs a camera search each time the screen resumes. It clears the shared foundDeviceAddress,
 * shows a progress dialog that can't be cancelled, and 500 ms later starts a broadcast through the
 * DeviceSearcher singleton. The first reply is stored in foundDeviceAddress and opens the connect
 * screen; later replies are ignored while the field stays set. onPause clears resumed, stops a
 * running broadcast and dismisses the dialog, so a delayed start that fires after pausing does
 * nothing.
 */
package com.lanlevan.sphere.ui.factory;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.ActivityConnectManagerV2_;
import com.lanlevan.sphere.ui.live.DeviceSearcher;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_factory_main)
public class ActivityFactoryMain extends ActivityBase {
    private DeviceSearcher searchManager;
    public static String foundDeviceAddress;
    /**
     * Guards the delayed start: it is false after onPause, so a runnable queued before pausing
     * returns without broadcasting.
     */
    private boolean resumed;

    @Override
    protected void setupContent() {
        setTitleText("产测模式");
        // The connect screen and the Twin use the found address, and the preview the factory page.
        App.factoryMode = true;
        searchManager = DeviceSearcher.getInstance();
    }

    @Override
    protected boolean isBackVisible(DTMenuItem item) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        foundDeviceAddress = null;
        showProgressDialog("正在搜索相机...（请将相机设置为STA模式连接至手机热点）");
        setProgressCancelable(false);
        // Handler() binds to the looper of the thread that calls onResume, so the delayed start
        // runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // A broadcast that is already running is left alone, so resuming twice within the
                // delay starts only one search.
                if (searchManager.isBroadcasting() || !resumed) {
                    return;
                }

                searchManager.startBroadcast("detu_app_find", new DeviceSearcher.SearchCallback() {
                    @Override
                    public void onReceive(String deviceIp, String productName) {
                        if (TextUtils.isEmpty(foundDeviceAddress)) {
                            foundDeviceAddress = deviceIp;
                            ActivityConnectManagerV2_.intent(ActivityFactoryMain.this).start();
                        }
                    }

                    @Override
                    public void onSendError() {
                        Log.d("BroadCastPacket","===============================failed............");
                        // After a send error the dialog closes and no new search starts until the
                        // next resume.
                        dismissProgressDialog();
                    }
                });
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (searchManager != null && searchManager.isBroadcasting()) {
            searchManager.stop();
        }
        dismissProgressDialog();
    }
}
