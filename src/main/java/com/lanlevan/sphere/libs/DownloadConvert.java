/*
 * Fetches a file from a connected camera and turns it into a stitched panorama, or converts a file
 * already stored locally, reporting the outcome through a ConvertCallback. start picks the path by
 * mode: a download is queued with the shared DownloadManager and its completion listener calls
 * convertLocalFile, while a file that is already downloaded, or convert mode, goes straight to
 * convertLocalFile. convertLocalFile picks an output size from saved settings and hands photos to
 * convertPhoto and videos to convertVideo, each of which configures a ReVideoStitch and runs it on
 * a new thread. The stage, stitcher and stopRequested fields are shared with stop, which cancels
 * whichever step is running. Progress is split so that a download fills 0 to 50 and the conversion
 * after it fills 50 to 100.
 */
package com.lanlevan.sphere.libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.lanlevan.mediameta.MediaMetaManager;
import com.lanlevan.mediameta.MetaItem;
import com.lanlevan.remux.CGSize;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.spatialmedia.ConvertMedia;
import com.lanlevan.sphere.application.db.camera.DBImportHelper;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.fetch.download.DownloadManager;
import com.lanlevan.sphere.ui.fetch.download.core.DownloadFailReason;
import com.lanlevan.sphere.ui.fetch.download.core.DownloadListener;
import com.lanlevan.sphere.ui.fetch.download.core.dataControl.DownloadTask;
import com.lanlevan.sphere.ui.setting.ActivitySettingConvert;
import com.lanlevan.videostreammetadata.MetadataRecevier;
import com.lanlevan.xmp.XmpUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadConvert {

    private final String logTag = DownloadConvert.class.getSimpleName();

    /**
     * Operating mode chosen by the caller; start acts only on DOWNLOAD and CONVERT, so UPLOAD and
     * SHARE fall through with no effect.
     */
    public enum ControlFlag {
        DOWNLOAD, CONVERT, UPLOAD, SHARE;
    }

    /**
     * Requested operation. It is switched from DOWNLOAD to CONVERT when the file is found already
     * downloaded, which makes the stitch listeners report progress over 0 to 100 instead of 50 to
     * 100.
     */
    private ControlFlag mode = null;
    private Context context = null;
    /**
     * Stitcher of the most recent conversion; stop calls Stop on it, and it is replaced each time
     * convertPhoto or convertVideo runs.
     */
    private ReVideoStitch stitcher = null;

    private int cameraIndex = -1;
    private CameraFile cameraFile = null;

    private int spareCounter = -1;
    private int spareIndex = -1;

    /**
     * Set to 0 when a photo conversion starts, 1 for a video, -1 before either; stop cancels only
     * when it is 1.
     */
    private int convertKind = -1;

    /**
     * Set by stop before stopping the stitcher so the video end callback skips post-processing;
     * cleared at the start of each convertLocalFile.
     */
    private boolean stopRequested = false;

    private DBImportHelper.DataImport dataImport;
    /**
     * Step currently running: DOWNLOAD once the download manager reports the start, CONVERT once
     * convertLocalFile begins. While it is null, stop does nothing.
     */
    private ControlFlag stage;

    public DownloadConvert(Context _context, ControlFlag _mode, final int _cameraIndex, final CameraFile _cameraFile) {
        context = _context;
        mode = _mode;
        cameraIndex = _cameraIndex;
        cameraFile = _cameraFile;
    }

    /**
     * Does nothing when mode or context is null. In convert mode, an existing transcode file named
     * after the camera file counts as a finished conversion, so onAlreadyConverted is reported and
     * onStart is not.
     */
    public void start(final ConvertCallback callback) {
        if (mode == null || context == null) {
            return;
        }

        if (mode == ControlFlag.DOWNLOAD) {
            downloadThenConvert(cameraIndex, cameraFile, callback);
        } else if (mode == ControlFlag.CONVERT) {
            if (FileUtils.fileExists(FileUtils.getTranscodeFile(cameraIndex, cameraFile.getName()).getAbsolutePath())) {
                callback.onAlreadyConverted();
            } else {
                callback.onStart();
                Logger.log(logTag, "选择转码，开始转码");
                convertLocalFile(cameraIndex, cameraFile.getName(), callback);
            }
        }
    }

    /**
     * Returns true only when the file was already downloaded and was handled right here; otherwise
     * it registers a listener on the DownloadManager singleton and queues the import, and the rest
     * happens in that listener. start ignores the return value.
     */
    private boolean downloadThenConvert(int _cameraIndex, final CameraFile _cameraFile, final ConvertCallback callback) {
        boolean res = false;

        final String macAddress = NetControl.getInstance().getMacAddress();

        dataImport = new DBImportHelper.DataImport(_cameraIndex, macAddress, -2, _cameraFile);
        dataImport.setProgress(0);

        // A completed earlier download skips the network step; the transcode file check then
        // chooses between onAlreadyConverted and a fresh conversion.
        if (DownloadManager.getInstance().isDownloaded(dataImport)) {
            dataImport.setImportState(2);
            if (FileUtils.fileExists(FileUtils.getTranscodeFile(_cameraIndex, _cameraFile.getName()).getAbsolutePath())) {
                callback.onAlreadyConverted();
            } else {
                // Switching to CONVERT makes the stitch listener report 0 to 100 rather than the
                // upper half it uses after a download.
                mode = ControlFlag.CONVERT;
                Logger.log(logTag, "已经下载，开始转码");
                callback.onStart();
                convertLocalFile(cameraIndex, _cameraFile.getName(), callback);
            }
            res = true;
        } else {
            // The listener is set on the singleton, and its callbacks take the file name from the
            // task rather than from the cameraFile field.
            DownloadManager.getInstance().setListener(new DownloadListener() {
                @Override
                public void onDownloadComplete(DownloadTask task) {
                    Logger.log(logTag, "下载完成，开始转码, 存入图库 :" + FileUtils.getTranscodeFile(cameraIndex, task.getFileName()));
                    FileUtils.scanMediaFile(FileUtils.getTranscodeFile(cameraIndex, task.getFileName()));
                    convertLocalFile(cameraIndex, task.getFileName(), callback);
                }

                @Override
                public void onDownloadPaused(DownloadTask task) {

                }

                @Override
                public void onDownloadStart(DownloadTask task) {
                    callback.onStart();
                    stage = ControlFlag.DOWNLOAD;
                }

                @Override
                public void onDownloadFailed(DownloadTask task, DownloadFailReason failReason) {
                    callback.onError("download failed :" + failReason.getCode() + "," + failReason.getDescription());
                }

                @Override
                public void onDownloadProgress(DownloadTask task, int progress) {
                    // The download fills the lower half of the bar: 80 percent downloaded is shown
                    // as 40, leaving 50 to 100 for the stitch.
                    Logger.log(logTag, "Download ====== progress :" + progress / 2);
                    callback.onProgress(progress / 2);
                }
            });

            DownloadManager.getInstance().addDownload(dataImport);

        }

        return res;
    }

    /**
     * Builds the source and destination paths, chooses the encoder type and output size, and
     * dispatches by file type. The name must contain a dot, because the destination is the text
     * before the first dot plus "_convert.MP4": "VID_0001.MP4" becomes "VID_0001_convert.MP4" in
     * the transcode directory, and with no dot substring(0, -1) throws.
     */
    public void convertLocalFile(final int cameraIndex, final String cameraFileName, final ConvertCallback callback) {

        int encodertype = -1;
        int width = -1;
        int height = -1;

        stage = ControlFlag.CONVERT;
        // Clears any stop request left by a previous conversion so the new video's end callback is
        // not skipped.
        stopRequested = false;

        String srcPath = FileUtils.getCameraFilePath(CameraSelector.findCameraByType(cameraIndex), cameraFileName);
        String dstPath = FileUtils.getTranscodeFile(cameraIndex, cameraFileName.substring(0, cameraFileName.indexOf("."))
                + "_convert.MP4").getAbsolutePath();

        // The TwinCamera type code gets encoder type 0, which the convert methods treat as needing
        // calibration data; every other camera gets 2.
        if (cameraIndex == TwinCamera.getInstance().getTypeCode() || cameraIndex == TwinCamera.getInstance().getTypeCode()) {
            encodertype = 0;
        } else {
            encodertype = 2;
        }

        // The resolution setting defaults to 3K; a stored value that is neither 3K nor 2K leaves
        // width and height at -1, and they are passed on as they are.
        SharedPreferences pref = context.getSharedPreferences(ActivitySettingConvert.PREFS_NAME, Context.MODE_PRIVATE);
        int resolution = pref.getInt(ActivitySettingConvert.KEY_RESOLUTION,
                ActivitySettingConvert.RESOLUTION_THREE_K);

        if (resolution == ActivitySettingConvert.RESOLUTION_THREE_K) {
            width = 3040;
            height = 1520;
        } else if (resolution == ActivitySettingConvert.RESOLUTION_TWO_K) {
            width = 2048;
            height = 1024;
        }

        // The file name decides between the photo and video paths, and convertKind records the
        // choice so stop knows whether the run can be cancelled.
        if (FileTypeUtils.isImage(cameraFileName)) {
            Logger.log(logTag, "ConvertPhoto ====== localPath :" + srcPath + ",convertPath :" + dstPath + ",ConvertWidth :" + width +
                    ",ConvertHeight :" + height + ",type :" + encodertype);
            convertKind = 0;
            DownloadConvert.this.convertPhoto(srcPath, dstPath, width, height, encodertype, callback);
        } else {

            Logger.log(logTag, "ConvertVideo ====== localPath :" + srcPath + ",convertPath :" + dstPath + ",ConvertWidth :" + width +
                    ",ConvertHeight :" + height + ",type :" + encodertype);
            convertKind = 1;
            DownloadConvert.this.convertVideo(srcPath, dstPath, width, height, encodertype, callback);
        }
    }

    /**
     * Stitches one image and writes it to savePath, which the worker thread then renames to the
     * transcode file named after the constructor's camera file, the same path start checks. For
     * device type 0, a calibration string must be found in EXIF, or the method returns early.
     */
    public void convertPhoto(final String path, final String savePath, final int width, final int height, final int deviceid, final ConvertCallback callback) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();

        // Initialises the shared ImageLoader with full-size images, memory and disk caching, MD5
        // cache file names and FIFO task order before the stitcher is built.
        ImageLoader.getInstance().init(config);

        stitcher = new ReVideoStitch();
        stitcher.path = path;
        stitcher.savepath = savePath;
        stitcher.viewSize = new CGSize(width, height);
        stitcher.panoSize = new CGSize(width, height);
        // The offset starts as null and is filled only for device type 0; other devices stitch
        // without it.
        stitcher.offset = null;

        if (deviceid == 0) {
            ExifInterface exifInterface = new ExifInterface();
            try {
                // A failed EXIF read is only printed, and the tag lookups below run on whatever
                // was read.
                exifInterface.readExif(path, 63);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String lenModel = exifInterface.getTagStringValue(ExifInterface.TAG_LENS_MODEL);

            // The lens model tag is tried first and lens specs second; each is accepted only when
            // it starts with "6_", and it is trimmed before use.
            if (lenModel != null && lenModel.startsWith("6_")) {
                Log.i(logTag, "calib TAG_LENS_MODEL :" + lenModel.trim());
                stitcher.offset = lenModel.trim();
            } else {
                String lenTest = exifInterface.getTagStringValue(ExifInterface.TAG_LENS_SPECS);
                if (lenTest != null && lenTest.startsWith("6_")) {
                    Log.i(logTag, "calib TAG_LENS_SPECS :" + lenTest.trim());
                    stitcher.offset = lenTest.trim();
                } else {
                    Log.i(logTag, "calib no exist!");
                    // Without calibration the method returns before the stitcher is initialised or
                    // started, and calls neither onError nor onComplete, so the caller receives no
                    // final callback.
                    return;
                }
            }
        }

        // The full-size decode is shrunk by scaleBitmap before stitching when it exceeds 3000 by
        // 1500.
        final Bitmap bm = BitmapFactory.decodeFile(path);
        final Bitmap ResizeBitmap = scaleBitmap(bm);

        stitcher.deivceid = deviceid;
        stitcher.InitGLES2();

        stitcher.setListener(new IVideoStitchListener() {

            @Override
            public void VideoStitchState(long stitchframe, long totalframe) {
                Log.d(logTag, "VideoStitchState" + stitchframe + "," + totalframe);
                if (mode == ControlFlag.CONVERT) {
                    // 30 of 60 frames gives 50 in convert mode, and 50 / 2 + 50 = 75 after a
                    // download. Multiplying by 100 in long arithmetic before dividing keeps the
                    // integer percentage from collapsing to 0.
                    callback.onProgress((int) ((stitchframe * 100) / totalframe));
                    Logger.log(logTag, "CONVERT ====== progress :" + ((stitchframe * 100) / totalframe));
                } else {
                    Logger.log(logTag, "CONVERT ====== progress :" + ((((int) ((stitchframe * 100) / totalframe)) / 2) + 50));
                    callback.onProgress((((int) ((stitchframe * 100) / totalframe)) / 2) + 50);
                }
            }

            @Override
            public void VideoStitchEnd() {
                Log.d(logTag, "VideoStitchEnd");

                callback.onComplete();
            }

            @Override
            public void VideoStitchError(int errorcode, String errormsg) {
                Log.d(logTag, "VideoStitchError");

                callback.onError("convert failed :" + errormsg);
            }

            @Override
            public String VideoStitch_FindCircle_CallBack(Bitmap bm) {
                String res = "";

                int ow = bm.getWidth();
                int oh = bm.getHeight();
                int distx = bm.getHeight() / 2;
                int disty = bm.getWidth() / 2;
                int distcircle = bm.getHeight() / 2;
                int radius = 236;

                res = String.format("5_%d_%d_%d_%d_%d_%d_%d_%d_%d", distx, disty, distcircle, ow, oh, radius, 0, 0, 0);
                Log.e(logTag, "VideoStitch_FindCircle_CallBack " + res);

                return res;
            }
        });

        // Stitching and the file work after it run on a new thread, so convertPhoto returns at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "StitchImage start");

                stitcher.StitchImage(ResizeBitmap);

                // This uses the cameraFile field's name, the path start checks, so a finished
                // photo is later reported as already converted.
                String tempPath = FileUtils.getTranscodeFile(cameraIndex, cameraFile.getName()).getAbsolutePath();
                File oldFliePath = new File(savePath);
                File newFilePath = new File(tempPath);
                oldFliePath.renameTo(newFilePath);
                // After the rename, XMP data is added, then the platform ExifInterface sets the
                // model to the brand name of the camera found for cameraIndex and the make to a
                // fixed string.
                XmpUtil.addXmpToJPEG(tempPath);
                try {
                    android.media.ExifInterface exifInterface = new android.media.ExifInterface(tempPath);
                    exifInterface.setAttribute(android.media.ExifInterface.TAG_MODEL, CameraSelector.findCameraByType(cameraIndex).getBrandName());
                    exifInterface.setAttribute(android.media.ExifInterface.TAG_MAKE, "examplecam");
                    exifInterface.saveAttributes();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                callback.onComplete();

                Log.i(logTag, "StitchImage end");
            }
        }).start();
    }

    /**
     * Configures a video stitch, with the frame rate read from the source, and starts it on its
     * own thread; all output handling happens later in VideoStitchEnd.
     */
    public void convertVideo(final String path, final String savePath, final int width, final int height, final int deviceid, final ConvertCallback callback) {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();

        ImageLoader.getInstance().init(config);

        stitcher = new ReVideoStitch();
        stitcher.path = path;
        stitcher.savepath = savePath;
        stitcher.viewSize = new CGSize(width, height);
        stitcher.panoSize = new CGSize(width, height);
        stitcher.deivceid = deviceid;
        stitcher.fps = MetadataRecevier.getFPS(path);

        if (deviceid == 0) {
            Log.i(logTag, "Twins device");
            String offset = null;
            // Calibration for device type 0 is read into two zero-filled buffers. String.trim
            // strips the trailing NUL characters the unused bytes leave, because it removes every
            // character up to a space. The prefix check runs on the untrimmed text, the first
            // buffer wins, and if neither starts with "6_" the offset stays null.
            byte[] fmt = new byte[1024];
            byte[] inf = new byte[512];
            Log.i(logTag, "getFmtAndInf start");
            ConvertMedia.getFmtAndInf(path, fmt, inf);
            Log.i(logTag, "getFmtAndInf end");
            String fmt_string = new String(fmt);
            String inf_string = new String(inf);
            Log.i(logTag, "fmtString :" + new String(fmt_string).trim() + "infString:" + new String(inf_string).trim());
            if (fmt_string != null && fmt_string.startsWith("6_")) {
                offset = fmt_string.trim();
            } else if (inf_string != null && inf_string.startsWith("6_")) {
                offset = inf_string.trim();
            }
            Log.i(logTag, "calibration is " + offset);
            stitcher.offset = offset;
        } else if (deviceid == 2) {
            Log.i(logTag, "Sphere device");
            // Device type 2 stitches with an empty offset rather than null.
            stitcher.offset = "";
        }

        stitcher.setListener(new IVideoStitchListener() {
            @Override
            public void VideoStitchState(long stitchframe, long totalframe) {
                Log.d(logTag, "VideoStitchState" + stitchframe + "," + totalframe);
                if (mode == ControlFlag.CONVERT) {
                    callback.onProgress((int) ((stitchframe * 100) / totalframe));
                    Logger.log(logTag, "CONVERT ====== progress :" + ((stitchframe * 100) / totalframe));
                } else {
                    Logger.log(logTag, "CONVERT ====== progress :" + ((((int) ((stitchframe * 100) / totalframe)) / 2) + 50));
                    callback.onProgress((((int) ((stitchframe * 100) / totalframe)) / 2) + 50);
                }
            }

            @Override
            public void VideoStitchEnd() {
                // After a stop request, the stitched file is left as it is and nothing is
                // reported. Otherwise a new thread waits two seconds, then writes the final output
                // to the transcode path named after the camera file.
                Logger.log(logTag, "VideoStitchEnd stopFlag " + stopRequested);
                if (!stopRequested) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            String dstPath = FileUtils
                                    .getTranscodeFile(cameraIndex, cameraFile.getName()).getAbsolutePath();

                            // Intermediate file for the metadata step, for example "VID_0001.MP4"
                            // gives "VID_0001_mediameta.MP4".
                            String mediaMetaPath = FileUtils
                                    .getTranscodeFile(cameraIndex, cameraFile.getName()
                                                    .substring(0, cameraFile.getName().indexOf(".")) +
                                                    "_mediameta" + ".MP4"
                                    ).getAbsolutePath();

                            if (cameraIndex != 5) {
                                MetaItem metaItemCoryRight = new MetaItem("copyright", "examplecam");
                                MetaItem metaItemTitle = new MetaItem("title", CameraSelector.findCameraByType(cameraIndex).getBrandName());
                                List<MetaItem> metaItems = new ArrayList<MetaItem>();
                                metaItems.add(metaItemCoryRight);
                                metaItems.add(metaItemTitle);

                                Logger.log(logTag, "setVideoMetas :" + savePath + "," + mediaMetaPath);
                                MediaMetaManager.getInstance().setVideoMetas(savePath, mediaMetaPath, metaItems);

                                Logger.log(logTag, "set Facebook meta :" + mediaMetaPath + "," + dstPath);
                                ConvertMedia.startConvert(mediaMetaPath, dstPath);
                            } else {
                                Logger.log(logTag, "set Facebook meta :" + savePath + "," + dstPath);
                                ConvertMedia.startConvert(savePath, dstPath);
                                FileUtils.deleteFile(savePath);
                            }

                            // Outputs smaller than 600 KB are treated as failed conversions
                            File file = new File(dstPath);
                            // An undersized output is deleted because start treats any file at
                            // this path as a finished conversion; if it stayed, a retry would
                            // report onAlreadyConverted.
                            if (file.exists() && file.length() >= 600 * 1024L) {
                                callback.onComplete();
                            } else {
                                file.delete();
                                callback.onError("转码失败.视频文件大小错误");
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void VideoStitchError(int errorcode, String errormsg) {
                Log.d(logTag, "VideoStitchError");
                // Records the source path and the error in CrashLogger before reporting a
                // CONVERT_FAILURE, then passes the code and message to the callback.
                CrashLogger.getInstance().setFilePath(path);
                CrashLogger.getInstance().setErrorMessage("convert:" + errorcode + "," + errormsg);
                CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.CONVERT_FAILURE, null);

                callback.onError("convert failed :" + errorcode + "," + errormsg);
            }

            @Override
            public String VideoStitch_FindCircle_CallBack(Bitmap bm) {
                String res = "";

                int ow = bm.getWidth();
                int oh = bm.getHeight();
                int distx = bm.getHeight() / 2;
                int disty = bm.getWidth() / 2;
                int distcircle = bm.getHeight() / 2;
                int radius = 236;

                res = String.format("5_%d_%d_%d_%d_%d_%d_%d_%d_%d", distx, disty, distcircle, ow, oh, radius, 0, 0, 0);
                Log.e("VideoStitch", "VideoStitch_FindCircle_CallBack " + res);

                return res;
            }
        });

        stitcher.InitGLES2();

        new Thread(new Runnable() {
            @Override
            public void run() {
                stitcher.Stitch();
            }
        }).start();
    }

    /**
     * Acts on the current stage: during a download it deletes the queued import from
     * DownloadManager; during conversion it stops only a video stitch, so a photo stitch runs to
     * its end.
     */
    public void stop() {
        if (stage == ControlFlag.DOWNLOAD) {
            Logger.log(logTag, "DOWNLOAD Stop");
            DownloadManager.getInstance().deleteDownload(dataImport);
        } else if (stage == ControlFlag.CONVERT) {
            Logger.log(logTag, "CONVERT Stop");
            if (stitcher != null) {
                if (convertKind == 1) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The flag is set before Stop so that VideoStitchEnd, if the stop
                            // triggers it, skips the output steps. Both run on a new thread, so
                            // stop returns at once.
                            stopRequested = true;
                            stitcher.Stop();
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Receives the outcome of start. Progress is an integer percentage, and onError gets a text
     * built from the download fail reason, the stitch error or the output size check.
     */
    public interface ConvertCallback {

        void onStart();

        void onProgress(int progress);

        void onError(String message);

        void onAlreadyConverted();

        void onComplete();
    }

    /**
     * When either side exceeds 3000 by 1500, scales both axes by 3000 divided by the source width,
     * so a 6000x3000 image gets 0.5 and becomes 3000x1500. Otherwise the identity scale keeps the
     * size; createBitmap is called with filtering on.
     */
    private static Bitmap scaleBitmap(Bitmap origin) {

        int w = 3000;
        int h = 1500;
        Matrix matrix = new Matrix();

        if (origin.getWidth() > w || origin.getHeight() > h) {
            final float scaleRatio = Math.min((float) w / origin.getWidth(), (float) w / origin.getWidth());
            matrix.postScale(scaleRatio, scaleRatio);
        } else {
            matrix.postScale(1, 1);
        }

        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);

        return newBM;
    }
}
