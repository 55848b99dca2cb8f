/*
 * Wraps each camera setting, query and action as a numbered command Request and hands it with the
 * caller's callback to a shared HttpManager queue. It also owns one SocketManager2 for the
 * streaming connection. Every request method follows the same steps: build a Request from a
 * command number, optionally add one value under "str" or "par", then call send. Results reach the
 * caller only through the callback, typed per method as a status, value, string, file or map
 * response. init must run once before getInstance, because it creates both the singleton and the
 * queue that every request uses.
 */
package com.lanlevan.novatek;

import android.app.Application;

import com.lanlevan.novatek.entity.CmdStatusMap;
import com.lanlevan.novatek.entity.CmdStatusResponse;
import com.lanlevan.novatek.entity.FileInfoResponse;
import com.lanlevan.novatek.entity.SPFile;
import com.lanlevan.novatek.entity.StringResponse;
import com.lanlevan.novatek.entity.ValueResponse;
import com.lanlevan.novatek.entity.WifiCredentials;
import com.lanlevan.novatek.http.HttpManager;
import com.lanlevan.novatek.http.HttpManager.Request;
import com.lanlevan.novatek.http.ResultCallback;
import com.lanlevan.novatek.protocol.Protocol;
import com.lanlevan.novatek.socket.SocketListener;
import com.lanlevan.novatek.socket.SocketManager2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A single instance is shared through static state. Request methods keep no per-call state and
 * return at once after queuing, so calling several in a row queues them in call order.
 */
public class CameraController {

    /**
     * Parameter key used for free-text values such as dates, times, SSIDs, passphrases and file
     * paths.
     */
    private final static String STR_KEY = "str";
    /**
     * Parameter key used for numeric or on/off values, including enum ordinals.
     */
    private final static String PAR_KEY = "par";
    /**
     * Set only by init; stays null until init runs.
     */
    private static CameraController instance;
    /**
     * Static and shared by all request methods; it is null before init, so any request made
     * earlier fails when send is called.
     */
    private static HttpManager commandQueue;
    /**
     * Replaced on each startStreaming call and never cleared, so after stopStreaming it still
     * points to the disconnected manager.
     */
    private SocketManager2 streamer;

    /**
     * Kept only on the app side: no request in this class reads or sends it, and it starts as
     * PREVIEW_START for every new instance.
     */
    private Protocol.OPERATION_MODE operationMode = Protocol.OPERATION_MODE.PREVIEW_START;// 操作模式


    /**
     * Each call builds a new controller, so a second call drops the earlier instance's streamer
     * and operation mode. It is not synchronized against getInstance.
     */
    public static void init(Application application) {
        instance = new CameraController();
        CameraSettings.setApplication(application);
        commandQueue = HttpManager.getInstance(application);
    }

