/*
 * A process-wide singleton that drives an Ambarella camera over a socket. Almost every public
 * command builds a SocketRequest with one MsgId plus optional param, type or offset fields, then
 * passes it with a typed JsonToDataListener to SocketManager.executeJsonTask, so replies arrive
 * only through callbacks. The camera address lives in SocketManager and is set by either connect
 * overload before the socket opens, and the RTSP and HTTP URL helpers read it from there. init
 * must run before the no-address connect, because that overload reads the phone's Wi-Fi DHCP data.
 * Multi-step flows such as listFiles, putFile and downloadThumb chain further commands inside
 * these callbacks.
 */
package com.lanlevan.ambarella;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.lanlevan.ambarella.enitity.AResAllSetting;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResBatteryLevel;
import com.lanlevan.ambarella.enitity.AResCd;
import com.lanlevan.ambarella.enitity.AResDeviceInfo;
import com.lanlevan.ambarella.enitity.AResGetFile;
import com.lanlevan.ambarella.enitity.AResLs;
import com.lanlevan.ambarella.enitity.AResMediaInfo;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.enitity.AResSettingOptions;
import com.lanlevan.ambarella.enitity.AResThumb;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.ambarella.type.EnumThumb;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.utils.FileUtil;
import com.lanlevan.ambarella.utils.LogUtil;
import com.lanlevan.ambarella.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("ALL")
public class AmbaSdk {

    /**
     * Both maps are static and shared by every instance. No method in this class writes either
     * one; getSetting(EnumSetting) reads settingStatus.
     */
    public static final Map<String, List<String>> settingOptions = new HashMap<>();
    public static final Map<EnumSetting, String> settingStatus = new HashMap<>();
    /**
     * Set by init and read by connect(OnInitializeListener). It stays null until init runs, so
     * that overload needs init first.
     */
    private static Application application;
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AmbaSdk instance;
    private NotificationListener notificationListener;
    public boolean isVfOpen = true;
    /**
     * Queue of camera folders still to be listed, shared across the recursive listFiles callbacks.
     * Found folders are appended and the folder just listed is removed, so only one walk should
     * run at a time.
     */
    private List<String> paths = new ArrayList<>();

    /**
     * Every command goes through this manager. destroy sets it to null together with instance, so
     * a destroyed object must not be reused; getInstance then builds a fresh one with a new
     * manager.
     */
    private SocketManager socketManager = new SocketManager();

    /**
     * Private so that objects come only from getInstance.
     */
    private AmbaSdk() {

    }

