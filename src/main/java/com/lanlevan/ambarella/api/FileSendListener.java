/*
 * Callbacks for sending a file; progress is a whole percent of the bytes written.
 */
package com.lanlevan.ambarella.api;

/**
 * 发送文件回调
 */
public interface FileSendListener {

    void onSuccess();

    void onFailed();

    void onProgress(int progress);
}
