/*
 * Sends control commands to a camera device over one shared command channel and hands each reply
 * to a caller-supplied typed callback. A lazily created singleton owns one SocketManager2. Each
 * command method reads the channel's current state as a byte and passes it to
 * PacketCodec.encodeMessageById together with a MsgId and an optional payload. If a packet comes
 * back, the method passes it to sendCommand with the callback. Payloads are built inline as
 * one-byte values or flags, little-endian 2- or 4-byte integers, or fixed-size name fields, some
 * framed by 0x7E bytes. Call init (or setApplication then connect) before any command so the
 * channel is set up with an Application.
 */
package com.lanlevan.otussdk;

import android.app.Application;

import com.lanlevan.otussdk.state.BaseBean;
import com.lanlevan.otussdk.state.Blob;
import com.lanlevan.otussdk.state.Chunk;
import com.lanlevan.otussdk.state.CommandLists;
import com.lanlevan.otussdk.state.Counter;
import com.lanlevan.otussdk.state.DeviceState;
import com.lanlevan.otussdk.state.DeviceStatus;
import com.lanlevan.otussdk.state.GsensorSetting;
import com.lanlevan.otussdk.state.ImageParams;
import com.lanlevan.otussdk.state.Packet;
import com.lanlevan.otussdk.state.Range;
import com.lanlevan.otussdk.state.Resolution;
import com.lanlevan.otussdk.state.SdCardState;
import com.lanlevan.otussdk.state.TextSettings;
import com.lanlevan.otussdk.state.VideoConfig;
import com.lanlevan.otussdk.type.EnumFisheyesMode;

/**
 * Command methods return nothing, and any reply reaches the caller only through the
 * AbstractCallback handed to sendCommand. The callback's type parameter names the state class the
 * reply is delivered as, so two methods that send the same packet can still differ in what the
 * caller receives.
 */
public class CameraSdk {

    // 常量定义
    public static final int SSID_MAX_LENGTH = 16;           // Wi-Fi SSID最大长度
    /**
     * Both this limit and the SSID limit above equal the 16 payload bytes that fit between the
     * 0x7E markers at indices 0 and 17 of the 18-byte buffers built in setWifiSsid and
     * setWifiPassword.
     */
    public static final int PASSWORD_MAX_LENGTH = 16;       // Wi-Fi密码最大长度
    /**
     * Equals the width of each name slot in the delete payloads: in deleteOneFile the file name
     * fills indices 0..63 and the folder starts at index 64.
     */
    public static final int FILE_NAME_MAX_LENGTH = 64;      // 文件名最大长度
    /**
     * In deleteAllFilesInFolder the folder name occupies indices 1..64, between the 0x7E markers
     * at 0 and 65.
     */
    public static final int FOLDER_NAME_MAX_LENGTH = 64;    // 文件夹名最大长度

    /**
     * Declared volatile so the double-checked locking in getInstance cannot hand another thread a
     * reference to a partly constructed object.
     */
    private volatile static CameraSdk instance;             // SingleTon
    /**
     * Stays null until setApplication or init runs; connect reads this field rather than taking an
     * Application argument.
     */
    private Application application;

    /**
     * Created once in the constructor and never replaced. Every command, connect, disconnect and
     * listener call goes through this instance, and its getState value is stamped into each
     * outgoing packet.
     */
    private SocketManager2 commandChannel;
    private NotificationListener2 callback;

    /**
     * The constructor is private so only getInstance creates the object. The channel exists from
     * this point but is only initialised later, by init or connect.
     */
    private CameraSdk() {
        this.commandChannel = new SocketManager2();
    }

