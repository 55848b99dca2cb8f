package com.player.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 视频截图
 */
public class FfmpegUtils {

    /**
     * First frame of a local video, or null when the file cannot be read.
     */
    public Bitmap geVideoThumbBitmap(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime(long) takes a nearby sync frame and may return null when none can be
            // read.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            LogUtil2.logException("FfmpegUtils", e);
            return null;
        } finally {
            // release() may itself throw; catching it keeps the returned value or the original
            // handling intact.
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil2.logException("FfmpegUtils", e);
            }
        }
    }
}