    /**
     * Does not create an instance lazily; it only reports when init was skipped.
     */
    public static synchronized CameraController getInstance() {
        if (instance == null) {
            try {
                // The exception is thrown and caught on the spot, so a stack trace is printed and
                // execution falls through to return null.
                throw new NullPointerException("before this method,you should call the init method to init SpTaskQueue in your application");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // May be null when init was not called; callers then fail on their first method call.
        return instance;
    }



    //------------------------   region request -----------------------


    /**
     * 获取当前手机的时间
     * YMD
     *
     * @param callback
     */
    public void setSystemDate(ResultCallback<CmdStatusResponse> callback) {
        // Uses the phone's clock, not a value from the caller, so the camera is set to the moment
        // this line runs.
        Request request = new Request(3005);
        // The pattern gives a four-digit year, two-digit month and two-digit day joined by
        // hyphens, formatted with the device's default time zone.
        request.addParam(STR_KEY, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
        commandQueue.send(request, callback);
    }

    /**
     * 获取当前手机的时间
     * HMS
     *
     * @param callback
     */
    public void setSystemTime(ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(3006);
        // HH is the 24-hour clock, so three in the afternoon is sent as 15, followed by two-digit
        // minutes and seconds.
        request.addParam(STR_KEY, new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())));
        commandQueue.send(request, callback);
    }


    /**
     * 拍照
     *
     * @param callback
     */
    public void takePhoto(ResultCallback<FileInfoResponse> callback) {
        // Takes no parameter; the callback is typed for file info rather than a plain status.
        Request request = new Request(1001);
        commandQueue.send(request, callback);
    }

    /**
     * 设置拍照延迟
     *
     * @param cdt
     * @param callback
     */
    public void setCaptureDelayTime(Protocol.NOVATEK_CAPTURE_DELAY_TIME cdt, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(1004);
        // The ordinal is sent, so the value depends on where the constant is declared in the enum:
        // the third constant sends 2. Reordering the enum changes what the camera receives.
        request.addParam(PAR_KEY, cdt.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 设置视频分辨率
     *
     * @param movieSize
     * @param callback
     */
    public void setVideoOption(int movieSize, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(1002);
        // The int is passed straight through without any range check, so the caller must supply a
        // value the camera accepts.
        request.addParam(PAR_KEY, movieSize);
        commandQueue.send(request, callback);
    }

    /**
     * 获取当前设置
     *
     * @param callback
     */
    public void getStatus(ResultCallback<ValueResponse> callback) {
        // A query with no parameter; the answer comes back only as a ValueResponse in the
        // callback.
        Request request = new Request(1003);
        commandQueue.send(request, callback);
    }

    /**
     * 设置录音
     *
     * @param enable
     * @param callback
     */
    public void setAudioEnabled(boolean enable, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2015);
        // Booleans are encoded as the strings "1" and "0", not as ints, unlike the enum setters.
        request.addParam(PAR_KEY, enable ? "1" : "0");
        commandQueue.send(request, callback);
    }

    /**
     * 设置视频录制
     * @param enable
     * @param callback
     */
    public void setRecordingEnabled(boolean enable, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2001);
        request.addParam(PAR_KEY, enable ? "1" : "0");
        commandQueue.send(request, callback);
    }


    public void reset() {
        // Unlike the other methods, it takes no callback.
        Request request = new Request(3018);
        // The callback is null, so the caller gets no result from this command.
        commandQueue.send(request, null);
    }


    /**
     * 获取当前录影时间(秒)
     *
     * @param callback
     */
    public void getRecordingTime(ResultCallback<ValueResponse> callback) {
        Request request = new Request(2016);
        commandQueue.send(request, callback);
    }


    public String buildUrl(String path) {
        // Only builds a string and sends nothing. The path goes between the fixed host prefix and
        // a query carrying custom=1 and cmd=4002, so "/A.JPG" ends in "/A.JPG?custom=1&cmd=4002".
        // No separator is added, so the path must bring its own leading slash.
        return "http://192.168.1.254/NOVETEK" + path + "?custom=1&cmd=4002";
    }

    /**
     * 设置视频分辨率
     *
     * @param movieSize
     * @param callback
     */
    public void setVideoResolution(int movieSize, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2002);
        // Uses a different command number from setVideoOption but passes the int the same way,
        // unchecked.
        request.addParam(PAR_KEY, movieSize);
        commandQueue.send(request, callback);
    }

