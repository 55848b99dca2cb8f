/*
 * AmbaSdk is a lazily created singleton that turns camera commands into SocketRequest objects,
 * each tagged with a MsgId and carrying "param" or "type" fields and the caller's listener, and
 * hands most of them to one shared SocketManager. init must be called with the Application before
 * connect(listener), because that overload reads the Wi-Fi DHCP info through it. connect stores
 * the camera IP in the SocketManager and queues the actual connection on a single-thread command
 * executor. The URL helpers build RTSP and HTTP addresses from that IP. Multi-step jobs (recursive
 * listing, upload, thumbnail download) chain requests by sending the next one from the previous
 * request's onSuccess.
 */
package com.lanlevan.ambarella.api;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.format.Formatter;

import com.lanlevan.ambarella.connection.SocketManager;
import com.lanlevan.ambarella.connection.SocketRequest;
import com.lanlevan.ambarella.enitity.AResAllSetting;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResBatteryLevel;
import com.lanlevan.ambarella.enitity.AResCd;
import com.lanlevan.ambarella.enitity.AResDeviceInfo;
import com.lanlevan.ambarella.enitity.AResGetFile;
import com.lanlevan.ambarella.enitity.AResLs;
import com.lanlevan.ambarella.enitity.AResLs.FileInfo;
import com.lanlevan.ambarella.enitity.AResMediaInfo;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.enitity.AResSettingOptions;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.ambarella.type.EnumThumb;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.utils.FileUtil;
import com.lanlevan.ambarella.utils.LogUtil;
import com.player.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sdk 的核心访问类
 */

public class AmbaSdk {

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile AmbaSdk instance = null;
    /**
     * Set only by init; connect(listener) dereferences it, so calling that before init throws a
     * NullPointerException.
     */
    private static Application application;
    /**
     * Single-thread executor, so connect and destroy run strictly in the order they were
     * submitted; it is recreated whenever it is null or shut down.
     */
    private ExecutorService executorService;
    /**
     * Created by connect; getStreamThreadPool returns null until connect has run at least once.
     */
    private ExecutorService streamThreadPool;
    private SocketManager socketManager;
    /**
     * Queue of directory paths still to visit during listFiles; it lives on the singleton and is
     * cleared at the start of each listFiles call.
     */
    private List<String> paths;

    //判断命令请求线程池是否正在运行
    public boolean isThreadPoolRunning() {
        // Counts as running only when the executor exists and has been neither shut down nor
        // terminated.
        return executorService != null && !executorService.isTerminated() && !executorService.isShutdown();
    }

    //判断流通道线程池是否正在运行
    public boolean isStreamThreadPoolRunning() {
        return streamThreadPool != null && !streamThreadPool.isTerminated() && !streamThreadPool.isShutdown();
    }

    public ExecutorService getExecutorService() {
        // Rebuilds the executor when it is missing or shut down, so callers such as destroy always
        // get one that accepts tasks.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }

        return executorService;
    }

    public ExecutorService getStreamThreadPool() {
        // Unlike getExecutorService this does not create a pool, so it can return null before the
        // first connect.
        return streamThreadPool;
    }

    private AmbaSdk() {
        // One SocketManager per singleton, reused across connect and destroy; it also holds the
        // camera IP used by every URL helper.
        socketManager = new SocketManager();
        paths = new ArrayList<>();
    }

