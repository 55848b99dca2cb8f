package com.lanlevan.sphere.ui.fetch.download.core.dataControl;

/**
 * One file to download: its key, the URL it comes from and the path it is saved to.
 */
public class DownloadTask {

    private final String key;
    private final String url;
    private final String fileName;
    private final String savePath;

    /** Set once the task is handed to the download thread. */
    public volatile boolean queued;
    /** Set by cancel: the download stops and reports the pause. */
    public volatile boolean paused;
    /** Set by remove and stopAll: the download stops without a report. */
    public volatile boolean removed;

    /**
     * The flags start false. They are volatile because caller threads set them while the download
     * thread polls them.
     */
    public DownloadTask(String key, String url, String fileName, String savePath) {
        this.key = key;
        this.url = url;
        this.fileName = fileName;
        this.savePath = savePath;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavePath() {
        return savePath;
    }
}
