/*
 * Builds one command request per camera operation and hands it to the shared SpTaskQueue, which
 * reports the outcome to a ResponseCallback2 asynchronously. init must run first. It creates the
 * singleton, passes the Application to CameraSettings and SettingOptions, and obtains the queue
 * that every request method then uses. Each method creates a SpTaskQueue.Request, whose
 * constructor already stores the command number under "cmd". It may add one value, under "par" for
 * flags and enum ordinals or under "str" for free text and formatted date or time, and then passes
 * the request and the caller's callback to taskQueue.execute. No method waits for a result or
 * returns one.
 */
package com.lanlevan.sp800;

import android.app.Application;

import com.lanlevan.sp800.entity.CmdStatusPairs;
import com.lanlevan.sp800.entity.CommandResponse;
import com.lanlevan.sp800.entity.FileResponse;
import com.lanlevan.sp800.entity.StringResponse;
import com.lanlevan.sp800.entity.ValueResponse;
import com.lanlevan.sp800.entity.WifiCredentials;
import com.lanlevan.sp800.entity.SPFile;
import com.lanlevan.sp800.protocol.Protocol;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 客户端请求 API 类
 * <p/>
 * 该类定义的每一个方法对应客户端的一次请求行为;<p/>
 * 所有产生网络请求的方法都通过 {@link SpTaskQueue} 以异步回调的方式接收响应;<p/>
 * 对那些不需要接收响应数据的请求,callback 参数可以直接传 null;<p/>
 */
public class SpCommandClient {

    /**
     * Shared by every instance and set only in init; until then it is null, and any request method
     * throws a NullPointerException when it calls execute.
     */
    private static SpTaskQueue taskQueue;

    /**
     * "str" carries free text such as SSIDs, passwords, raw queries and the formatted date or
     * time, while PARAM_KEY carries flags and numeric option values; because the request keeps
     * keys sorted, they are written in the order cmd, par, str.
     */
    private static final String STRING_KEY = "str";
    private static final String PARAM_KEY = "par";
    /**
     * Replaced by a new object on each init call; instances obtained earlier keep working because
     * all of them share the static taskQueue.
     */
    private static SpCommandClient instance;

    /**
     * 初始化
     * @param application 客户端的application,初始化并包装成SpTaskQueue请求队
     */
    public static void init(Application application) {
        // SettingOptions getters read the Application stored here, so they fail with a
        // NullPointerException if init has not run.
        instance = new SpCommandClient();
        CameraSettings.initialize(application);
        SettingOptions.setApplication(application);
        // On a repeated init, obtain returns the existing queue and only refreshes its context
        // reference, so the worker thread and loopers from the first call stay in use.
        taskQueue = SpTaskQueue.obtain(application);
    }