    public static CameraSdk getInstance() {
        // This first check runs without a lock, so calls after creation do not synchronise at all.
        if (instance == null) {
            synchronized (CameraSdk.class) {
                // The second check inside the lock stops two threads that both saw null at the
                // outer check from each creating an instance.
                if (instance == null) {
                    instance = new CameraSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 设置应用程序
     */
    public void setApplication(Application application) {
        // Only stores the Application and does not start the channel; a later connect call is
        // needed to initialise it with this value.
        this.application = application;
    }

    /**
     * 初始化相机
     */
    public void init(Application application, ReadyListener readyListener) {
        // The Application is stored before the channel is initialised, so a later connect can
        // reuse it without the caller passing it again.
        this.application = application;

        // 初始化相机SDK
        this.commandChannel.init(application,readyListener);
    }

    /**
     * 连接设备
     */
    public void connect(ReadyListener readyListener) {

        // Runs the same channel initialisation as init, using the stored Application. After
        // setApplication this is equivalent to init; if neither has run, the argument passed on is
        // null.
        this.commandChannel.init(this.application,readyListener);
    }

    /**
     * 断开连接
     */
    public void disconnect() {

        // Only the channel is closed. The singleton and its SocketManager2 stay in place, so a
        // later connect reinitialises the same channel object.
        this.commandChannel.close();
    }

    /**
     * * 添加监听器 *
     */
    public void addListener(NotificationListener2 listener) {
        // Listeners are kept by the channel, not by this class; removeListener must be given the
        // same reference to detach one.
        this.commandChannel.addListener(listener);
    }

    /**
     * * 移除监听器 *
     */
    public void removeListener(NotificationListener2 listener) {
        this.commandChannel.removeListener(listener);
    }

    public void cleanup() {
    }

    // ==================== 通用命令 ====================

    /**
     * Get_SD_Card_Status
     * 获取SD卡命令
     *
     */
    public void getSdCardStatus(AbstractCallback<SdCardState> callback) {

        //这里无参数
        byte[] reqdata = null;

        // The channel state is narrowed to a byte, so only its low 8 bits reach the packet header.
        // Every command method repeats this step.
        byte devicestates = (byte) this.commandChannel.getState();
        // A null payload is passed for commands that carry no parameters, so the packet holds only
        // the state byte and the message id as encoded by PacketCodec.
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_SD_Card_Status, reqdata);

        // When the codec returns null, nothing is sent and this method never calls the callback,
        // so the caller gets no reply and no error from here.
        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Format_SD_Card
     * 格式化SD卡命令 FORMAT_SD_CARD
     *
     */
    public void formatSdCard(AbstractCallback<SdCardState> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Uses the same state-then-encode-then-send sequence as getSdCardStatus, with only the
        // message id changed; the reply is again delivered as SdCardState.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Format_SD_Card, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    public void formatSdCardRetry(AbstractCallback<SdCardState> callback) {
        // Builds exactly the same packet as formatSdCard (same state byte, same id, null payload),
        // written as a single expression instead of separate locals.
        byte[] pkg = PacketCodec.encodeMessageById((byte)this.commandChannel.getState(), MsgId.Format_SD_Card, null);
        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Reset_Settings_To_Factory_Default
     * 重置为出厂设置
     *
     */
    public void resetSettingsToFactoryDefault(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Sends the factory reset id with no payload; the reply is delivered as a Counter.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Reset_Settings_To_Factory_Default, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Battery_Info
     * 获取设备电池信息
     *
     */
    public void getBatteryInfo(AbstractCallback<DeviceStatus> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Parameterless query; the battery data comes back through the DeviceStatus callback.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Battery_Info, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Battery_Info_Alt
     * 获取设备电池信息
     *
     */
    public void getBatteryInfoAlt(AbstractCallback<DeviceStatus> callback) {

        byte[] reqdata = null;
        byte devicestates = (byte) this.commandChannel.getState();
        // Same message id and null payload as getBatteryInfo, so the device receives an identical
        // request from either method.
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Battery_Info, reqdata);
        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Update_Firmware
     * 更新设备固件
     *
     */
    public void updateFirmware(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Only the command id travels in this packet; no firmware data is included in the payload
        // built here.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Update_Firmware, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_System_Settings
     * 执行获取相机设备可以设置配置
     *
     */
    public void getSystemSettings(final AbstractCallback<VideoConfig> callback) {

        //这里无参数
        byte[] reqdata = null;

        // The device's settings come back through a VideoConfig callback.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_System_Settings, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_System_Settings
     * 执行获取相机设备可以设置配置
     */
    public void getSystemSettingsCopy(final AbstractCallback<VideoConfig> callback) {
        // Produces the same packet as getSystemSettings, and the callback type is also the same.
        byte[] pkg = PacketCodec.encodeMessageById((byte)this.commandChannel.getState(), MsgId.Get_System_Settings, null);
        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Support_Command_Lists
     * 查询设备 支持的命令列表
     *
     */
    public void getSupportCommandLists(AbstractCallback<CommandLists> callback) {

        //这里无参数
        byte[] reqdata = null;
        byte devicestates = (byte) this.commandChannel.getState();

        // Asks the device which commands it supports; the list is delivered as CommandLists.
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Support_Command_Lists, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Device_Info
     * 获取设备信息
     */
    public void getDeviceInfo(AbstractCallback<Packet> callback) {
        // Parameterless query whose reply is delivered as a Packet rather than one of the state
        // classes used elsewhere.
        byte[] pkg = PacketCodec.encodeMessageById((byte)this.commandChannel.getState(), MsgId.Get_Device_Info, null);
        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    // ==================== Wi-Fi命令 ====================

    /**
     * Set_WiFi_SSID
     * 设置Wi-Fi SSID;
     *
     */
    public void setWifiSsid(String SSID, AbstractCallback<Blob> callback) {

        // Fixed 18-byte field: 0x7E at index 0, the SSID bytes from index 1, 0x7E at index 17, and
        // zero in every unused byte. For example, "Cam1" gives 7E, the four character bytes,
        // twelve zeros, then 7E.
        byte[] reqdata = new byte[18];
        reqdata[0] = 0x7E;
        // trim drops leading and trailing characters at or below U+0020 before encoding. getBytes
        // uses the platform default charset, so a non-ASCII character may take several of the 16
        // available bytes.
        byte[] bytes = SSID.trim().getBytes();

        // The SSID must encode to at most 16 bytes. With 17 bytes, the last one lands on index 17
        // and is then replaced by the marker. With 18 or more, the loop throws
        // ArrayIndexOutOfBoundsException at index 18 before anything is sent.
        for (int i = 0; i < bytes.length; ++i) {
            reqdata[i + 1] = bytes[i];
        }
        // The closing marker is written after the copy, so it always ends up at index 17 whatever
        // the copy left there.
        reqdata[17] = 0x7E;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_WiFi_SSID, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_WiFi_Password
     * 设置Wi-Fi密码
     *
     */
    public void setWifiPassword(String password, AbstractCallback<Chunk> callback) {

        // Same 18-byte framing as setWifiSsid, with the password bytes placed from index 1 and
        // zero padding after them.
        byte[] reqdata = new byte[18];
        reqdata[0] = 0x7E;
        // Unlike the SSID, the password is not trimmed, so leading or trailing spaces are sent as
        // part of it.
        byte[] bytes = password.getBytes();

        // The 16-byte limit applies here in the same way as in setWifiSsid: 18 or more encoded
        // bytes throw ArrayIndexOutOfBoundsException during the copy.
        for (int i = 0; i < bytes.length; ++i) {
            reqdata[i + 1] = bytes[i];
        }
        // Written last so the marker at index 17 holds even if a 17-byte password overwrote that
        // slot.
        reqdata[17] = 0x7E;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_WiFi_Password, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    // ==================== 系统命令 ====================

    /**
     * Set_System_Mode
     * 设置系统模式
     *
     */
    public void setSystemMode(int type, AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // The int is narrowed to one byte, so only values 0..255 (or -128..127) reach the device
        // unchanged. For example, 258 is sent as 2.
        reqdata[0] = (byte) type;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_System_Mode, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_System_Mode
     * 获取系统模式
     *
     */
    public void getSystemMode(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Parameterless read of the mode; the reply is delivered as a Counter.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_System_Mode, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_System_Status
     * 获取系统状态
     *
     */
    public void getSystemStatus(AbstractCallback<DeviceState> callback) {

        //这里无参数
        byte[] reqdata = null;

        // The status reply is delivered as DeviceState.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_System_Status, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_System_Status_Alt
     * 获取系统状态
     */
    public void getSystemStatusAlt(AbstractCallback<DeviceState> callback) {
        // Sends the same packet as getSystemStatus to the same DeviceState callback type.
        byte[] pkg = PacketCodec.encodeMessageById((byte)this.commandChannel.getState(), MsgId.Get_System_Status, null);
        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    // ==================== 视频录制命令 ====================

    /**
     * Set_Video_Start_Stop_Record
     * 设置视频模式下的开始/停止录制    00是停止录制，01是开始录制 0x01 Start_Video_Record 开始录制； 0x00 Stop_Video_Record 停止录制
     *
     */
    public void startVideoRecord(AbstractCallback<BaseBean> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Start and stop share Set_Video_Start_Stop_Record; a payload byte of 1 starts recording.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Start_Stop_Record, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Start_Stop_Record
     * 设置视频模式下的开始/停止录制    00是停止录制，01是开始录制 0x01 Start_Video_Record 开始录制； 0x00 Stop_Video_Record 停止录制
     *
     */
    public void stopVideoRecord(AbstractCallback<BaseBean> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // The payload byte 0 selects stop under the same message id that startVideoRecord uses
        // with 1.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Start_Stop_Record, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Record_Status
     * 获取视频模式下的开始/停止录制
     *
     */
    public void getVideoRecordStatus(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // The reply to this query is delivered as a Counter.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Record_Status, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Record_Status_Alt
     * 获取视频录制状态
     */
    public void getVideoRecordStatusAlt(AbstractCallback<BaseBean> callback) {
        // Same id and null payload as getVideoRecordStatus; the only difference is that the reply
        // is delivered as BaseBean instead of Counter.
        byte[] pkg = PacketCodec.encodeMessageById((byte)this.commandChannel.getState(), MsgId.Get_Video_Record_Status, null);
        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Fisheye_Mode
     * 设置视频鱼眼模式
     *
     */
    public void setVideoFisheyeMode(EnumFisheyesMode mode, AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // The wire value is the enum constant's declaration index, so reordering or inserting
        // constants in EnumFisheyesMode changes the byte sent for a given mode.
        reqdata[0] = (byte)mode.ordinal();

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Fisheye_Mode, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Fisheye_Mode
     * 获取视频鱼眼模式
     *
     */
    public void getVideoFisheyeMode(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Parameterless read of the video fisheye mode.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Fisheye_Mode, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Resolution
     * 设置视频分辨率
     *
     */
    public void setVideoResolution(Resolution resolution, AbstractCallback<Resolution> callback) {

        // Four bytes, little-endian: width low byte, width high byte, height low byte, height high
        // byte. For example, 1920x1080 gives 128, 7, 56, 4, because 1920 = 7*256 + 128 and 1080 =
        // 4*256 + 56.
        byte reqdata[] = new byte[4];
        //小端模式
        reqdata[0] = (byte) (resolution.getWidth() % 256);
        // The quotient fits one byte only for values below 65536; for larger widths the byte cast
        // keeps only the low 8 bits of the quotient. The height bytes follow the same rule.
        reqdata[1] = (byte) (resolution.getWidth() / 256);
        reqdata[2] = (byte) (resolution.getHeight() % 256);
        reqdata[3] = (byte) (resolution.getHeight() / 256);

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Resolution, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Resolution
     * 获取视频分辨率
     *
     */
    public void getVideoResolution(AbstractCallback<Resolution> callback) {

        // Passes null directly as the payload instead of through a local; the reply is delivered
        // as Resolution.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Resolution, null);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Quality
     * 设置视频质量
     *
     */
    public void setVideoQuality(int data0, AbstractCallback<Counter> callback) {

        byte reqdata[] = new byte[1];
        // The quality value is sent as a single byte, so it is truncated to its low 8 bits.
        reqdata[0] = (byte) data0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Quality, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Quality
     * 获取视频质量
     *
     */
    public void getVideoQuality(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Parameterless read of the video quality.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Quality, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Time_Stamp
     * 设置视频模式下的时间水印/印章
     *
     */
    public void enableVideoTimeStamp(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // The time stamp is switched on by payload 1; disableVideoTimeStamp sends 0 under the same
        // id.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Time_Stamp, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Time_Stamp
     * 设置视频模式下的时间水印/印章
     *
     */
    public void disableVideoTimeStamp(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Payload 0 turns the time stamp off.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Time_Stamp, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Time_Stamp
     * 获取视频模式下的时间水印/印章
     *
     */
    public void getVideoTimeStamp(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the current time stamp setting.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Time_Stamp, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Loop_Record_On_Off
     * 设置视频循环录制开关
     *
     */
    public void enableVideoLoopRecord(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Loop recording on is payload 1 under Set_Video_Loop_Record_On_Off.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Loop_Record_On_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Loop_Record_On_Off
     * 设置视频循环录制开关 关
     *
     */
    public void disableVideoLoopRecord(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Payload 0 switches loop recording off under the same id.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Loop_Record_On_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Loop_Record_On_Off
     * 获取视频循环录制开关
     *
     */
    public void getVideoLoopRecordOnOff(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the loop recording switch.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Loop_Record_On_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Loop_Record_Duration
     * 设置视频循环录制时长
     *
     */
    public void setVideoLoopRecordDuration(int seconds, AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[2];
        //小端模式
        reqdata[0] = (byte) (seconds % 256);
        // Together with the low byte above, this sends the duration as 2 little-endian bytes. For
        // example, 300 s becomes 44 then 1 (300 = 256 + 44); 65536 or more loses its upper bits.
        reqdata[1] = (byte) (seconds / 256);

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Loop_Record_Duration, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Loop_Record_Duration
     * 获取视频循环录制时长
     *
     */
    public void getVideoLoopRecordDuration(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the loop recording duration.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Loop_Record_Duration, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Record_Audio_mute 视频录音设置
     *
     */
    public void muteVideoRecordAudio(AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // Mute is payload 1 under Set_Video_Record_Audio_mute; unmuteVideoRecordAudio sends 0
        // under the same id.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Record_Audio_mute, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Record_Audio_mute 视频录音设置
     *
     */
    public void unmuteVideoRecordAudio(AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // Payload 0 turns muting off.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Record_Audio_mute, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Record_Audio_mute 获取视频录音设置状态
     *
     */
    public void getVideoRecordAudioMute(AbstractCallback<Counter> callback) {

        // Reads the audio mute setting.
        byte[] reqdata = null;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Record_Audio_mute, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_WDR 视频宽动态设置
     *
     */
    public void enableVideoWdr(AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // WDR on is payload 1; disableVideoWdr sends 0 under the same id.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_WDR, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_WDR 视频宽动态设置
     *
     */
    public void disableVideoWdr(AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // Payload 0 turns WDR off.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_WDR, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_WDR 获取视频宽动态状态
     *
     */
    public void getVideoWdr(AbstractCallback<Counter> callback) {

        // Reads the video WDR setting.
        byte[] reqdata = null;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_WDR, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_EV 视频EV设置 EV内容
     *
     */
    public void setVideoEv(int data0, AbstractCallback<Counter> callback) {

        byte reqdata[] = new byte[1];
        // The EV value is narrowed to one byte, so negative values go out in two's complement. For
        // example, -2 is sent as 0xFE.
        reqdata[0] = (byte) data0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_EV, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_EV 获取视频EV
     *
     */
    public void getVideoEv(AbstractCallback<Counter> callback) {

        // Reads the video EV value.
        byte[] reqdata = null;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_EV, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Motion_Detection 视频设置：移动检测
     *
     */
    public void enableVideoMotionDetection(AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // Motion detection on is payload 1 under Set_Video_Motion_Detection.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Motion_Detection, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Motion_Detection 视频设置：移动检测
     *
     */
    public void disableVideoMotionDetection(AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // Payload 0 switches motion detection off.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Motion_Detection, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Motion_Detection 获取视频移动检测状态
     *
     */
    public void getVideoMotionDetection(AbstractCallback<Counter> callback) {

        // Reads the motion detection setting.
        byte[] reqdata = null;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Motion_Detection, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_GSensor_Level 视频重力感应设置
     *
     */
    public void setVideoGSensorLevel(int data0, AbstractCallback<GsensorSetting> callback) {

        byte reqdata[] = new byte[1];
        // The level is sent as one byte. The reply, unlike most setters here, is delivered as
        // GsensorSetting rather than Counter.
        reqdata[0] = (byte) data0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_GSensor_Level, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_GSensor_Level 获取视频重力感应设置
     *
     */
    public void getVideoGSensorLevel(AbstractCallback<GsensorSetting> callback) {

        // Reads the G-sensor level, delivered as GsensorSetting.
        byte[] reqdata = null;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_GSensor_Level, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Auto_Recording 视频自动录制开关 开
     *
     */
    public void enableVideoAutoRecording(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Auto recording on is payload 1 under Set_Video_Auto_Recording.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Auto_Recording, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Auto_Recording 视频自动录制开关 关
     *
     */
    public void disableVideoAutoRecording(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Payload 0 switches auto recording off.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Auto_Recording, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Auto_Recording 获取视频自动录制状态
     *
     */
    public void getVideoAutoRecording(AbstractCallback<Counter> callback) {

        // Reads the auto recording setting.
        byte[] reqdata = null;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Auto_Recording, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Delay_Time_to_Power_Off
     * 设置视频模式下延迟关机时间
     *
     */
    public void setVideoDelayTimeToPowerOff(int time, AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // Only one byte is sent, so values above 255 wrap. For example, 300 is sent as 44.
        reqdata[0] = (byte) time;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Delay_Time_to_Power_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Delay_Time_to_Power_Off
     * 获取视频模式下延迟关机时间
     *
     */
    public void getVideoDelayTimeToPowerOff(AbstractCallback<Counter> callback) {

        // Reads the delayed power-off time.
        byte[] reqdata = null;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Delay_Time_to_Power_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Time_Lapse_On_Off
     * 设置视频模式下的延时摄影开关
     *
     */
    public void enableVideoTimeLapse(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Time lapse on is payload 1 under Set_Video_Time_Lapse_On_Off.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Time_Lapse_On_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Time_Lapse_On_Off
     * 设置视频模式下的延时摄影开关
     *
     */
    public void disableVideoTimeLapse(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Payload 0 switches time lapse off.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Time_Lapse_On_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Time_Lapse_On_Off
     * 获取视频模式下的延时摄影开关
     *
     */
    public void getVideoTimeLapseOnOff(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the time lapse switch.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Time_Lapse_On_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Video_Time_Lapse_Interval
     * 设置视频模式下的延时摄影间隔时间
     *
     */
    public void setVideoTimeLapseInterval(int interval, AbstractCallback<Counter> callback) {

        // The interval goes out as 4 little-endian bytes. For example, 70000 gives 112, 17, 1, 0,
        // because 70000 = 1*65536 + 17*256 + 112.
        byte[] reqdata = new byte[4];
        //小端模式
        reqdata[0] = (byte) (interval & 0xff);
        // Masking with 0xff after each shift keeps exactly one byte, so a negative interval is
        // still sent as its full 32-bit two's complement form.
        reqdata[1] = (byte) ((interval >> 8) & 0xff);
        reqdata[2] = (byte) ((interval >> 16) & 0xff);
        reqdata[3] = (byte) ((interval >> 24) & 0xff);

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Video_Time_Lapse_Interval, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Time_Lapse_Interval_Alt 获取视频模式下的延时摄影间隔时间
     */
    public void getVideoTimeLapseIntervalAlt(AbstractCallback<Range> callback) {
        // Same id and null payload as getVideoTimeLapseInterval; only the reply type differs,
        // Range here versus Counter there.
        byte[] pkg = PacketCodec.encodeMessageById((byte)this.commandChannel.getState(), MsgId.Get_Video_Time_Lapse_Interval, null);
        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Video_Time_Lapse_Interval
     * 获取视频模式下的延时摄影时间长短
     *
     */
    public void getVideoTimeLapseInterval(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the time lapse interval, delivered as a Counter.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Video_Time_Lapse_Interval, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    // ==================== 快照命令 ====================

    /**
     * Set_Snapshot_Start_Shoot
     * 快照触发
     *
     */
    public void startSnapshot(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Triggers a snapshot with no payload; the reply is delivered as a Counter.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_Start_Shoot, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_Start_Shoot
     * 快照触发
     *
     */
    public void startSnapshotAlt(AbstractCallback<BaseBean> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Sends the same snapshot trigger as startSnapshot; the only difference is that the reply
        // is delivered as BaseBean.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_Start_Shoot, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_Fisheye_mode
     * 设置快照鱼眼模式
     *
     */
    public void setSnapshotFisheyeMode(EnumFisheyesMode mode, AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // As with the video fisheye mode, the enum's declaration index is the byte sent.
        reqdata[0] = (byte)mode.ordinal();

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_Fisheye_mode, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Snapshot_Fisheye_mode
     * 获取快照鱼眼模式
     *
     */
    public void getSnapshotFisheyeMode(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the snapshot fisheye mode.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Snapshot_Fisheye_mode, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_Resolution
     * 设置快照分辨率
     *
     */
    public void setSnapshotResolution(int data0, AbstractCallback<Resolution> callback) {

        byte reqdata[] = new byte[1];
        // Unlike setVideoResolution, which sends width and height, the snapshot resolution is a
        // single byte value truncated to 8 bits.
        reqdata[0] = (byte) data0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_Resolution, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Snapshot_Resolution
     * 获取快照分辨率
     *
     */
    public void getSnapshotResolution(AbstractCallback<Resolution> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the snapshot resolution, delivered as Resolution.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Snapshot_Resolution, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_Burst
     * 设置快照连拍
     *
     */
    public void setSnapshotBurst(int data0, AbstractCallback<Counter> callback) {

        byte reqdata[] = new byte[1];
        // The burst setting is one byte; larger ints keep only their low 8 bits.
        reqdata[0] = (byte) data0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_Burst, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Snapshot_Burst
     * 获取快照连拍
     *
     */
    public void getSnapshotBurst(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the burst setting.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Snapshot_Burst, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_Quality
     * 设置快照质量
     *
     */
    public void setSnapshotQuality(int data0, AbstractCallback<Counter> callback) {

        byte reqdata[] = new byte[1];
        // The snapshot quality is sent as one byte, like the video quality.
        reqdata[0] = (byte) data0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_Quality, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Snapshot_Quality
     * 获取快照质量
     *
     */
    public void getSnapshotQuality(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the snapshot quality.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Snapshot_Quality, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_WDR
     * 设置快照宽动态
     *
     */
    public void enableSnapshotWdr(AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // Snapshot WDR on is payload 1 under Set_Snapshot_WDR.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_WDR, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_WDR
     * 设置快照宽动态 关
     *
     */
    public void disableSnapshotWdr(AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // Payload 0 switches snapshot WDR off.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_WDR, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Snapshot_WDR
     * 获取快照宽动态
     *
     */
    public void getSnapshotWdr(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the snapshot WDR setting.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Snapshot_WDR, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_EV
     * 设置快照EV
     *
     */
    public void enableSnapshotEv(AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // Unlike setVideoEv, which sends any byte value, the snapshot EV setters only ever send 1
        // (here) or 0 (disableSnapshotEv) under Set_Snapshot_EV.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_EV, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_EV
     * 设置快照EV 关
     *
     */
    public void disableSnapshotEv(AbstractCallback<Counter> callback) {

        byte[] reqdata = new byte[1];
        // Payload 0 under Set_Snapshot_EV.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_EV, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Snapshot_EV
     * 获取快照EV
     *
     */
    public void getSnapshotEv(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the snapshot EV setting.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Snapshot_EV, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_Time_Stamp
     * 设置快照时间戳
     *
     */
    public void setSnapshotTimeStamp(int data0, AbstractCallback<Counter> callback) {

        byte reqdata[] = new byte[1];
        // Unlike the video time stamp, which has separate enable and disable methods, the snapshot
        // time stamp takes the caller's int narrowed to one byte.
        reqdata[0] = (byte) data0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_Time_Stamp, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Snapshot_Time_Stamp
     * 获取快照时间戳
     *
     */
    public void getSnapshotTimeStamp(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the snapshot time stamp setting.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Snapshot_Time_Stamp, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Snapshot_Self_Timer
     * 设置快照自拍
     *
     */
    public void setSnapshotSelfTimer(int data0, AbstractCallback<Counter> callback) {

        byte reqdata[] = new byte[1];
        // The self-timer value is one byte, so values over 255 wrap.
        reqdata[0] = (byte) data0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Snapshot_Self_Timer, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Snapshot_Self_Timer
     * 获取快照自拍时间
     *
     */
    public void getSnapshotSelfTimer(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the self-timer setting.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Snapshot_Self_Timer, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    // ==================== RTSP直播命令 ====================

    /**
     * Start_Stop_RTSP_Live_View
     * 开启RTSP直播
     *
     */
    public void startRtspLiveView(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Start and stop share Start_Stop_RTSP_Live_View; 0x01 starts the stream.
        reqdata[0] = (byte) 0x01;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Start_Stop_RTSP_Live_View, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Start_Stop_RTSP_Live_View
     * 关闭RTSP直播
     *
     */
    public void stopRtspLiveView(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // 0x00 stops the stream under the same id.
        reqdata[0] = (byte) 0x00;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Start_Stop_RTSP_Live_View, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_RTSP_Live_View_Status
     * 获取RTSP Live View状态
     *
     */
    public void getRtspLiveViewStatus(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads whether live view is running.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_RTSP_Live_View_Status, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    // ==================== 设备命令 ====================

    /**
     * * Set_Device_Time * 设备设置时间
     *
     */
    public void setDeviceTime(ImageParams imageparams, AbstractCallback<ImageParams> callback) {

        // Seven bytes taken from ImageParams and sent under Set_Device_Time: brightness as 2
        // little-endian bytes, then contrast, saturation, sharpness, exposure and gamma as one
        // byte each. For example, brightness 300 gives 44, 1.
        byte reqdata[] = new byte[7];

        reqdata[0] = (byte) (imageparams.getBrightness() % 256);
        reqdata[1] = (byte) (imageparams.getBrightness() / 256);
        // Each of these five values is narrowed to one byte, so anything outside 0..255 or
        // -128..127 loses its upper bits.
        reqdata[2] = (byte) (imageparams.getContrast());
        reqdata[3] = (byte) (imageparams.getSaturation());
        reqdata[4] = (byte) (imageparams.getSharpness());
        reqdata[5] = (byte) (imageparams.getExposure());
        reqdata[6] = (byte) (imageparams.getGamma());


        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Device_Time, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Device_Time 设备获取时间
     *
     */
    public void getDeviceTime(AbstractCallback<ImageParams> callback) {

        //这里无参数
        byte[] reqdata = null;

        // The reply to Get_Device_Time is delivered as ImageParams, matching the callback type of
        // setDeviceTime.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Device_Time, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Device_Power_Off 设置自动关机时间
     *
     */
    public void setDevicePowerOff(int times, AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[2];
        //小端模式
        reqdata[0] = (byte) (times % 256);
        // Together with the low byte above, this sends a 2-byte little-endian value. For example,
        // 600 gives 88 then 2, because 600 = 2*256 + 88.
        reqdata[1] = (byte) (times / 256);

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Device_Power_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Device_Panel_Power_Off 面板电源关闭时间
     *
     */
    public void setDevicePanelPowerOff(int times, AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[2];
        //小端模式
        reqdata[0] = (byte) (times % 256);
        // Same 2-byte little-endian layout as setDevicePowerOff, sent under the panel power-off
        // id.
        reqdata[1] = (byte) (times / 256);

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Device_Panel_Power_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Device_Power_Off
     * 获取设备自动关机时间
     *
     */
    public void getDevicePowerOff(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the device power-off time.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Device_Power_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Device_Panel_Power_Off
     * 获取面板电源关闭时间
     *
     */
    public void getDevicePanelPowerOff(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the panel power-off time.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Device_Panel_Power_Off, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Device_Language
     * 设置设备语言
     *
     */
    public void setDeviceLanguage(int times, AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // The language value is sent as one byte.
        reqdata[0] = (byte) times;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Device_Language, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Device_Language
     * 获取设备语言
     *
     */
    public void getDeviceLanguage(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the device language.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Device_Language, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Device_Key_Tone 设置按键声音
     *
     */
    public void enableDeviceKeyTone(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Key tone on is payload 1 under Set_Device_Key_Tone.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Device_Key_Tone, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Set_Device_Key_Tone 设置按键声音 关
     *
     */
    public void disableDeviceKeyTone(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Payload 0 switches the key tone off.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Device_Key_Tone, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Device_Key_Tone
     * 获取设备按键声音
     *
     */
    public void getDeviceKeyTone(AbstractCallback<VideoConfig> callback) {

        //这里无参数
        byte[] reqdata = null;

        // The key tone reply is delivered as VideoConfig, the same type getSystemSettings uses.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Device_Key_Tone, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * * Set_Device_Rotate_Screen * 在上下翻转关/开模式
     *
     */
    public void enableDeviceRotateScreen(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Payload 1 under Set_Device_Rotate_Screen; disableDeviceRotateScreen sends 0 under the
        // same id.
        reqdata[0] = (byte) 1;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Device_Rotate_Screen, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * * Set_Device_Rotate_Screen * 在上下翻转关/开模式
     *
     */
    public void disableDeviceRotateScreen(AbstractCallback<Counter> callback) {

        //这里一个参数，一个参数对应的结构
        byte[] reqdata = new byte[1];
        // Payload 0 under Set_Device_Rotate_Screen.
        reqdata[0] = (byte) 0;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Set_Device_Rotate_Screen, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Get_Device_Rotate_Screen
     * 获取翻转屏幕状态
     *
     */
    public void getDeviceRotateScreen(AbstractCallback<Counter> callback) {

        //这里无参数
        byte[] reqdata = null;

        // Reads the rotate-screen setting.
        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Get_Device_Rotate_Screen, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    // ==================== 文件操作命令 ====================

    /**
     * Delete_One_File
     * 删除单个文件
     *
     */
    public void deleteOneFile(String filename, String foldername,AbstractCallback<TextSettings> callback) {

        // A 128-byte payload with no markers: the file name fills indices 0..63 and the folder
        // name 64..127. Unused bytes stay zero because new Java arrays are zero-filled.
        byte[] reqdata   = new byte[64 + 64];
        // Both names are encoded with the platform default charset, so the 64-byte limits apply to
        // encoded bytes, not characters.
        byte[] filenames = filename.getBytes();
        byte[] foldersspath = foldername.getBytes();

        // A file name longer than 64 bytes runs into the folder slot. A folder name longer than 64
        // bytes makes the second arraycopy throw IndexOutOfBoundsException before anything is
        // sent.
        System.arraycopy(filenames, 0, reqdata, 0, filenames.length);
        System.arraycopy(foldersspath, 0, reqdata, 64, foldersspath.length);

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Delete_One_File, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Delete_One_File 删除单个文件，数据前后带 0x7E 标记
     */
    public void deleteOneFileWithMarkers(String filename, String foldername, final AbstractCallback<BaseBean> callback) {
        // 130 bytes: 0x7E at index 0, the file name in 1..64, the folder name in 65..128, and 0x7E
        // at index 129. These are the same slots as deleteOneFile, shifted by one.
        byte[] data = new byte[128 + 2];
        data[0] = 0x7E;
        byte[] fileBytes = filename.getBytes();
        byte[] folderBytes = foldername.getBytes();
        System.arraycopy(fileBytes, 0, data, 1, fileBytes.length);
        // Each name must encode to at most 64 bytes to stay inside its slot; the closing marker is
        // written after both copies so it always sits at index 129.
        System.arraycopy(folderBytes, 0, data, 65, folderBytes.length);
        data[129] = 0x7E;
        // Uses the same Delete_One_File id as deleteOneFile; the two methods differ only in
        // payload, 128 bytes unframed versus 130 bytes framed, and in the reply type.
        byte[] pkg = PacketCodec.encodeMessageById((byte)this.commandChannel.getState(), MsgId.Delete_One_File, data);
        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }

    /**
     * Delete_All_Files_In_The_Folder
     * 删除文件夹中所有的文件
     *
     */
    public void deleteAllFilesInFolder(String foldername,AbstractCallback<TextSettings> callback) {

        //这里一个参数，一个参数对应的结构
        byte reqdata[] = new byte[64 + 2];
        // A 66-byte payload: 0x7E at index 0, up to 64 folder-name bytes from index 1, and 0x7E at
        // index 65. Bytes not covered by the name stay zero.
        reqdata[0] = (byte) 0x7E;

        byte[] foldersspath = foldername.getBytes();

        // A folder name that encodes to more than 65 bytes makes arraycopy throw
        // IndexOutOfBoundsException. Exactly 65 bytes would reach index 65, which the next line
        // then overwrites with the marker.
        System.arraycopy(foldersspath, 0, reqdata, 1, foldersspath.length);
        reqdata[65] = (byte) 0x7E;

        byte devicestates = (byte) this.commandChannel.getState();
        byte[] pkg = PacketCodec.encodeMessageById(devicestates, MsgId.Delete_All_Files_In_The_Folder, reqdata);

        if (pkg != null) {
            this.commandChannel.sendCommand(pkg, callback);
        }
    }
}
