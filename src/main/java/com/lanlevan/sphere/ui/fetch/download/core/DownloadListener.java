package com.lanlevan.sphere.ui.fetch.download.core;

import com.lanlevan.sphere.ui.fetch.download.core.dataControl.DownloadTask;

/**
 * Events of a download task, delivered on the main thread.
 */
public interface DownloadListener {

    void onDownloadStart(DownloadTask downloadTask);

    /**
     * progress runs from 0 to 100 and is sent only when the whole percent changes. It stays 0 when
     * the length is unknown.
     */
    void onDownloadProgress(DownloadTask downloadTask, int progress);

    void onDownloadPaused(DownloadTask downloadTask);

    void onDownloadFailed(DownloadTask downloadTask, DownloadFailReason reason);

    void onDownloadComplete(DownloadTask downloadTask);
}