    /**
     * Answers from the local cache without asking the camera. A setting with no cached entry
     * yields an empty string rather than null.
     */
    public String getSetting(EnumSetting enumSetting) {
        String value = AmbaSdk.settingStatus.get(enumSetting);
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * The outer check skips locking once the object exists. The inner check stops two threads that
     * both saw null from building two objects.
     */
    public static AmbaSdk getInstance() {
        if (null == instance) {
            synchronized (AmbaSdk.class) {
                if (null == instance) {
                    instance = new AmbaSdk();
                }
            }
        }
        return instance;
    }


    public static void init(Application application) {
        AmbaSdk.application = application;
    }

    /**
     * 初始化Amba相机
     */
    public void connect(OnInitializeListener listener) {
        // Uses the DHCP server address of the Wi-Fi network the phone joined as the camera
        // address. formatIpAddress reads the int low byte first, so 0x012AA8C0 becomes
        // 192.168.42.1. If getDhcpInfo returns null, the previously set address is kept.
        WifiManager wm = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wm.getDhcpInfo();
        if (dhcpInfo != null) {
            SocketManager.setPathCamera(Formatter.formatIpAddress(dhcpInfo.serverAddress));
        }
        LogUtil.i("Camera ip is a " + SocketManager.getPathCamera());

        socketManager.connect(listener);
    }

    /**
     * Skips the DHCP lookup, so it works without init; the given address is stored as-is, with no
     * check.
     */
    public void connect(String serverAddress, OnInitializeListener listener) {
        SocketManager.setPathCamera(serverAddress);
        LogUtil.i("Camera ip is " + SocketManager.getPathCamera());
        socketManager.connect(listener);
    }

    /**
     * removeCallbacksAndMessages(null) matches every token, so all pending work on the task
     * handler is dropped. Work that is already running is not interrupted.
     */
    public void clearWaitingTask() {
        socketManager.getTaskHandler().removeCallbacksAndMessages(null);
    }


    /**
     * Clears the singleton before tearing down the socket, so the next getInstance builds a new
     * object instead of returning this one.
     */
    public void destroy() {
        instance = null;
        socketManager.destroy();
        socketManager = null;
    }

    public String getRtspAddr() {
        return "rtsp://" + SocketManager.getPathCamera() + "/live";
    }

    public String getTwinsAmbaPlaybackUrl(String localPath) {
        return "rtsp://" + SocketManager.getPathCamera() + localPath.replace("A.MP4", "B.MP4");
    }

    public String getTwinsAmbaFileUrl(String path) {
        return "http://" + SocketManager.getPathCamera() + ":8989" + path.substring(4);
    }

    // ***********************************************Amba SDK method***********************************************

    //************************session 相关**********************************


    /**
     * 开启会话
     *
     * @param listener AResParam
     */
    public void openSession(JsonToDataListener<AResParam> listener) {
        socketManager.executeJsonTask(new SocketRequest(MsgId.SESSION_START_SESSION), listener, true);
    }

    /**
     * 发送客户端信息, type=TCP
     *
     * @param clientInfo 发送的信息内容
     * @param listener   void
     */
    public void setClientInfo(String clientInfo, JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SESSION_SET_CLNT_INFO);
        // clientInfo goes in param, and the transport type is always TCP.
        request.put("param", clientInfo);
        request.put("type", "TCP");
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 停止会话
     *
     * @param listener void
     */
    public void stopSession(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SESSION_STOP_SESSION);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 响应查询会话
     *
     * @param listener void
     */
    public void responseSessionQuery(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.QUERY_SESSION_HOLDER);
        // The only command in this class that passes false as the last argument of
        // executeJsonTask; every other call passes true.
        socketManager.executeJsonTask(request, listener, false);
    }

    /**
     * 重置Viewfinder, 重置视频预览图像
     *
     * @param listener void
     */
    public void resetVf(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SESSION_RESET_VF);
        // Always sends none_force as the reset mode, so callers cannot choose another mode.
        request.put("param", "none_force");
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 停止视频图像预览
     *
     * @param listener void
     */
    public void stopVf(JsonToDataListener<AResBase> listener) {
        socketManager.executeJsonTask(new SocketRequest(MsgId.SESSION_STOP_VF), listener, true);
    }


    //*****************System 相关设置*********************

    /**
     * 获取 系统某一类的状态类型
     *
     * @param enumSetting 搜索的类型
     * @param listener    AResSetting
     */
    public void getSetting(EnumSetting enumSetting, JsonToDataListener<AResSetting> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_SETTING);
        // Maps the enum through EnumSetting.getStrByType. getSingleSettingOptions and setSetting
        // instead send the constant's lower-cased name.
        request.put("type", EnumSetting.getStrByType(enumSetting));
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 获取单类系统设置的所有可选项
     *
     * @param enumSetting 要获取的可选项类型
     * @param listener    AResSettingOptions<br/>
     */
    public void getSingleSettingOptions(EnumSetting enumSetting, JsonToDataListener<AResSettingOptions> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_SINGLE_SETTING_OPTIONS);
        // name().toLowerCase() turns a constant named ABC_DEF into abc_def. Because it uses the
        // default locale, some locales can change letters such as I.
        request.put("param", enumSetting.name().toLowerCase());
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 设置类型
     *
     * @param enumSetting setting类型
     * @param param       对于类型的函数
     * @param listener    AResSetSetting rval
     */
    public void setSetting(EnumSetting enumSetting, String param, JsonToDataListener<AResSetSetting> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_SET_SETTING);
        request.put("type", enumSetting.name().toLowerCase());
        // param is sent unchecked; valid values can be read first with getSingleSettingOptions.
        request.put("param", param);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 获取所有当前设置
     *
     * @param listener AResAllSetting
     */
    public void getAllSettings(JsonToDataListener<AResAllSetting> listener) {
        socketManager.executeJsonTask(new SocketRequest(MsgId.SYSTEM_GET_ALL_CURRENT_SETTINGS), listener, true);
    }

