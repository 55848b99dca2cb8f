/*
 * Keeps the app-wide queue of camera file downloads. addDownload records an entry in a map keyed
 * by file name, hands a task to the core download manager and starts it, and that manager's
 * callbacks come back here to update the entry. ImportObservers get the whole list, in descending
 * name order, when entries are added, retried, deleted or completed, and a single entry on
 * progress, pause or failure. A completed file goes to the import database and leaves the map,
 * which becomes null once empty. One extra DownloadListener receives every core callback after the
 * map is updated.
 */
package com.lanlevan.sphere.ui.fetch.download;

import android.os.Handler;

import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.CrashReport2;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.camera.DBImportHelper;
import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.libs.FileTypeUtils;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.fetch.download.core.DownloadFailReason;
import com.lanlevan.sphere.ui.fetch.download.core.DownloadListener;
import com.lanlevan.sphere.ui.fetch.download.core.dataControl.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 下载管理类
 * DownloadManager 添加下载
 * DownloadListener 监听下载的状态
 * ImportObserver 观察者
 */
public class DownloadManager implements DownloadListener {

    private static final String logTag = DownloadManager.class.getSimpleName();
    private static final String appKey = "SPHERE800";

    private static DownloadManager instance;
    /**
     * The core task manager; the constructor gives it the app key and registers this object as its
     * listener.
     */
    private static com.lanlevan.sphere.ui.fetch.download.core.DownloadManager taskManager;
    /**
     * Static and null by default, in which case callbacks only update the map and observers.
     */
    private static DownloadListener listener = null;

    private DBFileListHelper fileListDb;
    private DBImportHelper importDb;

    /**
     * Null until the first addDownload and again after the last entry completes; a second entry
     * with the same file name replaces the first.
     */
    private TreeMap<String, DBImportHelper.DataImport> importMap;//下载的map,以Kv存储,K-->文件名,V-->下载项

