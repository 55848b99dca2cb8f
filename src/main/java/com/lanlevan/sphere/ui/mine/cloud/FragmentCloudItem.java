/*
 * Shows one tab of the cloud album as a pull-to-refresh grid, choosing its list from
 * CloudDataManager by the MODE argument, and lets the user select items to delete or download. A
 * long press starts a selection bar (ActionMode) that the hosting activity binds; taps then toggle
 * selection. The bar's left action deletes the checked items on the server, and its right action
 * queues the ones not yet downloaded with DownloadManager. Checked state lives on each ItemCloud
 * and is mirrored on visible cells by the iv_check image. Pulling down reloads through
 * CloudDataManager, pulling up calls its fetchPage, and the spinner ends at the next reload.
 */
package com.lanlevan.sphere.ui.mine.cloud;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.camera.DBImportHelper.DataImport;
import com.lanlevan.sphere.application.db.cloud.DBCloudHelper.ItemCloud;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetUserCloud;
import com.lanlevan.sphere.application.network.entity.DataInfoCommon;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.libs.Logger;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.FragmentBase;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.browser.ActivityVideoPlayer_;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.PullToRefushStickGridHeaderView;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.StickyGridHeadersGridView;
import com.lanlevan.sphere.ui.widget.dialog.DTTaskDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.menu.ActionMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_album_refresh)
public class FragmentCloudItem extends FragmentBase implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ActionMode.ActionModeListener,
        PullToRefreshBase.OnRefreshListener2<StickyGridHeadersGridView> {

    @ViewById(R.id.refresh_asset_grid)
    PullToRefushStickGridHeaderView refreshGridView;
    CloudGridAdapter adapter;
    /**
     * Created by bindActionMode; stays null if the fragment is used without it.
     */
    private ActionMode actionMode;
    /**
     * 1, 2 or 3 from the MODE argument; selects which CloudDataManager list reload copies.
     */
    private int mode;
    /**
     * Handed to the adapter once and refilled in place by reload, so this list object is never
     * replaced.
     */
    private List<ItemCloud> items = new ArrayList<ItemCloud>();
    /**
     * Replaced for each prompt in onActionLeftClicked. The button listeners dismiss through this
     * field, so they act on the dialog created last.
     */
    private DTTipDialog mTipDailog;
    ViewPagerIndicator viewPagerIndicator;

    @Override
    protected void setupContent() {

        mode = getArguments().getInt("MODE");
        // The listener is only attached when bindActionMode ran before this point.
        if (actionMode != null) {
            actionMode.setActionModeListener(this);
        }
        mTipDailog = new DTTipDialog(getContext());
        refreshGridView.setOnItemClickListener(this);
        refreshGridView.setOnItemLongClickListener(this);
        refreshGridView.getLoadingLayoutProxy()
                .setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_loading));
        // BOTH enables pulling down to reload and pulling up to fetch a page.
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshGridView.setOnRefreshListener(this);
        adapter = new CloudGridAdapter(getContext(), items);
        refreshGridView.setAdapter(adapter);
        reload();
    }

    public void bindActionMode(ViewPagerIndicator viewPagerIndicator, View root) {
        this.viewPagerIndicator = viewPagerIndicator;
        actionMode = new ActionMode(viewPagerIndicator, root);
    }

    public void reload() {
        // The grid is null before the view is bound and after onDestroyView, so a reload from the
        // activity then only logs a warning.
        if (refreshGridView == null) {
            Logger.warn(getClassName(), "hgv is null 。。。");
        } else {
            // Ends any spinner started by a pull, since both pull handlers leave it running.
            refreshGridView.onRefreshComplete();
            items.clear();
            // Mode 1 takes all items, 2 the uploaded ones and 3 the pending ones; any other value
            // leaves the grid empty.
            switch (mode) {
                case 1:
                    items.addAll(CloudDataManager.getInstance().getAllItems());
                    break;
                case 2:
                    items.addAll(CloudDataManager.getInstance().getUploadedItems());
                    break;
                case 3:
                    items.addAll(CloudDataManager.getInstance().getPendingItems());
                    break;
            }
            Logger.info(getClassName(), "数量:" + items.size());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<StickyGridHeadersGridView> refreshView) {
        Log.i(getClassName(), "onPullDownToRefresh()");
        // The spinner stays until reload runs, which the activity calls from onLoadFinish.
        refreshGridView.setRefreshing();
        CloudDataManager.getInstance().loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<StickyGridHeadersGridView> refreshView) {
        refreshGridView.setRefreshing();
        CloudDataManager.getInstance().fetchPage();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (actionMode != null && actionMode.isShowing()) {
            ItemCloud item = adapter.getItem(position);
            // The cell is set to the opposite of the current flag before the toggle, so view and
            // item end up agreeing. For example, an unchecked item shows its tick and then becomes
            // checked.
            setItemChecked(view, !item.isChecked());
            item.toggle();
            actionMode.updateSelectCount(countChecked());
        } else {
            // Outside selection, only items whose sync status equals SYNCSTATUS_COMPANY open a
            // player; any other status shows the dataIsSync toast.
            if (adapter.getItem(position).getSyncstatus() != DataInfoCommon.SYNCSTATUS_COMPANY) {

                showToast(R.string.dataIsSync);
            } else {
                Intent intent = new Intent();

                ItemCloud cloudInfo = adapter.getItem(position);
                NetUserCloud.DataCloudPanoInfo info = CloudDataManager.getInstance().getPanoInfo(cloudInfo.getUploadId());
                Logger.info(getClassName(),
                        "地址:" + info.getHtml5_path() + ",uploadId :" + cloudInfo.getUploadId() + "," + info.getId());

                // Type 3 opens the pano player and type 6 the video player, both with source 2;
                // other types open nothing.
                if (cloudInfo.getType() == 3) {
                    ActivityPanoPlayer_.intent(getActivity()).extra(ActivityMineCloudV2.DATA_KEY, info)
                            .extra("source", 2).start();
                } else if (cloudInfo.getType() == 6) {
                    ActivityVideoPlayer_.intent(getActivity()).extra(ActivityMineCloudV2.DATA_KEY, info).extra("source", 2)
                            .start();
                }

            }

        }
    }

    public void setItemChecked(View view, boolean checked) {
        if (view != null) {
            ImageView check = (ImageView) ViewUtils.findView(view, R.id.iv_check);
            // INVISIBLE rather than GONE keeps the tick's space in the cell layout.
            int visibility = checked ? View.VISIBLE : View.INVISIBLE;
            check.setVisibility(visibility);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The right action is hidden on every long press, and a new selection starts only when the
        // bar is closed. Returning true keeps onItemClick from also firing.
        actionMode.hideActionModeRight();
        if (!actionMode.isShowing()) {
            ItemCloud item = adapter.getItem(position);
            setItemChecked(view, true);
            item.setChecked(true);
            // countChecked rescans the adapter, so items still checked from earlier add to the
            // count.
            actionMode.updateSelectCount(countChecked());
            actionMode.startActionMode(ActionMode.Mode.DOWNLOAD);
        }
        return true;
    }

    @Override
    public void onCheckAll() {
        setAllChecked(true);
        // Every item is now checked, so the count is the adapter size.
        actionMode.updateSelectCount(adapter.getCount());
    }

    @Override
    public void onInverse() {
        // Unchecks every item and resets the count to zero.
        setAllChecked(false);
        actionMode.updateSelectCount(0);
    }

    @Override
    public void onActionLeftClicked() {
        Log.i(getClassName(), "onActionLeftClicked()");
        int c = adapter.getCount();
        final List<ItemCloud> selectedItems = new ArrayList<ItemCloud>();
        final List<String> uploadIds = new ArrayList<String>();
        // Scans from last to first, so uploadIds lists the checked items in reverse grid order.
        for (int i = c - 1; i > -1; i--) {
            ItemCloud item = adapter.getItem(i);
            if (item.isChecked()) {
                selectedItems.add(item);
                uploadIds.add(String.valueOf(item.getUploadId()));
            }
        }

        // With nothing checked, a tip asks the user to choose items, and closing it ends the
        // selection.
        if (uploadIds.isEmpty()) {
            mTipDailog = new DTTipDialog(getActivity());
            mTipDailog.updataMessage(R.string.please_chooseDelData);
            mTipDailog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mTipDailog.dismiss();
                    clearSelection();
                }
            });
            mTipDailog.show();
        } else {
            // 显示确认删除的提示弹窗
            mTipDailog = new DTTipDialog(getActivity());
            mTipDailog.setTitle(R.string.tip);
            mTipDailog.updataMessage(R.string.delete_tip);
            mTipDailog.setOnPositiveClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The bar is closed before the request is sent; the captured final lists still
                    // hold the items to delete.
                    mTipDailog.dismiss();
                    clearSelection();
                    NetUserCloud.delUserCloudDatas(uploadIds, new NetBase.JsonToDataListener<Void>() {

                        @Override
                        public void onSuccess(int requestCode, NetBase.NetData<Void> data) {
                            // On success, each deleted item's upload id is cleared in the file
                            // list table and the item leaves the adapter. Then the mine refresh
                            // broadcast is sent and a full reload is requested.
                            showToast(data.getMsg());
                            for (ItemCloud item : selectedItems) {

                                DatabaseManager.getInstance().getFileListHelper().clearUploadId(item.getUploadId());
                                adapter.remove(item);
                            }
                            appContext.sendBroadcast(
                                    new Intent(appContext.getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                            CloudDataManager.getInstance().loadData();

                        }
                    });

                }
            });
            mTipDailog.setOnNegativeClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mTipDailog.dismiss();
                    clearSelection();
                }
            });
            mTipDailog.show();
        }

    }

    /**
     * Resets the count and hides the bar without touching the item flags.
     */
    void clearSelection() {
        actionMode.updateSelectCount(0);
        actionMode.hide();
    }

    @Override
    public void onActionRightClicked() {
        final List<ItemCloud> selectedItems = new ArrayList<ItemCloud>();
        int c = adapter.getCount();
        for (int i = 0; i < c; i++) {
            ItemCloud item = adapter.getItem(i);
            if (item.isChecked()) {
                selectedItems.add(item);
            }
        }

        // For example, 5 checked items of which 2 are already downloaded give the dialog 5 and 2.
        // Those 2 are unchecked in the loop below, so confirming queues only the other 3.
        int allCount = selectedItems.size();
        int downloadedCount = 0;
        for (final ItemCloud item : selectedItems) {

            if (DownloadManager.getInstance().isDownloaded(toDataImport(item))) {
                downloadedCount++;
                item.setChecked(false);
            }
        }

        final boolean[] selectedFlag = {false};
        final DTTaskDialog taskDailog = new DTTaskDialog(getContext());
        taskDailog.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                taskDailog.dismiss();
                for (ItemCloud item : selectedItems) {
                    if (item.isChecked()) {
                        selectedFlag[0] = true;
                        downloadItem(item);
                    }
                }
                // The bar is hidden after queuing, whether or not anything was queued.
                actionMode.hide();
            }
        });
        taskDailog.upDataText(allCount, downloadedCount, DTTaskDialog.TYPE_TASK.APP);
        taskDailog.show();
    }

    @Override
    public void onCancel() {
        // The tb_check box is looked up in the activity's view tree, not in this fragment's view.
        CheckBox cb = (CheckBox) ViewUtils.findView(getActivity(), R.id.tb_check);
        cb.setChecked(false);
        viewPagerIndicator.setSwip(true);

        actionMode.hide();
        setAllChecked(false);
    }

    @Override
    protected boolean shouldInterceptBackPress() {
        // Called in turn by the activity's onBackPressed; an open bar is cancelled and the key
        // consumed.
        if (actionMode != null && actionMode.isShowing()) {
            onCancel();
            return true;
        }
        return super.shouldInterceptBackPress();
    }

    @Override
    public void onPrepareActionMode() {
        // Swiping between tabs is off while the bar is open, so a selection stays within this tab;
        // onDestroyActionMode and onCancel turn it back on.
        viewPagerIndicator.setSwip(false);

    }

    @Override
    public void onDestroyActionMode() {
        viewPagerIndicator.setSwip(true);
        setAllChecked(false);
    }

    /**
     * Scans every adapter item, so the cost grows with the list size.
     */
    private int countChecked() {
        int c = adapter.getCount();
        int count = 0;
        for (int i = 0; i < c; i++) {
            if (adapter.getItem(i).isChecked()) {
                count++;
            }
        }
        return count;
    }

    private void setAllChecked(boolean checked) {
        // Only on-screen cells that are RelativeLayouts are updated directly; the flags on all
        // items plus notifyDataSetChanged cover the rest.
        int count = refreshGridView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = refreshGridView.getChildAt(i);
            if (child instanceof RelativeLayout) {
                setItemChecked(child, checked);
            }
        }
        int c = adapter.getCount();
        for (int i = 0; i < c; i++) {
            ItemCloud item = adapter.getItem(i);
            item.setChecked(checked);
        }
        adapter.notifyDataSetChanged();
    }

    private DataImport toDataImport(ItemCloud item) {
        // Builds the download entry from cloud data. Type 3 gets a .jpg name, type 6 a .mov name
        // and other types no name. The size is the cut size, the creation time is the upload time
        // as text, and the HTTP path is the original URL.
        CameraFile child = new CameraFile();
        if (item.getType() == 3) {
            child.setName(item.getName() + ".jpg");
        } else if (item.getType() == 6) {
            child.setName(item.getName() + ".mov");
        }

        child.setSize(item.getCutSize());
        child.setCreateTime(String.valueOf(item.getUploadTime()));
        child.setHttpPath(item.getOrignalUrl());
        child.setThumbUrl(item.getThumbUrl());

        return new DataImport(1, "", -2, child);
    }

    private void downloadItem(ItemCloud item) {

        // Each call builds a new DataImport from the item.
        DownloadManager.getInstance().addDownload(toDataImport(item));
    }

}