    /**
     * 获取剩余Space参数统计
     *
     * @param listener AResParam
     */
    public void getStorageSpace(EnumSpace enumSpace, JsonToDataListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_SPACE);
        // The space kind is sent as the lower-cased EnumSpace constant name.
        request.put("type", enumSpace.name().toLowerCase());
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 获取设备信息
     *
     * @param listener AResDeviceInfo
     */
    public void getDeviceInfo(JsonToDataListener<AResDeviceInfo> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_DEVICE_INFO);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 获取电量信息
     *
     * @param listener AResBatteryLevel
     */
    public void getBatteryLevel(JsonToDataListener<AResBatteryLevel> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_GET_BATTERY_LEVEL);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 格式化设备
     *
     * @param listener
     */
    public void systemFormat(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_FORMAT);
        // The drive is fixed to C:, so callers cannot pick another drive.
        request.put("param", "C:");
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 电源管理, param: cam_stb
     *
     * @param listener
     */
    public void powerManager(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_POWER_MANAGE);
        // Sends the fixed cam_stb mode; no other power mode can be requested through this method.
        request.put("param", "cam_stb");
        socketManager.executeJsonTask(request, listener, true);
    }


    //*****************Video 相关设置*********************

    /**
     * 开始录视频
     *
     * @param listener void
     */
    public void startRecordVideo(JsonToDataListener<AResBase> listener) {
        socketManager.executeJsonTask(new SocketRequest(MsgId.VIDEO_START_RECORD), listener, true);
    }

    /**
     * 接口描述: 停止录视频
     *
     * @param listener AResParam
     */
    public void stopRecordVideo(JsonToDataListener<AResParam> listener) {
        socketManager.executeJsonTask(new SocketRequest(MsgId.VIDEO_STOP_RECORD), listener, true);
    }

    /**
     * 获取已录时间
     *
     * @param listener AResParam
     */
    public void getRecordTime(JsonToDataListener<AResParam> listener) {
        socketManager.executeJsonTask(new SocketRequest(MsgId.VIDEO_GET_RECORD_TIME), listener, true);
    }

    /**
     * 强分段
     *
     * @param listener AResParam
     */
    public void forceSplit(JsonToDataListener<AResParam> listener) {
        socketManager.executeJsonTask(new SocketRequest(MsgId.VIDEO_FORCE_SPLIT), listener, true);
    }


    //*****************Photo 相关设置*********************

    /**
     * 拍照
     *
     * @param listener
     */
    public void takePhoto(JsonToDataListener<AResParam> listener) {
        socketManager.executeJsonTask(new SocketRequest(MsgId.PHOTO_TAKE_PHOTO), listener, true);
    }


    //*****************FILE 相关设置*********************

    /**
     * 根据文件全路径删除文件
     *
     * @param path     删除指定路径下的文件
     * @param listener
     */
    public void deleteFile(String path, JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.FILE_DEL_FILE)
                .put("param", path);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 进入该folder
     *
     * @param path     待进入的文件夹路径
     * @param listener AResCd
     */
    public void cd(String path, JsonToDataListener<AResCd> listener) {
        SocketRequest request = new SocketRequest(MsgId.FILE_CD)
                .put("param", path);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 返回某个文件夹下的文件列表
     *
     * @param path     指定的文件夹路径(有可能为null)
     * @param listener AResLs
     */
    public void ls(String path, JsonToDataListener<AResLs> listener) {
        SocketRequest request = new SocketRequest(MsgId.FILE_LS);
        // A null path sends no param at all. listFiles relies on this to list the folder it has
        // just entered with cd.
        if (path != null) {
            request.put("param", path);
        }
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * Walks a camera folder tree breadth-first. It cds into path, lists it, queues each entry
     * ending in the separator in paths and puts the other files in mediaFilesList, then moves on
     * to the oldest queued folder. When the queue empties it cds back to / and reports the map.
     * path must end with the separator because names are appended directly. Only onSuccess is
     * overridden, so a failed cd or ls stops the walk and the listener is never called.
     */
    public void listFiles(Map<String, String> mediaFilesList, String path, GetFilesListener listener) {

        cd(path, new JsonToDataListener<AResCd>() {
            @Override
            public void onSuccess(AResCd aResCd) {

                ls(null, new JsonToDataListener<AResLs>() {
                    @Override
                    public void onSuccess(AResLs aResLs) {

                        Map<String, String> files = aResLs.getFiles();
                        Set<String> fileNames = files.keySet();
                        for (String fileName : fileNames) {
                            // For path /tmp/SD0/ and entry DCIM/, this yields /tmp/SD0/DCIM/,
                            // which is queued. Entry a.jpg yields /tmp/SD0/a.jpg, which goes into
                            // the map with its value from the ls reply.
                            String file = path + fileName;
                            if (file.endsWith(File.separator)) {
                                paths.add(file);
                            } else {
                                // Skips any name whose lower-cased form ends in b.mp4, so X_B.MP4
                                // is never listed while X_A.MP4 is.
                                if (!file.toLowerCase().endsWith("b.mp4")) {
                                    mediaFilesList.put(file, files.get(fileName));
                                }
                            }
                        }
                        // Drops the folder just listed from the queue. On the first call it was
                        // never queued, so nothing is removed.
                        paths.remove(path);

                        if (paths.isEmpty()) {
                            //读取完毕
                            //回退到根目录
                            cd("/", new JsonToDataListener<AResCd>() {
                                @Override
                                public void onSuccess(AResCd aResCd) {
                                    listener.onGetFiles(mediaFilesList);
                                }
                            });

                        } else {
                            //继续读取下一个文件夹
                            String nextFolder = paths.get(0);
                            listFiles(mediaFilesList, nextFolder, listener);
                        }
                    }
                });

            }
        });

    }

    /**
     * 获取当前工作目录
     *
     * @param listener AResCd
     */
    public void getCurrentDirectory(JsonToDataListener<AResCd> listener) {
        socketManager.executeJsonTask(new SocketRequest(MsgId.FILE_PWD), listener, true);
    }

    /**
     * 获取文件数据
     *
     * @param path      文件路径
     * @param fetchSize 希望一次性读取的大小
     * @param listener  AResGetFile
     */
    public void getFile(String path, long fetchSize, JsonToDataListener<AResGetFile> listener) {
        SocketRequest request = new SocketRequest(MsgId.FILE_GET_FILE)
                .put("param", path)
                .put("offset", 0)
                .put("fetch_size", fetchSize);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 将本地文件发送给摄像头, 根据FileSendListener更新状态
     *
     * @param fileAbsolutePath 传给摄像头文件/本地文件
     * @param listener         发送的的状态
     */
    public void putFile(String fileAbsolutePath, FileSendListener listener) {
        // Sent first with no listener and without waiting for its reply. The put request below
        // names only the bare file name, and onFinish cds back to / afterwards.
        getInstance().cd("/tmp/SD0/", null);
        File file = new File(fileAbsolutePath);
        try {
            SocketRequest request = new SocketRequest(MsgId.FILE_PUT_FILE)
                    .put("param", fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf('/') + 1))
                    .put("size", getFileSizes(file))
                    .put("md5sum", MD5Util.getMd5(file))
                    .put("offset", 0);
            socketManager.executeJsonTask(request, new JsonToDataListener<AResGetFile>() {
                @Override
                public void onSuccess(AResGetFile aResGetFile) {
                    // The byte stream starts only after the camera accepts the put command, and it
                    // reports to the caller's FileSendListener.
                    getInstance().sendFileThroughStream(fileAbsolutePath, listener);
                    super.onSuccess(aResGetFile);
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                }

                @Override
                public void onFinish() {
                    // Both JsonToDataListener.onSuccess and onFailure call onFinish, so the cd
                    // back to / runs once the put reply has been handled, whether it succeeded or
                    // failed.
                    super.onFinish();
                    getInstance().cd("/", null);
                }
            }, true);

        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed();
        }

    }

    private void sendFileThroughStream(String fileAbsolutePath, FileSendListener listener) {

        socketManager.executeFileSendTask(fileAbsolutePath, listener);

    }

    /**
     * Uses FileInputStream.available as the size, which for a freshly opened regular file is its
     * whole length. A missing file is created empty and reported as size 0.
     */
    public long getFileSizes(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            System.out.println("文件夹不存在");
        }
        return size;
    }

    /**
     * 仅请求文件的媒体信息, 不下载文件
     *
     * @param path                 文件路径
     * @param saveToAbsoluteFolder 保存到文件夹路径
     * @param listener             回调
     */
    public void downloadFile(String path, File saveToAbsoluteFolder, FileDownloadListener listener) {

        getMediaInfo(path, new JsonToDataListener<AResMediaInfo>() {
            @Override
            public void onSuccess(AResMediaInfo aResMediaInfo) {


            }
        });

    }


    /**
     * 重启WiFi
     *
     * @param listener
     */
    public void restartWifi(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.WIFI_RESTART);
        socketManager.executeJsonTask(request, listener, true);
    }


    /**
     * WIFI 设置
     *
     * @param ssid
     * @param password wifi密码
     * @param listener void
     */
    public void setWifiApSetting(String ssid, String password, JsonToDataListener<AResBase> listener) {
        // Builds newline-separated KEY=value lines. For ssid cam and password pw the param is
        // WIFI_MODE=ap, AP_SSID=cam and AP_PASSWD=pw on three lines. Values are not escaped, so a
        // newline inside one starts a new line.
        String param = String.format("WIFI_MODE=ap\nAP_SSID=%s\nAP_PASSWD=%s", ssid, password);
        SocketRequest request = new SocketRequest(MsgId.WIFI_SET_WIFI_SETTING)
                .put("param", param);
        socketManager.executeJsonTask(request, listener, true);
    }

    public void setWifiStaSetting(String essid, String password, JsonToDataListener<AResBase> listener) {
        // Same layout as the AP form, but in sta mode with the ESSID and PASSWORD keys.
        String param = String.format("WIFI_MODE=sta\nESSID=%s\nPASSWORD=%s", essid, password);
        SocketRequest request = new SocketRequest(MsgId.WIFI_SET_WIFI_SETTING)
                .put("param", param);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 可以在应用中使用更复杂更全面的设置
     *
     * @param param
     * @param listener
     */
    public void setWifiSetting(String param, JsonToDataListener<AResBase> listener) {
        // Sends param unchanged, so the caller must supply the whole KEY=value text that the AP
        // and station helpers would otherwise build.
        SocketRequest request = new SocketRequest(MsgId.WIFI_SET_WIFI_SETTING)
                .put("param", param);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 获取存储在Amba中的WIFI配置
     *
     * @param listener AResParam
     */
    public void getWifiSetting(JsonToDataListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.WIFI_GET_WIFI_SETTING);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 关闭WIFI
     *
     * @param listener void
     */
    public void stopWifi(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.WIFI_STOP);
        socketManager.executeJsonTask(request, listener, true);
    }


    /**
     * 开启WIFI
     *
     * @param listener void
     */
    public void startWifi(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.WIFI_START);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 获取WIFI状态
     *
     * @param listener
     */
    public void getWifiStatus(JsonToDataListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.WIFI_GET_WIFI_STATUS);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 下载缩略图
     *
     * @param fileName             视频文件为IDR帧; 非视频文件为缩略图.
     * @param saveToAbsoluteFolder 保存路径
     */
    public void downloadThumb(String fileName, File saveToAbsoluteFolder, FileDownloadListener listener) {
        SocketRequest request = new SocketRequest(MsgId.MEDIA_GET_THUMB).put("param", fileName);
        String tempName = FileUtil.getFileName(fileName);
        // The check ignores case. Names ending in .mp4 request the IDR type and all others the
        // thumb type, and isMovie is also handed on to the download task.
        boolean isMovie = tempName.toLowerCase().endsWith(".mp4");
        if (isMovie) {
            request.put("type", EnumThumb.getTypeStr(EnumThumb.IDR));
        } else {
            request.put("type", EnumThumb.getTypeStr(EnumThumb.thumb));
        }
        socketManager.executeJsonTask(request, new JsonToDataListener<AResThumb>() {
            @Override
            public void onSuccess(AResThumb aResThumb) {
                // Does not call super.onSuccess, so this JSON listener's onFinish never runs. The
                // download outcome is reported through the FileDownloadListener instead.
                socketManager.executeDownloadTask(aResThumb.getSize(), saveToAbsoluteFolder, listener, isMovie);
            }

            @Override
            public void onFailure() {
                // No download task will run after a failed request, so both onFailure and
                // onFinish, with the bare file name, are sent to the download listener here.
                super.onFailure();
                listener.onFailure();
                listener.onFinish(tempName);
            }
        }, true);
    }

    /**
     * 获取媒体信息
     *
     * @param path     文件路径
     * @param listener
     */
    public void getMediaInfo(String path, JsonToDataListener<AResMediaInfo> listener) {
        SocketRequest request = new SocketRequest(MsgId.MEDIA_GET_MEDIA_INFO).put("param", path);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * @param param
     * @param listener
     */
    public void setLensParam(String param, JsonToDataListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.SET_LENS_PARAM).put("param", param);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * @param listener
     */
    public void getLensParamFromCamera(JsonToDataListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.GET_LENS_PARAM);
        socketManager.executeJsonTask(request, listener, true);
    }


    /****************************直播相关*****************************************/

    /**
     * 设置推送服务器的地址
     * @param rtmpAddr
     * @param listener
     */
    public void setRtmpServerAddr(String rtmpAddr, JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SET_RTMP_SERVER_ADDR);
        request.put("param", rtmpAddr);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 重启设备
     *
     * @param listener
     */
    public void systemRestart(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.SYSTEM_RESTART);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 获取推送服务器的地址
     *
     * @param listener
     */
    public void getRtmpServerAddr(JsonToDataListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.GET_RTMP_SERVER_ADDR);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 获取直播状态
     *
     * @param listener
     */
    public void getRtmpState(JsonToDataListener<AResParam> listener) {
        SocketRequest request = new SocketRequest(MsgId.GET_RTMP_STATE);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 开启直播
     * @param listener
     */
    public void startRtmpPush(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.START_RTMP_PUSH);
        socketManager.executeJsonTask(request, listener, true);
    }

    /**
     * 停止直播
     * @param listener
     */
    public void stopRtmpPush(JsonToDataListener<AResBase> listener) {
        SocketRequest request = new SocketRequest(MsgId.STOP_RTMP_PUSH);
        socketManager.executeJsonTask(request, listener, true);
    }

    /****************************Notification相关*****************************************/

    /**
     * 登记注册监听：注册Notification监听
     *
     * @param listener
     */
    public void registerNotificationListener(NotificationListener listener) {
        // Registration lives in the current socket manager. Listeners registered before destroy go
        // away with that manager and must be registered again on the new object.
        socketManager.registerNotificationListener(listener);
    }

    /**
     * 取消登记注册监听：Notification取消监听
     *
     * @param listener
     */
    public void unRegisterNotificationListener(NotificationListener listener) {
        socketManager.unRegisterNotificationListener(listener);
    }

    // **********************************************************************************************


    public interface GetFilesListener {
        /**
         * Receives the map built by listFiles, keyed by full camera path, with each value copied
         * from the ls reply.
         */
        void onGetFiles(Map<String, String> files);
    }


}
