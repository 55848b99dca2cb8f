/*
 * Receives the stages of a file download started by NetManager.download. Every hook here only
 * logs, so subclasses override just the ones they need, and all of them get the URL.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.libs.DTLog;

import java.io.File;

public abstract class FileDownloadListener2 {
    private static final String TAG = "FileDownloadListener";


    protected void onStart(String url) {
        DTLog.debug(TAG, "start download " + url);
    }

    protected void onFailure(String url, int statusCode, Throwable error) {
        DTLog.debug(TAG, "download " + url + " failure," + error.getMessage());

    }

    /**
     * Percent runs from 0 to 100, or is -1 when the total size is unknown. It is computed in
     * NetManager.download.
     */
    protected void onProgress(String url, long bytesWritten, long totalSize, int percent) {
        DTLog.debug(TAG, "download progress:" + url + ",written:" + bytesWritten + ",total:" + totalSize + ",progress:" + percent);
    }

    protected void onFinish(String url) {
        DTLog.debug(TAG, "download " + url + " finish!");
    }

    protected void onSuccess(String url, File file) {
        DTLog.debug(TAG, "download " + url + " file success!");
    }
}
