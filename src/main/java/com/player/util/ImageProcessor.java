/*
 * Declares a chainable image-processing contract: loaders and editing operations return an
 * ImageProcessor so calls can be strung together, queries report size, channels, state and the
 * current transform or effect, and several methods produce a Bitmap from the current image. No
 * behavior is defined here; each implementation decides how edits are stored and when an image
 * counts as empty, dirty or valid.
 */
package com.player.util;

import android.graphics.Bitmap;

import com.player.util.model.ImageEffect;
import com.player.util.model.ImageTransform;

import java.nio.ByteBuffer;

public interface ImageProcessor {
    ImageProcessor setBitmap(Bitmap bitmap, boolean createCopy);

    ImageProcessor loadBytes(byte[] data, boolean createCopy);

    Bitmap toBitmap();

    ByteBuffer getBuffer();

    Bitmap reset();

    boolean isEmpty();

    boolean isDirty();

    boolean isValid();

    ImageProcessor resize(int newWidth, int newHeight);

    ImageProcessor merge(ImageProcessor other, boolean horizontal);

    ImageProcessor rotate3d(float x, float y, float z);

    ImageProcessor applyTransform(ImageTransform transform);

    ImageProcessor applyEffect(ImageEffect effect);

    ImageProcessor setFlip(boolean horizontal, boolean vertical);

    ImageProcessor clear();

    ImageProcessor crop(int x, int y, int width, int height);

    ImageProcessor trim();

    int getWidth();

    int getHeight();

    void getPreview();

    ImageProcessor setFlags(int flags);

    ImageProcessor copy();

    int getChannels();

    ImageTransform getTransform();

    ImageEffect getEffect();

    Bitmap toBitmapRegion(int x, int y, int width, int height);

    Bitmap toBitmapWith(ImageEffect effect);

    boolean equalsImage(ImageProcessor other);
}
