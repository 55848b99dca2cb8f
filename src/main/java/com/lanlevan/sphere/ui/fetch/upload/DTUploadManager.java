/*
 * Runs a queue of file uploads kept as rows in the upload table, sending one file at a time to
 * Qiniu storage. upload adds a waiting row (state 3) and calls startNextUpload, which, unless the
 * busy flag is set, takes the row that findUploading returns, fetches a key and token for it from
 * the server, then puts the file with this object as progress and completion handler. complete
 * writes the server's upload id onto the file row, removes the task row and, through resumeUpload,
 * either hands the file to the share listeners or starts the next task. A failure marks the row 1,
 * and the inner listener clears busy and advances. The inner listener fans each event out to the
 * registered listeners, and the share callbacks also advance the queue.
 */
package com.lanlevan.sphere.ui.fetch.upload;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.core.DBOperationParam;
import com.lanlevan.sphere.application.db.upload.DBUploadHelper;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetPanoData;
import com.lanlevan.sphere.application.network.NetSign;
import com.lanlevan.sphere.application.network.user.NetIdentity;
import com.lanlevan.sphere.application.share.core.DTShareCallback;
import com.lanlevan.sphere.application.share.core.ShareContent;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.fetch.FetchCallback;
import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传管理器
 */
public class DTUploadManager implements DTShareCallback, UpCompletionHandler, UpProgressHandler {
    private static final String TAG = DTUploadManager.class.getSimpleName();
    // When set (the system property sphere.upload, e.g. "127.0.0.1:8081"), uploads go to that
    // host instead of Qiniu's zone 0; it is read when the manager is first made.
    public static String UPLOAD_HOST = System.getProperty("sphere.upload");
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static DTUploadManager instance;
    /**
     * True from when startNextUpload claims a task until its sign request yields no single sign,
     * or its upload ends in success or error; while set, startNextUpload returns at once, so at
     * most one task is in flight.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Read by the cancellation signal of the running put; cancelUpload sets it and startNextUpload
     * clears it before each put, so a cancel applies to whichever upload is running at that time.
     */
    private boolean cancelled = false;
    /**
     * Every event passes through this hub and is fanned out to the registered listeners; only an
     * upload error also changes state, marking the row failed (1), clearing busy and starting the
     * next waiting task.
     */
    private FetchCallback listener = new FetchCallback() {
        @Override
        public void onUploadError(final DBUploadHelper.DataUpload data, int error, String msg) {
            super.onUploadError(data, error, msg);
            Logger.info("lukuan", "onFailure");
            uploadHelper.updateState(data.getId(), 1);
            for (FetchCallback listener : listeners) {
                Logger.info("lukuan", "onFailure1");
                listener.onUploadError(data, error, msg);
            }
            // busy must be cleared first, or startNextUpload would return at once and the queue
            // would stall.
            busy.set(false);
            startNextUpload();
        }

        @Override
        public void onFileSelected(DBFileListHelper.DataFileList data) {
            super.onFileSelected(data);
            Logger.info("lukuan", "onSuccess");
            for (FetchCallback listener : listeners) {
                Logger.info("lukuan", "onSuccess1");
                listener.onFileSelected(data);
            }
        }

        // Used as a list-changed signal, fired after inserts, deletes, state resets and listener
        // adds.
        @Override
        public void onStart() {
            super.onStart();
            Logger.info("lukuan", "onUploadListChanged");
            for (FetchCallback listener : listeners) {
                Logger.info("lukuan", "onUploadListChanged1");
                listener.onStart();
            }
        }

        @Override
        public void onUploadSelected(DBUploadHelper.DataUpload data) {
            super.onUploadSelected(data);
            Logger.info("lukuan", "onProgress");
            for (FetchCallback listener : listeners) {
                Logger.info("lukuan", "onProgress1");
                listener.onUploadSelected(data);
            }
        }

        @Override
        public void onShare(SHARE_MEDIA itemType, DBFileListHelper.DataFileList data, String content) {
            super.onShare(itemType, data, content);
            Logger.info("lukuan", "onShare");
            for (FetchCallback listener : listeners) {
                Logger.info("lukuan", "onShare1");
                listener.onShare(itemType, data, content);
            }
        }

    };
    /**
     * A HashSet, so registering the same callback twice keeps one entry.
     */
    private Set<FetchCallback> listeners = new HashSet<>();
    /**
     * Built once in the constructor; startNextUpload refuses to run while it is null.
     */
    private UploadManager qiniuUploadManager;
    private DBFileListHelper fileListHelper = DatabaseManager.getInstance().getFileListHelper();
    private DBUploadHelper uploadHelper = DatabaseManager.getInstance().getUploadHelper();
    /**
     * Share callback of the most recent upload call; each call overwrites it, and uploadAll sets
     * it to null.
     */
    private DTShareCallback shareCallback;

