/*
 * Local album fragment that shows captured files in three pager tabs, or a no-content panel when
 * the file list table is empty. It re-counts files and reloads each tab when an import finishes or
 * a refresh broadcast arrives, and re-applies translated texts on a language broadcast. It also
 * shows a status line for upload progress and errors reported by the upload manager. Back presses
 * are offered to the three tab fragments first.
 */
package com.lanlevan.sphere.ui.mine.captured;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.camera.DBImportHelper;
import com.lanlevan.sphere.application.db.upload.DBUploadHelper;
import com.lanlevan.sphere.ui.FragmentBase;
import com.lanlevan.sphere.ui.fetch.ActivityUpload_;
import com.lanlevan.sphere.ui.fetch.FetchCallback;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.fetch.download.ImportObserver;
import com.lanlevan.sphere.ui.fetch.upload.DTUploadManager;
import com.lanlevan.sphere.ui.mine.camera.ActivityConnectCamera_;
import com.lanlevan.sphere.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.sphere.ui.widget.viewpager.DTViewPager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_me)
public class FragmentMine extends FragmentBase implements ImportObserver {
    private static final String TAG = FragmentMine.class.getSimpleName();

    @ViewById(R.id.indicator)
    ViewPagerIndicator tabIndicator;
    @ViewById(R.id.vp)
    DTViewPager viewPager;
    @ViewById(R.id.ll_no_content)
    LinearLayout noContentLayout;
    @ViewById(R.id.tv_upload_task)
    TextView uploadTaskText;
    @ViewById(R.id.viewAnchorDown)
    View anchorDownView;

    /**
     * Both helpers are fetched in setupContent; the file count from fileListHelper drives every
     * visibility decision.
     */
    private DBFileListHelper fileListHelper;
    private DBUploadHelper uploadHelper;
    private List<Fragment> pagerFragments;

    /**
     * The three tabs are created with the fragment itself and kept for its lifetime, so back-press
     * checks and reloads reach the same instances the pager shows.
     */
    FragmentMineItem firstItemFragment = new FragmentMineItem_();
    FragmentMineItem secondItemFragment = new FragmentMineItem_();
    FragmentMineItem thirdItemFragment = new FragmentMineItem_();

    public final static int REQUEST_CODE_UPLOAD = 1002;
    public final static int REQUEST_CODE_DOWNLOAD = 1003;

