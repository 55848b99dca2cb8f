/*
 * Shows the user's cloud album as three tabbed grids and keeps them in step with CloudDataManager.
 * setupContent registers the refresh broadcast receiver, the download observer and the cloud data
 * listener, starts a load and builds the pager. Each finished load calls reload on all three
 * fragments, while failed loads and removals switch between the tab indicator, the no-data view
 * and the network error view. Download progress from DownloadManager is shown in a text line, and
 * tapping that line opens the download page.
 */
package com.lanlevan.sphere.ui.mine.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.camera.DBImportHelper.DataImport;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.fetch.ActivityDownload_;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.fetch.download.ImportObserver;
import com.lanlevan.sphere.ui.mine.captured.MineFragmentAdapter;
import com.lanlevan.sphere.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.sphere.ui.widget.viewpager.DTViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import pl.droidsonroids.gif.GifImageView;

@EActivity(R.layout.activity_me_cloud)
public class ActivityMineCloudV2 extends ActivityBase implements ImportObserver, CloudDataManager.CloudDataListener {
    /**
     * Intent extra key under which FragmentCloudItem passes the pano info to the player
     * activities.
     */
    public static final String DATA_KEY = "data";
    // 标识
    private static final String TAG = ActivityMineCloudV2.class.getSimpleName();
    @ViewById(R.id.indicator)
    ViewPagerIndicator indicator;
    @ViewById(R.id.vp)
    DTViewPager viewPager;
    @ViewById(R.id.cloud_view)
    View cloudView;
    private List<String> tabTitles = new ArrayList<String>();
    private List<Fragment> fragments;
    private FragmentCloudItem mode1Fragment = new FragmentCloudItem_();
    private FragmentCloudItem mode3Fragment = new FragmentCloudItem_();
    private FragmentCloudItem mode2Fragment = new FragmentCloudItem_();
    @ViewById(R.id.tv_downLoadInfo_cloud)
    TextView downloadInfoText;
    /**
     * Refreshes on the album refresh broadcast; the action check matches the filter this receiver
     * is registered with in setupContent.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH))) {
                Logger.info(TAG, "refreshReceiver....onReceive()");
                ActivityMineCloudV2.this.refresh();
            }
        }
    };
    @ViewById(R.id.gifView)
    GifImageView gifView;
    @ViewById(R.id.noDataView)
    View noDataView;
    @ViewById(R.id.netError)
    View netErrorView;

    private static DBFileListHelper dbFileListHelper;//文件表

    /**
     * Hides the network error view before reloading; if the load fails again, onLoadFailed shows
     * it again.
     */
    @Click(R.id.iv_refresh)
    void refresh() {
        // 隐藏网络链接失败提示
        netErrorView.setVisibility(View.GONE);
        CloudDataManager.getInstance().loadData();
    }

    @Override
    protected void setupContent() {
        Logger.info(TAG, "ActivityMineCloudV2-wc-->initViews()");
        setTitle(R.string.cloudablim_title);
        showLoading();
        registerReceiver(refreshReceiver, new IntentFilter(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)));
        // The download observer is removed in onDestroy, like the cloud listener and the
        // receiver.
        DownloadManager.getInstance().addObserver(this);
        CloudDataManager.getInstance().addListener(this);
        CloudDataManager.getInstance().loadData();
        // 初始化GIF组件
        ViewGroup.LayoutParams params = gifView.getLayoutParams();
        // The GIF view is half the screen width at a 1.5:1 ratio. For a 1080 pixel wide screen
        // that is 540 by 360, and the int cast drops any fraction of the height.
        params.width = getScreenWidth() / 2;
        // 宽高比例是1.5:1
        params.height = (int) (params.width / 1.5);
        gifView.setLayoutParams(params);
        dbFileListHelper = DatabaseManager.getInstance().getFileListHelper();

