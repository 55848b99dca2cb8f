/*
 * Album fragment for cameras driven by CameraController. It sets the camera to playback work mode,
 * fetches the camera's file list into the inherited grids, and lets the user open or download
 * files. initGrids does the listing: its callback wraps each SPFile.File as a NovatekMediaItem and
 * passes the list to setItems. Downloads are queued with DownloadManager after skipping files it
 * already has. As an ImportObserver, this fragment shows progress in downloadInfoView and
 * broadcasts BROAD_ACTION_MINE_REFRESH when a download finishes. The refresh receiver and the
 * observer are registered in setupContent and removed in onDestroy.
 */
package com.lanlevan.sphere.ui.cameras.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanlevan.novatek.CameraController;
import com.lanlevan.novatek.entity.CmdStatusResponse;
import com.lanlevan.novatek.entity.SPFile;
import com.lanlevan.novatek.entity.StringResponse;
import com.lanlevan.novatek.http.ResultCallback;
import com.lanlevan.novatek.protocol.ErrorCodes;
import com.lanlevan.novatek.protocol.Protocol;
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
public class FragmentAlbumNovatek extends FragmentCameraAlbum<FragmentAlbumNovatek.NovatekMediaItem>implements ImportObserver {

    @ViewById(R.id.camera_view)
    View cameraView;
    protected List<CameraFile> cameraFiles = new ArrayList<>();
    private DTTaskDialog downloadDialog;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(FragmentAlbumNovatek.this.getString(R.string.BROAD_ACTION_MINE_REFRESH))) {
                //下载完成刷新界面
                initGrids();
            } else if (intent.getAction().equals(FragmentAlbumNovatek.this.getString(R.string.BROAD_ACTION_SPALBUM_REFRESH))) {
                //下载完成修改界面状态
                CameraFile cf = (CameraFile) intent.getSerializableExtra("data");
                // The broadcast must carry a CameraFile under "data". Names are compared with
                // equals, and only the first loaded item with that name is re-added.
                for (NovatekMediaItem item : FragmentAlbumNovatek.this.getItems()) {
                    if (item.getCameraFile().getName().equals(cf.getName())) {
                        addItemToGrids(item);
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onBindItem(final FragmentCameraAlbum.TabPos pos, long MediaItemId, NovatekMediaItem item, CameraGridView.ItemViewHolder viewHolder) {
        CameraFile cameraFile = item.getCameraFile();
        String thumbUrl;
        thumbUrl = item.getThumbUrl();
        // ImageLoader fetches the thumbnail from the camera-side URL and sets it on the view
        // asynchronously.
        ImageLoader.getInstance().displayImage(thumbUrl, viewHolder.thumbnail);
    }

    @Override
    protected void setupContent() {
        // Hands the injected camera_view to the base class as its root.
        setRootView(cameraView);

        activityContext.registerReceiver(refreshReceiver, new IntentFilter(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)));
        DownloadManager.getInstance().addObserver(this);
        // Both callbacks are empty, so the listing request below is sent without waiting for this
        // mode change to be acknowledged.
        CameraController.getInstance().setWorkMode(Protocol.NOVATEK_MODE_CMD.NOVATEK_MODE_PLAYBACK, new ResultCallback<CmdStatusResponse>() {
            @Override
            public void onSuccess(int id, int cmd, CmdStatusResponse data) {

            }

            @Override
            public void onFailure(int id, int errorCode) {

            }
        });
        initGrids();
        // Only when the album was opened from the main screen: a camera matching code 5 gets its
        // model string from the camera's Wi-Fi info, and any other camera has onConnected called
        // directly.
        switch(((ActivityCameraAlbum)getActivity()).getFrom()){
            case MAIN:
                if(camera.matchesCode(5)) {
                    CameraController.getInstance().getWifiInfo(new ResultCallback<StringResponse>() {
                        @Override
                        public void onSuccess(int id, int cmd, StringResponse data) {
                            camera.setModel(data.string);
                        }

                        @Override
                        public void onFailure(int id, int errorCode) {

                        }
                    });
                } else {
                    camera.onConnected();
                }
                break;
        }
    }

    @Override
    protected void onItemClicked(final FragmentCameraAlbum.TabPos pos, CameraGridView<NovatekMediaItem> gridView, View view, int position, NovatekMediaItem item) {
        // The file type is decided from the file name. Videos and images open different players,
        // each given the file, source 0 and the camera's type code; any other type only shows a
        // toast.
        if (FileTypeUtils.isVideo(item.getCameraFile().getName())) {
            ActivityVideoPlayer_.intent((Fragment) this)
                    .extra("data", item.getCameraFile())
                    .extra("source", 0)
                    .extra("camera", camera.getTypeCode())
                    .start();
        } else if (FileTypeUtils.isImage(item.getCameraFile().getName())) {
            ActivityPanoPlayer_.intent((Fragment) this)
                    .extra("data", item.getCameraFile())
                    .extra("source", 0)
                    .extra("camera", camera.getTypeCode()).start();
        } else {
            showToast(R.string.error_file_type);
        }
    }

    @Override
    protected void onItemsDeleted(List<NovatekMediaItem> deleteItems) {
        List<NovatekMediaItem> deletedItems = deleteItems;
        for (NovatekMediaItem deletedItem : deletedItems) {
            // deleteItem passes a null callback, so the camera deletion is requested without
            // waiting for its result.
            deleteItem(deletedItem);
            addItemToGrids(deletedItem);
        }
    }

    @Override
    public void onActionRightClicked() {
        super.onActionRightClicked();
        // Nothing happens when no item is checked.
        int checkedCount = currentGrid.getCheckedCount();
        if (checkedCount > 0) {
            List<NovatekMediaItem> checkedItems = currentGrid.getCheckedItems();
            final List<DBImportHelper.DataImport> imports = new ArrayList<>();
            int downloaded = 0;
            for (NovatekMediaItem checkedItem : checkedItems) {
                String macAddress = NetControl.getInstance().getMacAddress();
                // Each checked file becomes a DataImport keyed by the camera type code and the
                // connected MAC address. Files DownloadManager already has are counted and marked
                // with state 2 instead of being queued.
                DBImportHelper.DataImport dataImport = new DBImportHelper.DataImport(camera.getTypeCode(), macAddress, -2, checkedItem.getCameraFile());
                if (DownloadManager.getInstance().isDownloaded(dataImport)) {
                    downloaded++;
                    dataImport.setImportState(2);
                } else {
                    imports.add(dataImport);
                }
            }
            // Example: with 5 items checked and 2 already downloaded, the dialog shows counts 5
            // and 2, and pressing its button queues 3.
            downloadDialog = new DTTaskDialog(activityContext);
            downloadDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Queues only the files not yet downloaded, then leaves selection mode and
                    // clears every check.
                    DownloadManager.getInstance().addDownloads(imports);
                    downloadDialog.dismiss();
                    actionModeView.hide();
                    currentGrid.setAllChecked(false);
                }
            });
            downloadDialog.upDataText(checkedCount, downloaded, DTTaskDialog.TYPE_TASK.APP);
            downloadDialog.show();
        }

    }


    @Override
    public void onImportChanged(DBImportHelper.DataImport dataImport) {
        // Import callbacks can arrive after the fragment is detached, when its resources and views
        // can no longer be used.
        if (isAdded()) {
            // State 0 shows the file name and percent. State 1 hides the line and broadcasts
            // BROAD_ACTION_MINE_REFRESH. State -1 shows a failure message. Any other state changes
            // nothing.
            if (dataImport.getImportState() == 0) {
                downloadInfoView.setText(getResources().getString(R.string.downLoading) + "  "+dataImport.getFile().getName() + "\b" + dataImport.getProgress() + " %");
                downloadInfoView.setVisibility(View.VISIBLE);
            } else if (dataImport.getImportState() == 1) {
                getActivity().sendBroadcast(new Intent(getResources().getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                downloadInfoView.setVisibility(View.GONE);
            } else if (dataImport.getImportState() == -1) {
                downloadInfoView.setText(getResources().getString(R.string.downLoading) + "  "+dataImport.getFile().getName() + "\b" + getString(R.string.failure));
                downloadInfoView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onImportsChanged(List<DBImportHelper.DataImport> importTaskQueue) {
        // An empty queue hides the progress line; a null queue leaves it as it is.
        if (importTaskQueue != null && importTaskQueue.isEmpty()) {
            downloadInfoView.setVisibility(View.GONE);
        }
    }

    public void deleteItem(NovatekMediaItem sphereMediaItem) {
        camera.deleteFile(sphereMediaItem.getCameraFile(), null);
    }

    public void initGrids() {
        showProgressDialog();
        CameraController.getInstance().getFileList(new ResultCallback<SPFile>() {
            @Override
            public void onSuccess(int id, int cmd, SPFile spFile) {
                // The response can arrive after the user has left, and updating a detached
                // fragment would fail without a context.
                if(getActivity()==null||!isAdded()){
                    return;
                }
                // Each camera file is converted to the app's CameraFile and then wrapped, which
                // gives the grid an id and a media type.
                List<NovatekMediaItem> items = new ArrayList<>(spFile.getFiles().size());
                for (SPFile.File f : spFile.getFiles()) {
                    //ui接口转换
                    CameraFile cameraFile = FileUtils.toCameraFile(f);
                    NovatekMediaItem item = new NovatekMediaItem(cameraFile);
                    items.add(item);
                }
                setItems(items);
            }

            @Override
            public void onFailure(int id, int errorCode) {
                // On failure the error code is turned into a message and the progress dialog is
                // closed.
                showToast(ErrorCodes.getMessage(errorCode));
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and observer registrations made in setupContent.
        activityContext.unregisterReceiver(refreshReceiver);
        DownloadManager.getInstance().removeObserver(this);
    }


    public static class NovatekMediaItem extends CameraFileItem {
        String thumbUrl;
        String pathInCamera;

        public NovatekMediaItem(CameraFile cameraFile) {
            super(cameraFile);
            // The id is the file's creation time code, and the grid builds its date headers from
            // it.
            setId(cameraFile.getCreateTimeCode());
            // Any file not recognised as an image counts as a video.
            setMediaType(FileTypeUtils.isImage(cameraFile.getName()) ? CameraGridView.MediaType.PIC : CameraGridView.MediaType.VIDEO);
            thumbUrl = cameraFile.getThumbUrl();
            pathInCamera = cameraFile.getPathInCamera();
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
}