    /**
     * All setup lives in this override. The observers and the receiver registered here must be
     * matched by the removals and unregisterReceiver in onDestroyView.
     */
    @Override
    protected void setupContent() {
        // Needs tabIndicator and the activity's no-data TextViews to exist, as it calls into them
        // directly.
        refreshLanguage();
        uploadHelper = DatabaseManager.getInstance().getUploadHelper();
        fileListHelper = DatabaseManager.getInstance().getFileListHelper();

        setupPager();

        // 下载导入文件，监听
        DownloadManager.getInstance().addObserver(this);
        DTUploadManager.getInstance().addListener(uploadListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.BROAD_ACTION_MINE_REFRESH));
        intentFilter.addAction(getString(R.string.BROAD_ACTION_LANGUAGE_REFRESH));
        // Registered on the context rather than a local broadcast manager, so system-wide
        // broadcasts with these actions also reach it.
        getContext().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(refreshReceiver);
        // The import observer and upload listener are removed here so the managers stop calling
        // into views that are gone.
        DownloadManager.getInstance().removeObserver(this);
        DTUploadManager.getInstance().removeListener(uploadListener);
    }

    @Override
    public boolean isNetReceiverEnabled() {
        return true;
    }

    @Click(R.id.bt_connect)
    void openMainMenu() {
        ActivityConnectCamera_.intent(getActivity()).start();
    }

    private void refreshLanguage() {
        setTitle(R.string.localablim_title);
        tabIndicator.setTabItemTitles(getResources().getStringArray(R.array.tabhost_title));
        ((TextView) getActivity().findViewById(R.id.tv_mine_nodata)).setText(R.string.mine_none_title);
        ((TextView) getActivity().findViewById(R.id.tv_mine_none_content)).setText(R.string.mine_none_content);
    }


    @Override
    protected boolean shouldInterceptBackPress() {
        // Any one tab claiming the press stops it; the tabs are asked in order and later ones are
        // skipped once one returns true.
        if (firstItemFragment.shouldInterceptBackPress()
                || secondItemFragment.shouldInterceptBackPress() || thirdItemFragment.shouldInterceptBackPress())
            return true;
        return super.shouldInterceptBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onImportChanged(DBImportHelper.DataImport dataImport) {
        // Import callbacks can arrive after the fragment is detached. They are ignored then, since
        // refreshContent touches views and resources.
        if (!isAdded())
            return;
        // Only an import state of 1 triggers a refresh; other states are ignored.
        if (dataImport.getImportState() == 1) {
            refreshContent();
        }
    }

    @Override
    public void onImportsChanged(List<DBImportHelper.DataImport> dataImports) {

    }

    private void setupPager() {
        int count = fileListHelper.count();
        // Example: with 0 files the no-content panel shows and the tabs hide; with 5 files it is
        // the reverse. The pager's own visibility is not set here.
        noContentLayout.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        tabIndicator.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

        Bundle normalBundle = new Bundle();
        // MODE values are 1, 3 and 2 for the first, second and third tabs, so tab order does not
        // follow the numeric MODE order.
        normalBundle.putInt("MODE", 1);
        firstItemFragment.setArguments(normalBundle);
        // All three tabs share the same indicator and anchor view.
        firstItemFragment.bindIndicator(tabIndicator, anchorDownView);

        Bundle panoBundle = new Bundle();
        panoBundle.putInt("MODE", 3);
        secondItemFragment.setArguments(panoBundle);
        secondItemFragment.bindIndicator(tabIndicator, anchorDownView);

        Bundle videoBundle = new Bundle();
        videoBundle.putInt("MODE", 2);
        thirdItemFragment.setArguments(videoBundle);
        thirdItemFragment.bindIndicator(tabIndicator, anchorDownView);

        pagerFragments = new ArrayList<>();
        pagerFragments.add(firstItemFragment);
        pagerFragments.add(secondItemFragment);
        pagerFragments.add(thirdItemFragment);

        // The child fragment manager is used, so the pages belong to this fragment.
        MineFragmentAdapter mineFragmentAdapter = new MineFragmentAdapter(getChildFragmentManager(), pagerFragments);
        viewPager.setAdapter(mineFragmentAdapter);
        // Starts on the first tab.
        tabIndicator.setViewPager(viewPager, 0);
    }

    private void refreshContent() {
        int count = fileListHelper.count();
        noContentLayout.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        tabIndicator.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        // Unlike setupPager, this also hides the pager when the count drops to zero, and no tab
        // reloads in that case.
        viewPager.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        if (count == 0)
            return;
        for (int i = 0, size = pagerFragments.size(); i < size; i++) {
            Fragment itemFragment = pagerFragments.get(i);
            // The list holds no nulls as built in setupPager, but null entries would be skipped.
            if (itemFragment == null) continue;
            ((FragmentMineItem) itemFragment).loadData();
        }
    }

    @Click(R.id.tv_upload_task)
    void openUploadPage() {
        ActivityUpload_.intent(getActivity()).startForResult(REQUEST_CODE_UPLOAD);
    }

    FetchCallback uploadListener = new FetchCallback() {
        @Override
        public void onStart() {
            super.onStart();

            List<DBUploadHelper.DataUpload> findUploading = uploadHelper.findPending();
            // The success toast appears only when nothing is pending and the status line was
            // showing, meaning a visible queue has just emptied; it then hides the line.
            if ((findUploading == null || findUploading.size() == 0) && uploadTaskText.getVisibility() == View.VISIBLE) {
                showToast(R.string.upload_success);
                uploadTaskText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUploadSelected(DBUploadHelper.DataUpload upload) {
            super.onUploadSelected(upload);
            // Builds the loading label, two spaces, the file name, two spaces, then the progress
            // and a percent sign; progress 40 ends the line with "40 %".
            uploadTaskText.setText(getResources().getString(R.string.uploadLoading) + "  " + upload.getName() + "  " + upload.getProgress() + " %");
            uploadTaskText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onUploadError(DBUploadHelper.DataUpload upload, int errno, String errmsg) {
            super.onUploadError(upload, errno, errmsg);
            showToast(R.string.upload_fail);
            // The failure line reuses the loading label, then the name and the failure text. It
            // stays visible until a later start finds no pending uploads.
            uploadTaskText.setText(getResources().getString(R.string.uploadLoading) + "  " + upload.getName() + "  " + getActivity().getResources().getString(R.string.upload_fail) + " ");
            uploadTaskText.setVisibility(View.VISIBLE);

        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is compared separately; an intent carries one action, so at most one
            // branch runs.
            if (intent.getAction().equals(getString(R.string.BROAD_ACTION_LANGUAGE_REFRESH))) {
                refreshLanguage();
            }
            if (intent.getAction().equals(getString(R.string.BROAD_ACTION_MINE_REFRESH))) {
                refreshContent();
            }
        }
    };

}
