/*
 * A Glide bitmap transformation that keeps only the left half of images exactly twice as wide as
 * tall. Every other bitmap is passed through unchanged.
 */
package com.lanlevan.sphere.libs;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public abstract class ImageTransform extends BitmapTransformation {

    public ImageTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap dest = source;

        // The check is exact: 4000x2000 becomes a 2000x2000 crop from the left edge, while
        // 4000x1999 is returned as is. outWidth and outHeight play no part.
        if (source.getWidth() == source.getHeight() * 2) {

            dest = Bitmap.createBitmap(source, 0, 0, source.getWidth() / 2, source.getHeight());
        }

        return dest;
    }

}