        setupViewPager();
    }

    @Override
    public void onBackPressed() {
        // Each tab's fragment is asked in turn. The first one with its selection bar showing
        // cancels it and consumes the key, so Back only leaves the activity when no tab is in
        // selection mode.
        if (mode1Fragment.shouldInterceptBackPress()) {
            return;
        }
        if (mode3Fragment.shouldInterceptBackPress()) {
            return;
        }
        if (mode2Fragment.shouldInterceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy()");
        CloudDataManager.getInstance().removeListener(this);
        DownloadManager.getInstance().removeObserver(this);
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Called after every successful load; each fragment refills its grid from CloudDataManager's
     * current lists.
     */
    private void reloadFragments() {
        mode1Fragment.reload();
        mode3Fragment.reload();
        mode2Fragment.reload();
    }

    private void setupViewPager() {
        // Tab titles come from the string array in order. The fragments are added as MODE 1, 3 and
        // 2, so, following FragmentCloudItem.reload, tab 0 lists all items, tab 1 the pending ones
        // and tab 2 the uploaded ones.
        Collections.addAll(tabTitles, getResources().getStringArray(R.array.tabhost_title));
        indicator.setTabItemTitles(tabTitles);
        fragments = new ArrayList<Fragment>();
        Bundle args1 = new Bundle();
        args1.putInt("MODE", 1);
        mode1Fragment.setArguments(args1);
        // Every fragment gets the same indicator and root view for its selection bar. Each must be
        // bound before its view is set up so it can attach itself as the bar's listener.
        mode1Fragment.bindActionMode(indicator, cloudView);
        Bundle args3 = new Bundle();
        args3.putInt("MODE", 3);
        mode3Fragment.setArguments(args3);
        mode3Fragment.bindActionMode(indicator, cloudView);
        Bundle args2 = new Bundle();
        args2.putInt("MODE", 2);
        mode2Fragment.setArguments(args2);
        mode2Fragment.bindActionMode(indicator, cloudView);
        fragments.add(mode1Fragment);
        fragments.add(mode3Fragment);
        fragments.add(mode2Fragment);
        viewPager.setAdapter(new MineFragmentAdapter(getSupportFragmentManager(), fragments));
        // With three pages, a limit of 3 keeps every page's view alive, so reloadFragments reaches
        // each grid instead of the null-grid branch of reload.
        viewPager.setOffscreenPageLimit(3);
        indicator.setViewPager(viewPager, 0);
    }

    @Click(R.id.tv_downLoadInfo_cloud)
    void openDownloadPage() {
        ActivityDownload_.intent(asContext()).start();
    }

    @Override
    public void onImportChanged(DataImport dataImport) {
        // For an import at 42 progress, the text reads the downloading label, the file name and
        // "42 %", separated by two spaces; the line stays visible once shown.
        downloadInfoText.setText(getResources().getString(R.string.downLoading) + "  " + dataImport.getFile().getName()
                + "  " + dataImport.getProgress() + " %");
        downloadInfoText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImportsChanged(List<DataImport> imports) {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
        // Clears the error view, shows the tabs and refills every fragment. This also ends any
        // pull-to-refresh spinner, because reload calls onRefreshComplete.
        Logger.info(TAG, "onloadCloudDatafinished");
        dismissProgressDialog();
        // 隐藏网络链接失败提示
        netErrorView.setVisibility(View.GONE);
        indicator.setVisibility(View.VISIBLE);
        reloadFragments();

    }

    @Override
    public void onLoadFailed() {
        // Hides both the tabs and the no-data view, so only the network error view shows until
        // refresh is tapped.
        dismissProgressDialog();
        indicator.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        // 显示网络连接失败提示
        netErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPanoRemoved(long remainingCount) {
        dismissProgressDialog();
        // A remaining count of 0 swaps the tabs for the no-data view; any other count shows the
        // tabs again.
        if (remainingCount == 0) {
            indicator.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);
        }

    }
}
