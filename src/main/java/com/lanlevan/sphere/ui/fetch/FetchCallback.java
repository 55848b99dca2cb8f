/*
 * Base callback for the fetch screens whose hooks all do nothing, so a subclass overrides only the
 * events it handles: start, choosing a camera file or upload record, an upload error with its code
 * and message, and sharing a file to a platform.
 */
package com.lanlevan.sphere.ui.fetch;

import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.upload.DBUploadHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class FetchCallback {

    /**
     * Upload state codes 0 to 4, in the order idle, uploading, success, failure and canceled.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILURE = 3;
    public static final int STATE_CANCELED = 4;

    public void onStart() {

    }

    public void onFileSelected(DBFileListHelper.DataFileList file) {

    }

    public void onUploadSelected(DBUploadHelper.DataUpload upload) {

    }

    public void onUploadError(DBUploadHelper.DataUpload upload, int error, String msg) {

    }

    public void onShare(SHARE_MEDIA platform,
                        DBFileListHelper.DataFileList file,
                        final String resultCallback) {

    }
}
