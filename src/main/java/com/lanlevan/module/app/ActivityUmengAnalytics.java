/*
 * Base activity that reports resume and pause to MobclickAgent and gives subclasses and fragments
 * small helpers: orientation, display size, the root content view, toasts and a shared
 * double-click check.
 */
package com.lanlevan.module.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class ActivityUmengAnalytics extends AppCompatActivity {


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Returns the first child of the window's android.R.id.content frame, which is null before any
     * content view has been set.
     */
    public static View findContentChild(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public View getContentView() {
        return findContentChild(this);
    }

    public Context asContext() {
        return this;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @SuppressWarnings("deprecation")
    public int getScreenWidth() {
        Display d = getWindowManager().getDefaultDisplay();
        return d.getWidth();
    }

    @SuppressWarnings("deprecation")
    public int getScreenHeight() {
        Display d = getWindowManager().getDefaultDisplay();
        return d.getHeight();
    }

    private static long lastClickTime;

    /**
     * The timestamp is static, so all instances share it; a call within 1000 ms of the last
     * accepted one returns true and leaves the timestamp alone, e.g. accepted at 5000, a call at
     * 5600 gives true, a call at 6100 gives false and records 6100.
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToastText(getString(resId));
    }
}
