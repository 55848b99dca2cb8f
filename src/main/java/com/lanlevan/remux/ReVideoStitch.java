/*
 * Java bridge to the ReVideoStitch native library. Fields hold sizes, paths, fps and bitrate;
 * native setup, drawing and image stitching run through the video processing queue; progress goes
 * to one static listener. Set viewSize and panoSize before InitGLES2, since it reads their width
 * and height. Render, CompleteCallBackEnd and findcircle_callback forward to the listener, and do
 * nothing or return an empty string when none is set.
 */
package com.lanlevan.remux;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;

public class ReVideoStitch {
    public static final int GLES2_FLAT = 1;
    public static final int GLES2_SPHERE = 2;
    public static final int GLES2_TWINS = 0;
    public static String TAG = "ReVideoStitch";
    /**
     * Static, so setListener on any instance replaces the listener used by every instance.
     */
    public static IVideoStitchListener listener;
    public int deivceid;
    public String offset;
    public String path;
    public String savepath;
    public CGSize panoSize;
    public CGSize viewSize;
    public int fps = 30;
    public int bitrate = 18000;

    public void setListener(IVideoStitchListener listener) {
        ReVideoStitch.listener = listener;
    }

    public IVideoStitchListener getListener() {
        return listener;
    }

    public void InitGLES2() {
        ReGPUImageOutput.runSynchronouslyOnVideoProcessingQueue(new Runnable() {
            @Override
            public void run() {
                ReGPUImageContext.useImageProcessingContext();
                // Only a native result of -1 counts as failure and is reported with code -1; any
                // other value passes silently, and the log line runs either way.
                if (ReVideoStitch._InitGLES2(ReVideoStitch.this.viewSize.width, ReVideoStitch.this.viewSize.height, ReVideoStitch.this.panoSize.width, ReVideoStitch.this.panoSize.height, ReVideoStitch.this.deivceid, ReVideoStitch.this.path, ReVideoStitch.this.savepath, ReVideoStitch.this.fps, ReVideoStitch.this.bitrate) == -1 && ReVideoStitch.listener != null) {
                    ReVideoStitch.listener.VideoStitchError(-1, "InitGLES2 Failed");
                }
                Log.e(ReVideoStitch.TAG, "useImageProcessingContext");
            }
        });
    }

    public int Stitch() {
        // A null offset becomes an empty string, so the native call never receives null.
        if (this.offset == null) {
            this.offset = "";
        }
        _Stitch(this.offset);
        // Returns 0 whatever _Stitch reports.
        return 0;
    }

    public void StitchImage(final Bitmap bitmap) {
        if (this.offset == null) {
            this.offset = "";
        }
        ReGPUImageOutput.runSynchronouslyOnVideoProcessingQueue(new Runnable() {
            @Override
            public void run() {
                Bitmap pbitmap = ReVideoStitch._StitchImage(bitmap, ReVideoStitch.this.offset);
                // A null result skips saving; otherwise the image is written as a quality-100 JPEG
                // to savepath, replacing any existing file, and write errors are only printed.
                if (pbitmap != null) {
                    Log.e("", "_StitchImage pbitmap save");
                    try {
                        FileOutputStream fos = new FileOutputStream(ReVideoStitch.this.savepath);
                        pbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void Render(long TotalFrame, long CurrentFrame) {
        // Drawing goes through the processing queue first, then progress is reported with the
        // caller's frame counts passed on unchanged.
        ReGPUImageOutput.runSynchronouslyOnVideoProcessingQueue(new Runnable() {
            @Override
            public void run() {
                ReVideoStitch._Draw();
            }
        });
        if (listener != null) {
            listener.VideoStitchState(TotalFrame, CurrentFrame);
        }
    }

    /**
     * Reason is ignored, so every completion is reported the same way.
     */
    public void CompleteCallBackEnd(int Reason) {
        if (listener != null) {
            listener.VideoStitchEnd();
        }
    }

    public String findcircle_callback(Bitmap rgbImage) {
        if (listener != null) {
            return listener.VideoStitch_FindCircle_CallBack(rgbImage);
        }
        // Without a listener the circle search gets an empty string.
        return "";
    }

    /**
     * Stop and Release both call _Release, so they have the same effect.
     */
    public int Stop() {
        return _Release();
    }

    public int Release() {
        return _Release();
    }

    static {
        System.loadLibrary("ReVideoStitch");
    }

    public static native int _Draw();

    public static native int _InitGLES2(int viewWidth, int viewHeight, int panoWidth, int panoHeight, int deviceId, String path, String savePath, int fps, int bitrate);

    public static native int _Release();

    public static native int _Stitch(String offset);

    public static native Bitmap _StitchImage(Bitmap bitmap, String offset);
}