    /**
     * 设置 格式
     *
     * @param tvFormat
     * @param callback
     */
    public void setTvFormat(Protocol.TVFORMAT_SETTING tvFormat, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(3009);
        // Sends the ordinal of the TV format constant, so it follows declaration order in the
        // enum.
        request.addParam(PAR_KEY, tvFormat.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 循环录制
     *
     * @param cyclicrec
     * @param callback
     */
    public void setCyclicRecording(Protocol.NOVATEK_MOVIE_CYCLICREC cyclicrec, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2003);
        // Sends the cycle-recording constant's ordinal, not a duration.
        request.addParam(PAR_KEY, cyclicrec.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 设置wifi
     *
     * @param enable
     * @param callback
     */
    public void setWifiEnabled(boolean enable, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(8023);
        // Same "1"/"0" string encoding as the other on/off setters.
        request.addParam(PAR_KEY, enable ? "1" : "0");
        commandQueue.send(request, callback);
    }

    /**
     * 设置WDR
     *
     * @param enable
     * @param callback
     */
    public void setWdrEnabled(boolean enable, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2004);
        request.addParam(PAR_KEY, enable ? "1" : "0");
        // Sent as "1" or "0".
        commandQueue.send(request, callback);
    }

    /**
     * 设置曝光值
     *
     * @param exposure
     * @param callback
     */
    public void setExposure(Protocol.NOVATEK_EXPOSURE exposure, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(1010);
        // Sends the ordinal as a String instead of an int, unlike most enum setters.
        request.addParam(PAR_KEY, String.valueOf(exposure.ordinal()));
        commandQueue.send(request, callback);
    }

    /**
     * 设置延迟拍摄
     *
     * @param timelapse
     * @param callback
     */
    public void setTimelapse(Protocol.NOVATEK_TIMELAPSE timelapse, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(8019);
        // Sends the timelapse constant's ordinal; the enum order decides the value.
        request.addParam(PAR_KEY, timelapse.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 设置移动侦测
     *
     * @param enable
     * @param callback
     */
    public void setMotionDetectionEnabled(boolean enable, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2006);
        // Sent as "1" or "0".
        request.addParam(PAR_KEY, enable ? "1" : "0");
        commandQueue.send(request, callback);
    }

    /**
     * 设置水印
     *
     * @param enable
     * @param callback
     */
    public void setWatermarkEnabled(boolean enable, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2007);
        request.addParam(PAR_KEY, enable ? "1" : "0");
        // Sent as "1" or "0".
        commandQueue.send(request, callback);
    }

    /**
     * 声音提示
     *
     * @param enable
     * @param callback
     */
    public void setDateStampEnabled(boolean enable, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2008);
        // Sent as "1" or "0" under the par key, like the other switches.
        request.addParam(PAR_KEY, enable ? "1" : "0");
        commandQueue.send(request, callback);
    }


    /**
     * 获取 固件版本
     *
     * @param callback
     */
    public void getFirmwareVersion(ResultCallback<ValueResponse> callback) {
        // No parameter; the version comes back in a ValueResponse.
        Request request = new Request(2009);
        commandQueue.send(request, callback);
    }


    /**
     * 调整亮度
     *
     * @param brightness
     * @param callback
     */
    public void setBrightness(int brightness, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2010);
        // Passed as an int with no range check.
        request.addParam(PAR_KEY, brightness);
        commandQueue.send(request, callback);
    }

    /**
     * 设置gsensor
     *
     * @param gsensor
     * @param callback
     */
    public void setGSensor(Protocol.NOVATEK_GSENSOR gsensor, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2011);
        // Sends the G-sensor constant's ordinal.
        request.addParam(PAR_KEY, gsensor.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 设置饱和度
     *
     * @param saturation
     * @param callback
     */
    public void setSaturation(int saturation, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2013);
        // Converted to a String before it is added, unlike setBrightness, which passes the int.
        request.addParam(PAR_KEY, String.valueOf(saturation));
        commandQueue.send(request, callback);
    }

    /**
     * 设置锐化
     *
     * @param sharpness
     * @param callback
     */
    public void setSharpness(int sharpness, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(2014);
        // Also sent as a String form of the int.
        request.addParam(PAR_KEY, String.valueOf(sharpness));
        commandQueue.send(request, callback);
    }

    /**
     * 设置模式
     *
     * @param cmd
     * @param callback
     */
    public void setWorkMode(Protocol.NOVATEK_MODE_CMD cmd, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(3001);
        // Sends the mode constant's ordinal, so reordering NOVATEK_MODE_CMD changes the mode the
        // camera gets. It does not change the operationMode field.
        request.addParam(PAR_KEY, cmd.ordinal());
        commandQueue.send(request, callback);
    }



