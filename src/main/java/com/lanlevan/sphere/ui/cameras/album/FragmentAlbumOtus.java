/*
 * Album screen for the Otus camera. It reads the camera's two HTTP directory listing pages with
 * Jsoup and turns each table row that has name, type, size and time cells into an OtusAlbumItem.
 * The resulting list goes to setItems. setupContent registers a refresh receiver and a
 * DownloadManager observer, which onDestroy removes, and then loads the grids. Taps open the video
 * or panorama player, the right action queues checked files that are not yet downloaded once a
 * dialog is confirmed, deletes go through the camera SDK, and download progress is shown in
 * downloadInfoView.
 */
package com.lanlevan.sphere.ui.cameras.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lanlevan.otussdk.Logger;
import com.lanlevan.otussdk.state.TextSettings;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.db.camera.DBImportHelper.DataImport;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.OtusCamera;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.browser.ActivityVideoPlayer_;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.fetch.download.ImportObserver;
import com.lanlevan.sphere.ui.widget.dialog.DTTaskDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@EFragment(R.layout.fragment_camera_album)
public class FragmentAlbumOtus extends FragmentCameraAlbum<FragmentAlbumOtus.OtusAlbumItem> implements ImportObserver {
    /**
     * Extra key under which the panorama player gets the file; the video player is given the same
     * key as a literal.
     */
    public static final String DATA_KEY = "data";
    private DTTaskDialog taskDialog;
    private final String tag = "FragmentAlbumOtus";
    /**
     * Listing page for videos; each row's name cell is appended to it to form that file's URL.
     */
    public static String BASE_URL = "http://192.168.1.1/vrecord/";

    /**
     * Listing page for snapshots, used the same way for pictures.
     */
    public static String SNAPSHOTS_URL = "http://192.168.1.1/vrecord/snapshots/";

    /**
     * Filled in by the view lookup once the view exists; setupContent makes it the root view.
     */
    @ViewById(R.id.camera_view)
    View cameraView;

    @Override
    protected void onBindItem(TabPos tab, long date, FragmentAlbumOtus.OtusAlbumItem item, CameraGridView.ItemViewHolder holder) {
        // Loads the thumbnail from the item's thumb URL, showing a placeholder until it arrives.
        // For items built by the loaders here, that URL is the file's own URL.
        Glide.with(activityContext).load(item.getThumbUrl()).placeholder(R.drawable.thumb_temp).centerCrop().crossFade().into(holder.thumbnail);
    }

    @Override
    protected void setupContent() {
        setRootView(cameraView);
        // Listens for the album refresh action; the receiver reloads the grids when it arrives.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)));
        DownloadManager.getInstance().addObserver(this);
        // When the screen is opened from MAIN, the grids load only if a camera is set, after the
        // camera is told it is connected; from any other source they load at once.
        switch (((ActivityCameraAlbum) getActivity()).getFrom()) {
            case MAIN:
                if (camera != null) {
                    camera.onConnected();
                    initGrids();
                }
                break;
            default:
                initGrids();
                break;
        }
    }


    @Override
    protected void onItemClicked(TabPos tab, CameraGridView<OtusAlbumItem> grid, View view, int position, OtusAlbumItem item) {

        // Videos and pictures open different players, each given the file, a source of 0 and the
        // camera's type code; any other media type only shows an error toast.
        if (item.getMediaType() == CameraGridView.MediaType.VIDEO) {
            ActivityVideoPlayer_.intent(this).extra("data", item.getCameraFile()).extra("source", 0)
                    .extra("camera", camera.getTypeCode()).start();
        } else if (item.getMediaType() == CameraGridView.MediaType.PIC) {
            ActivityPanoPlayer_.intent(this).extra(DATA_KEY, item.getCameraFile()).extra("source", 0)
                    .extra("camera", camera.getTypeCode()).start();
        } else {
            showToast(R.string.error_file_type);
        }
    }


    @Override
    protected void onItemsDeleted(List<OtusAlbumItem> items) {
        // Each item gets its own delete request to the camera; its outcome is reported later by a
        // toast.
        for (OtusAlbumItem item : items) {
            deleteItem(item);
            // addItemToGrids takes the item out of the grids, whatever the result of the
            // asynchronous delete.
            addItemToGrids(item);
        }
    }

