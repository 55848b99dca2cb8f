/*
 * Supplies Bitmap as the parent's type argument and returns each bitmap from a(Bitmap) unchanged;
 * every constructor only forwards its arguments to the parent constructor.
 */
package com.bumptech.glide.request.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

public class b extends a_2<Bitmap> {

    public b() {
        super();
    }

    public b(int i) {
        super(i);
    }

    public b(Context context, int i, int i2) {
        super(context, i, i2);
    }

    public b(Animation animation, int i) {
        super(animation, i);
    }

    public b(f<Drawable> transitionFactory) {
        super(transitionFactory);
    }


    @Override
    protected Bitmap a(Bitmap bitmap) {
        return bitmap;
    }
}