    /**
     * 设置外设灯
     *
     * @param cmd
     * @param callback
     */
    public void setLightMode(Protocol.NOVATEK_CAMERA_LIGHT_MODE_CMD cmd, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(3033);
        // Sends the light mode constant's ordinal.
        request.addParam(PAR_KEY, cmd.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 获取内存卡可用量
     *
     * @param callback
     */
    public void getSdCardInfo(ResultCallback<ValueResponse> callback) {
        // A parameterless query that returns a ValueResponse.
        Request request = new Request(8015);
        commandQueue.send(request, callback);
    }


    public Protocol.OPERATION_MODE getOperationMode() {
        // Returns the local field only; it does not ask the camera.
        return operationMode;
    }

    public void setOperationMode(Protocol.OPERATION_MODE operationMode) {
        // Stores the value locally and sends nothing.
        this.operationMode = operationMode;
    }

    /**
     * 获取相机状态
     *
     * @param callback
     */
    public void getCameraState(ResultCallback<ValueResponse> callback) {
        // A parameterless query answered through a ValueResponse.
        Request request = new Request(3037);
        commandQueue.send(request, callback);
    }

    /**
     * 设置wifi密码
     *
     * @param passphrase
     * @param callback
     */
    public void setPassphrase(String passphrase, ResultCallback<CmdStatusResponse> callback) {
        // The passphrase goes under the str key, not par.
        Request request = new Request(3004);
        // The passphrase is passed as given; a null one is left to the request layer to handle.
        request.addParam(STR_KEY, passphrase);
        commandQueue.send(request, callback);
    }

    /**
     * 设置wifi名称
     *
     * @param ssid
     * @param callback
     */
    public void setSsid(String ssid, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(3003);
        // The SSID is sent as a request parameter under the string key.
        request.addParam(STR_KEY, ssid);
        commandQueue.send(request, callback);
    }

    /**
     * 设置白平衡
     *
     * @param wb
     * @param callback
     */
    public void setWhiteBalance(Protocol.NOVATEK_WB wb, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(1007);
        // Sends the white balance constant's ordinal.
        request.addParam(PAR_KEY, wb.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 设置防抖
     *
     * @param enabled
     * @param callback
     */
    public void setAntiShakeEnabled(boolean enabled, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(1011);
        // Sent as "1" or "0".
        request.addParam(PAR_KEY, enabled ? "1" : "0");
        commandQueue.send(request, callback);
    }

    /**
     * 设置感光度
     *
     * @param iso
     * @param callback
     */
    public void setIso(Protocol.NOVATEK_ISO iso, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(1009);
        // Sends the ISO constant's ordinal rather than an ISO number.
        request.addParam(PAR_KEY, iso.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 设置图像质量
     *
     * @param pq
     * @param callback
     */
    public void setImageQuality(Protocol.NOVATEK_PQ pq, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(1005);
        // Sends the quality constant's ordinal.
        request.addParam(PAR_KEY, pq.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 设置清晰度
     *
     * @param def_mode
     * @param callback
     */
    public void setDefinitionMode(Protocol.NOVATEK_DEF_MODE def_mode, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(8002);
        // Sends the definition mode constant's ordinal.
        request.addParam(PAR_KEY, def_mode.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 设置HDR
     *
     * @param enabled
     * @param callback
     */
    public void setHdrEnabled(boolean enabled, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(8003);
        // Same command number and encoding as setNightMode, so both calls send identical requests
        // for the same flag.
        request.addParam(PAR_KEY, enabled ? "1" : "0");
        commandQueue.send(request, callback);
    }

    /**
     * 设置频率
     *
     * @param advanced_iso
     * @param callback
     */
    public void setPowerFrequency(Protocol.NOVATEK_FREQUENCY advanced_iso, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(8007);
        // Sends the frequency constant's ordinal.
        request.addParam(PAR_KEY, advanced_iso.ordinal());
        commandQueue.send(request, callback);
    }

    public void setWifiFrequency(Protocol.NOVATEK_WIFI_FREQ freq, ResultCallback<CmdStatusResponse> callback) {
        // Sends the Wi-Fi frequency constant's ordinal.
        Request request = new Request(8024);
        request.addParam(PAR_KEY, freq.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 获取wifi信息
     *
     * @param callback
     */
    public void getWifiInfo(ResultCallback<StringResponse> callback) {
        // The answer comes back as a StringResponse.
        Request request = new Request(8004);
        commandQueue.send(request, callback);
    }

    /**
     * 获取设置信息
     *
     * @param callback
     */
    public void getSettings(ResultCallback<CmdStatusResponse> callback) {
        // A parameterless query whose reply is read as a CmdStatusResponse.
        Request request = new Request(3021);
        commandQueue.send(request, callback);
    }


    /**
     * 设置自动关机
     *
     * @param mode
     * @param callback
     */
    public void setPowerOffTime(Protocol.POWEROFF_SETTING mode, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(3007);
        // Sends the POWEROFF_SETTING ordinal.
        request.addParam(PAR_KEY, mode.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 设置自动关机时间
     *
     * @param mode
     * @param callback
     */
    public void setPowerOffDelay(Protocol.POWEROFF_SETTING_S mode, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(3007);
        // Uses the same command number as setPowerOffTime; only the enum supplying the ordinal
        // differs, so the camera sees just a number.
        request.addParam(PAR_KEY, mode.ordinal());
        commandQueue.send(request, callback);
    }

    /**
     * 开启夜视
     *
     * @param enable
     * @param callback
     */
    public void setNightMode(boolean enable, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(8003);
        // Same request as setHdrEnabled.
        request.addParam(PAR_KEY, enable ? "1" : "0");
        commandQueue.send(request, callback);
    }

    public void setBeepEnabled(boolean enabled, ResultCallback<CmdStatusResponse> callback) {
        // Sent as "1" or "0".
        Request request = new Request(8013);
        request.addParam(PAR_KEY, enabled ? "1" : "0");
        commandQueue.send(request, callback);
    }

    public void formatSdCard(boolean enabled, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(3010);
        // The flag is sent as "1" or "0" with the command; the method always queues the command,
        // even when the flag is false.
        request.addParam(PAR_KEY, enabled ? "1" : "0");
        commandQueue.send(request, callback);
    }

    /**
     * 恢复出厂设置
     *
     * @param callback
     */
    public void factoryReset(ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(3011);
        // No parameter and no confirmation step; the command is queued as soon as this is called.
        commandQueue.send(request, callback);
    }

    /**
     * 获取wifi名称和密码
     *
     * @param callback
     */
    public void getWifiCredentials(ResultCallback<WifiCredentials> callback) {
        Request request = new Request(3029);
        // The reply is parsed into WifiCredentials.
        commandQueue.send(request, callback);
    }

    /**
     * 获取SD卡状态
     *
     * @param callback
     */
    public void getCardStatus(ResultCallback<ValueResponse> callback) {
        Request request = new Request(3024);
        // A parameterless query answered through a ValueResponse.
        commandQueue.send(request, callback);
    }

    /**
     * 获取版本信息
     *
     * @param callback
     */
    public void getVersionInfo(ResultCallback<StringResponse> callback) {
        Request request = new Request(3012);
        // A parameterless query answered through a StringResponse.
        commandQueue.send(request, callback);
    }

    /**
     * 获取设置项
     *
     * @param callback
     */
    public void getAllSettings(ResultCallback<CmdStatusMap> callback) {
        Request request = new Request(3014);
        // The reply is read into a CmdStatusMap.
        commandQueue.send(request, callback);
    }

    /**
     * 获取电量信息
     *
     * @param callback
     */
    public void getBatteryLevel(ResultCallback<ValueResponse> callback) {
        Request request = new Request(3019);
        // A parameterless query answered through a ValueResponse.
        commandQueue.send(request, callback);
    }

    /**
     * 获取文件列表
     *
     * @param callback
     */
    public void getFileList(ResultCallback<SPFile> callback) {
        Request request = new Request(3015);
        // The reply is parsed into an SPFile.
        commandQueue.send(request, callback);
    }

    /**
     * 获取SD卡剩余空间
     *
     * @param callback
     */
    public void getFreeSpace(ResultCallback<ValueResponse> callback) {
        Request request = new Request(3017);
        // A parameterless query answered through a ValueResponse.
        commandQueue.send(request, callback);
    }

    /**
     * 删除文件
     *
     * @param filepath
     * @param callback
     */
    public void deleteFile(String filepath, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(4003);
        // The path goes under the str key as given; it is not changed or checked here.
        request.addParam(STR_KEY, filepath);
        commandQueue.send(request, callback);
    }

    public void clearAllFiles(ResultCallback<CmdStatusResponse> callback) {
        // Takes no path and no parameter, unlike deleteFile.
        Request request = new Request(4004);
        commandQueue.send(request, callback);
    }

    /**
     * 获取文件url信息
     *
     * @param filepath
     * @param callback
     */
    public void getFileUrlInfo(String filepath, ResultCallback<StringResponse> callback) {
        Request request = new Request(4005);
        // Sets a URL built from the file path plus "?custom=1" instead of adding a parameter, so
        // "/A.MP4" becomes "/A.MP4?custom=1".
        request.setUrl(filepath + "?custom=1");
        commandQueue.send(request, callback);
    }

    public void updateFirmware(ResultCallback<CmdStatusResponse> callback) {
        // No parameter; the outcome comes back as a status response.
        Request request = new Request(3013);
        commandQueue.send(request, callback);
    }

    public void getFirmwareUploadPath(ResultCallback<StringResponse> callback) {
        // The path comes back in a StringResponse.
        Request request = new Request(3026);
        commandQueue.send(request, callback);
    }

    public void getCameraTime(ResultCallback<CmdStatusResponse> callback) {
        // The reply is read as a CmdStatusResponse.
        Request request = new Request(3016);
        commandQueue.send(request, callback);
    }

    public void setWifiSsid(String ssid, ResultCallback<CmdStatusResponse> callback) {
        Request request = new Request(8008);
        // Takes an SSID under str like setSsid, but with a different command number.
        request.addParam(STR_KEY, ssid);
        commandQueue.send(request, callback);
    }

    public void getSerialNumber(ResultCallback<StringResponse> callback) {
        // The reply comes back as a StringResponse.
        Request request = new Request(8009);
        commandQueue.send(request, callback);
    }


    //------------------------   endregion request  -----------------------


    //------------------------   region start operation -----------------------

    /**
     * 通信的 长链接
     */


    /**
     * 开始通信 取流启动
     */
    public void startStreaming() {
        // Each call makes a new manager without disconnecting the earlier one, and listeners added
        // before this call stay on the old manager.
        streamer = new SocketManager2();
        // Listeners should be added after this call so they are attached to the manager that is
        // connecting.
        streamer.connect();
    }

    /**
     * 结束通信 结束取流
     */
    public void stopStreaming() {
        // Does nothing if streaming was never started.
        if (streamer != null) {
            // The reference is kept after disconnect, so a later startStreaming replaces it.
            streamer.disconnect();
        }
    }

    /**
     * 添加通信监听
     * @param listener
     */
    public void addSocketListener(SocketListener listener) {
        // It does nothing if streaming has never been started.
        if (streamer != null) {
            // After stopStreaming, this still adds to the disconnected manager, since the
            // reference is not cleared.
            streamer.addListener(listener);
        }
    }

    /**
     * 移除通信监听
     * @param listener
     */
    public void removeSocketListener(SocketListener listener) {
        // It does nothing if streaming has never been started.
        if (streamer != null) {
            // Removes only from the current manager; a listener added to a manager replaced by a
            // later startStreaming is not reached.
            streamer.removeListener(listener);
        }
    }

    //------------------------   endregion  end operation-----------------------


}
