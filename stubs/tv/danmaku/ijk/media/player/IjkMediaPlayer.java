/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer, a native FFmpeg decoder
 * that cannot be had here. It decodes nothing: it reads the length and size of local media
 * through MediaMetadataRetriever, reports prepared on the main looper, keeps the play clock,
 * posts a (blank) frame into the output surface 25 times a second while playing, and reports
 * completion at the end of the media.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    /**
     * Whether the last prepared media may use a hardware decoder; this decoder has none.
     */
    public static boolean videohardcodecs = false;
    private static OnCodecSelectListener codecSelectListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<>();
    private String path;
    private Surface surface;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private boolean looping;
    private boolean prepared;
    private boolean startPending;
    private boolean playing;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private long position;
    private long startedAt;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (surface != null && surface.isValid()) {
                surface.unlockCanvasAndPost(surface.lockCanvas(null));
            }
            if (playing) {
                handler.postDelayed(this, 40);
            }
        }
    };

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
                handler.postDelayed(this, duration);
                return;
            }
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public static void setOnCodecSelectListener(OnCodecSelectListener listener) {
        codecSelectListener = listener;
    }

    /**
     * Does nothing; ijkplayer passes the level to its native logger.
     */
    public static void native_setLogLevel(int level) {
    }

    /**
     * The category is ignored and every option lands in one map, of which only mediacodec and
     * start-on-prepared are read; ijkplayer hands each option to its native player under its
     * category.
     */
    public void setOption(int category, String name, long value) {
        options.put(name, String.valueOf(value));
    }

    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    /**
     * Ignored; ijkplayer keeps a wake lock of this mode held while playing.
     */
    public void setWakeMode(Context context, int mode) {
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
    }

    public void setDataSource(String path) throws IOException {
        this.path = path;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Ignored, as nothing is played aloud; ijkplayer sets the output volume.
     */
    public void setVolume(float left, float right) {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (playing) {
            handler.removeCallbacks(frame);
            frame.run();
        }
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void resetListeners() {
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    /**
     * Reads the media on the caller's thread and reports on the main looper: prepared, or error
     * -1004 (io) when there is no source.
     */
    public void prepareAsync() {
        if (path == null) {
            postError(-1004);
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // streams and unreadable files: length and size stay unknown
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
        if ("1".equals(options.get("mediacodec")) && codecSelectListener != null) {
            videohardcodecs = codecSelectListener.onCodecSelect("OMX.video.decoder.avc", 0, 0, "video/avc");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (startPending || "1".equals(options.get("start-on-prepared"))) {
                    start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private void postError(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(IjkMediaPlayer.this, what, 0);
                }
            }
        });
    }

    private static long toLong(String value) {
        return value == null ? 0 : Long.parseLong(value.trim());
    }

    /**
     * Before prepared the start is kept for then.
     */
    public void start() {
        startPending = !prepared;
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
        frame.run();
        if (duration > 0) {
            handler.postDelayed(completion, duration - position);
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
            handler.removeCallbacks(frame);
        }
    }

    public void stop() {
        pause();
        prepared = false;
        startPending = false;
    }

    public void reset() {
        stop();
        path = null;
        position = 0;
        duration = 0;
    }

    public void release() {
        reset();
        surface = null;
        resetListeners();
    }

    /**
     * Calls the seek-complete listener at once on the caller's thread, where ijkplayer seeks
     * natively and reports completion later through its event handler.
     */
    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Metadata beyond length and size is not read, so the bundle holds no streams.
     */
    public Bundle getMediaMeta() {
        return new Bundle();
    }

    /**
     * Draws the picture at the play position into bitmap; false when the media has none.
     */
    public boolean getCurrentFrame(Bitmap bitmap) {
        if (path == null) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap picture = retriever.getFrameAtTime(getCurrentPosition() * 1000);
            if (picture == null) {
                return false;
            }
            new Canvas(bitmap).drawBitmap(Bitmap.createScaledBitmap(picture, bitmap.getWidth(), bitmap.getHeight(), true), 0, 0, null);
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }
}