    public static AmbaSdk getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (AmbaSdk.class) {
                if (instance == null) {
                    instance = new AmbaSdk();
                }
            }
        }
        return instance;
    }

    public static void init(Application app) {
        // Must run before connect(listener) and before anything reads getApplication.
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 连接到camera
     * 所有指令请求都会在一个队列中处理，所以连接动作也会在这个队列中处理
     *
     * @param listener 连接回调接口
     */
    public void connect(final OnInitializeListener listener) {
        WifiManager wifiService = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiService.getDhcpInfo();
        final String ip = Formatter.formatIpAddress(dhcpInfo.serverAddress);

        connect(ip, listener);
    }

    public void connect(final String ip, final OnInitializeListener listener){
        // Both pools are rebuilt if needed, so connect still works after clearWaitingTask or a
        // shutdown.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }

        if (streamThreadPool == null || streamThreadPool.isShutdown()) {
            streamThreadPool = Executors.newSingleThreadExecutor();
        }

        // The IP is stored synchronously, so getRtspAddr and the other URL builders return the new
        // address at once, even before the queued connection completes.
        socketManager.setPathCamera(ip);
        LogUtil.i("Camera ip is " + socketManager.getPathCamera());
        // The connection runs on the command executor thread, ahead of anything submitted to that
        // executor later, such as destroy.
        executorService.submit(new Runnable() {
            public void run() {
                socketManager.connect(listener);
            }
        });
    }

    /**
     * 停止命令请求队列中等待的命令
     */
    public void clearWaitingTask() {
        // shutdownNow interrupts the running task and drops queued ones; a fresh executor replaces
        // it at once so later connect or destroy calls still have a queue. In this class only
        // connect and destroy submit to it.
        if (null != executorService && !executorService.isShutdown()) {
            executorService.shutdownNow();
            executorService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        LogUtil.i("begin destroy()");
        // Queued on the command executor, so teardown cannot overtake a connect that is still
        // pending.
        getExecutorService().submit(new Runnable() {
            public void run() {
                socketManager.destroy();
            }
        });
    }

    /**
     * 获得Camera的VFRTSP地址
     *
     * @return VFRTSP地址字符串
     */
    public String getRtspAddr() {
        return "rtsp://" + socketManager.getPathCamera() + "/live";
    }

    /**
     * 根据mp4文件路径获取对应视频数据流的RTSP地址
     * 例如 EXTFead580A.mp4 对应 EXTFead580B.mp4
     *
     * @param mp4Path 流地址列表中mp4对应的路径
     * @return 流地址列表中视频文件对应的RTSP地址
     */
    public String getTwinsAmbaPlaybackUrl(String mp4Path) {
        return "rtsp://" + socketManager.getPathCamera() + mp4Path.replace("A.", "B.");
    }

    /**
     * 根据Mp4文件路径获取对应的文件的HTTP下载地址
     *
     * @param mp4Path 流地址列表中mp4对应的路径
     * @return 对应文件的HTTP下载地址
     */
    public String getTwinsAmbaFileUrl(String mp4Path) {
        return "http://" + socketManager.getPathCamera() + ":8989" + mp4Path.substring(4);
    }

    /*****************************指令***********************************/

    public void openSession(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.SESSION_START_SESSION);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void setClientInfo(String macAddress, CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SESSION_SET_CLNT_INFO);
        request.put("param", macAddress);
        request.put("type", "TCP");
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void stopSession() {
        SocketRequest request = new SocketRequest(MsgId.SESSION_STOP_SESSION);
        // Sent with false and no listener; unlike most commands here, which pass true. destroy
        // then queues the socket teardown.
        socketManager.executeJsonTask(request, false);
        this.destroy();
    }

    public void responseSessionQuery(CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.QUERY_SESSION_HOLDER);
        request.setListener(listener);
        // Passes false, like stopSession and responseHEARTBEAT.
        socketManager.executeJsonTask(request, false);
    }

    public void resetVf(final CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SESSION_RESET_VF);
        // Fixed value "none_force" is always sent.
        request.put("param", "none_force");
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void stopVf(final CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SESSION_STOP_VF);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    /**
     * 获取camera的设置
     */
    public void getSetting(EnumSetting enumSetting, CommandRequestListener<AResSetting> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_SETTING);
        // The setting key is the enum's toString under "type"; getSingleSettingOptions sends the
        // same key under "param" instead.
        request.put("type", enumSetting.toString());
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    /**
     * 获取某项设置的所有可行选项
     *
     * @param enumSetting 设置Key值
     */
    public void getSingleSettingOptions(EnumSetting enumSetting, CommandRequestListener<AResSettingOptions> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_SINGLE_SETTING_OPTIONS);
        request.put("param", enumSetting.toString());
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    /**
     * 设置camera
     *
     * @param enumSetting 设置项
     * @param value       设置值
     */
    public void setSetting(EnumSetting enumSetting, String value, CommandRequestListener<AResSetSetting> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_SET_SETTING);
        request.put("type", enumSetting.toString());
        request.put("param", value);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    /**
     * 获取所有的camera的设置
     */
    public void getAllSettings(CommandRequestListener<AResAllSetting> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_ALL_CURRENT_SETTINGS);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    /**
     * 获取空间
     *
     * @param enumSpace 存储位置
     */
    public void getStorageSpace(EnumSpace enumSpace, CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_SPACE);
        // The enum constant's name is lowercased before sending, so the camera receives a
        // lowercase storage type.
        request.put("type", enumSpace.name().toLowerCase());
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    /**
     * 获取camera 设备信息
     */
    public void getDeviceInfo(CommandRequestListener<AResDeviceInfo> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_DEVICE_INFO);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    /**
     * 获取camera电池电量
     */
    public void getBatteryLevel(CommandRequestListener<AResBatteryLevel> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_BATTERY_LEVEL);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void systemFormat(CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_FORMAT);
        // The format target is always "C:"; callers cannot choose another drive.
        request.put("param", "C:");
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void powerManager(CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_POWER_MANAGE);
        // Always sends "cam_stb"; no other power mode can be chosen here.
        request.put("param", "cam_stb");
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void startRecordVideo(CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.VIDEO_START_RECORD);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void stopRecordVideo(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.VIDEO_STOP_RECORD);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void getRecordTime(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.VIDEO_GET_RECORD_TIME);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void forceSplit(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.VIDEO_FORCE_SPLIT);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void takePhoto(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.PHOTO_TAKE_PHOTO);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void deleteFile(String path, CommandRequestListener<AResBase> listener) {
        // put returns the request, which allows the chained call.
        SocketRequest request = new SocketRequest(MsgId.FILE_DEL_FILE).put("param", path);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void cd(String path, CommandRequestListener<AResCd> listener) {
        SocketRequest request = new SocketRequest(MsgId.FILE_CD).put("param", path);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void ls(String param, CommandRequestListener<AResLs> listener) {
        SocketRequest request = new SocketRequest(MsgId.FILE_LS);
        // With a null param the field is left out and the camera gets a bare listing command.
        if (null != param) {
            request.put("param", param);
        }
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    /**
     * Each listFiles call ends with exactly one of these: onGetFiles when the whole tree has been
     * walked, or onGetFilesFailed at the first failing cd or ls.
     */
    public interface GetFilesListener {
        public void onGetFiles(List<FileInfo> mediaFiles);

        public void onGetFilesFailed();
    }

    /**
     * 获取相机文件列表
     *
     * @param mediaFiles  存放文件信息的数组列表
     * @param folderPath  要获取的目录路径
     * @param listener 获取文件列表的结果回调接口
     */
    public void listFiles(final List<FileInfo> mediaFiles, final String folderPath, GetFilesListener listener) {
        // Leftover paths from an earlier listing are dropped so the walk starts from folderPath
        // alone.
        paths.clear();
        listFilesToDo(mediaFiles, folderPath, listener);
    }

    /**
     * Walks the tree breadth-first: cd into folderPath, ls "-D -S", add files to mediaFiles and
     * queue subfolders at the end of paths, then take the head of the queue. folderPath must end
     * with "/" because child paths are built by plain concatenation.
     */
    private void listFilesToDo(final List<FileInfo> mediaFiles, final String folderPath, final GetFilesListener getFilesListener) {
        cd(folderPath, new CommandRequestListener<AResCd>() {
            @Override
            public void onSuccess(AResCd response) {
                ls("-D -S", new CommandRequestListener<AResLs>() {
                    @Override
                    public void onSuccess(AResLs response) {
                        // 子目录记入待遍历列表，B.mp4 文件不加入结果
                        for (FileInfo fileInfo : response.getFiles()) {
                            // Example: folderPath "/tmp/SD0/" with entries "DCIM/" and "a.jpg"
                            // gives paths "/tmp/SD0/DCIM/" (queued) and "/tmp/SD0/a.jpg" (added to
                            // results).
                            String path = folderPath + fileInfo.getFileName();
                            String name = fileInfo.getFileName();
                            fileInfo.setFilePath(path);

                            // A trailing separator in the listed name is what marks a directory.
                            if (name.endsWith(File.separator)) {
                                paths.add(path);
                            } else {
                                // The check ignores case and looks only at the end, so
                                // "EXTFead580B.mp4" and "club.MP4" are both left out.
                                if (!name.toLowerCase().endsWith("b.mp4")) {
                                    mediaFiles.add(fileInfo);
                                }
                            }
                        }

                        // Drops the folder just listed; the starting folder was never queued, so
                        // for it this removal does nothing.
                        paths.remove(folderPath);
                        if (paths.isEmpty()) {
                            // Returns the camera to "/" before reporting; if this cd fails,
                            // failure is reported even though mediaFiles has already been filled.
                            cd("/", new CommandRequestListener<AResCd>() {
                                @Override
                                public void onSuccess(AResCd response) {
                                    getFilesListener.onGetFiles(mediaFiles);
                                }

                                @Override
                                public void onFailure() {
                                    super.onFailure();
                                    getFilesListener.onGetFilesFailed();
                                }
                            });
                        } else {
                            // The head of the queue is the oldest folder still waiting, which
                            // keeps the walk breadth-first.
                            listFilesToDo(mediaFiles, paths.get(0), getFilesListener);
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        getFilesListener.onGetFilesFailed();
                    }
                });
            }

            @Override
            public void onFailure() {
                super.onFailure();
                getFilesListener.onGetFilesFailed();
            }
        });

    }


    /**
     * 获取camera当前的工作目录
     */
    public void getCurrentDirectory(CommandRequestListener<AResCd> listener) {
        SocketRequest request = new SocketRequest(MsgId.FILE_PWD);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    //传输本地文件到Camera
    public void putFile(final String fileAbsolutePath, @NonNull final FileSendListener listener) {

        // Sent first with no listener; the upload request is issued right after, without waiting
        // for this reply.
        getInstance().cd("/tmp/SD0", null);
        final File file = new File(fileAbsolutePath);
        SocketRequest request = null;
        try {
            // Example: "/sdcard/fw.bin" is sent as param "fw.bin", together with its size, the MD5
            // of its contents and offset 0.
            request = new SocketRequest(MsgId.FILE_PUT_FILE)
                    .put("param", fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf('/') + 1))
                    .put("size", getFileSizes(file))
                    .put("md5sum", Md5Util.md5File(file))
                    .put("offset", 0)
                    .setListener(new CommandRequestListener<AResGetFile>() {
                        @Override
                        public void onSuccess(AResGetFile response) {
                            // The file bytes are streamed only after the camera accepts the put
                            // request.
                            getInstance().sendFileThroughStream(fileAbsolutePath, listener);
                            super.onSuccess(response);
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            listener.onFailed();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
            socketManager.executeJsonTask(request, true);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed();
        }

    }

    private void sendFileThroughStream(String filePath, FileSendListener listener) {
        socketManager.executeFileSendTask(filePath, listener);
    }

    /**
     * The size comes from available() on a fresh stream. If the file is missing, an empty file is
     * created and 0 is returned, so the put request announces a zero-byte file.
     */
    private long getFileSizes(File f) throws Exception {
        long s = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            s = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            System.out.println("文件夹不存在");
        }
        return s;
    }

    /*****************************WIFI相关命令**************************************/

    public void restartWifi(CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.WIFI_RESTART);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void setWifiApSetting(String ssid, String password, CommandRequestListener<AResBase> listener) {
        // The value is inserted as is, e.g. password "12345678" becomes "AP_PASSWD=12345678".
        String wifiPasswordCommand = String.format("AP_PASSWD=%s", password);
        String param = wifiPasswordCommand;
        SocketRequest request = new SocketRequest(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void setWifiApSetting(String password, CommandRequestListener<AResBase> listener) {
        // Sends exactly the same request as the two-argument overload above.
        String wifiPasswordCommand = String.format("AP_PASSWD=%s", password);
        String param = wifiPasswordCommand;
        SocketRequest request = new SocketRequest(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void setWifiStaMode(CommandRequestListener<AResBase> listener) {
        // Fixed switch to station mode; the network name and password are set by the next two
        // methods.
        String param = "WIFI_MODE=sta";
        SocketRequest request = new SocketRequest(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void setWifiStaSsid(String ssid, CommandRequestListener<AResBase> listener) {
        // Example: ssid "home" becomes "ESSID=home".
        String wifiSsidCommand = String.format("ESSID=%s", ssid);
        String param = wifiSsidCommand;
        SocketRequest request = new SocketRequest(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void setWifiStaPassword(String password, CommandRequestListener<AResBase> listener) {
        // Sent as "PASSWORD=<password>", a different key from the access-point password.
        String wifiPasswordCommand = String.format("PASSWORD=%s", password);
        String param = wifiPasswordCommand;
        SocketRequest request = new SocketRequest(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void setWifiChannel(String channel, CommandRequestListener<AResBase> listener) {
        String wifiChannelCommand = String.format("AP_CHANNEL=%s", channel);
        String param = wifiChannelCommand;
        // Unlike the other Wi-Fi setters, this uses SET_CUSTOMIZED_WIFI_CONFIG; e.g. channel "6"
        // becomes "AP_CHANNEL=6".
        SocketRequest request = new SocketRequest(MsgId.SET_CUSTOMIZED_WIFI_CONFIG);
        request.put("param", param);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void setWifiSetting(String param, CommandRequestListener<AResBase> listener) {
        // Raw form of the setters above: the caller supplies the whole "KEY=value" string.
        SocketRequest request = new SocketRequest(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void getWifiSetting(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.WIFI_GET_WIFI_SETTING);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void stopWifi(CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.WIFI_STOP);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void startWifi(CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.WIFI_START);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void getWifiStatus(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.WIFI_GET_WIFI_STATUS);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }


    /*******************************MEDIA相关命令***********************************/

    /**
     * 下载单个文件缩略图
     *
     * @param filePartialPath    要获取的缩略图对应的文件路径（相对路径）
     * @param saveAbsolutePath 缩略图保存的绝对路径
     * @param listener           下载完成回调接口
     */
    public void downloadThumb(final String filePartialPath, final File saveAbsolutePath, final FileDownloadListener listener) {
        // Two steps: a JSON request asks for the thumbnail, then on success the byte count from
        // the reply drives executeDownloadTask, which writes to saveAbsolutePath.
        SocketRequest request = new SocketRequest(MsgId.MEDIA_GET_THUMB).put("param", filePartialPath);
        final String filename = FileUtil.getFileName(filePartialPath);
        // The ".mp4" test ignores case; videos ask for the IDR thumbnail type and every other file
        // asks for the thumb type.
        final boolean isMovie = filename.toLowerCase().endsWith(".mp4");
        //视频文件请求IDR类型缩略图
        if (isMovie) {
            request.put("type", EnumThumb.getTypeStr(EnumThumb.IDR));
        } else {
            request.put("type", EnumThumb.getTypeStr(EnumThumb.thumb));
        }
        request.setListener(new CommandRequestListener<AResGetFile>() {
            @Override
            public void onSuccess(final AResGetFile response) {
                socketManager.executeDownloadTask(response.getSize(), saveAbsolutePath, listener,isMovie);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // On failure, onFinish follows onFailure with the file name, so callers that count
                // finished downloads still get a finish for this file.
                listener.onFailure();
                listener.onFinish(filename);
            }
        });

        socketManager.executeJsonTask(request, true);
    }

    public void getMediaInfo(String mediaRelativePath, CommandRequestListener<AResMediaInfo> listener) {
        SocketRequest request = new SocketRequest(MsgId.MEDIA_GET_MEDIA_INFO).put("param", mediaRelativePath);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void setLensParam(String param, CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.SET_LENS_PARAM).put("param", param);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void getLensParamFromCamera(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.GET_LENS_PARAM);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void setRtmpServerAddr(String param, CommandRequestListener<AResBase> listener) {
        //设置RTMP服务器地址
        SocketRequest request = new SocketRequest(MsgId.SET_RTMP_SERVER_ADDR);
        request.put("param", param);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    /**
     * camera系统重启
     */
    public void systemRestart(CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_RESTART);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void getRtmpServerAddr(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.GET_RTMP_SERVER_ADDR);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void getRtmpState(CommandRequestListener<AResParam> listener) {
        //获取RTMP 推流状态
        SocketRequest request = new SocketRequest(MsgId.GET_RTMP_STATE);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void startRtmpPush(CommandRequestListener<AResBase> listener) {
        //开始RTMP推流
        SocketRequest request = new SocketRequest(MsgId.START_RTMP_PUSH);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void stopRtmpPush(CommandRequestListener<AResBase> listener) {
        //结束RTMP推流
        SocketRequest request = new SocketRequest(MsgId.STOP_RTMP_PUSH);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }


    public void registerNotificationListener(NotificationListener listener) {
        // Listeners are kept by the SocketManager, so they stay registered across connect and
        // destroy until unregistered.
        socketManager.registerNotificationListener(listener);
    }

    public void unRegisterNotificationListener(NotificationListener listener) {
        socketManager.unRegisterNotificationListener(listener);
    }

    public void getTemperature(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.GET_TEMPERATURE);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void powerOff(CommandRequestListener<AResParam> listener) {
        //请求关机指令
        SocketRequest request = new SocketRequest(MsgId.POWER_OFF);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public void responseHEARTBEAT(CommandRequestListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.HEARTBEAT);
        request.setListener(listener);
        // Sent with false, like the session query reply.
        socketManager.executeJsonTask(request, false);
    }

    public void getStorageStatus(CommandRequestListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.GET_STORAGE_STATUS);
        request.setListener(listener);
        socketManager.executeJsonTask(request, true);
    }

    public String getThumbUrlPhoto(String fileName) {
        return "http://" + socketManager.getPathCamera() + ":8989/get_thumb&type=jpg&filename=" + fileName;
    }

    public String getThumbUrlVideo(String fileName) {
        // Same address as getThumbUrlPhoto except type=MP4.
        return "http://" + socketManager.getPathCamera() + ":8989/get_thumb&type=MP4&filename=" + fileName;
    }


}
