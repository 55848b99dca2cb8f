/*
 * Shows the files on a connected camera in a tabbed album grid, and lets the user open them,
 * delete them or queue them for download. initGrids asks SpCommandClient for the file list, wraps
 * each entry in a CameraFileItem and hands the list to setItems; binding then loads each thumbnail
 * from its URL. setupContent registers a broadcast receiver and a DownloadManager observer, and
 * onDestroy removes both, so the two methods must stay paired. Checked items go to a confirmation
 * dialog that queues only files not yet downloaded, and observer callbacks drive the download
 * status text view.
 */
package com.lanlevan.sphere.ui.cameras.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.lanlevan.sp800.ErrorCodes;
import com.lanlevan.sp800.ResponseCallback2;
import com.lanlevan.sp800.SpCommandClient;
import com.lanlevan.sp800.entity.SPFile;
import com.lanlevan.sp800.entity.StringResponse;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.db.camera.DBImportHelper;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.browser.ActivityVideoPlayer_;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.fetch.download.ImportObserver;
import com.lanlevan.sphere.ui.widget.dialog.DTTaskDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_camera_album)
public class FragmentAlbumSphere800 extends FragmentCameraAlbum<FragmentAlbumSphere800.CameraFileItem> implements ImportObserver {

    /**
     * Intent extra key for the CameraFile passed to both player activities, and for the file
     * carried by the album refresh broadcast.
     */
    public static final String EXTRA_DATA = "data";

    @ViewById(R.id.camera_view)
    View cameraView;

    private DTTaskDialog taskDialog;

    /**
     * Handles two broadcast actions. The mine-refresh action reloads the whole list from the
     * camera. The album-refresh action finds the item whose camera file has the same name as the
     * file in the EXTRA_DATA extra.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getString(R.string.BROAD_ACTION_MINE_REFRESH))) {
                initGrids();
            } else if (intent.getAction().equals(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH))) {

                CameraFile file = (CameraFile) intent.getSerializableExtra(EXTRA_DATA);
                // Names are compared, so a broadcast file with no matching item changes nothing,
                // and only the first match is passed to addItemToGrids.
                for (CameraFileItem item : getItems()) {
                    if (item.getCameraFile().getName().equals(file.getName())) {
                        addItemToGrids(item);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Loads the thumbnail through the shared ImageLoader with its default display options, using
     * the URL copied into the item when it was built.
     */
    @Override
    protected void onBindItem(TabPos tabPos, long tabIndex, CameraFileItem item, CameraGridView.ItemViewHolder holder) {
        item.getCameraFile();
        ImageLoader.getInstance().displayImage(item.getThumbUrl(), holder.thumbnail);
    }

    /**
     * Picks the player from the file-name type check: videos open the video player and images the
     * panorama player, each with a source extra of 0 and the camera type code. Any other name only
     * shows an error toast.
     */
    @Override
    protected void onItemClicked(TabPos tabPos, CameraGridView<CameraFileItem> gridView, View convertView, int position, CameraFileItem item) {
        if (FileTypeUtils.isVideo(item.getCameraFile().getName())) {
            ActivityVideoPlayer_.intent(this).extra(EXTRA_DATA, item.getCameraFile()).extra("source", 0).extra("camera", camera.getTypeCode()).start();
        } else if (FileTypeUtils.isImage(item.getCameraFile().getName())) {
            ActivityPanoPlayer_.intent(this).extra(EXTRA_DATA, item.getCameraFile()).extra("source", 0).extra("camera", camera.getTypeCode()).start();
        } else {
            showToast(R.string.error_file_type);
        }
    }

    /**
     * For each deleted item, asks the camera to delete its file through downloadFile, then passes
     * the item to addItemToGrids.
     */
    @Override
    protected void onItemsDeleted(List<CameraFileItem> cameraFiles) {
        for (CameraFileItem item : cameraFiles) {
            downloadFile(item);
            addItemToGrids(item);
        }
    }

    /**
     * Registers the refresh receiver and the download observer before the first load, so
     * broadcasts and import changes sent during that load reach this fragment. The host activity
     * must be an ActivityCameraAlbum or the cast below throws.
     */
    @Override
    protected void setupContent() {
        setRootView(cameraView);

        getActivity().registerReceiver(refreshReceiver, new IntentFilter(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)));
        DownloadManager.getInstance().addObserver(this);

        initGrids();

