/*
 * Hands back an e<R> for two flags: when z is false and z2 is true it returns one h<R>, built
 * lazily from the stored animation source and reused on later calls, and otherwise it returns
 * g.b(). The source either loads an animation by resource id on each call or returns one fixed
 * Animation object.
 */
package com.bumptech.glide.request.a;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class i<R> implements f<R> {
    private final h.a_2 a;
    private e<R> b;

    public i(Animation animation) {
        this(new a_2(animation));
    }

    public i(Context context, int i) {
        this(new b(context, i));
    }

    i(h.a_2 animationFactory) {
        this.a = animationFactory;
    }


    @Override
    public e<R> a(boolean z, boolean z2) {
        if (z || !z2) {
            return g.b();
        }
        if (this.b == null) {
            this.b = new h<>(this.a);
        }
        return this.b;
    }

    private static class b implements h.a_2 {
        private final Context a;
        private final int b;

        public b(Context context, int i) {
            // Keeps the application context rather than the caller's, so this object does not hold
            // on to the context it was given.
            this.a = context.getApplicationContext();
            this.b = i;
        }


        @Override
        public Animation a() {
            return AnimationUtils.loadAnimation(this.a, this.b);
        }
    }

    private static class a_2 implements h.a_2 {
        private final Animation a;

        public a_2(Animation animation) {
            this.a = animation;
        }


        @Override
        public Animation a() {
            return this.a;
        }
    }
}
