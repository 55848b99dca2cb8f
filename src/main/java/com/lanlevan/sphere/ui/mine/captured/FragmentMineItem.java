/*
 * Shows one filtered list of captured files in a sticky-header grid and lets the user open,
 * select, delete or upload them. loadData reads records for the MODE argument (1 all by time, 2
 * videos, 3 photos), deletes records whose camera file is no longer on storage, and builds a new
 * adapter. A tap opens the video or panorama player, or toggles a check while the action mode is
 * showing; a long press starts that mode. bindIndicator must run before selection works, since the
 * action mode and the indicator used by the delete and cancel paths come only from it.
 */
package com.lanlevan.sphere.ui.mine.captured;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.NetworkChecker;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;
import com.player.util.ViewUtils;
import com.lanlevan.sphere.ui.FragmentBase;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.browser.ActivityVideoPlayer_;
import com.lanlevan.sphere.ui.fetch.upload.DTUploadManager;
import com.lanlevan.sphere.ui.login.ActivityLogin_;
import com.lanlevan.sphere.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.PullToRefushStickGridHeaderView;
import com.lanlevan.sphere.ui.widget.dialog.DTTaskDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.menu.ActionMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_album_refresh)
public class FragmentMineItem extends FragmentBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode.ActionModeListener {

    /**
     * Both helpers are filled from the same getter in setupContent; loadData reads and prunes
     * through the first, deletion goes through the second.
     */
    private DBFileListHelper fileHelper;
    private DBFileListHelper dbHelper;
    /**
     * Taken from the MODE argument; any value other than 1, 2 or 3 leaves the grid empty.
     */
    private int mode;

    private DTUploadManager uploadManager;

    ViewPagerIndicator indicator;
    private ActionMode actionMode;
    private DTTipDialog tipDialog;

    @ViewById(R.id.refresh_asset_grid)
    PullToRefushStickGridHeaderView gridView;

    private CapturedGridAdapter adapter;

    @Override
    public void setupContent() {
        uploadManager = DTUploadManager.getInstance();
        // getArguments must be non-null and hold MODE here, so the fragment has to be created with
        // arguments, as the subclass's builder allows.
        mode = getArguments().getInt("MODE");
        fileHelper = com.lanlevan.sphere.application.DatabaseManager.getInstance().getFileListHelper();
        dbHelper = com.lanlevan.sphere.application.DatabaseManager.getInstance().getFileListHelper();
        gridView.setScrollingWhileRefreshingEnabled(true);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // Pull-to-refresh is switched off, so the list only changes when loadData runs again.
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        loadData();
    }

