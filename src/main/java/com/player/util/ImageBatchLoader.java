/*
 * Collects image uris with add. On start, it asks the shared ImageLoader to load each one with
 * this object as the loading listener, passing completions and failures on to the
 * ImageLoadListener given at construction.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a list of image uris through Universal-Image-Loader (initialised by the application) and
 * reports each one to the listener. Empty uris are skipped.
 */
public class ImageBatchLoader extends SimpleImageLoadingListener {
    private final ImageLoadListener listener;
    private final List<String> uris = new ArrayList<>();

    public ImageBatchLoader(ImageLoadListener listener) {
        this.listener = listener;
    }

    public void add(String uri) {
        // TextUtils.isEmpty also rejects null. Duplicates are kept and loaded once per entry.
        if (!TextUtils.isEmpty(uri)) {
            uris.add(uri);
        }
    }

    public void start() {
        // The list is never cleared, so calling start again requests every uri again. Cancelled
        // loads reach neither listener method.
        for (String uri : uris) {
            ImageLoader.getInstance().loadImage(uri, this);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        listener.onLoadingComplete(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        listener.onLoadingError(imageUri, view, failReason);
    }
}