    @Override
    public void onActionRightClicked() {
        super.onActionRightClicked();
        // Nothing happens unless at least one item is checked.
        int size = currentGrid.getCheckedCount();
        if (size > 0) {

            final List<DataImport> downloads = new ArrayList<DataImport>();
            int downloadedCount = 0;
            int queuedCount = 0;
            for (OtusAlbumItem item : currentGrid.getCheckedItems()) {
                // Files already downloaded are flagged with state 2 and counted in downloadedCount, and are
                // left out of the queue; only queuedCount files are queued.
                DataImport dataDownload = new DataImport(OtusCamera.getInstance().getTypeCode(), "", -2, item.getCameraFile());
                if (DownloadManager.getInstance().isDownloaded(dataDownload)) {
                    dataDownload.setImportState(2);
                    downloadedCount++;
                } else {
                    queuedCount++;
                    downloads.add(dataDownload);
                }
            }
            taskDialog = new DTTaskDialog(getActivity());
            // The queue goes to DownloadManager only when the dialog button is pressed; after that
            // the action mode hides and every check is cleared.
            taskDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManager.getInstance().addDownloads(downloads);
                    taskDialog.dismiss();
                    actionModeView.hide();
                    currentGrid.setAllChecked(false);
                }
            });
            // The dialog is given the checked count and how many of those are already downloaded;
            // for example, 5 checked with 2 downloaded leaves 3 in the queue.
            taskDialog.upDataText(size, downloadedCount, DTTaskDialog.TYPE_TASK.APP);
            taskDialog.show();
        }
    }


    /**
     * otus 视频获取
     */
    private void loadVideos(final ItemsCallback callback) {
        // Fetches on a new thread and calls back on that same thread. On an IOException it only
        // prints the stack trace, and the callback is not called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks for up to 60 seconds waiting for the listing page.
                    Document document = Jsoup.connect(BASE_URL).timeout(60000).get();
                    Logger.log("FragmentPreviewOtus", "elements :" + document.toString());
                    // Every table row is examined; rows lacking any of the four cells are skipped
                    // below.
                    Elements videoElements = document.select("tr");
                    ArrayList<OtusAlbumItem> items = new ArrayList<OtusAlbumItem>();

                    for (Element element : videoElements) {
                        Elements tds = element.select("td");
                        String url = null;
                        String date = null;
                        String size = null;
                        String type = null;

                        for (Element td : tds) {

                            // Cells are told apart by class name: n gives the file name, t the
                            // type, s the size and m the modified time. A later cell with the same
                            // class overwrites an earlier one.
                            if (td.className().equals("n")) {
                                url = BASE_URL + td.text();
                            } else if (td.className().equals("t")) {
                                type = td.text();
                            } else if (td.className().equals("s")) {
                                size = td.text();
                            } else if (td.className().equals("m")) {
                                date = td.text();
                            }
                        }
                        if (url == null || size == null || date == null || type == null) {
                            continue;
                        }
                        // Only names containing .mp4 are kept, and one URL serves as the
                        // thumbnail, camera path and HTTP path; for example, a name cell reading
                        // a.mp4 gives BASE_URL followed by a.mp4 for all three.
                        if (url.contains(".mp4")) {
                            Logger.log("FragmentPreviewOtus", "push name :" + url);
                            CameraFile video = new CameraFile();
                            //url对象 . 获取名字
                            video.setName(FileUtils.getFileName(url));
                            video.setCreateTime(date);
                            video.setThumbUrl(url);
                            video.setPathInCamera(url);
                            video.setHttpPath(url);
                            video.setSize(size);
                            items.add(new OtusAlbumItem(video));
                        }
                    }

                    // Runs on the worker thread, not the UI thread.
                    callback.onItemsLoaded(items);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }).start();

    }

    /**
     * otus 图片获取
     */
    private void loadSnapshots(final ItemsCallback callback) {

        // Works the same way as loadVideos, but reads the snapshots page and keeps names
        // containing .jpg.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document document = Jsoup.connect(SNAPSHOTS_URL).timeout(60000).get();
                    Logger.log("FragmentPreviewOtus", "elements :" + document.toString());
                    Elements videoElements = document.select("tr");
                    ArrayList<OtusAlbumItem> items = new ArrayList<OtusAlbumItem>();

                    for (Element element : videoElements) {
                        Elements tds = element.select("td");
                        String url = null;
                        String date = null;
                        String size = null;
                        String type = null;

                        for (Element td : tds) {
                            if (td.className().equals("n")) {
                                url = SNAPSHOTS_URL + td.text();
                            } else if (td.className().equals("t")) {
                                type = td.text();
                            } else if (td.className().equals("s")) {
                                size = td.text();
                            } else if (td.className().equals("m")) {
                                date = td.text();
                            }
                        }
                        if (url == null || size == null || date == null || type == null) {
                            continue;
                        }
                        if (url.contains(".jpg")) {
                            Logger.log("FragmentPreviewOtus", "push name :" + url);
                            CameraFile video = new CameraFile();
                            video.setName(FileUtils.getFileName(url));
                            video.setCreateTime(date);
                            video.setThumbUrl(url);
                            video.setPathInCamera(url);
                            video.setHttpPath(url);
                            video.setSize(size);
                            items.add(new OtusAlbumItem(video));
                        }
                    }

                    callback.onItemsLoaded(items);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }).start();

    }

    /**
     * Builds one list from both pages in turn on a new thread, pictures first and then videos. It
     * calls back with the combined list, or with an empty list on an IOException.
     */
    private void loadAllMedia(final ItemsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document document = Jsoup.connect(SNAPSHOTS_URL).timeout(60000).get();
                    Logger.log("FragmentPreviewOtus", "elements :" + document.toString());
                    Elements videoElements = document.select("tr");
                    ArrayList<OtusAlbumItem> items = new ArrayList<OtusAlbumItem>();

                    for (Element element : videoElements) {
                        Elements tds = element.select("td");
                        String url = null;
                        String date = null;
                        String size = null;
                        String type = null;

                        for (Element td : tds) {
                            if (td.className().equals("n")) {
                                url = SNAPSHOTS_URL + td.text();
                            } else if (td.className().equals("t")) {
                                type = td.text();
                            } else if (td.className().equals("s")) {
                                size = td.text();
                            } else if (td.className().equals("m")) {
                                date = td.text();
                            }
                        }
                        if (url == null || size == null || date == null || type == null) {
                            continue;
                        }
                        if (url.contains(".jpg")) {
                            Logger.log("FragmentPreviewOtus", "push name :" + url);
                            CameraFile video = new CameraFile();
                            video.setName(FileUtils.getFileName(url));
                            video.setCreateTime(date);
                            video.setThumbUrl(url);
                            video.setPathInCamera(url);
                            video.setHttpPath(url);
                            video.setSize(size);
                            // Unlike the single-page loaders, this one also sets the playback URL
                            // to the file's URL.
                            video.setPlaybackUrl(url);
                            items.add(new OtusAlbumItem(video));
                        }
                    }


                    // If this second fetch fails, the pictures read above are dropped too, and the
                    // callback gets an empty list.
                    document = Jsoup.connect(BASE_URL).timeout(60000).get();
                    Logger.log("FragmentPreviewOtus", "elements :" + document.toString());
                    // Parses rows the same way as above, this time on the video page, and appends
                    // the .mp4 entries after the pictures.
                    videoElements = document.select("tr");
                    for (Element element : videoElements) {
                        Elements tds = element.select("td");
                        String url = null;
                        String date = null;
                        String size = null;
                        String type = null;

                        for (Element td : tds) {

                            if (td.className().equals("n")) {
                                url = BASE_URL + td.text();
                            } else if (td.className().equals("t")) {
                                type = td.text();
                            } else if (td.className().equals("s")) {
                                size = td.text();
                            } else if (td.className().equals("m")) {
                                date = td.text();
                            }
                        }
                        if (url == null || size == null || date == null || type == null) {
                            continue;
                        }
                        if (url.contains(".mp4")) {
                            Logger.log("FragmentPreviewOtus", "push name :" + url);
                            CameraFile video = new CameraFile();
                            //url对象 . 获取名字
                            video.setName(FileUtils.getFileName(url));
                            video.setCreateTime(date);
                            video.setThumbUrl(url);
                            video.setPathInCamera(url);
                            video.setHttpPath(url);
                            video.setSize(size);
                            video.setPlaybackUrl(url);
                            items.add(new OtusAlbumItem(video));
                        }
                    }

                    // Pictures come before videos in the list given to the callback.
                    callback.onItemsLoaded(items);

                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onItemsLoaded(new ArrayList<OtusAlbumItem>());
                }
            }

        }).start();
    }


    /**
     * Receives a loader's result on that loader's own thread.
     */
    private interface ItemsCallback {
        void onItemsLoaded(ArrayList<OtusAlbumItem> items);
    }

    /**
     * Both refresh actions lead to the same full reload of the grids.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(getString(R.string.BROAD_ACTION_MINE_REFRESH))) {
                initGrids();
            }else if (intent.getAction().equals(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH))) {
                initGrids();
            }
        }
    };

    @Override
    public void onImportChanged(DataImport dataImport) {
        // Ignored once the fragment is detached, because the text and resources need an attached
        // fragment.
        if (isAdded()) {
            // State 0 shows progress as the file name followed by the percentage. State 1 means
            // finished: a broadcast asks the mine page to refresh and the line is hidden. State -1
            // shows the name with a failure text. Other states, such as the 2 set on
            // already-downloaded files, change nothing.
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

    @Override
    public void onImportsChanged(List<DataImport> datas) {
        // The line is hidden only when the list is non-null and empty; a null or non-empty list
        // leaves it as it is.
        if (datas != null) {
            if (datas.isEmpty()) {
                downloadInfoView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Grid item that wraps one CameraFile. Its id is the file's creation time in milliseconds, or
     * -1 when that time cannot be parsed.
     */
    public static class OtusAlbumItem extends CameraFileItem {
        String thumbUrl;
        String pathInCamera;

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getPathInCamera() {
            return pathInCamera;
        }

        public OtusAlbumItem(CameraFile cameraFile) {
            super(cameraFile);
            long date = parseTime(cameraFile.getCreateTime());
            setId(date);
            // The file keeps the time in CameraFile's own form, which its download record reads.
            if (date != -1) {
                cameraFile.setCreateTimeWithCode(date);
            }
            String name = cameraFile.getName();
            // Any name that FileTypeUtils does not report as an image is treated as a video.
            setMediaType(FileTypeUtils.isImage(name) ? CameraGridView.MediaType.PIC : CameraGridView.MediaType.VIDEO);
            thumbUrl = cameraFile.getThumbUrl();
            pathInCamera = cameraFile.getPathInCamera();
            // The same file object is kept so that getCameraFile returns the instance whose time
            // was just rewritten.
            this.cameraFile = cameraFile;
        }


        /**
         * 获取时间戳
         */
        long parseTime(String data) {
            String newTime = null;
            // Characters 5 to 7 hold the month; an English abbreviation there becomes its
            // two-digit number and the rest is kept, so text of the form yyyy-Mar-dd HH:mm:ss
            // becomes yyyy-03-dd HH:mm:ss.
            String month = data.substring(5, 8);
            if (month.contains("Jan")) {
                month = "01";
            } else if (month.contains("Feb")) {
                month = "02";
            } else if (month.contains("Mar")) {
                month = "03";
            } else if (month.contains("Apr")) {
                month = "04";
            } else if (month.contains("May")) {
                month = "05";
            } else if (month.contains("Jun")) {
                month = "06";
            } else if (month.contains("Jul")) {
                month = "07";
            } else if (month.contains("Aug")) {
                month = "08";
            } else if (month.contains("Sep")) {
                month = "09";
            } else if (month.contains("Oct")) {
                month = "10";
            } else if (month.contains("Nov")) {
                month = "11";
            } else if (month.contains("Dec")) {
                month = "12";
            }
            // If no abbreviation matched, the text is rebuilt unchanged and parses only if it
            // already fits the pattern below.
            newTime = data.substring(0, 5) + month + data.substring(8);
            Logger.log("FragmentPreviewOtus", "newTime " + newTime);
            // The text is read in the device's default time zone; a parse failure is logged and -1
            // is returned.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long timeStamp = -1;
            try {
                timeStamp = formatter.parse(newTime).getTime();
                Logger.log("FragmentPreviewOtus", "timeStamp :" + timeStamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return timeStamp;
        }

        @Override
        public CameraFile getCameraFile() {
            return cameraFile;
        }
    }

    public void deleteItem(final OtusAlbumItem item) {
        // Pictures are deleted from the snapshots folder, which matches the page they were listed
        // from; videos are sent with no folder name.
        String folder = item.getMediaType() == CameraGridView.MediaType.VIDEO ? "" : "snapshots";
        String title = item.getCameraFile().getName();
        // Only the file name and folder are sent; the result appears as a toast, and the grids are
        // not reloaded here.
        com.lanlevan.otussdk.CameraSdk.getInstance().deleteOneFile(title, folder, new com.lanlevan.otussdk.AbstractCallback<TextSettings>() {
            @Override
            public void onSuccess(TextSettings settings) {
                showToast(R.string.del_success);
            }

            @Override
            public void onFailure(Throwable error) {
                showToast(R.string.del_failure);
            }
        });
    }

    public void initGrids() {
        // The dialog is dismissed in the callback, which runs on the loader's thread after
        // setItems has been called.
        showProgressDialog();
        loadAllMedia(new FragmentAlbumOtus.ItemsCallback() {
            @Override
            public void onItemsLoaded(ArrayList<FragmentAlbumOtus.OtusAlbumItem> allItems) {
                // In the concrete subclass, setItems passes its work on to a background executor,
                // so this call returns right away.
                setItems(allItems);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and observer registrations made in setupContent.
        getActivity().unregisterReceiver(refreshReceiver);
        DownloadManager.getInstance().removeObserver(this);
    }
}
