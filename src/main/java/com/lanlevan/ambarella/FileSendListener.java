/*
 * Callbacks for a file upload: progress percentage, then success or failure.
 */
package com.lanlevan.ambarella;

public interface FileSendListener {

    void onProgerss(int percent);

    void onSuccess();

    void onFailed();
}