    private DTUploadManager() {
        // Files up to 512 KB go in one request and bigger ones in 256 KB chunks, e.g. a 1 MB file
        // goes as four chunks; connect and response timeouts are 10 s and 60 s.
        Configuration.Builder builder = new Configuration.Builder().chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .zone(UPLOAD_HOST == null ? FixedZone.zone0 : new FixedZone(new String[]{UPLOAD_HOST}));
        try {
            // The recorder keeps resume progress on disk, so an interrupted chunked upload can
            // continue from its last finished chunk.
            builder.recorder(new FileRecorder(this.getRecorderPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the recorder cannot be created, uploads still run, without resume records.
        qiniuUploadManager = new UploadManager(builder.build());
    }

    private String getRecorderPath() {
        // File joins the leading-slash child under the external storage root, giving a
        // recorderPath directory there.
        return new File(Environment.getExternalStorageDirectory(), "/recorderPath").getAbsolutePath();
    }

    public static DTUploadManager getInstance() {
        // Double-checked creation: the lock is only taken while no instance exists.
        if (instance == null) {
            synchronized (DTUploadManager.class) {
                if (instance == null) {
                    instance = new DTUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param dataFileList  待上传的文件
     * @param shareContent  分享内容
     * @param shareItemType 分享媒体
     * @param callback      分享回调
     */
    public boolean upload(DBFileListHelper.DataFileList dataFileList, String shareContent, SHARE_MEDIA shareItemType, DTShareCallback callback) {
        // Returns true only when a new task row was inserted; a null argument, an already-queued
        // file or a failed insert return false, and the callback is kept even when dataFileList is
        // null.
        shareCallback = callback;
        if (null == dataFileList) {
            Logger.warn(TAG, "上传数据为空!!!");
            return false;
        }
        CameraFile file = dataFileList.getFile();

        // 不能重复添加任务,如果已经完成直接分享
        List<DBUploadHelper.DataUpload> query = uploadHelper.query(new DBOperationParam()
                .equalTo("name", file.getName())
                .and()
                .equalTo("mac", dataFileList.getMac()));
        // A file already queued, matched by name and device mac, is never inserted again; only the
        // first matching row is looked at.
        if (query.size() > 0) {
            Logger.info(TAG, "// 不能重复添加任务,如果已经完成直接分享");
            DBUploadHelper.DataUpload dataUpload = query.get(0);
            // 状态: 0 已上传, 1 失败, 3 等待上传
            if (dataUpload.getState() == 0) {
                // An uploaded file with no share target does nothing and the call returns false.
                if (null != shareItemType) {
                    dataUpload.setShareMedia(shareItemType);
                    // resumeUpload deletes this finished row and fires the share; the call still
                    // returns false.
                    this.resumeUpload(dataUpload);
                }
            } else {
                Logger.info(TAG, "// 已经添加到任务队列，但是是失败状态");
                // Any non-zero state, failed or waiting, is put back to waiting so the queue
                // retries it.
                uploadHelper.updateState(dataUpload.getId(), 3);
                this.startNextUpload();
                return false;
            }
        } else {
            DBUploadHelper.DataUpload dataUpload = new DBUploadHelper.DataUpload(0L, 0L, dataFileList.getFile().getName(), dataFileList.getFile().getSize(), 3, dataFileList.getMac(), dataFileList.getDevice(), dataFileList.getTranscodeFile());
            dataUpload.setFileId(dataFileList.getId());
            dataUpload.setShareMedia(shareItemType);
            dataUpload.setShareContent(shareContent);
            dataUpload.setUploadId(dataFileList.getUploadId());
            long newId = uploadHelper.insert(dataUpload);
            // A non-positive id means the insert failed; nothing is signalled and false is
            // returned.
            if (newId > 0) {
                listener.onStart();
                // A positive UploadId means the server already holds this file, so no transfer
                // runs: the row is marked uploaded and, given a share target, shared at once.
                if (dataFileList.getUploadId() > 0) {
                    Logger.info(TAG, "// 有UploadId直接标记上传成功");
                    uploadHelper.updateState(newId, 0);
                    if (null != shareItemType) {
                        this.resumeUpload(dataUpload);
                    }
                } else {
                    Logger.info(TAG, "// 没有UploadID,执行上传操作");
                    this.startNextUpload();
                }
                return true;
            }
        }
        return false;
    }

    public void uploadAll(List<DBFileListHelper.DataFileList> fileLocalList) {
        // Each file is queued with no share target or callback and its result ignored; only the
        // first call can start a put, later ones find busy set.
        for (DBFileListHelper.DataFileList data : fileLocalList) {
            upload(data, "", null, null);
        }
    }

    // 继续执行未完成的分享
    private boolean resumeUpload(DBUploadHelper.DataUpload dataUpload) {
        // Ends a task whose file is on the server: the row is deleted, then the share fires and
        // true is returned only if a share media was stored and the file row with this UploadId
        // still has a file; otherwise that file row is reported as selected and the queue
        // advances.
        boolean ret = false;
        SHARE_MEDIA shareMedia = dataUpload.getShareMedia();
        String shareContent = dataUpload.getShareContent();
        DBFileListHelper.DataFileList p = fileListHelper.findByUploadId(dataUpload.getUploadId());
        this.uploadHelper.deleteById(dataUpload.getId());
        listener.onStart();
        Logger.info("lukuan", "shareMedia :" + shareMedia);
        if (null != shareMedia && null != p && null != p.getFile()) {
            ret = true;
            listener.onShare(shareMedia, p, shareContent);
        } else {
            listener.onFileSelected(fileListHelper.findByUploadId(dataUpload.getUploadId()));
            startNextUpload();
        }
        return ret;
    }

    public void addListener(FetchCallback listener) {
        // onStart then reaches every listener, so the new one gets an immediate refresh.
        listeners.add(listener);
        this.listener.onStart();
    }

    public void removeListener(FetchCallback listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void complete(final String key, final ResponseInfo info, final JSONObject response) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The SDK answers a failed connection on its HTTP thread, other answers on the main
            // thread; the listeners touch views, so this answer is handed on to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Re-enters with the same arguments on the main thread, so the checks below
                    // run only there.
                    complete(key, info, response);
                }
            });
            return;
        }
        Logger.info(TAG, "complete()-->ResponseInfo:" + info.toString());
        // Body text or empty when there is none; used only in the logged messages.
        final String msg = (response != null) ? response.toString() : "";
        // The task is found by the signed key given to the put; if no row matches, the queue just
        // advances.
        final DBUploadHelper.DataUpload p = this.uploadHelper.findBySignKey(key);
        if (null == p) {
            busy.set(false);
            listener.onStart();
            startNextUpload();
            return;
        }
        // On success the upload id is read from data.id of the body, e.g. {"data":{"id":42}} gives
        // 42.
        if (info.isOK()) {
            Log.i(TAG, "complete()-->response:" + response.toString());
            Gson gson = new Gson();
            NetPanoData.DataUploadPanoResult result = gson.fromJson(response.toString(), NetPanoData.DataUploadPanoResult.class);
            try {
                // A body without data.id throws JSONException and is handled in the catch as a
                // failed upload.
                p.setUploadId(response.getJSONObject("data").getLong("id"));
                this.uploadHelper.updateState(p.getId(), 0);
                // The id must be on the file row before resumeUpload, which finds the file by this
                // UploadId.
                Log.d(TAG, "modify " + this.fileListHelper.updateUploadIdById(p.getFileId(), p.getUploadId()));
                // Cleared before resumeUpload, whose non-share path calls startNextUpload.
                busy.set(false);
                this.resumeUpload(p);
            } catch (JSONException e) {
                e.printStackTrace();
                this.uploadHelper.updateState(p.getId(), 1);
                // Same classification as the failure branch below, with different log text.
                if (info.isNetworkBroken()) {
                    CrashLogger.getInstance().log("上传回调信息正常,网络通讯异常" + msg);
                    listener.onUploadError(p, 1, info.error);
                } else {
                    if (info.isServerError()) {
                        CrashLogger.getInstance().log("上传回调信息正常，服务器返回错误:" + msg);
                    } else if (info.isCancelled()) {
                        CrashLogger.getInstance().log("上传回调信息正常，被取消" + msg);
                    } else if (info.isNotQiniu()) {
                        CrashLogger.getInstance().log("上传回调信息正常，不是七牛" + msg);
                    } else if (info.needRetry()) {
                        CrashLogger.getInstance().log("上传回调信息正常，需要重试" + msg);
                    } else if (!info.hasReqId()) {
                        CrashLogger.getInstance().log("上传回调信息正常，id为空" + msg);
                    }
                    listener.onUploadError(p, 2, info.error);
                }
                CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.UPLOAD_FAILURE, e);
            }
        } else {
            this.uploadHelper.updateState(p.getId(), 1);
            // Error code 1 marks a network break and code 2 every other failure; the else-if chain
            // only picks the log text, and one cause is logged at most.
            if (info.isNetworkBroken()) {
                CrashLogger.getInstance().log("上传失败,网络通讯异常" + msg);
                listener.onUploadError(p, 1, info.error);
            } else {
                if (info.isServerError()) {
                    CrashLogger.getInstance().log("上传失败，服务器返回错误:" + msg);
                } else if (info.isCancelled()) {
                    CrashLogger.getInstance().log("上传失败，被取消" + msg);
                } else if (info.isNotQiniu()) {
                    CrashLogger.getInstance().log("上传失败，不是七牛" + msg);
                } else if (info.needRetry()) {
                    CrashLogger.getInstance().log("上传失败，需要重试" + msg);
                } else if (!info.hasReqId()) {
                    CrashLogger.getInstance().log("上传失败，id为空" + msg);
                }
                listener.onUploadError(p, 2, info.error);
            }
            // Reported without a throwable, unlike the parse failure above.
            CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.UPLOAD_FAILURE, null);
        }
    }

    private void doNothing() {

    }

    @Override
    public void progress(String key, double percent) {
        // percent runs from 0 to 1 and is truncated to whole percent, e.g. 0.457 gives 45.
        int p = (int) (100 * percent);
        // Each progress callback looks the row up by its signed key and writes the new progress.
        DBUploadHelper.DataUpload data = this.uploadHelper.findBySignKey(key);

        Log.i(TAG, "progress():" + p + "\b%");

        if (null != data) {
            data.setProgress(p);
            if (data != null) {
                uploadHelper.updateProgress(data.getId(), p);
            }
            // Listeners receive the row with the new progress already set.
            listener.onUploadSelected(data);
        }
    }

    @Override
    public void onSuccess(ShareContent content) {
        // A share finished: the stored callback is told and the queue advances, which returns at
        // once while busy is set.
        if (null != shareCallback) {
            shareCallback.onSuccess(content);
        }
        startNextUpload();
    }

    @Override
    public void onError(Error error) {
        // A failed share is handled like a success; the queue still advances.
        if (null != shareCallback) {
            shareCallback.onError(error);
        }
        startNextUpload();
    }

    private void startNextUpload() {
        // Callers that end a task clear busy before calling here, otherwise nothing would start.
        if (busy.get()) {
            Log.i(TAG, "IS BUSY!!!");
            return;
        }
        // The task to run comes from findUploading; with none left the queue is idle and busy
        // stays false.
        final DBUploadHelper.DataUpload dataUpload = uploadHelper.findUploading();
        if (null == dataUpload) {
            Log.i(TAG, "dataUpload is  null...");
        }
        if (null == qiniuUploadManager) {
            Log.i(TAG, "qiniuUploadManager is  null...");
        }
        if (null == qiniuUploadManager || null == dataUpload) {
            Log.e(TAG, "break uploading!!!");
            return;
        }
        // Set before the asynchronous sign request, so a second call cannot start another task
        // meanwhile.
        busy.set(true);
        // The server signs the file name and returns the storage key and upload token for the put.
        NetSign.getSign(dataUpload.getName(), new NetBase.JsonToDataListener<NetSign.DataSign>() {
            @Override
            public void onSuccess(int statusCode, NetBase.NetData<NetSign.DataSign> data) {
                Logger.info(TAG, "getVideoSign签名成功");
                List<NetSign.DataSign> datas = data.getData();
                // Exactly one sign is expected; any other count clears busy and returns.
                boolean success = datas != null && datas.size() == 1;
                if (!success) {
                    busy.set(false);
                    return;
                }

                dataUpload.setSign(datas.get(0));
                // Key and token are saved on the row so complete and progress can find it through
                // findBySignKey.
                uploadHelper.updateSign(dataUpload.getId(), datas.get(0).getKey(), datas.get(0).getToken());
                String path = null;
                if (TextUtils.isEmpty(path)) {
                    // The file sent is the task's upload file.
                    path = dataUpload.getUploadFile().getAbsolutePath();
                    CrashLogger.getInstance().logFile(path);
                }
                File file = new File(path);
                // A missing file is reported with error 4; the inner listener marks the row failed
                // and moves on.
                if (!file.exists()) {
                    Log.e(TAG, "文件不存在Path:" + path);
                    CrashLogger.getInstance().log("上传文件不存在");
                    CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.UPLOAD_FAILURE, null);
                    listener.onUploadError(dataUpload, 4, "");
                    return;
                }
                // Params prefixed x: travel as custom variables with the upload; prealign carries
                // the Direction ordinal, e.g. DOWN gives 2.
                HashMap<String, String> params = new HashMap<>();
                params.put("key", dataUpload.getSign().getKey());
                params.put("token", dataUpload.getSign().getToken());
                params.put("x:usercode", NetIdentity.getUserCode());
                params.put("x:name", dataUpload.getName());
                params.put("x:devicename", String.valueOf(dataUpload.getDeviceIndex()));
                params.put("x:infojson", "");
                params.put("x:extjson", "");
                params.put("x:identifier", "");
                params.put("x:prealign", String.valueOf(dataUpload.getDirection().ordinal()));
                params.put("file", path);
                Log.d(TAG, "七牛开始上传啦!!!" + dataUpload.getSign().getKey() + "," + dataUpload.getUploadFile());
                // Cleared before each put so a cancel aimed at the previous task does not stop
                // this one.
                cancelled = false;
                // This object is the completion handler here and the progress handler in the
                // options; the true flag turns on the SDK's crc32 check.
                qiniuUploadManager.put(dataUpload.getUploadFile(), dataUpload.getSign().getKey(), dataUpload.getSign().getToken(), DTUploadManager.this,
                        new UploadOptions(params, null, true, DTUploadManager.this, new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                Logger.info(TAG, "isCancelled :" + cancelled);
                                return cancelled;
                            }
                        }));
            }

            @Override
            public void onFailure(int errorNo, Throwable throwable) {
                CrashLogger.getInstance().log("获取签名失败");
                CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.UPLOAD_FAILURE, throwable);
                if (null != throwable) {
                    Logger.info(TAG, "getVideoSign签名失败---->resultCode:" + errorNo + "///+throwable:"
                            + throwable.getMessage());
                    Logger.info(TAG, throwable);
                    listener.onUploadError(dataUpload, errorNo, throwable.getMessage());
                } else {
                    listener.onUploadError(dataUpload, errorNo, App.getContext().getString(R.string.net_error));
                }

            }
        });
    }

    /**
     * 是否上传过来判断
     */
    public boolean isAlreadyUploaded(DBFileListHelper.DataFileList dataFileList) {
        // True when the passed object, or else its row re-read by id, has a positive UploadId;
        // queryById must return a row, since get(0) on an empty list throws.
        boolean ret = false;
        if (dataFileList.getUploadId() > 0) {
            Logger.info(TAG, dataFileList.getFile().getName() + "文件已上传过...");
            ret = true;
        } else {
            DBFileListHelper.DataFileList data = this.fileListHelper.queryById(dataFileList.getId()).get(0);
            if (data.getUploadId() > 0) {
                Logger.info(TAG, dataFileList.getFile().getName() + "本地数据库记录文件已上传过...");
                ret = true;
            } else {
                Logger.info(TAG, dataFileList.getFile().getName() + "文件未上传过...");
            }
        }
        return ret;
    }

    /**
     * 删除上传任务
     */
    public void deleteUpload(long id) {
        // Only the row is deleted; listeners are then refreshed.
        uploadHelper.deleteById(id);
        listener.onStart();
    }

    /**
     * 取消上传任务
     */
    public void cancelUpload(long id) {
        // Cancels whichever upload is running, whatever the id; the SDK then ends it through
        // complete as a failure.
        cancelled = true;
        listener.onStart();
    }

    /**
     * 重试上传
     */
    public void retryUpload(long id) {
        // queryById must return a row; get(0) on an empty list throws.
        List<DBUploadHelper.DataUpload> query = uploadHelper.queryById(id);
        DBUploadHelper.DataUpload dataUpload = query.get(0);
        Logger.info(TAG, dataUpload.getName() + "上传失败,正在重试");
        // Putting the row back to waiting (3) queues it; the queue is then asked to start it.
        uploadHelper.updateState(id, 3);
        listener.onStart();
        startNextUpload();
    }

    public void clearAll() {
        // A put still running afterwards finds no row in complete, which just advances the queue.
        uploadHelper.deleteAll();
        listener.onStart();
    }

    /**
     * Case-insensitive match of the extension against five image types, e.g. photo.JPG counts as
     * an image.
     */
    private static boolean isImageFile(String fileName) {
        String[] imageFileTypes = {
                "jpg",
                "jpeg",
                "png",
                "bmp",
                "gif"
        };

        String fileType = getFileExtension(fileName);

        for (String type : imageFileTypes) {
            if (type.equalsIgnoreCase(fileType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the text after the last dot; a name with no dot, or ending in a dot, comes back
     * whole, e.g. a.b.png gives png and video. stays video.
     */
    private static String getFileExtension(String fn) {
        if (fn != null && fn.length() > 0) {
            int i = fn.lastIndexOf('.');
            if (i > -1 && i < fn.length() - 1) {
                return fn.substring(i + 1);
            }
        }
        return fn;
    }

    public static class OutOfMemoryException extends Exception {
    }
}