    /**
     * Returns null when init has not been called: the NullPointerException is created and caught
     * here only to print a stack trace, so callers must make sure init ran or check the result.
     */
    public static synchronized SpCommandClient getInstance() {
        if (instance == null) {
            try {
                throw new NullPointerException("before this method,you should call the init method to init SpTaskQueue in your application");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * 同步日期
     *
     * @param callback 处理响应数据
     */
    public void syncDate(final ResponseCallback2<CommandResponse> callback) {
        // The value is the device's current date in its default time zone, as a four-digit year,
        // month and day joined by hyphens, sent under "str" with command 3005.
        SpTaskQueue.Request request = new SpTaskQueue.Request(3005);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        request.addParam(STRING_KEY, dateFormat.format(new Date(System.currentTimeMillis())));
        taskQueue.execute(request, callback);
    }

    /**
     * 同步时间
     *
     * @param callback 处理响应数据
     */
    public void syncTime(final ResponseCallback2<CommandResponse> callback) {
        // Sent separately from the date, with command 3006, as a 24-hour HH:mm:ss string; syncDate
        // and syncTime each read the clock on their own.
        SpTaskQueue.Request request = new SpTaskQueue.Request(3006);
        final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        request.addParam(STRING_KEY, timeFormat.format(new Date(System.currentTimeMillis())));
        taskQueue.execute(request, callback);
    }

    /**
     * 拍照
     *
     * @param callback 处理响应数据
     */
    public void takePhoto(final ResponseCallback2<FileResponse> callback) {
        // Carries only the cmd parameter; the caller's callback is typed for a FileResponse.
        SpTaskQueue.Request request = new SpTaskQueue.Request(1001);
        taskQueue.execute(request, callback);
    }

    /**
     * 设置录影是否录制声音
     *
     * @param isSilent 以 "1"/"0" 发送
     * @param callback 处理响应数据
     */
    public void setRecordAudio(boolean isSilent, final ResponseCallback2<CommandResponse> callback) {
        // Command 1004 is also what setCaptureDelayTime sends, under the same "par" key.
        SpTaskQueue.Request request = new SpTaskQueue.Request(1004);
        request.addParam(PARAM_KEY, isSilent ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * 设置延时拍照或延时录影时间
     *
     * @param time 延时时间
     * @param callback 处理响应数据
     */
    public void setCaptureDelayTime(Protocol.NOVATEK_CAPTURE_DELAY_TIME time,
                                    final ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(1004);
        // The enum's ordinal is the wire value, so reordering or inserting constants in the enum
        // changes what the camera receives; for example, the third constant goes out as par=2.
        // Every enum-based setter below works the same way.
        request.addIntParam(PARAM_KEY, time.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 设置拍照分辨率
     *
     * @param size 照片分辨率
     * @param callback 处理响应数据
     */
    public void setPhotoSize(Protocol.NOVATEK_PHOTO_SIZE size, final ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(1002);
        // Sends the constant's position in NOVATEK_PHOTO_SIZE, counting from 0, under command
        // 1002.
        request.addIntParam(PARAM_KEY, size.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * get the camera info.
     *
     * @param callback 处理响应数据
     */
    public void getDeviceInfo(final ResponseCallback2<ValueResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(1003);
        taskQueue.execute(request, callback);
    }

    /**
     * 开启/关闭实时预览
     *
     * @param liveViewEnabled 为true时,开启实时预览
     * @param callback 处理响应数据
     */
    public void setLiveViewEnabled(boolean liveViewEnabled, ResponseCallback2<CommandResponse> callback) {
        // Because params are sorted by key, enabling produces the query string "&cmd=2015&par=1"
        // and disabling produces "&cmd=2015&par=0".
        SpTaskQueue.Request request = new SpTaskQueue.Request(2015);
        request.addParam(PARAM_KEY, liveViewEnabled ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * 设置是否开机自动录影
     *
     * @param autoRecord 为true,开机自动录影.否则反之
     * @param callback 处理响应数据
     */
    public void setAutoRecord(boolean autoRecord, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2001);
        request.addParam(PARAM_KEY, autoRecord ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * 格式化机内存储
     *
     */
    public void formatStorage() {
        // Passes a null callback, so the caller gets no success or failure report; the class
        // comment allows this for requests whose response is not needed.
        SpTaskQueue.Request request = new SpTaskQueue.Request(3018);
        taskQueue.execute(request, null);
    }

    /**
     * 获取当前录影时间(秒)
     *
     * @param callback 处理响应数据
     */
    public void getRecordingTime(final ResponseCallback2<ValueResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2016);
        taskQueue.execute(request, callback);
    }

    /**
     * Only assembles a string and neither builds a Request nor touches the queue. The argument is
     * placed between a fixed prefix and the fixed suffix "?custom=1&cmd=4002", with no separator
     * inserted, so buildUrl("/A.MP4") ends with "/A.MP4?custom=1&cmd=4002".
     */
    public String buildUrl(String queryStr) {
        return "http://192.168.1.254/NOVETEK" + queryStr + "?custom=1&cmd=4002";
    }

    /**
     * 设置录影/拍摄分辨率
     *
     * @param videosize 视频分辨率
     * @param callback 处理响应数据
     */
    public void setVideoRecordSize(int videosize, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2002);
        // Unlike the enum-based setters, this sends the raw int unchanged, so its range is not
        // checked here.
        request.addIntParam(PARAM_KEY, videosize);
        taskQueue.execute(request, callback);
    }

    /**
     * 设置视频格式
     *
     * @param videoFormat 视频格式
     * @param callback 处理响应数据
     */
    public void setTvFormat(Protocol.TVFORMAT_SETTING videoFormat, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3009);
        request.addIntParam(PARAM_KEY, videoFormat.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 循环录影模式
     *
     * @param cyclicrec 循环录影的等级
     * @param callback 处理响应数据
     */
    public void setCyclicRecord(Protocol.NOVATEK_MOVIE_CYCLICREC cyclicrec, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2003);
        request.addIntParam(PARAM_KEY, cyclicrec.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 设置 HDR 是否打开
     *
     * @param hdrEnabled 为true时,打开 HDR
     * @param callback 处理响应数据
     */
    public void setHdrEnabled(boolean hdrEnabled, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2004);
        request.addParam(PARAM_KEY, hdrEnabled ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * 设置 WDR 是否打开
     *
     * @param enabled 为true时,打开 WDR
     * @param callback 处理响应数据
     */
    public void setWdrEnabled(boolean enabled, ResponseCallback2<CommandResponse> callback) {
        // Same command 2004 and encoding as setHdrEnabled, so both send identical requests.
        SpTaskQueue.Request request = new SpTaskQueue.Request(2004);
        request.addParam(PARAM_KEY, enabled ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * 设置照相/录影曝光值
     *
     * @param exposure 曝光值
     * @param callback 处理响应数据
     */
    public void setExposure(Protocol.NOVATEK_EXPOSURE exposure, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2005);
        // String.valueOf on the ordinal yields the same text that addIntParam would, so this sends
        // the constant's position, as the other enum setters do.
        request.addParam(PARAM_KEY, String.valueOf(exposure.ordinal()));
        taskQueue.execute(request, callback);
    }

    /**
     * 设置延时摄影
     *
     * @param timelapse 延时摄影的时间间隔
     * @param callback 处理响应数据
     */
    public void setTimelapse(Protocol.NOVATEK_TIMELAPSE timelapse, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(8019);
        request.addIntParam(PARAM_KEY, timelapse.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 设置移动侦测状态
     *
     * @param motionDetectionEnabled 为true时,打开移动侦测
     * @param callback 处理响应数据
     */
    public void setMotionDetectionEnabled(boolean motionDetectionEnabled, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2006);
        request.addParam(PARAM_KEY, motionDetectionEnabled ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * 设置拍照时是否开启快门音效
     *
     * @param enabled 为true时,开启音效
     * @param callback 处理响应数据
     */
    public void setSoundEnabled(boolean enabled, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2007);
        request.addParam(PARAM_KEY, enabled ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * 设置是否打开视频时间戳
     *
     * @param enabled 为true时,打开视频时间戳
     * @param callback 处理响应数据
     */
    public void setVideoTimestampEnabled(boolean enabled, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2008);
        request.addParam(PARAM_KEY, enabled ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * 获取固件版本号
     *
     * @param callback 处理响应数据
     */
    public void getFirmwareVersion(final ResponseCallback2<ValueResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2009);
        taskQueue.execute(request, callback);
    }

    /**
     * 设置移动感应灵敏度
     *
     * @param level 灵敏度等级
     * @param callback 处理响应数据
     */
    public void setMotionDetectLevel(int level, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2010);
        // The level goes out as its decimal text with no range check; for example, -1 is sent as
        // par=-1.
        request.addIntParam(PARAM_KEY, level);
        taskQueue.execute(request, callback);
    }

    /**
     * 设置 gsensor 感应级别
     *
     * @param gsensor gsensor 级别
     * @param callback 处理响应数据
     */
    public void setGsensor(Protocol.NOVATEK_GSENSOR gsensor, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2011);
        request.addIntParam(PARAM_KEY, gsensor.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 设置屏幕息屏时间
     *
     * @param screenTimeout 息屏时间
     * @param callback 处理响应数据
     */
    public void setScreenTimeout(int screenTimeout, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2013);
        // No range check is made: any int, including 0 or a negative value, is sent as its decimal
        // text under command 2013.
        request.addParam(PARAM_KEY, String.valueOf(screenTimeout));
        taskQueue.execute(request, callback);
    }

    /**
     * 设置 Lcd 亮度
     *
     * @param lcdBrightness 亮度因子
     * @param callback 处理响应数据
     */
    public void setLcdBrightness(int lcdBrightness, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2014);
        // Uses the same unchecked decimal encoding as setScreenTimeout, under command 2014.
        request.addParam(PARAM_KEY, String.valueOf(lcdBrightness));
        taskQueue.execute(request, callback);
    }

    /**
     * 设置模式切换开关
     *
     * @param cmd 模式命令
     * @param callback 处理响应数据
     */
    public void setWorkMode(Protocol.NOVATEK_MODE_CMD cmd, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3001);
        // The mode is sent as its ordinal, so the order of constants in NOVATEK_MODE_CMD is part
        // of what the camera receives.
        request.addIntParam(PARAM_KEY, cmd.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 设置灯光模式切换开关
     *
     * @param cmd 灯光切换指令
     * @param callback 处理响应数据
     */
    public void setLightMode(Protocol.NOVATEK_CAMERA_LIGHT_MODE_CMD cmd, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3033);
        request.addIntParam(PARAM_KEY, cmd.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 获取 wifi 信息
     *
     * @param callback 处理响应数据
     */
    public void getWifiInfo(final ResponseCallback2<ValueResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(8015);
        taskQueue.execute(request, callback);
    }

    /**
     * 设置机器热点密码
     *
     * @param passphrase 机器热点密码
     * @param callback 处理响应数据
     */
    public void setPassphrase(String passphrase, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3004);
        // A null passphrase is dropped by addParam, so the request goes out with only "cmd".
        request.addParam(STRING_KEY, passphrase);
        taskQueue.execute(request, callback);
    }

    /**
     * 设置机器热点名称
     *
     * @param ssid 机器热点名称
     * @param callback 处理响应数据
     */
    public void setSsid(String ssid, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3003);
        // Command 3003 with the "str" key; setPassphrase sends the password with command 3004 and
        // setWifiPassword with command 8008.
        request.addParam(STRING_KEY, ssid);
        taskQueue.execute(request, callback);
    }

    /**
     *  设置摄像机器的白平衡
     *
     * @param wb 白平衡
     * @param callback 处理响应数据
     */
    public void setWhiteBalance(Protocol.NOVATEK_WB wb, final ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2019);
        request.addIntParam(PARAM_KEY, wb.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 设置录影防抖状态
     *
     * @param enabled 为true时,开启防抖
     * @param callback 处理响应数据
     */
    public void setAntiShakeEnabled(boolean enabled, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(1011);
        request.addParam(PARAM_KEY, enabled ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * 设置摄像机器 iso 值
     *
     * @param iso iso 值
     * @param callback 处理响应数据
     */
    public void setIso(Protocol.NOVATEK_ISO iso, final ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2020);
        request.addIntParam(PARAM_KEY, iso.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 设置摄像机器的照片质量
     *
     * @param pq 照片质量
     * @param callback 处理响应数据
     */
    public void setPhotoQuality(Protocol.NOVATEK_PQ pq, final ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(2021);
        request.addIntParam(PARAM_KEY, pq.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 默认工作模式
     *
     * @param defMode 默认工作模式
     * @param callback 处理响应数据
     */
    public void setDefaultMode(Protocol.NOVATEK_DEF_MODE defMode, final ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3030);
        request.addIntParam(PARAM_KEY, defMode.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 设置摄像机器蜂鸣器功能开启/关闭
     *
     * @param enabled 为true时,启用蜂鸣器
     * @param callback 处理响应数据
     */
    public void setBeepEnabled(boolean enabled, final ResponseCallback2<CommandResponse> callback) {
        // setBeepEnabledAlt builds the identical request: command 3031 with par set to 1 or 0.
        SpTaskQueue.Request request = new SpTaskQueue.Request(3031);
        request.addParam(PARAM_KEY, enabled ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * 设置摄像机器频率
     *
     * @param frequency 摄像机器频率
     * @param callback 处理响应数据
     */
    public void setFrequency(Protocol.NOVATEK_FREQUENCY frequency, final ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(8007);
        request.addIntParam(PARAM_KEY, frequency.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * 获取摄像机器型号
     *
     * @param callback 处理响应数据
     */
    public void getDeviceModel(ResponseCallback2<StringResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3032);
        taskQueue.execute(request, callback);
    }

    /**
     * 重启摄像机器
     *
     * @param callback 处理响应数据
     */
    public void rebootDevice(ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3021);
        taskQueue.execute(request, callback);
    }


    /**
     * set the power off time
     *
     * @param setting poweroff time setting
     */
    public void setPowerOffTime(Protocol.POWEROFF_SETTING setting, ResponseCallback2<CommandResponse> callback) {
        // setPowerOffTimeS also sends command 3007 and differs only in which enum's ordinal fills
        // par, so equal ordinals from the two enums produce the same request.
        SpTaskQueue.Request request = new SpTaskQueue.Request(3007);
        request.addIntParam(PARAM_KEY, setting.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * set the power off time
     *
     * @param setting poweroff time setting
     */
    public void setPowerOffTimeS(Protocol.POWEROFF_SETTING_S setting, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3007);
        request.addIntParam(PARAM_KEY, setting.ordinal());
        taskQueue.execute(request, callback);
    }

    /**
     * Same command, key and encoding as setBeepEnabled.
     */
    public void setBeepEnabledAlt(boolean enabled, ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3031);
        request.addParam(PARAM_KEY, enabled ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * format the SD card
     *
     * @param enabled sent as "1" when true
     * @param callback 处理响应数据
     */
    public void formatSdCard(boolean enabled, ResponseCallback2<CommandResponse> callback) {
        // Command 3010 with a "1"/"0" flag and a callback, separate from the 3018 request in
        // formatStorage, which sends neither.
        SpTaskQueue.Request request = new SpTaskQueue.Request(3010);
        request.addParam(PARAM_KEY, enabled ? "1" : "0");
        taskQueue.execute(request, callback);
    }

    /**
     * Carries only cmd=3011.
     */
    public void factoryReset(ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3011);
        taskQueue.execute(request, callback);
    }

    /**
     * Uses command 3029 with a callback typed for WifiCredentials, separate from getWifiInfo,
     * which uses command 8015 and ValueResponse.
     */
    public void getWifiCredentials(ResponseCallback2<WifiCredentials> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3029);
        taskQueue.execute(request, callback);
    }

    public void getSdCardStatus(final ResponseCallback2<ValueResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3024);
        taskQueue.execute(request, callback);
    }

    public void getVersion(ResponseCallback2<StringResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3012);
        taskQueue.execute(request, callback);
    }

    public void getAllSettings(final ResponseCallback2<CmdStatusPairs> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3014);
        taskQueue.execute(request, callback);
    }

    public void getBatteryLevel(final ResponseCallback2<ValueResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3019);
        taskQueue.execute(request, callback);
    }

    /**
     * Although the result type is SPFile, no path or filter is added; only cmd=3015 is sent.
     */
    public void getFileList(ResponseCallback2<SPFile> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3015);
        taskQueue.execute(request, callback);
    }

    public void getFreeSpace(final ResponseCallback2<ValueResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3017);
        taskQueue.execute(request, callback);
    }

    /**
     * queryCmd is sent as text under "str" with command 4003; a null queryCmd is dropped by
     * addParam, leaving only cmd.
     */
    public void sendRawQuery(String queryCmd, final ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(4003);
        request.addParam(STRING_KEY, queryCmd);
        taskQueue.execute(request, callback);
    }

    public void startLiveStream(ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(4004);
        taskQueue.execute(request, callback);
    }

    /**
     * Replaces the base URL instead of extending it: customUrl plus "?custom=1" becomes the
     * request URL, while cmd=4005 stays in the parameters, whose query string begins with "&". A
     * null customUrl becomes the literal text "null?custom=1".
     */
    public void queryUrl(String customUrl, ResponseCallback2<StringResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(4005);
        request.setUrl(customUrl + "?custom=1");
        taskQueue.execute(request, callback);
    }

    public void updateFirmware(ResponseCallback2<CommandResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3013);
        taskQueue.execute(request, callback);
    }

    //查询固件上传路径
    public void getFirmwareUploadPath(ResponseCallback2<StringResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(3026);
        taskQueue.execute(request, callback);
    }

    //删除文件
    public void deleteFile(ResponseCallback2<CommandResponse> callback) {
        // Only cmd=3016 is added to this request.
        SpTaskQueue.Request request = new SpTaskQueue.Request(3016);
        taskQueue.execute(request, callback);
    }

    /**
     * set the password of wifi hotspot
     *
     * @param password config params
     */
    public void setWifiPassword(String password, ResponseCallback2<CommandResponse> callback) {
        // Command 8008 under "str"; as in setPassphrase, a null password is dropped, leaving only
        // cmd.
        SpTaskQueue.Request request = new SpTaskQueue.Request(8008);
        request.addParam(STRING_KEY, password);
        taskQueue.execute(request, callback);
    }

    /**
     * Query the camera's serial number
     */
    public void getSerialNumber(final ResponseCallback2<StringResponse> callback) {
        SpTaskQueue.Request request = new SpTaskQueue.Request(8009);
        taskQueue.execute(request, callback);
    }
}
