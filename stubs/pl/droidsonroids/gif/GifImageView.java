/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif). The library decodes
 * GIFs with native code built only for Android's ABIs, which can't load on this host, so this
 * view is a plain ImageView: it shows the image (a GIF's first frame) without animating it.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
