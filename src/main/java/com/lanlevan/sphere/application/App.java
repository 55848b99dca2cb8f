/*
 * Application subclass that, on process start, stores itself and its context in static fields,
 * initialises the SDKs, registers two crash handlers and starts a local media scan, in that order.
 * initSdks sets up logging, database, folders, language, camera clients, downloader, sharing,
 * OpenCV, URL config and the image loader, then sets the hardware-decoder flag by matching the
 * device against a blacklist. The static getters read the context set in onCreate, so they need
 * onCreate to have run first. Storage path setup goes through an annotated method that the App_
 * subclass moves to a background executor.
 */
package com.lanlevan.sphere.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.module.AppContext;
import com.lanlevan.module.libs.DTLog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.novatek.CameraController;
import com.lanlevan.sp800.SpCommandClient;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.share.DTShareManager;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.fetch.download.core.DownloadManager;
import com.lanlevan.sphere.ui.mine.mobileResource.LocalMediaScanner;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.socialize.utils.Log;

import org.androidannotations.annotations.EApplication;
import org.opencv.android.OpenCVLoader;

/**
 * The App_ subclass in this package extends this class and overrides initStoragePaths to queue it
 * on a background executor.
 */
@EApplication
public class App extends MultiDexApplication {

    //调试模式标志
    public static boolean debugMode = false;

    public static boolean factoryMode = false;

    //是否启用硬件解码器
    public static boolean hwDecoderEnabled = true;

    //黑名单列表 制造商_型号
    String hwDecoderBlacklist[] = {
            "",
    };

    /**
     * Assigned in onCreate; null until then.
     */
    private static Application application;
    public static Application getApplication(){
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initSdks so that getApplication and getContext already return values
        // during SDK setup and afterwards.
        application = this;
        context = getApplicationContext();
        DTUtils.setContext(context);

        initSdks();

        //Initialize CrashException Handler
        CrashExceptionHandler crashHandler = CrashExceptionHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(context);
        CrashHandler.getInstance().init(context);

        LocalMediaScanner.init(this);
        // LocalMediaScanner.init must bind the scanner to this application before
        // getInstance().scan is called.
        LocalMediaScanner.getInstance().scan(true);
    }

    void initSdks() {

        // Turns on the Umeng social SDK's logging flag.
        Log.LOG = true;

        DatabaseManager.setApp(this);

        AppContext.setAppContext(this);

        // Initialize Folder's Path
        FileUtils.initRootDir(this);
        // Through the generated subclass this runs on a background thread; the root dir is already
        // set above, and the cache dir is also made by the image loader below if it comes first.
        initStoragePaths();

        // Applies the user's stored language at startup; onConfigurationChanged re-applies it
        // later.
        LanguageSettings.applySavedLanguage();

        CameraController.init(this);
        SpCommandClient.init(this);
        AmbaSdk.init(this);

        // Initialize Universal Downloader
        DownloadManager.getInstance().init(this)
                .setVerbose(true)
                .setDownloadDir(FileUtils.getRootDir().getAbsolutePath());

        DTShareManager.initPlatformConfig(this);
        // Loads OpenCV's native code from inside the app package.
        OpenCVLoader.initDebug(debugMode);

        UrlConfig.init(this);

        initImageLoader();

        // Runs last and sets the static hwDecoderEnabled flag.
        detectHwDecoder();
    }

    /**
     * Builds MANUFACTURER_MODEL, e.g. maker M with model X1 gives M_X1, and compares it
     * case-insensitively with each blacklist entry in turn. The first match clears
     * hwDecoderEnabled and returns at once; if nothing matches the flag is set true.
     */
    private void detectHwDecoder() {
        String devcie = Build.MANUFACTURER + "_" + Build.MODEL;

        int length = hwDecoderBlacklist.length;
        for(int i = 0 ;i < length;i++){
            Logger.i("hwdecoder", "isHwDecoder = false;"+hwDecoderBlacklist[i]+","+devcie);
            if(devcie.equalsIgnoreCase(hwDecoderBlacklist[i])){
                hwDecoderEnabled =false;
                return;
            }
        }
        DTLog.i("hwdecoder", "isHwDecoder = true;");
        hwDecoderEnabled =true;
    }
    @org.androidannotations.annotations.Background
    void initStoragePaths() {
        FileUtils.initRootDir(this);
        FileUtils.getCacheDir();
    }

    /**
     * init code about ImageLoader
     */
    public void initImageLoader()
    {
        // One placeholder drawable serves for loading, empty URI and failure; images are not
        // scaled (ImageScaleType.NONE), are decoded as ARGB_8888 and cached in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.thumb_temp)
                .showImageOnLoading(R.drawable.thumb_temp)
                .imageScaleType(ImageScaleType.NONE).showImageOnFail(R.drawable.thumb_temp).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.ARGB_8888).build();

        // One worker thread at reduced priority serves the newest request first (LIFO) and keeps
        // only one size of each image in memory; disk files go under FileUtils' cache dir with MD5
        // names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .writeDebugLogs()
                .threadPoolSize(1)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(com.lanlevan.sphere.libs.FileUtils.getCacheDir()))
                .build();

        // ImageLoader is a singleton and must be initialised before any image is displayed.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i("APP","onConfigurationChanged()");
        // Re-applied so that a system configuration change does not override the user's saved
        // language choice.
        LanguageSettings.applySavedLanguage();
    }
    /**
     * The application context assigned in onCreate; null before that.
     */
    static Context context;
    public static Context getContext() {
        return context;
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName() {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = context.getApplicationContext()
                    .getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (String) pm.getApplicationLabel(info);
    }

    /**
     * 获取软件包相关信息
     */
    public static PackageInfo getPackageInfo() {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Flag 0 asks for the basic package info only; a failed lookup is printed and null is
            // returned.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取软件版本号
     */
    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        // NetworkChecker.NetParam sends this value as the appversion parameter.
        return packageInfo.versionName;
    }

    public static String getIdentifier(){
        // A constant that differs from the application id; NetParam sends it as identifier.
        return "com.lanlevan.detucamera";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
    public static String getSystemVersion() {
        // A release string R gives Android-R; NetParam sends it as mobilesystem.
        return "Android-" + Build.VERSION.RELEASE;
    }
}
