/*
 * Process-wide entry point that runs calibration work on one background thread and reports results
 * on the main thread. A request by path first derives a cache key in FileKeyTask. That task then
 * queues a keyed ThumbnailCalibrateTask, which checks CalibrationCache and, on a miss, grabs a
 * video thumbnail and finds the lens circle through detectCircle. Outcomes return through
 * postSuccess or postError.
 */
package com.player.calibration;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.player.config.ModeConstants;
import com.player.util.CircleDetector;
import com.player.util.FfmpegUtils;
import com.player.util.model.Circle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 标注器管理类
 */
public class CalibrationManager {

    private static CalibrationManager instance;
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private CircleDetector detector;
    /**
     * Only these three modes are calibrated; ThumbnailCalibrateTask answers any other mode with
     * onError.
     */
    List<Integer> supportedModes = new ArrayList<>(3);
    ExecutorService executor;
    FfmpegUtils ffmpeg;

    private CalibrationManager() {
        detector = new CircleDetector();
        supportedModes.add(ModeConstants.MODE_FISHEYE);
        supportedModes.add(ModeConstants.MODE_FISHEYE_DUAL);
        supportedModes.add(ModeConstants.MODE_PANORAMA_360);
        // One worker runs tasks in submission order, so an init submitted first finishes before
        // later requests read the cache.
        executor = Executors.newFixedThreadPool(1);
        ffmpeg = new FfmpegUtils();
    }

    public static synchronized CalibrationManager getInstance() {
        if (instance == null) {
            instance = new CalibrationManager();
        }
        return instance;
    }

    public void init(Context context) {
        executor.submit(new CacheInitTask(this,context));
    }

    public void requestCalibration(int mode, String path, CalibrationCallback callback) {
        executor.submit(new FileKeyTask(this,path,mode,callback));
    }

    public void requestCalibrationWithKey(int mode, String key, String path, CalibrationCallback callback) {
        executor.submit(new ThumbnailCalibrateTask(this,mode,callback, path,key));
    }

    /**
     * Builds a starting circle from the frame size, scaled against a 4032-pixel-wide reference,
     * then refines it with trackCircle. Example, fisheye at 4032x2016: radius 1008 - 50 = 958,
     * center (2016, 1008), guessR 160. Panorama uses half the width instead, so a 4032-wide frame
     * gives 1966. Any other mode keeps guessR 100 and the circle as constructed.
     */
    final Circle detectCircle(int mode, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Circle circle = new Circle();
        int guessR = 100;
        switch (mode) {
            case ModeConstants.MODE_FISHEYE:
                circle.radius = (int) (h / 2 - ((w * 1.0f) / 4032f) * 50);
                circle.centerX = w / 2;
                circle.centerY = h / 2;
                guessR = (int) (w / 4032f * 160);
                break;
            case ModeConstants.MODE_FISHEYE_DUAL:
                circle.radius = (int) (h / 2 - ((w * 1.0f) / 4032f) * 50);
                circle.centerX = w / 2;
                circle.centerY = h / 2;
                guessR = (int) (w / 4032f * 160);
                break;
            case ModeConstants.MODE_PANORAMA_360:
                circle.radius = (int) (w / 2 - ((w * 1.0f) / 4032f) * 50);
                circle.centerX = w / 2;
                circle.centerY = h / 2;
                guessR = (int) (w / 4032f * 160);
                break;
        }

        final int DETECT_SIZE = 47;
        return detector.trackCircle(mode, bitmap, circle, DETECT_SIZE, guessR);
    }

    /**
     * When callback is null the result is dropped; otherwise it is delivered later on the main
     * thread.
     */
    void postSuccess(CalibrationCallback callback,int mode,String path,String calibration){
        if(callback!=null){
            mainHandler.post(new SuccessNotifyTask(this,callback,mode,path,calibration));
        }
    }
    void postError(CalibrationCallback callback,int mode,String path){
        if(callback!=null){
            mainHandler.post(new ErrorNotifyTask(this,callback,mode,path));
        }
    }


    /**
     * Files above this size get a key from their path, size and time instead of a hash.
     */
    static final long MAX_FILE_SIZE = 1024L * 1024 * 1024;//1GB
}