    @Override public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinding on resume refreshes the badges, thumbnails and checks without reloading
            // the list from the database.
            adapter.notifyDataSetChanged();
        }
    }

    public void bindIndicator(ViewPagerIndicator indicator, View anchorView) {
        this.indicator = indicator;
        actionMode = new ActionMode(indicator, anchorView);
        actionMode.setActionModeListener(this);
    }

    public void loadData() {

        List<CapturedFile> list = new ArrayList<>();
        List<DBFileListHelper.DataFileList> tempList = new ArrayList<>();
        // tempList starts empty, so a mode outside the three cases produces an empty list rather
        // than an error.
        switch (mode) {
            case 1:
                tempList = fileHelper.getAllByTime();
                break;
            case 2:
                tempList = fileHelper.getVideos();
                break;
            case 3:
                tempList = fileHelper.getPhotos();
                break;
        }
        for (DBFileListHelper.DataFileList data : tempList) {
            // Uses the same location rule as the adapter's 360 badge, so each item kept here had
            // its camera file present at load time.
            String path = FileUtils.getCameraFilePath(CameraSelector.findCameraByType(data.getDevice()), data.getFile().getName());
            if (FileUtils.fileExists(path)) {
                list.add(new CapturedFile(data, false));
            } else {
                // the file is gone from storage, drop its record
                fileHelper.deleteById(data.getId());
                Logger.log("delete", "删除不存在的文件 :" + data.getFile().getName());
            }
        }

        // Without an activity no adapter is made, but records of missing files have already been
        // deleted by the loop above.
        if (getActivity() != null) {
            adapter = new CapturedGridAdapter(getActivity(), list);
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While selecting, a tap only flips the check: the icon is set to the new state before
        // toggle, then the count is recomputed over all items.
        if (actionMode != null && actionMode.isShowing()) {
            CapturedFile file = adapter.getItem(position);
            setCheckVisible(view, !file.isChecked());
            file.toggle();
            actionMode.updateSelectCount(getCheckedCount());
        } else {

            CapturedFile mf = adapter.getItem(position);
            String name = mf.getData().getFile().getName();
            if (FileTypeUtils.isVideo(name))//点击了视频
            {
                // Both players get the record, source 1 and the device under the same extra keys;
                // the choice depends only on the file name's type.
                ActivityVideoPlayer_.intent((Context) getActivity()).extra("data", mf.getData()).extra("source", 1).extra("camera", mf.getData().getDevice()).start();
            } else if (FileTypeUtils.isImage(name))//点击了图片
            {
                ActivityPanoPlayer_.intent((Context) getActivity()).extra("data", mf.getData()).extra("source", 1).extra("camera", mf.getData().getDevice()).start();
            } else {
                //文件类型错误
                Toast.makeText(getContext(), R.string.error_file_type, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setCheckVisible(View view, boolean isVisible) {
        if (view != null) {
            // A null view is ignored; otherwise the cell must contain the iv_check icon for the
            // cast and call to succeed.
            ImageView checkbox = (ImageView) ViewUtils.findView(view, R.id.iv_check);
            checkbox.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a long press outside selection acts: it checks the pressed item, shows the
        // recomputed count and opens the action mode in upload mode.
        if (actionMode != null && !actionMode.isShowing()) {
            setCheckVisible(view, true);
            adapter.getItem(position).setChecked(true);
            actionMode.updateSelectCount(getCheckedCount());
            actionMode.startActionMode(ActionMode.Mode.UPLOAD);
        }
        // Returning true consumes the long press even when already selecting, so the grid does not
        // also deliver a tap for it.
        return true;
    }

    @Override public void onCheckAll() {
        setAllChecked(true);
        // After checking everything the shown count is simply the item count, with no rescan.
        actionMode.updateSelectCount(adapter.getCount());
    }

    @Override public void onInverse() {
        // Clears every check and shows a count of zero.
        setAllChecked(false);
        actionMode.updateSelectCount(0);
    }

    @Override public void onActionLeftClicked() {
        // Deletion waits for the confirm button; either button dismisses the dialog and leaves the
        // action mode.
        tipDialog = new DTTipDialog(getActivity());
        tipDialog.setTitle(R.string.tip);
        tipDialog.updataMessage(R.string.delete_tip);
        tipDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                tipDialog.dismiss();
                // Walks from the last index down, so each removal shifts only positions already
                // visited; a forward loop would skip the item after each removed one.
                for (int i = adapter.getCount() - 1; i > -1; i--) {
                    CapturedFile item = adapter.getItem(i);
                    if (item.isChecked()) {
                        adapter.remove(item);
                        // Each checked item loses its adapter entry, its database row, its pano
                        // file and its camera file, in that order.
                        dbHelper.deleteById(item.getData().getId());

                        ICamera camera = CameraSelector.findCameraByType(item.getData().getDevice());
                        FileUtils.deleteFile(item.getData().getPanoPath());
                        FileUtils.deleteFile(FileUtils.getCameraFilePath(camera, item.getData().getFile().getName()));
                    }
                }

                // The indicator is hidden only when the table has no rows at all, counting every
                // mode and not just this list; the broadcast then asks listeners to refresh.
                int roomcount = dbHelper.queryAll().size();
                indicator.setVisibility(roomcount == 0 ? View.GONE : View.VISIBLE);
                getContext().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                resetActionMode();
            }
        });
        tipDialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                tipDialog.dismiss();
                resetActionMode();
            }
        });
        tipDialog.show();
    }

    /**
     * Zeros the shown count and hides the action mode; checks on the items are not cleared here.
     */
    void resetActionMode() {
        actionMode.updateSelectCount(0);
        actionMode.hide();
    }

    @Override public void onActionRightClicked() {
        // Upload starts only after the firmware check answers: valid leads to login or upload,
        // invalid offers the Wi-Fi settings.
        NetworkChecker.checkFirmwareValidity(new NetworkChecker.FirmwareCheckListener() {
            @Override public void onValid() {

                // Without a signed-in user nothing is uploaded; the dialog can open the login
                // screen instead.
                if (UserManager.getCurrentUser() == null) {
                    final DTTipDialog dialog = new DTTipDialog(getActivity());
                    dialog.setTitle(R.string.tip);
                    dialog.updataMessage(R.string.mine_nologin);
                    dialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), ActivityLogin_.class));
                        }
                    });
                    dialog.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // The set of items is fixed when the dialog is built, but each item's check is
                    // read again when the dialog button is pressed.
                    final List<CapturedFile> selected = new ArrayList<>();
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        CapturedFile item = adapter.getItem(i);
                        if (item.isChecked()) {
                            selected.add(item);
                        }
                    }
                    int total = selected.size();
                    int exist = 0;

                    // files already uploaded are counted and left out of the upload
                    Iterator<CapturedFile> iterator = selected.iterator();
                    while (iterator.hasNext()) {
                        CapturedFile file = iterator.next();
                        if (uploadManager.isAlreadyUploaded(file.getData())) {
                            exist += 1;
                            // The item is the adapter's own object, so this also clears its mark
                            // in the grid; the button below skips it because of this flag.
                            file.setChecked(false);
                        }
                    }
                    // Example: 5 checked items with 2 already uploaded shows total 5 and exist 2,
                    // and pressing the button sends the 3 still checked.
                    final DTTaskDialog taskDialog = new DTTaskDialog(getActivity());
                    taskDialog.setButtonClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            List<DBFileListHelper.DataFileList> list = new ArrayList<>();
                            for (CapturedFile file : selected) {
                                if (file.isChecked()) {
                                    list.add(file.getData());
                                }
                            }
                            uploadManager.uploadAll(list);
                            taskDialog.dismiss();
                            actionMode.hide();
                        }
                    });
                    taskDialog.upDataText(total, exist, DTTaskDialog.TYPE_TASK.CLOUD);
                    taskDialog.show();
                }
            }

            @Override public void onInvalid() {
                final DTTipDialog dialog = new DTTipDialog(getContext());
                dialog.setTitle(R.string.tip);
                dialog.updataMessage(R.string.WIFI_CONNECT_TIP);
                dialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                        // Opens the system Wi-Fi settings screen with request code 1000.
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1000);
                    }
                });
                dialog.setOnNegativeClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override public void onCancel() {
        // The select-all check box is looked up in the activity, not this fragment, and must exist
        // there; it is reset before the mode hides and all checks clear.
        CheckBox cb = (CheckBox) ViewUtils.findView(getActivity(), R.id.tb_check);
        cb.setChecked(false);
        indicator.setSwip(true);
        actionMode.hide();
        setAllChecked(false);
    }

    @Override protected boolean shouldInterceptBackPress() {
        boolean intercept = false;
        // Back closes an open selection first and is consumed; otherwise the base class decides.
        if (actionMode != null && actionMode.isShowing()) {
            onCancel();
            intercept = true;
        } else {
            intercept = super.shouldInterceptBackPress();
        }
        return intercept;
    }

    @Override public void onPrepareActionMode() {
        // Swiping between pages is turned off while the action mode is shown and turned back on in
        // onDestroyActionMode and onCancel.
        indicator.setSwip(false);
    }

    @Override public void onDestroyActionMode() {
        indicator.setSwip(true);
        setAllChecked(false);
    }

    /**
     * Counts by scanning every adapter item, so the result stays correct after any mix of taps,
     * select-all and removals.
     */
    private int getCheckedCount() {
        int checkedCount = 0;
        int total = adapter.getCount();
        for (int i = 0; i < total; i++) {
            CapturedFile item = adapter.getItem(i);
            checkedCount = item.isChecked() ? ++checkedCount : checkedCount;
        }
        return checkedCount;
    }

    private void setAllChecked(boolean value) {
        // Visible cells are updated directly, treating only RelativeLayout children as cells;
        // off-screen cells pick up the new state when notifyDataSetChanged rebinds them.
        int gridViewChildCount = gridView.getChildCount();
        for (int i = 0; i < gridViewChildCount; i++) {
            View child = gridView.getChildAt(i);
            if (child instanceof RelativeLayout) {
                setCheckVisible(child, value);
            }
        }
        int total = adapter.getCount();
        for (int i = 0; i < total; i++) {
            adapter.getItem(i).setChecked(value);
        }

        adapter.notifyDataSetChanged();
    }
}
