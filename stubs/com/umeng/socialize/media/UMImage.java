// Stand-in for Umeng Share's image (com.umeng.socialize.media.UMImage): the thumbnail of a share,
// which the stand-in share does not send.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }
}