        // Only when the album was opened from MAIN does it ask the camera for its model string and
        // store it on the connected camera; a failure is ignored and the model stays unset.
        switch (((ActivityCameraAlbum) getActivity()).getFrom()) {
            case MAIN:
                SpCommandClient.getInstance().getDeviceModel(new com.lanlevan.sp800.ResponseCallback2<StringResponse>() {
                    @Override
                    public void onSuccess(int command, int httpCode, StringResponse response) {
                        NetControl.getInstance().getCamera().setModel(response.stringValue);

                    }

                    @Override
                    public void onFailure(int command, int errorCode) {

                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * After the base handling, builds one import record per checked item on the current grid, from
     * the camera type code, the current MAC address and the camera file. Example: with 5 checked
     * and 2 reported as downloaded, the dialog shows 5 files with 2 existing, and importList holds
     * 3 records. Nothing happens when no item is checked.
     */
    @Override
    public void onActionRightClicked() {
        super.onActionRightClicked();
        final int checkedFileCount = currentGrid.getCheckedCount();

        if (checkedFileCount > 0) {
            final List<DBImportHelper.DataImport> importList = new ArrayList<>();
            int existingCount = 0;

            for (CameraFileItem item : currentGrid.getCheckedItems()) {
                String mac = NetControl.getInstance().getMacAddress();
                DBImportHelper.DataImport dataImport = new DBImportHelper.DataImport(camera.getTypeCode(), mac, -2, item.getCameraFile());
                if (DownloadManager.getInstance().isDownloaded(dataImport)) {
                    // already downloaded, only counted as existing
                    dataImport.setImportState(2);
                    existingCount++;
                } else {
                    importList.add(dataImport);
                }
            }

            taskDialog = new DTTaskDialog(getActivity());
            // Downloads start only when the dialog button is pressed. The same press dismisses the
            // dialog, hides the action mode bar and clears every check on the grid.
            taskDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManager.getInstance().addDownloads(importList);
                    taskDialog.dismiss();
                    actionModeView.hide();
                    currentGrid.setAllChecked(false);
                }
            });
            taskDialog.upDataText(checkedFileCount, existingCount, DTTaskDialog.TYPE_TASK.APP);

            taskDialog.show();

        }
    }

    /**
     * Ignored once the fragment is detached, because getResources and getActivity need an attached
     * fragment. State 0 shows the file name and progress percent. State 1 broadcasts the
     * mine-refresh action and hides the status view. State -1 shows the file name with a failure
     * text. Other states change nothing.
     */
    @Override
    public void onImportChanged(DBImportHelper.DataImport dataImport) {
        if (isAdded()) {
            if (dataImport.getImportState() == 0) {
                downloadInfoView.setText(getResources().getString(R.string.downLoading) + "  " + dataImport.getFile().getName() + "\b" + dataImport.getProgress() + " %");
                downloadInfoView.setVisibility(View.VISIBLE);
            } else if (dataImport.getImportState() == 1) {
                getActivity().sendBroadcast(new Intent(getResources().getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                downloadInfoView.setVisibility(View.GONE);
            } else if (dataImport.getImportState() == -1) {
                downloadInfoView.setText(getResources().getString(R.string.downLoading) + "  " + dataImport.getFile().getName() + "\b" + getString(R.string.failure));
                downloadInfoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the status view only when the list is non-null and empty; a null or non-empty list
     * leaves it as it is.
     */
    @Override
    public void onImportsChanged(List<DBImportHelper.DataImport> dataImports) {
        if (dataImports != null) {
            if (dataImports.isEmpty()) {
                downloadInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the camera to delete the item's file, passing a null callback, so no result comes back
     * here.
     */
    public void downloadFile(CameraFileItem item) {
        camera.deleteFile(item.getCameraFile(), null);
    }

    /**
     * Shows a non-cancelable progress dialog, then requests the camera's file list. On failure,
     * the error code is shown as a toast and the dialog is dismissed.
     */
    public void initGrids() {
        showProgressDialogNotCancelable();

        SpCommandClient.getInstance().getFileList(new ResponseCallback2<SPFile>() {

            @Override
            public void onSuccess(int command, int httpCode, SPFile response) {
                // The response can arrive after the fragment has left its activity; in that case
                // the list is dropped.
                if (getActivity() != null && isAdded()) {
                    // Pre-sized to the entry count; entries keep the camera's order as each SPFile
                    // entry is converted with FileUtils.toCameraFile.
                    List<CameraFileItem> items = new ArrayList<CameraFileItem>(response.getFiles().size());
                    for (SPFile.File item : response.getFiles()) {
                        CameraFile file = FileUtils.toCameraFile(item);
                        items.add(new CameraFileItem(file));
                    }
                    setItems(items);
                }
            }

            @Override
            public void onFailure(int command, int errorCode) {
                showToast(ErrorCodes.getErrorMessage(errorCode));
                dismissProgressDialog();
            }
        });
    }

    /**
     * Grid item for one camera file. Its id is the file's creation time code, and any name that
     * does not pass the image check gets the VIDEO media type, including unknown types. The
     * thumbnail URL and in-camera path are read once at construction.
     */
    public static class CameraFileItem extends com.lanlevan.sphere.ui.cameras.album.CameraFileItem {
        String thumbUrl;
        String pathInCamera;

        public CameraFileItem(CameraFile file) {
            super(file);
            setId(file.getCreateTimeCode());
            setMediaType(FileTypeUtils.isImage(file.getName()) ? CameraGridView.MediaType.PIC : CameraGridView.MediaType.VIDEO);
            this.thumbUrl = file.getThumbUrl();
            this.pathInCamera = file.getPathInCamera();
            cameraFile = file;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getPathInCamera() {
            return pathInCamera;
        }

        @Override
        public CameraFile getCameraFile() {
            return cameraFile;
        }
    }

    /**
     * Undoes both registrations from setupContent. It calls getActivity, so it depends on the
     * activity still being attached when onDestroy runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
        DownloadManager.getInstance().removeObserver(this);
    }
}
