/*
 * Shows the media stored on a camera reached through AmbaSdk in the album grids, and lets the user
 * play, delete and download it. setupContent may connect first and check the firmware, then calls
 * loadCameraFiles. loadCameraFiles lists the DCIM folder and wraps each entry in an AmbaFileItem,
 * reusing CameraFileCache entries where they exist. onBindItem loads thumbnails and requests media
 * info at most once per file, writing the results back to the cache. A broadcast receiver and a
 * DownloadManager observer are registered in setupContent and released in onDestroy, so
 * setupContent has to run before onDestroy.
 */
package com.lanlevan.sphere.ui.cameras.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResDeviceInfo;
import com.lanlevan.ambarella.enitity.AResLs;
import com.lanlevan.ambarella.enitity.AResMediaInfo;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.db.camera.DBImportHelper.DataImport;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.TransferCallback;
import com.lanlevan.sphere.libs.CameraFileCache;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.libs.NetworkUtils;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.browser.ActivityVideoPlayer_;
import com.lanlevan.sphere.ui.cameras.preview.FragmentPreview;
import com.lanlevan.sphere.ui.cameras.update.ActivityCameraUploadFwStart_;
import com.lanlevan.sphere.ui.cameras.update.FirmwareUpgradeChecker;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.fetch.download.ImportObserver;
import com.lanlevan.sphere.ui.widget.dialog.DTTaskDialog;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The base class supplies the grids, tabs and action mode. The AndroidAnnotations subclass
 * FragmentAlbumTwinsAmba_ is the class actually created; it injects the views and runs setItems on
 * a background thread.
 */