    private List<ImportObserver> observers = new ArrayList<>();

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance and one listener
     * registration on the core manager.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        fileListDb = DatabaseManager.getInstance().getFileListHelper();
        importDb = DatabaseManager.getInstance().getImportHelper();
        taskManager = com.lanlevan.sphere.ui.fetch.download.core.DownloadManager.getInstance();
        taskManager.setAppKey(appKey);
        taskManager.setListener(this);//监听下载过程中的 状态变化
    }

    public void addObserver(ImportObserver observer) {
        synchronized (observers) {
            observers.add(observer);
            // A new observer is sent the current list at once, which is null when nothing was ever
            // queued or the last entry completed.
            notifyObservers();
        }
    }

    public void removeObserver(ImportObserver observer) {
        synchronized (observers) {
            if (observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }

    private boolean isImportListEmpty() {
        // True only for an existing but empty map; a null map gives false.
        return getReversedImports() != null && getReversedImports().isEmpty();
    }

    //重置importList顺序，        TreeMap自然排序key是正序
    private List<DBImportHelper.DataImport> getReversedImports() {
        List<DBImportHelper.DataImport> reverse = null;
        if (this.importMap != null) {
            List<DBImportHelper.DataImport> list = new ArrayList<>();
            list.addAll(this.importMap.values());
            reverse = new ArrayList<>();
            // Walks the ascending values backwards, e.g. keys a.jpg, b.jpg, c.jpg give c, b, a;
            // the result is null when there is no map.
            for (int i = list.size(); i > 0; i--) {
                reverse.add(list.get(i - 1));
            }
        }
        return reverse;
    }

    private void notifyImportChanged(DBImportHelper.DataImport download) {
        synchronized (observers) {
            for (ImportObserver observer : observers) {
                observer.onImportChanged(download);
            }
        }
    }

    private void notifyObservers() {
        synchronized (observers) {
            // A copy: an observer that finishes on an empty list removes itself from observers.
            for (ImportObserver observer : new ArrayList<>(observers)) {
                observer.onImportsChanged(getReversedImports());
            }
        }
    }

    @Override
    public void onDownloadStart(DownloadTask downloadTask) {
        if (listener != null) {
            listener.onDownloadStart(downloadTask);
        }
    }

    /**
     * 下载进度
     */
    @Override
    public void onDownloadProgress(DownloadTask downloadTask, int progress) {
        Logger.info(logTag, "下载,进度:" + progress);
        // The map entry is looked up by the task key, and addDownload creates each task with the
        // file name as its key.
        DBImportHelper.DataImport download = findImport(downloadTask);
        if (download != null) {
            download.setProgress(progress);
            // Import state codes used in this class: -2 queued, 0 downloading, -1 paused or
            // failed, 1 done.
            download.setImportState(0);
            notifyImportChanged(download);
        }
        if (listener != null) {
            listener.onDownloadProgress(downloadTask, progress);
        }
    }

    @Override
    public void onDownloadPaused(DownloadTask downloadTask) {
        Logger.info(logTag, "下载,停止:" + downloadTask.getKey());
        DBImportHelper.DataImport download = findImport(downloadTask);
        if (download != null) {
            importMap.get(download.getFile().getName()).setImportState(-1);
            notifyImportChanged(download);
        }
        if (listener != null) {
            listener.onDownloadPaused(downloadTask);
        }
    }

    @Override
    public void onDownloadFailed(final DownloadTask downloadTask, final DownloadFailReason reason) {
        Logger.info(logTag, "下载,出错!");
        CrashLogger.getInstance().setFilePath(downloadTask.getSavePath());
        // Handler() binds to the calling thread's Looper, so this callback must arrive on a thread
        // that has one; the crash report with network and device info is sent 5000 ms later, while
        // the entry is marked failed at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CrashReport2 crashReport2 = new CrashReport2();
                crashReport2.setNetInfo(NetControl.getInstance().getCurrentSsid());
                crashReport2.setDeviceInfo(DTUtils.getDeviceInfo());
                CrashLogger.getInstance().addReport(crashReport2);
                CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.DOWNLOAD_FAILURE, new Throwable(reason.getDescription()));
            }
        }, 5000);
        DBImportHelper.DataImport download = findImport(downloadTask);
        if (download != null) {
            download.setImportState(-1);
            notifyImportChanged(download);
        }
        if (listener != null) {
            listener.onDownloadFailed(downloadTask, reason);
        }
    }

    @Override
    public void onDownloadComplete(DownloadTask downloadTask) {
        Logger.debug(logTag, "文件保存地址:" + downloadTask.getSavePath());
        DBImportHelper.DataImport download = findImport(downloadTask);
        if (download != null) {
            download.setImportState(1);
            notifyImportChanged(download);
            importDb.addToFileList(download);
            importMap.remove(download.getFile().getName());
            notifyObservers();//通知观察者,删除
            Logger.debug(logTag, "下载完成,删除!");
            // Only images and videos are passed to FileUtils.scanFile by their save path.
            if (FileTypeUtils.isImage(downloadTask.getFileName()) || FileTypeUtils.isVideo(downloadTask.getFileName())) {
                FileUtils.scanFile(downloadTask.getSavePath());
            }
        }
        // When this removed the last entry, the map is cleared and set to null, so the next
        // addDownload starts a new map.
        if (isImportListEmpty()) {
            importMap.clear();
            importMap = null;
        }
        if (listener != null) {
            listener.onDownloadComplete(downloadTask);
        }
    }

    private DBImportHelper.DataImport findImport(DownloadTask downloadTask) {
        // Null when there is no map or the key is absent, e.g. after deleteDownload, so callers
        // skip the entry update but still forward to the listener.
        return importMap != null && importMap.containsKey(downloadTask.getKey()) ? importMap.get(downloadTask.getKey()) : null;
    }

    /**
     * 删除所有下载任务，并停止正在执行的任务
     */
    public void cancelAll() {
        Logger.debug(logTag, "停止下载任务...");
        // With no map nothing is stopped; observers are not notified here.
        if (importMap != null) {
            importMap.clear();//清除
            taskManager.stopAll();
        }
    }

    /**
     * 取消单个下载任务
     */
    public void cancelDownload(DBImportHelper.DataImport download) {
        if (importMap != null) {
            // Cancels the task under the file name and any under the thumbnail URL; the map entry
            // stays, so observers still list it.
            taskManager.cancel(download.getFile().getName());
            taskManager.cancel(download.getFile().getThumbUrl());//缩略图的url
            Logger.debug(logTag, "取消下载....");
        }
    }

    /**
     * 重试
     */
    public void retryDownload(DBImportHelper.DataImport download) {
        // Only entries still in the map can be retried.
        if (importMap != null && importMap.get(download.getFile().getName()) != null) {
            importMap.get(download.getFile().getName()).setImportState(-2);
            Logger.debug(logTag, "重新下载....");
            // The old task is removed before addDownload adds a new one under the same key, and
            // addDownload also replaces the map entry with a fresh state -2 copy.
            taskManager.remove(download.getFile().getName());
            addDownload(download);
            notifyObservers();//通知观察者,更新
            taskManager.start();//开始
        } else {
            Logger.info(logTag, "重试失败,没有数据...");
        }
    }

    /**
     * 监听下载过程中的 状态变化
     */
    public void setListener(DownloadListener listener) {
        DownloadManager.listener = listener;
    }

    /**
     * 删除下载
     */
    public void deleteDownload(DBImportHelper.DataImport download) {
        if (importMap != null && importMap.containsKey(download.getFile().getName())) {
            importMap.remove(download.getFile().getName());
            // Both the file task and the thumbnail URL task are removed from the core manager.
            taskManager.remove(download.getFile().getName());
            taskManager.remove(download.getFile().getThumbUrl());//缩略图的url
            notifyObservers();//通知观察者,删除
            Logger.debug(logTag, "删除....");
        } else {

            Logger.debug(logTag, "没有包含此键值的数据....");
        }
    }

    /**
     * 添加到下载
     */
    public void addDownload(DBImportHelper.DataImport download) {
        if (importMap == null) {
            importMap = new TreeMap<>();
        }
        // A new entry with state -2 is stored rather than the caller's object, so later state and
        // progress changes don't touch the caller's object.
        DBImportHelper.DataImport download1 = new DBImportHelper.DataImport(download.getDevice(), download.getMacAddress(), -2, download.getFile());
        importMap.put(download.getFile().getName(), download1);
        notifyObservers();
        Logger.debug(logTag, "添加..state" + download1.getImportState());
        // The save path comes from the camera found by the entry's device type plus the file name,
        // the same path isInDatabase checks on disk.
        String savePath = FileUtils.getCameraFilePath(CameraSelector.findCameraByType(download.getDevice()), download.getFile().getName());
        // The task key equals the map key, so findImport can match the callbacks for this task.
        taskManager.addTask(download.getFile().getName(), download.getFile().getHttpPath(), download.getFile().getName(), savePath, false);
        taskManager.start();//开始
    }

    /**
     * 批量添加下载任务
     */
    public void addDownloads(List<DBImportHelper.DataImport> downloads) {
        // Each addDownload notifies observers and starts the manager, so n items give n+1 list
        // notifications.
        for (DBImportHelper.DataImport download : downloads) {
            addDownload(download);
        }
        notifyObservers();
    }

    public boolean isDownloaded(DBImportHelper.DataImport download) {
        // The queue is checked first; isInDatabase may delete a database row, so calling it has a
        // side effect.
        boolean downloaded = isInQueue(download) || isInDatabase(download);
        Logger.debug(logTag, "是否下载过  :" + downloaded);
        return downloaded;
    }

    /**
     * 从数据库查询是否存在数据
     */
    public boolean isInDatabase(DBImportHelper.DataImport download) {
        List<DBFileListHelper.DataFileList> query = fileListDb.query(new DBOperationParam()
                .equalTo("name", download.getFile().getName()));
        boolean shouldExist = false;
        if (query.isEmpty()) {
            shouldExist = false;
        } else {
            // Only the first row with this name is checked.
            DBFileListHelper.DataFileList media = query.get(0);
            if (!FileUtils.fileExists(FileUtils.getCameraFilePath(CameraSelector.findCameraByType(media.getDevice()), media.getFile().getName()))) {
                // A row whose file is gone from disk is deleted and counts as not downloaded, so
                // the file can be fetched again.
                fileListDb.deleteById(media.getId());//删除不存在的文件
                Logger.debug("delete", "删除不存在的文件 :" + media.getFile().getName());
            } else {
                shouldExist = true;
            }
        }
        Logger.debug(logTag, "isInDB-->" + shouldExist);
        return shouldExist;
    }

    /**
     * 从下载集合查询是否存在数据
     */
    public boolean isInQueue(DBImportHelper.DataImport download) {
        boolean shouldExist = false;
        // Stays false when there is no map.
        if (importMap != null) {
            shouldExist = importMap.containsKey(download.getFile().getName());
            Logger.debug(logTag, "isInQuery-->" + shouldExist);
        }
        return shouldExist;
    }
}
