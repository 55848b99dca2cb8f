package com.lanlevan.sphere.ui.fetch.download.core;

/**
 * Why a download failed: the HTTP status code, or -1 when the connection or the file failed.
 */
public class DownloadFailReason {

    /**
     * An HTTP status such as 404, or -1 for a connection error, a stream error or a body shorter
     * than announced.
     */
    private final int code;
    private final String description;

    public DownloadFailReason(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