@EFragment(R.layout.fragment_camera_album)
public class FragmentAlbumTwinsAmba extends FragmentCameraAlbum<FragmentAlbumTwinsAmba.AmbaFileItem> implements
        ImportObserver {
    private String tag = FragmentAlbumTwinsAmba.class.getSimpleName();

    /**
     * setupContent registers this receiver with only the SPALBUM refresh action in its filter. For
     * that action, the CameraFile in the "data" extra is matched by name against the current
     * items, and the first match goes to addItemToGrids; the return skips any later matches. The
     * MINE refresh branch redraws the grids and lists the card again.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getString(R.string.BROAD_ACTION_MINE_REFRESH)))
            {
                refreshGrids();
                loadCameraFiles();
            } else if (intent.getAction().equals(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)))
            {
                CameraFile cf = (CameraFile)intent.getSerializableExtra("data");
                for (AmbaFileItem item : getItems()) {

                    if (item.getCameraFile().getName().equals(cf.getName())) {
                        addItemToGrids(item);
                        return;
                    }
                }
            }
        }

    };
    @ViewById(R.id.camera_view)
    View cameraView;

    private AmbaSdk ambaSdk;
    private DTTaskDialog taskDialog;
    private CameraFileCache fileCache;
    /**
     * Holds the files whose media info onBindItem has already requested, for the whole life of the
     * fragment. A file whose probe failed or is still pending is therefore not probed again when
     * its cell is rebound.
     */
    private List<CameraFile> probedFiles = new ArrayList<>();// 记录已探测过的文件，以免对重复探测

    /**
     * Broadcast by showAppUpgradeDialog when the user accepts the app upgrade prompt.
     */
    public static final String ACTION_APP_UPGRADE = "com.lanlevan.main.action.app.upgrade";
    /**
     * Turns the checker's verdict on the camera firmware into a prompt. APP_UPGRADE shows the
     * app-upgrade dialog, FIRMWARE_FORCE_UPGRADE shows the forced firmware dialog,
     * FIRMWARE_UPGRADE shows the optional prompt through initGrids, and NO_UPGRADE only logs. It
     * is called from the device-info callback with a version already formatted by
     * StringUtils.formatVersion.
     */
    protected void handleUpgradeCheck (String firmwareVersion,int uuid){
        FragmentPreview.FW_APP_UPGRADE status = FirmwareUpgradeChecker.getUpgradeStatus (firmwareVersion, uuid);
        if (status == FragmentPreview.FW_APP_UPGRADE.APP_UPGRADE) {
           Logger.log(tag, "APP_UPGRADE");
            showAppUpgradeDialog();
        } else  if (status == FragmentPreview.FW_APP_UPGRADE.NO_UPGRADE) {
            Logger.log(tag, "NO_UPGRADE");
        } else if (status == FragmentPreview.FW_APP_UPGRADE.FIRMWARE_FORCE_UPGRADE) {
            Logger.log(tag, "FIRMWARE_FORCE_UPGRADE");
            showForceFirmwareUpgradeDialog();
        }else if (status == FragmentPreview.FW_APP_UPGRADE.FIRMWARE_UPGRADE){
            Logger.log(tag, "FIRMWARE_UPGRADE");
            initGrids();
        }
    }

    /**
     * Builds no grid. It shows the optional firmware prompt, where cancel only dismisses the
     * dialog and confirm opens ActivityCameraUploadFwStart_.
     */
    protected void initGrids() {

        final DTTipDialog dialog = new DTTipDialog(getContext());
        dialog.updataMessage(R.string.tipUserUpdateCamera);
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), ActivityCameraUploadFwStart_.class));
            }
        });
        dialog.show();
    }

    /**
     * Shows the same message as initGrids, but cancelling finishes the host activity. The album
     * therefore stays open only by going on to the firmware upload screen.
     */
    protected void showForceFirmwareUpgradeDialog() {

        final DTTipDialog dialog = new DTTipDialog(getContext());
        dialog.updataMessage(R.string.tipUserUpdateCamera);
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });

        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), ActivityCameraUploadFwStart_.class));
            }
        });
        dialog.show();
    }

    /**
     * A single-button dialog: confirm sends ACTION_APP_UPGRADE through activityContext and then
     * finishes the host activity.
     */
    protected void showAppUpgradeDialog() {

        final DTTipDialog dialog = new DTTipDialog(getContext());
        dialog.updataMessage(R.string.tipUserUpdateApp);
        dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //询问更新APP
                activityContext.sendBroadcast(new Intent(ACTION_APP_UPGRADE));
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * The base class calls this to fill the screen. It shows the progress dialog that the listing
     * callbacks or the connect-failure path dismiss later. The launch source reported by
     * ActivityCameraAlbum decides whether a connection is made first.
     */
    @Override
    protected void setupContent() {
        setRootView(cameraView);

        ambaSdk = AmbaSdk.getInstance();
        fileCache = CameraFileCache.getInstance(activityContext);
        // The receiver and the observer added here are removed again in onDestroy.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)));
        DownloadManager.getInstance().addObserver(this);

        showProgressDialog();

        switch (((ActivityCameraAlbum) getActivity()).getFrom()) {
            case MAIN:
                // From MAIN, the SDK connects inside a NetworkUtils task. When camera is null,
                // this branch starts nothing.
                if (camera != null)
                    NetworkUtils.execute(new NetworkUtils.Task() {
                @Override
                public void run() {
                    ambaSdk.connect(new OnInitializeListener() {
                        @Override
                        public void onInitialized() {
                            // The device-info reply is handled on its own; the getContext() check
                            // drops it if the fragment was detached before the reply arrived.
                            ambaSdk.getDeviceInfo(new CommandRequestListener<AResDeviceInfo>() {
                                @Override
                                public void onSuccess(AResDeviceInfo info) {
                                    if (getContext() != null) {

                                        String firmwareVersion = StringUtils.formatVersion( info.getFw_version() );
                                        Logger.log(tag, "current firmware version :" + firmwareVersion);

                                        handleUpgradeCheck(firmwareVersion, 8);
                                    }
                                }
                            });

                            camera.onConnected();

                            // The listing starts right after initialization and does not wait for
                            // the device-info reply.
                            loadCameraFiles();
                        }

                        @Override
                        public void onInitializeFailed(RvalCode rvalCode) {

                            Logger.log(tag, "onInitializeFailed :" + rvalCode);

                            // Shows the another_connect message, and OK finishes the activity.
                            // Nothing is shown if the fragment is already detached.
                            if (getContext() != null) {
                                final DTTipDialog dialog = new DTTipDialog(getContext());
                                dialog.updataMessage(R.string.another_connect);
                                dialog.setOnCenterButtonOkClicklistener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                });
                                dialog.show();
                                dismissProgressDialog();
                            }
                        }
                    });
                }
            });
                break;
            // Every other launch source lists the card directly, without calling connect.
            default:
                loadCameraFiles();


                break;
        }
    }

    /**
     * Lists /tmp/SD0/DCIM/ and replaces the grid content with one AmbaFileItem per entry. A null
     * or empty result leaves the current items as they are. On success, the progress dialog is
     * dismissed only while the fragment is attached; on failure, it is dismissed and a toast is
     * shown.
     */
    private void loadCameraFiles() {

        ambaSdk.listFiles(new ArrayList<>(), "/tmp/SD0/DCIM/", new AmbaSdk.GetFilesListener() {
            @Override
            public void onGetFiles(List<AResLs.FileInfo> fileList) {
                if (getContext() != null) {
                    dismissProgressDialog();
                    if (fileList != null && !fileList.isEmpty()) {
                        List<AmbaFileItem> items = new ArrayList<>();
                        for (AResLs.FileInfo file : fileList) {
                            // Cached entries keep their probed resolution and duration, so those
                            // files skip the media-info probe in onBindItem.
                            CameraFile cameraFile = (CameraFile) fileCache.get(file.getFilePath());
                            if (cameraFile == null) {
                                cameraFile = new CameraFile();
                                cameraFile.setName(file.getFileName());
                                cameraFile.setHttpPath(AmbaSdk.getInstance().getTwinsAmbaFileUrl(file.getFilePath()));
                                cameraFile.setPlaybackUrl(AmbaSdk.getInstance().getTwinsAmbaPlaybackUrl(file.getFilePath()));
                                cameraFile.setPathInCamera(file.getFilePath());
                                // Stores the create date with every dash turned into a slash.
                                cameraFile.setCreateTime((file.getCreateDate()).replace("-", "/"));
                                cameraFile.setSize(String.valueOf(file.getSize()));

                                // Thumbnail URLs use the camera path without its /tmp/SD0 prefix,
                                // so /tmp/SD0/DCIM/x.JPG becomes /DCIM/x.JPG. Images get the photo
                                // thumbnail URL. Other files get the video thumbnail URL, with
                                // every "AA" in the path replaced by "AB".
                                cameraFile.setThumbUrl(FileTypeUtils.isImage(cameraFile.getName()) ? AmbaSdk.getInstance().getThumbUrlPhoto(cameraFile.getPathInCamera().replace("/tmp/SD0", "")) : AmbaSdk.getInstance().getThumbUrlVideo(cameraFile.getPathInCamera().replace("/tmp/SD0", "").replace("AA", "AB")));
                            }

                            items.add(new AmbaFileItem(cameraFile));
                        }

                        // FragmentAlbumTwinsAmba_ overrides setItems to run on a background
                        // thread.
                        setItems(items);
                    }
                }
            }

            @Override
            public void onGetFilesFailed() {
                dismissProgressDialog();
                showLongToast(R.string.failure);
            }
        });
    }

    /**
     * Shows DownloadManager progress in downloadInfoView and does nothing while the fragment is
     * not added. State 0 shows the name and percent. State 1 hides the banner and broadcasts
     * MINE_REFRESH. State -1 shows the name with the failure text. Any other state changes
     * nothing.
     */
    @Override
    public void onImportChanged(DataImport dataImport) {
        if (isAdded()) {
            if (dataImport.getImportState() == 0) {
                downloadInfoView.setText(getResources().getString(R.string.downLoading) + "  " + dataImport.getFile().getName() + "\b" + dataImport.getProgress() + " %");
                downloadInfoView.setVisibility(View.VISIBLE);
            }
            // 导入成功
            else if (dataImport.getImportState() == 1) {
                activityContext.sendBroadcast(new Intent(getResources().getString(R.string.BROAD_ACTION_MINE_REFRESH)));
                downloadInfoView.setVisibility(View.GONE);
            }
            // 导入失败
            else if (dataImport.getImportState() == -1) {
                downloadInfoView.setText(getResources().getString(R.string.downLoading) + "  " + dataImport.getFile().getName() + "\b" + getString(R.string.failure));
                downloadInfoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the banner only for a non-null, empty list; a null list leaves it as it is.
     */
    @Override
    public void onImportsChanged(List<DataImport> dataImports) {
        if (dataImports != null && dataImports.isEmpty())
            downloadInfoView.setVisibility(View.GONE);
    }

    /**
     * With no thumbnail URL, the placeholder is shown and no media-info request is made. Otherwise
     * the thumbnail is loaded and, while the resolution is unknown, media info is requested once.
     */
    @Override
    protected void onBindItem(TabPos tabPos, long itemId, AmbaFileItem item, CameraGridView.ItemViewHolder holder) {
        final CameraFile file = item.getCameraFile();
        if (TextUtils.isEmpty(file.getThumbUrl())) {
            holder.thumbnail.setImageResource(R.drawable.thumb_temp);
        } else {
            // Uses the placeholder for empty, loading and failed images, and caches results both
            // in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.thumb_temp).showImageOnLoading(R.drawable.thumb_temp).imageScaleType(ImageScaleType.NONE).showImageOnFail(R.drawable.thumb_temp).cacheInMemory(true).cacheOnDisk(true).preProcessor(new BitmapProcessor() {

                @Override
                public Bitmap process(Bitmap bmp) {
                    // Cuts any non-square bitmap to its left half before caching, so a 1920x960
                    // frame becomes its 960x960 left part. The source bitmap is recycled once the
                    // copy exists; square bitmaps pass through unchanged.
                    if (bmp.getWidth() != bmp.getHeight()) {
                        Bitmap leftBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() / 2, bmp.getHeight());
                        bmp.recycle();
                        bmp = leftBmp;
                    }

                    return bmp;
                }
            }).build();


            ImageLoader.getInstance().displayImage(file.getThumbUrl(), holder.thumbnail, options);

            // 探测
            if (TextUtils.isEmpty(file.getResolution()) && !probedFiles.contains(file)) {
                probedFiles.add(file);
                ambaSdk.getMediaInfo(file.getPathInCamera(), new CommandRequestListener<AResMediaInfo>() {
                    @Override
                    public void onSuccess(AResMediaInfo info) {
                        super.onSuccess(info);

                        // Long.parseLong needs the duration string to be a decimal number.
                        file.setDuration(Long.parseLong(info.getDuration()));
                        file.setSize(String.valueOf(info.getSize()));
                        file.setResolution(info.getResolution());
                        refreshGrids();
                        // Caching the updated file under its camera path lets later listings reuse
                        // the resolution and skip the probe.
                        fileCache.put(file.getPathInCamera(), file);
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }
                });
            }

        }
    }

    /**
     * Stops all ImageLoader tasks. It is called before a player opens and on destroy.
     */
    private void stopImageLoader() {
        ImageLoader.getInstance().stop();
    }

    /**
     * Picks the player from the file type of the camera path: videos go to ActivityVideoPlayer_
     * and images to ActivityPanoPlayer_. Both get the extras data, source 0 and the camera type
     * code. Any other type only shows a toast.
     */
    @Override
    protected void onItemClicked(TabPos tabPos, CameraGridView<AmbaFileItem> grid, View view, int position, AmbaFileItem item) {
        if (FileTypeUtils.isVideo(item.getPathInCamera())) {
            stopImageLoader();
            ActivityVideoPlayer_.intent(this).extra("data", item.getCameraFile()).extra("source", 0).extra("camera", camera.getTypeCode()).start();
        } else if (FileTypeUtils.isImage(item.getPathInCamera())) {
            stopImageLoader();
            ActivityPanoPlayer_.intent(this).extra("data", item.getCameraFile()).extra("source", 0).extra("camera", camera.getTypeCode()).start();

        } else {
            showToast(R.string.error_file_type);
        }
    }

    /**
     * Sends one camera.deleteFile call per item, in list order. A success passes the item to
     * addItemToGrids; a failure does nothing.
     */
    @Override
    protected void onItemsDeleted(List<AmbaFileItem> items) {

        for (final AmbaFileItem item : items) {
            camera.deleteFile(item.getCameraFile(), new TransferCallback() {
                @Override
                public void onSuccess() {
                    addItemToGrids(item);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }


    /**
     * Counts the checked items that DownloadManager.isDownloaded already reports, and collects the
     * rest as DataImport entries with state -2. For example, with 5 checked and 2 present, the
     * dialog gets 5 and 2, and confirming queues the other 3. Nothing happens when no item is
     * checked.
     */
    @Override
    public void onActionRightClicked() {
        super.onActionRightClicked();
        int checkedCount = currentGrid.getCheckedCount();
        if (checkedCount > 0) {
            int alreadyDownloadFiles = 0;
            int needDownLoadfiles = 0;
            List<DataImport> imports = new ArrayList<>();
            // 组装下载数据
            for (AmbaFileItem item : currentGrid.getCheckedItems()) {

                DataImport dataImport = new DataImport(camera.getTypeCode(), "", -2, item.getCameraFile());
                boolean isExistDaraImport = DownloadManager.getInstance().isDownloaded(dataImport);

                if (isExistDaraImport) {
                    alreadyDownloadFiles++;
                    // State 2 is set only on this local object, which is never queued.
                    dataImport.setImportState(2);
                } else {
                    needDownLoadfiles++;
                    imports.add(dataImport);
                }
            }

            taskDialog = new DTTaskDialog(getActivity());
            taskDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Queues the list as it was built when the dialog opened, then leaves action
                    // mode and clears every check.
                    DownloadManager.getInstance().addDownloads(imports);
                    taskDialog.dismiss();
                    actionModeView.hide();
                    currentGrid.setAllChecked(false);
                }
            });
            taskDialog.upDataText(checkedCount, alreadyDownloadFiles, DTTaskDialog.TYPE_TASK.APP);
            taskDialog.show();
        }
    }


    /**
     * Stops image loads and undoes the receiver and observer registrations made in setupContent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopImageLoader();
        getActivity().unregisterReceiver(refreshReceiver);
        DownloadManager.getInstance().removeObserver(this);
    }

    /**
     * A grid item that wraps a CameraFile. Its id is the file's create-time code, and its media
     * type is PIC for image names and VIDEO for everything else.
     */
    public static class AmbaFileItem extends CameraFileItem {
        String pathInCamera;

        public AmbaFileItem(CameraFile cameraFile) {
            super(cameraFile);
            setId(cameraFile.getCreateTimeCode());
            setMediaType(FileTypeUtils.isImage(cameraFile.getName()) ? CameraGridView.MediaType.PIC : CameraGridView.MediaType.VIDEO);
            // The path read here is what getPathInCamera returns and what onItemClicked uses to
            // detect the file type.
            pathInCamera = this.cameraFile.getPathInCamera();

            this.cameraFile = cameraFile;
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
