/*
 * Callbacks for one file download. The default progress, finish and success methods only log and
 * onFailure does nothing. SocketFileReceiver posts each call to the main thread, with onFinish
 * after success or failure.
 */
package com.lanlevan.ambarella.api;

import com.lanlevan.ambarella.utils.LogUtil;

import java.io.File;

/**
 * 文件下载回调
 */
public abstract class FileDownloadListener {

    public void onFailure() {
    }

    public void onProgress(String fileName, long currentSize, long totalSize, int progress) {
        LogUtil.i("download progress:" + fileName + ",written:" + currentSize + ",total:" + totalSize + ",progress:" + progress);
    }

    public void onFinish(String fileName) {
        LogUtil.i("download " + fileName + " finish!");
    }

    public void onSuccess(File file) {
        LogUtil.i("download " + file.getAbsolutePath() + " success!");
    }
}
