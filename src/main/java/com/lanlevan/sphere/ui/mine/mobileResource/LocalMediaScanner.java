/*
 * Finds local images and 2:1 videos through the Android media store and hands each one to
 * registered listeners, keeping each new item in one shared list. A single instance, created after
 * init, asks the system media scanner to rescan external storage. When that scan completes, images
 * and videos are queried on two separate background threads. Each match is posted to ScanHandler,
 * which adds it to the list and notifies listeners on the handler's thread, and the video query
 * ends every pass with a finished message. A timer rescans every 20 seconds, but only while the
 * scanning flag is clear, and each finished message clears it.
 */
package com.lanlevan.sphere.ui.mine.mobileResource;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanlevan.module.libs.DTLog;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.ui.mine.mobileResource.bean.PlayerData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地画报管理器
 */

public class LocalMediaScanner {
    private static final String TAG = LocalMediaScanner.class.getSimpleName();
    /**
     * Set by init; the constructor registers its receiver with it, so init must run before the
     * first getInstance call.
     */
    private static Context appContext;

    private static Application application;

    /**
     * 文件扫描已完成
     */
    private static final int MSG_SCAN_FINISHED = 0x2;
    /**
     * 扫描到了文件
     */
    private static final int MSG_FILE_FOUND = 0x1;
    /**
     * 文件扫描间隔，毫秒
     */
    private static final int SCAN_INTERVAL_MS = 20000;
    private static LocalMediaScanner instance;
    /**
     * True from construction until the first finished message, and cleared by each one; while it
     * is true, timer ticks and scan(true) calls start no system scan.
     */
    private boolean scanning = false;
    private Timer checkTimer = null;
    /**
     * Start of the latest system scan, used only for the elapsed-time log.
     */
    private long scanStartTime = 0;
    private Looper scanLooper;
    private Looper videoLooper;
    /**
     * 扫描完成后的BROADCAST
     */
    private BroadcastReceiver scanFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter also admits mounted and eject broadcasts, but only the scanner-finished
            // action triggers a query here.
            if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
                queryLocalMedia();
                long tempTimeSapn = System.currentTimeMillis();
                DTLog.debug(TAG,"扫描完成 --->" + tempTimeSapn+"耗时 --->"+(tempTimeSapn - scanStartTime)+"\n Path :"+intent.getData().toString());
            }
        }
    };
    private MediaScannerConnection.OnScanCompletedListener scanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            // As scanFinishedReceiver does for the broadcast scan below API 19.
            queryLocalMedia();
            long tempTimeSapn = System.currentTimeMillis();
            DTLog.debug(TAG,"扫描完成 --->" + tempTimeSapn+"耗时 --->"+(tempTimeSapn - scanStartTime)+"\n Path :"+path);
        }
    };

    /**
     * Duplicates are rejected through PlayerData's equals; items are added only on the ScanHandler
     * thread.
     */
    private List<PlayerData> mediaList = new ArrayList<PlayerData>();
    private final List<ScanListener> listeners = new ArrayList<ScanListener>();
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the instance, usually the first caller of getInstance; that thread must have a
     * looper.
     */
    private ScanHandler handler = new ScanHandler();
    private final IntentFilter intentFilter = new IntentFilter();

    /**
     * 设置Application并保存其Context
     */
    public static void init(Application application) {
        LocalMediaScanner.application = application;
        appContext = application.getApplicationContext();
    }


    public static LocalMediaScanner getInstance() {
        if (instance == null) {
            synchronized (LocalMediaScanner.class) {
                if (instance == null) {
                    instance = new LocalMediaScanner();
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private LocalMediaScanner() {
        // The file data scheme is needed because these broadcasts carry a file URI; a filter
        // without a scheme would not match them.
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addDataScheme("file");
        LocalMediaScanner.appContext.registerReceiver(scanFinishedReceiver, intentFilter);

        //构造照片线程以及对应Handler
        HandlerThread scanThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_DEFAULT);
        scanThread.start();
        scanLooper = scanThread.getLooper();

        //构造视频线程以及对应的Hander
        HandlerThread scanVideoThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_DEFAULT);
        scanVideoThread.start();
        videoLooper = scanVideoThread.getLooper();

        // The timer starts with scanning set, so its ticks do nothing until the first finished
        // message clears the flag.
        startCheckFileTimer();

    }
    /**
     * 添加一个文件扫描的监听器
     */

    public LocalMediaScanner addListener(ScanListener l) {
        // Null and already-registered listeners are not added, but the replay and pruning below
        // still run.
        if (l != null && listeners != null && !listeners.contains(l)) {
            listeners.add(l);
        }
        //已经存在的先通知，不存在的删除
        if (!mediaList.isEmpty()) {
            Iterator<PlayerData> iterator = mediaList.iterator();
            while (iterator.hasNext()) {
                PlayerData data = iterator.next();
                String path = data.path;
                File file = new File(path);
                if (file.exists()) {
                    if (l != null) {
                        l.onFileFound(data);
                    }
                } else {
                    DTLog.debug(TAG, "文件不存在，删除 --->" + data.path);
                    iterator.remove();
                }
            }
        }

        // Returns the singleton so calls can be chained.
        return instance;
    }

    /**
     * 移除一个文件扫描的监听器
     *
     */
    public LocalMediaScanner removeListener(ScanListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
        return instance;
    }

    /**
     * 查询本地媒体库 (开启为单独线程)
     */
    private void queryLocalMedia() {


        // A new Handler is made per call, but each posts to the same looper thread, so repeated
        // image queries run one after another, and likewise for videos.
        new Handler(scanLooper).post(new Runnable() {
            @Override
            public void run() {
                queryImages();
            }
        });
        new Handler(videoLooper).post(new Runnable() {
            @Override
            public void run() {
                queryVideos();
            }
        });


    }

    /**
     * 定时检查文件，周期20秒
     */
    private void startCheckFileTimer() {
        // The guard stops a second timer from being created while scanning is set; the first tick
        // comes after 5 seconds, then every SCAN_INTERVAL_MS.
        if (!scanning){
            DTLog.debug(TAG, "startCheckFileTimer() ");
            scanning = true;
            checkTimer = new Timer();
            checkTimer.schedule(new ScanTimerTask(), 5000, SCAN_INTERVAL_MS);
        }
    }
    class ScanTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread; ticks that come while a pass is in progress are
            // skipped, not queued.
            if (!scanning) {
                DTLog.debug(TAG, "CheckFileChangeTimerTask Start !!!");
                scan(true);
            }
        }
    }
    /**
     * Clearing scanning here lets a later startCheckFileTimer create a new timer.
     */
    private void stopCheckFileTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
            scanning = false;
        }
    }

    /**
     * 通知文件被找到，给Handler发出消息
     *
     */
    private void notifyFileFound(PlayerData data) {
        DTLog.debug(TAG, "扫描到文件 --->" + data.path);
        // Sending through the handler moves delivery from the query thread to the handler's
        // thread, where mediaList changes and listeners are called.
        Message msg = new Message();
        msg.what = MSG_FILE_FOUND;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    /**
     * 开始全盘扫描
     */
    public LocalMediaScanner scan(boolean isScan) {
        // Covers the whole external storage root, limited to image and video MIME types; passing
        // false skips the system scan and only queries the media store again.
        return scanPath(Environment.getExternalStorageDirectory().getAbsolutePath(),new String[]{"image/*", "video/*"},isScan);
    }

    /**
     * 扫描指定的路径 (扫描需要时间！！！)
     */
    public LocalMediaScanner scanPath(String path, String[] mimeType,boolean isScan) {
        if (isScan){
            if (!scanning) {
                scanStartTime = System.currentTimeMillis();
                DTLog.debug(TAG,"开始扫描 --->" + scanStartTime+"\n Path :"+path);
                // On API 19 and above the scan goes through MediaScannerConnection and ends in
                // scanCompletedListener. Below that, the mounted broadcast asks the system to
                // rescan the path, and scanFinishedReceiver picks up the finished broadcast.
                if (Build.VERSION.SDK_INT >= 19) {
                    MediaScannerConnection.scanFile(appContext, new String[]{path}, mimeType, scanCompletedListener);
                } else {
                    appContext.sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path))
                    );
                }
            } else {
                // While scanning is set a call only logs, and nothing is queued for later.
                DTLog.debug(TAG,"正在扫描中,扫描 --->" + scanStartTime+"\n Path :"+path);
            }
        }  else{
            // This re-query ignores the scanning flag.
            queryLocalMedia();
        }


        return instance;
    }

    /**
     * 本地图片查询 (扫描到的文件通过 notifyFileFound 交给Handler处理)
     */
    private void queryImages() {
        Cursor cursor = null;
        try {
            // A null projection returns all columns.
            String[] projection = null;
            String selection = null;

            cursor = appContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection, // selection 为空 会读取所有图片
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    File file = new File(filePath);
                    // Rows whose path is not an existing regular file are skipped.
                    if (!file.isFile()){
                        continue;
                    }

                    int w = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    int h = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    // 数据库未返回宽高时，解码图片获取宽高
                    if (w == 0 || h == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decoding reads the image size without allocating pixel
                        // memory.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        w = options.outWidth;
                        h = options.outHeight;
                    }

                    // FileTypeUtils judges the path and size, and rejected images are skipped.
                    if (!FileTypeUtils.isValidImage(filePath, w, h)) {
                        continue;
                    }

                    // The test is a case-sensitive substring match on the lowercase segment
                    // screenshot/.
                    if (filePath.contains("screenshot/")) {
                        continue;
                    }


                    PlayerData data = new PlayerData();

                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    data.setPath(file.getAbsolutePath());
                    data.setTimestamp(timestamp);
                    //处理标题
                    String imageUri = "content://media/external/images/media/" + id;
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    String displayName = fileName;
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                    // Only the last extension is removed: "pano.v2.jpg" becomes "pano.v2", and a
                    // name with no dot is kept as it is.
                    if (!TextUtils.isEmpty(displayName)) {
                        if (displayName.contains(".")) {
                            displayName = displayName.substring(0, displayName.lastIndexOf("."));
                        }
                    }
                    data.setWidth(w);
                    data.setHeight(h);
                    data.setName(displayName);
                    // A null or non-numeric size throws NumberFormatException, which the outer
                    // catch takes, ending the loop for all remaining rows.
                    data.setSize(Long.parseLong(size));
                    data.setType(CameraSelector.resolveCameraType(file.getAbsolutePath()));
                    // The lock covers only this check, because the add happens later on the
                    // handler thread; the same item can be posted twice, and the handler checks it
                    // again before adding.
                    synchronized (mediaList) {
                        if (!mediaList.contains(data)) {
                            //通知界面更新
                            notifyFileFound(data);
                        }else{
                            DTLog.debug(TAG,"已包含此文件:"+data.getPath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the image query; the cursor is still closed in finally.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

        /*
    * 扫描视频，宽高比为2:1
     */

    private void queryVideos() {

        Cursor cursor = null;
        try {

            cursor = appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    File file = new File(videoPath);
                    if (!file.exists()) {
                        DTLog.warn("LocalMediaManager", videoPath + "-->File is not exists !!!");
                        continue;
                    }
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
                    if (width <= 0 || height <= 0) { //宽高为0时从视频帧获取宽高
                        // When the store reports no size, a decoded frame supplies it; if no frame
                        // is returned the size stays non-positive and the video is skipped.
                        MediaMetadataRetriever medaiMetaDataRetriever = new MediaMetadataRetriever();
                        medaiMetaDataRetriever.setDataSource(videoPath);
                        Bitmap retMp = medaiMetaDataRetriever.getFrameAtTime();
                        if (retMp != null) {
                            width = retMp.getWidth();
                            height = retMp.getHeight();
                        }
                    }
                    // Only exact 2:1 videos pass: 3840x1920 is kept, while 1920x1080 fails because
                    // 1080 * 2 = 2160.
                    if (width > 0 && height > 0 && width == (height * 2)) {

                        PlayerData data = new PlayerData();
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        data.setType(CameraSelector.resolveCameraType(file.getAbsolutePath()));
                        data.setPath(file.getAbsolutePath());
                        String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                        String displayName = fileName;
                        if (!TextUtils.isEmpty(displayName)) {
                            if (displayName.contains(".")) {
                                displayName = displayName.substring(0, displayName.lastIndexOf("."));
                            }
                        }
                        String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                        data.setName(displayName);
                        data.setWidth(width);
                        data.setHeight(height);
                        data.setSize(Long.parseLong(size));

                        synchronized (mediaList) {
                            if (!mediaList.contains(data)) {
                                //通知界面更新
                                notifyFileFound(data);
                            }else{
                                DTLog.debug(TAG,"已包含此文件:"+data.getPath());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the video loop, but the finally block still closes the cursor and
            // sends MSG_SCAN_FINISHED, so listeners get onScanFinished even after a failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Only the video query sends the finished message, and the image query runs on another
            // thread, so images may still arrive after listeners get onScanFinished.
            Message msg = new Message();
            msg.what = MSG_SCAN_FINISHED;
            handler.sendMessage(msg);
        }
    }

    /**
     * 生成视频截图缩略图
     */
    private static String createVideoThumbnailPath(String videoPath) {
        // Writes the thumbnail beside the video under its base name, so /x/clip.mp4 gives
        // /x/clip.png. The file name must contain a dot, or substring(0, -1) throws. Returns null
        // if the video is missing or no thumbnail is made.
        File videoFile = new File(videoPath);
        String thumbnail = null;
        if (videoFile.exists()) {
            String fileName = videoFile.getName();
            String thumbnailName = fileName.substring(0, fileName.lastIndexOf("."));
            String thumbnailContainer = videoFile.getParentFile().getAbsolutePath();

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

            thumbnail = saveBitmap(bitmap, new File(thumbnailContainer, thumbnailName + ".png").getAbsolutePath());
        }

        return thumbnail;
    }


    /**
     * 将缩略图保存到本地
     *
     * @param bitmap 本地位图
     * @return 保存后的文件路径，失败时为null
     */
    private static String saveBitmap(Bitmap bitmap, String thumbnailPath) {
        // A null bitmap returns null without touching the file. Otherwise any existing file is
        // deleted and a PNG is written, where the quality value has no effect because PNG is
        // lossless. An IOException returns null.
        String thumbnail = null;
        File thumbnailFile = new File(thumbnailPath);
        if (bitmap != null) {
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
            try {
                FileOutputStream outpus =
                        new FileOutputStream(thumbnailFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outpus);
                outpus.flush();
                outpus.close();

                if (bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                return thumbnail;
            }
            thumbnail = thumbnailFile.getAbsolutePath();
        }
        return thumbnail;
    }
    /**
     * 文件扫描监听器
     */
    public interface ScanListener {
        /**
         * Called on ScanHandler's thread for each posted item, and also for each item already held
         * when the listener is added.
         */
        void onFileFound(PlayerData f);

        /**
         * Receives mediaList itself, not a copy, so later finds change the list the listener
         * holds.
         */
        void onScanFinished(List<PlayerData> list);
    }
    /**
     * handle,处理文件扫描信息
     */
    private class ScanHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any message other than MSG_FILE_FOUND counts as a finished scan.
            if (msg.what == MSG_FILE_FOUND) {
                PlayerData data = (PlayerData) msg.obj;
                if (!mediaList.contains(data)) {
                    mediaList.add(data);
                }

                // Listeners hear every posted item, even one the list already held.
                for (ScanListener l : listeners) {
                    l.onFileFound(data);
                }
            } else {
                for (ScanListener l : listeners) {
                    l.onScanFinished(mediaList);
                }
                // Clearing the flag here re-enables timer ticks and scan(true).
                scanning = false;
            }
        }
    }
}
