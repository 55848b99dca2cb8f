/*
 * Builds and manages a folder tree under one app root and reads, writes, deletes and shares files
 * in it. initRootDir must run first: it chooses external storage when mounted and otherwise the
 * internal files folder, then appends APP_DIR_NAME. It keeps the result in the static rootDir,
 * which every root-relative helper reads through getRootDir. Sub-folders are created with mkdir on
 * first request, so their parent must already exist. These include cache, temp, screenshot and
 * 360, plus one folder per camera named by its display name, with thumb and transcode inside it.
 * The class also maps camera listing entries to CameraFile objects and asks the media scanner to
 * index saved files.
 */
package com.lanlevan.sphere.libs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.lanlevan.novatek.protocol.NovatekCommands;
import com.lanlevan.sp800.entity.SPFile;
import com.lanlevan.sp800.protocol.NetworkCommands;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.CameraSelector;
import com.lanlevan.sphere.hardware.camera.ICamera;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {


    private static final String TAG = FileUtils.class.getSimpleName();

    private static HandlerThread imageThread = new HandlerThread("insertImage2Album");
    private static Looper imageLooper;

    static {
        imageThread.start();
        imageLooper = imageThread.getLooper();
    }

    /**
     * Null until initRootDir runs. After that it is never reassigned, because initRootDir only
     * sets it while it is null.
     */
    private static File rootDir;
    public static final String APP_DIR_NAME = "detu";
    public static final String CACHE_DIR = "cache/";
    public static final String TEMP_DIR = "temp/";
    public static final String THUMB_DIR = "thumb/";
    public static final String PANORAMA_DIR = "360/";
    public static final String SCREENSHOT_DIR = "screenshot/";
    public static final String LOG_DIR = "log/";
    public static final String SCREENCAP_DIR = "screencap/";
    public static final String TRANSCODE_DIR = "transcode/";
    /**
     * Name of the folder inside a camera's folder where getSpFwFilePath places firmware files.
     */
    private static String UPDATA_DIR = "updata";
    public static String LOG_FILE_NAME = "Log.txt";


    //分享图片
    public static boolean shareFile(Context context, String filePath) {

        //先判断文件是否存在
        boolean isExist = false;
        File imgFile = new File(filePath);
        if (imgFile.exists() && (context != null)) {
            isExist = true;
        }
        if (isExist && (context != null)) {
            Uri imageUri = Uri.fromFile(imgFile);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
        }

        return isExist;
    }

    //判断外部存储器是否加载好
    public static boolean isExternalStorageMounted() {
        String mSdcardStatus = Environment.getExternalStorageState();
        // Only the fully mounted state counts, so read-only or removed storage sends initRootDir
        // to internal storage.
        return mSdcardStatus.equals(Environment.MEDIA_MOUNTED);
    }

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * 设定应用程序目录
     */
    public static void initRootDir(Context context) {

        // Only the first call chooses the location. Later calls keep it even if the storage state
        // changes.
        if (rootDir == null) {
            if (isExternalStorageMounted()) {
                // 可以读写外部存储器
                rootDir = Environment.getExternalStorageDirectory();
            } else {
                // 使用内部存储器
                rootDir = getInternalFilesDir(context);
            }
            rootDir = new File(rootDir, APP_DIR_NAME);
            if (!rootDir.exists()) {
                // mkdir creates just this one level and its result is ignored. The base folder
                // already exists in both branches.
                rootDir.mkdir();
            }
        }
    }

    public static File getRootDir() {
        return rootDir;
    }


    /**
     * 获取指定目录下的文件列表
     */
    public static String[] listFileNames(String dirName) {
        File dir = new File(getRootDir(), dirName);
        // Returns null when the folder is missing. File.list also returns null if the path is not
        // a directory.
        if (!dir.exists()) {
            return null;
        }
        return dir.list();
    }


    /**
     * 获取临时目录
     */
    public static File getTempDir() {

        File rootDir = getRootDir();
        File dir = new File(rootDir, TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static File getTempFile(String fileName) {
        File tempDir = getTempDir();
        File file = new File(tempDir, fileName);
        // On an IOException the File is still returned, though it may not exist on disk.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * 存储byte[]到应用程序目录下指定的目录中
     */
    public static void saveBytes(byte[] byteArray, String dirName, String fileName) {

        File rootDir = getRootDir();
        File dir = new File(rootDir, dirName);
        if (!dir.exists()) {
            // mkdirs also creates any missing parents, unlike the mkdir used by most other helpers
            // here.
            dir.mkdirs();
        }
        try {
            File file = new File(dir, fileName);
            // An existing file is moved aside as fileName_1 instead of being overwritten. The
            // rename result is not checked, and FileOutputStream truncates whatever is at the path
            // anyway.
            if (file.exists()) {
                File tmpFile = new File(dir, fileName + "_1");
                file.renameTo(tmpFile);
            }
            file.createNewFile();
            // Any failure is printed and swallowed, so callers get no signal that the bytes were
            // not written.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(byteArray, 0, byteArray.length);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在指定目录中删除一个文件
     */
    public static void deleteFileInDir(String dirName, String fileName) {

        File rootDir = getRootDir();
        File dir = new File(rootDir, dirName);
        if (!dir.exists()) {
            return;
        }

        // A missing folder or file is a silent no-op, and the result of delete is ignored.
        File file = new File(dir, fileName);

        file.delete();
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String fileName) {
        // Takes a full path, not one relative to the root, and only logs a warning when nothing is
        // there.
        Logger.logInfo(TAG, "deleteFile :" + fileName);
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        } else {
            Logger.logWarning(TAG, "文件不存在");
        }
    }


    public static String buildFilePath(String parentDir, String fileName) {

        // Joins the parts with "/" and adds fileName only when it is non-empty. ("log", "a.txt")
        // gives root + "/log/a.txt", and ("log", null) gives root + "/log". The root is
        // dereferenced, so initRootDir must have run.
        String filePath = getRootDir().getAbsolutePath() + "/" + parentDir;
        if (fileName != null && fileName.length() > 0) {
            filePath += "/" + fileName;
        }
        return filePath;
    }


    /**
     * 读取指定目录中的文件byte[];
     */
    public static byte[] readBytes(String dirName, String fileName) {

        File rootDir = getRootDir();

        File dir = new File(rootDir, dirName);
        if (!dir.exists()) {
            return null;
        }

        File file = new File(dir, fileName);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            // The array is sized from available() and filled by one read call. A missing folder, a
            // missing file or any exception yields null.
            byte[] byteArray = new byte[fis.available()];
            fis.read(byteArray);
            fis.close();
            return byteArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteDir(String dirName) {

        File rootDir = getRootDir();

        File dir = new File(rootDir, dirName);
        if (!dir.exists()) {
            return;
        }

        // Deletes only the immediate entries. A non-empty subfolder is left behind, and then the
        // folder itself cannot be removed either. Use deleteRecursively for nested folders.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        dir.delete();
    }

    public static void deletePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteRecursively(new File(path));
        }
    }

    public static void deleteRecursively(File dirOrFile) {

        // Children are removed depth-first, so each folder is empty by the time its own delete
        // runs. For a plain file listFiles returns null, so the loop is skipped and the file is
        // deleted directly.
        if (!dirOrFile.exists()) {
            return;
        }
        File[] files = dirOrFile.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    deleteRecursively(file);
                } else {
                    file.delete();
                }
            }
        }
        dirOrFile.delete();
    }


    /**
     * 判断一个文件是否存在
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * 系统缓存目录
     */
    public static File getCacheDir() {

        File rootDir = getRootDir();
        File dir = new File(rootDir, CACHE_DIR);//cache目录
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }


    public static File getCameraDir(int type) {

        // Returns null when no camera matches the type.
        ICamera camera = CameraSelector.findCameraByType(type);
        return camera != null ? getCameraDir(camera) : null;
    }

    //获取摄像头保存的目录
    public static File getCameraDir(ICamera camera) {
        File rootDir = getRootDir();
        // Each camera gets a folder directly under the root, named by its display name.
        File dir = new File(rootDir, camera.getDisplayName());
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    //获取摄像头缩略图存放的目录
    public static File getThumbDir(ICamera camera) {

        File cameraRootDir = FileUtils.getCameraDir(camera);
        // THUMB_DIR ends in "/", so pathDir ends with a separator and the ".nomedia" name below
        // lands inside the thumb folder.
        String pathDir = cameraRootDir.getAbsolutePath() + File.separator + THUMB_DIR;
        File thumbDir = new File(pathDir);
        if (!thumbDir.exists()) {
            thumbDir.mkdir();
        }
        // 在图片存放目录添加一个.nomedia文件，这样相册就不会检索到图片了
        File nomediafile = new File(pathDir + ".nomedia");
        if (!nomediafile.exists()) {
            try {
                nomediafile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return thumbDir;
    }

    //通过相机类型和文件名字
    public static String getCameraFilePath(int type, String fileName) {

        // Resolves to the thumbnail .jpg path in the camera's thumb folder through
        // getThumbJpgPath. The type must match a camera, because getCameraDir dereferences the
        // camera it is given.
        ICamera camera = CameraSelector.findCameraByType(type);
        return getThumbJpgPath(camera, fileName);
    }

    //通过相机类型和文件名字
    public static String getThumbPath(int type, String fileName) {

        // Resolves to the file's path directly in the camera folder, not to the thumbnail.
        ICamera camera = CameraSelector.findCameraByType(type);
        return getCameraFilePath(camera, fileName);
    }

    //获取摄像头文件的路径
    public static String getCameraFilePath(ICamera camera, String fileName) {

        File cameraRootDir = FileUtils.getCameraDir(camera);
        return cameraRootDir.getAbsolutePath() + File.separator + fileName;
    }

    //获取摄像头缩略图文件名字
    public static String getThumbJpgPath(ICamera camera, String fileName) {
        String jpgName;
        // Swaps the last extension for .jpg: "VID_01.MP4" becomes "VID_01.jpg" and "a.b.mp4"
        // becomes "a.b.jpg". A name with no dot becomes just ".jpg".
        if (fileName.contains(".")) {
            jpgName = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
        } else {
            jpgName = "" + ".jpg";
        }

        return FileUtils.getThumbDir(camera).getAbsolutePath() + File.separator + jpgName;
    }

    //获取全景图存放的目录
    public static File get360Dir() {

        File rootDir = getRootDir();
        File photoDir = new File(rootDir, PANORAMA_DIR);
        if (!photoDir.exists()) {
            photoDir.mkdir();
        }
        return photoDir;
    }

    //获取截图图片存放的目录
    public static File getScreenshotDir() {

        File rootDir = getRootDir();
        File photoDir = new File(rootDir, SCREENSHOT_DIR);
        if (!photoDir.exists()) {
            photoDir.mkdir();
        }
        return photoDir;
    }

    //根据传入的文件名字获取到摄像头图片临时路径位置
    public static String getTempJpgPath(ICamera camera, String fileName) {

        // fileName must contain a dot, because with none substring(0, -1) throws. Only a string is
        // built and no folder is created. The path is root/<display name>/temp/, not the
        // root-level temp folder returned by getTempDir.
        String jpgName = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
        return getRootDir() + File.separator + camera.getDisplayName() + File.separator + TEMP_DIR + jpgName;
    }

    //保存一个bitmap到临时目录中
    public static File saveTempBitmap(Bitmap bitmap, String bitName) {

        // TEMP_DIR already ends in "/", so the separator added below doubles it, and File
        // normalizes the repeated separators.
        String filePath = getRootDir() + File.separator + TEMP_DIR;

        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }

        File jpg = new File(filePath + File.separator + bitName);
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(jpg));
            // Writes a JPEG at quality 100. The file is returned only when it exists after
            // writing; otherwise null is returned, including after any exception.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if (jpg.exists()) {
                return jpg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //根据传入的文件名字获取缓存目录中的文件
    public static File getThumbFile(String fileName) {

        File cacheDir = getCacheDir();
        return new File(cacheDir, fileName);
    }

    //根据传入的文件名字保存Bitmap到缓存目录中
    public static String saveThumb(Bitmap bitmap, String fileName) {

        // An empty string means failure, and on success the absolute path in the cache folder is
        // returned. An existing file of that name is deleted first, and the bitmap is written as a
        // JPEG at quality 85.
        String path = "";
        try {
            File file = getThumbFile(fileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }


    //保存截图
    public static File saveScreenshot(Bitmap bitmap, String screenshotName) {

        File file = null;
        try {
            // A null or recycled bitmap, or an empty name, is logged as an exception and gives
            // null.
            if ((bitmap != null) && !bitmap.isRecycled() && (!TextUtils.isEmpty(screenshotName))) {

                Logger.logInfo(TAG, "开始保存截图...");

                file = new File(getScreenshotDir(), screenshotName);
                if (file.exists()) {
                    // An existing screenshot is moved aside as name_1 before the new one is
                    // written.
                    file.renameTo(new File(getScreenshotDir(), screenshotName + "_1"));
                }
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so Bitmap.compress ignores the quality value 85.
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
                out.flush();
                out.close();
                Logger.logInfo(TAG, "截图保存完成...path:" + file.getAbsolutePath());

                Context ctx = App.getContext();
                // The broadcast asks the media scanner to index the new screenshot so the system
                // media store picks it up.
                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file.getAbsolutePath()));
                ctx.sendBroadcast(localIntent);
            } else {
                Logger.logException(TAG, new Exception("截图保存出错,图像不存在或文件名为空..."));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
            file = null;
        }

        return file;
    }

    //获取固件升级文件的路径
    public static String getSpFwFilePath(int cameraType, String fwPath) {

        File file = new File(getCameraDir(cameraType), UPDATA_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        String apkFilePath = "";
        if (TextUtils.isEmpty(fwPath)) {
            Logger.logException(TAG, new Exception(" spFwPath is null "));
        } else {
            // Keeps only the text after the last "/", so "fw/abc.bin" becomes <camera
            // folder>/updata/abc.bin. An empty fwPath is logged and gives "", though the updata
            // folder has already been created.
            String name = fwPath;
            if (fwPath.contains("/")) {
                int index = fwPath.lastIndexOf("/");
                int leng = fwPath.length();
                name = fwPath.substring(index + 1, leng);
            }
            apkFilePath = file.getAbsolutePath() + File.separator + name;
        }
        return apkFilePath;
    }

    public static boolean scanMediaFile(File file) {
        if (file != null && file.exists()) {
            Context ctx = App.getContext();
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file.getAbsolutePath()));
            ctx.sendBroadcast(localIntent);

        } else {
            Logger.logError(TAG, "保存至系统相册出错,文件不存在/或不是图片...\n FilePath:--->" + (file != null ? file.getAbsolutePath() : null));
        }
        // Returns false in every case, even after broadcasting, so the result cannot tell callers
        // whether a scan was requested.
        return false;
    }

    public static boolean scanFile(String filePath) {

        File file = new File(filePath);
        boolean exist = file.exists();
        if (exist) {
            // Because scanMediaFile returns false, this result is false for both existing and
            // missing files.
            exist = scanMediaFile(file);
        }
        return exist;
    }

    public static String createFilePath(String dir) {
        File dirFile = new File(FileUtils.getRootDir(), dir);
        try {
            if (!dirFile.exists()) {
                // Creates an empty regular file, not a folder, at root/dir. A directory already at
                // that path is deleted and replaced by a file, and File.delete succeeds only on an
                // empty directory. Any exception gives null.
                dirFile.createNewFile();

            } else if (!dirFile.isFile()) {
                dirFile.delete();
                dirFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dirFile.getAbsolutePath();
    }

    public static String getLogDir() {

        File dir = new File(FileUtils.getRootDir(), LOG_DIR);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    private static String getLogFilePath() {
        File file = new File(FileUtils.getLogDir(), LOG_FILE_NAME);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    public static String getFileName(String filePath) {
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        int separatorIndex = filePath.lastIndexOf(File.separator);
        // With no separator lastIndexOf gives -1, so the whole string is returned. "/a/b.mp4"
        // gives "b.mp4", and "b.mp4" stays "b.mp4".
        return filePath.substring(separatorIndex + 1);
    }


    //sp800
    public static CameraFile toCameraFile(SPFile.File file) {
        CameraFile cameraFile = new CameraFile();
        cameraFile.setPathInCamera(file.getFpath());
        cameraFile.setCreateTime(file.getTime());
        cameraFile.setName(file.getName());
        // Backslashes become slashes, and "A:" becomes the base URL with "/?custom=1" removed, so
        // A:\DCIM\x.mp4 maps to <base>/DCIM/x.mp4.
        String httpPath = file.getFpath().replace('\\', '/').replaceAll("A:", NetworkCommands.CUSTOM_BASE_URL.replace("/?custom=1", ""));
        cameraFile.setHttpPath(httpPath);
        // Long.parseLong throws NumberFormatException for a non-numeric size. A negative value is
        // read as a wrapped 32-bit count and mapped to 2^32 minus its magnitude, so -1 becomes
        // 4294967295.
        long fileSize = Long.parseLong(file.getSize());
        fileSize = fileSize >= 0 ? fileSize : 4294967296L - Math.abs(fileSize);
        cameraFile.setSize(String.valueOf(fileSize));
        cameraFile.setThumbUrl(file.getThumbUrl());
        // The playback URL is the same HTTP path.
        cameraFile.setPlaybackUrl(cameraFile.getHttpPath());
        return cameraFile;
    }

    //novatek
    public static CameraFile toCameraFile(com.lanlevan.novatek.entity.SPFile.File file) {
        CameraFile cameraFile = new CameraFile();
        cameraFile.setPathInCamera(file.getFpath());
        cameraFile.setCreateTime(file.getTime());
        cameraFile.setName(file.getName());
        // Same mapping as the other overload, but using the Novatek base URL.
        String httpPath = file.getFpath().replace('\\', '/').replaceAll("A:", NovatekCommands.BASE_URL.replace("/?custom=1", ""));
        cameraFile.setHttpPath(httpPath);
        long fileSize = Long.parseLong(file.getSize());
        fileSize = fileSize >= 0 ? fileSize : 4294967296L - Math.abs(fileSize);
        cameraFile.setSize(String.valueOf(fileSize));
        cameraFile.setThumbUrl(file.getThumbUrl());
        cameraFile.setPlaybackUrl(cameraFile.getHttpPath());
        return cameraFile;
    }


    /**
     * 转码临时目录
     */
    public static File getTranscodeDir(ICamera camera) {
        File cameraDir = getCameraDir(camera);
        File transcodeDir = new File(cameraDir, TRANSCODE_DIR);
        if (!transcodeDir.exists()) {
            transcodeDir.mkdir();
        }
        return transcodeDir;
    }

    /**
     * 截屏目录
     */
    public static File getScreencapDir() {
        File cacheDir = new File(getRootDir(), SCREENCAP_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir;
    }

    /**
     * 获取转码临时文件
     */
    public static File getTranscodeFile(ICamera camera, String fileName) {
        File transcodeDir = getTranscodeDir(camera);
        // Only the File object is built here. The transcode folder gets created, but the file
        // itself does not.
        File transcodeFile = new File(transcodeDir, fileName);

        return transcodeFile;
    }

    public static File getTranscodeFile(int type, String fileName) {
        // The type must match a camera, because a null camera is passed on to getCameraDir, which
        // dereferences it.
        final ICamera camera = CameraSelector.findCameraByType(type);
        return getTranscodeFile(camera, fileName);
    }


    public static File getScreencapFile(String fileName) {
        File dirFile = new File(getScreencapDir(), fileName);
        try {
            if (!dirFile.exists()) {
                // Same create-or-replace rule as createFilePath, applied in the screencap folder,
                // and any exception gives null.
                dirFile.createNewFile();

            } else if (!dirFile.isFile()) {
                dirFile.delete();
                dirFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dirFile;
    }
}
