package com.player.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Told of each image an ImageBatchLoader finishes, on the main thread.
 */
public interface ImageLoadListener {
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * view may be null, since ImageBatchLoader loads without a target view.
     */
    void onLoadingError(String imageUri, View view, FailReason failReason);
}
