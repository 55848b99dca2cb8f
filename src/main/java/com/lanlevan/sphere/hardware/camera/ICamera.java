/*
 * Base class for every supported camera. Subclasses supply identity data (name prefixes, brand,
 * display name, type code, device port, live-stream URL and viewer XML template) plus the start-up
 * and file-deletion logic. The base class matches Wi-Fi names against the prefixes and fills the
 * template into viewer XML for live, preview, photo and video playback. It also keeps per-camera
 * state: serial, model, enabled flag and the current picture, record, capture and camera-state
 * modes. initialize runs the subclass's startInternal through NetworkUtils, and startInternal
 * reports to a StartCallback, either directly or through notifySuccess and notifyFailure.
 */
package com.lanlevan.sphere.hardware.camera;

import android.app.Application;
import android.text.TextUtils;

import com.lanlevan.module.libs.StringUtils;
import com.lanlevan.sphere.libs.NetworkUtils;

import java.util.Locale;

public abstract class ICamera {
    public static final String LOG_TAG = "ICamera";

    public static final String DEFAULT_MODE = "default";
    public static final String SPHERE_MODE = "sphere";
    public static final String FLAT_MODE = "flat";
    public static final String LINE_FLAT_MODE = "lineflat";
    public static final String VR_MODE = "vr";

    /**
     * A subclass sets this after connecting; Sphere800Camera, for example, uses the calibration
     * key. hasSerial treats null, empty and "000" as no serial.
     */
    protected String serial;

    private String model;

    /**
     * The mode fields start at NORMAL, NORMAL, PIC and IDLE and change only through the setters or
     * subclasses; nothing here checks that their combination is consistent.
     */
    protected PicMode picMode = PicMode.NORMAL;
    protected RecordMode recordMode = RecordMode.NORMAL;
    protected CaptureMode captureMode = CaptureMode.PIC;
    protected CameraState cameraState = CameraState.IDLE;

    private boolean enabled = true;

    public enum PicMode {
        NORMAL, DELAYCAPTURE, CYCLICCAPTURE
    }

    public enum RecordMode {
        NORMAL, TIMELAPSE
    }

    public enum CaptureMode {
        PIC, RECORD, RECORDING, SCREENCAP
    }

    public enum CameraState {
        IDLE, BUSY, TAKEPHOTO, RECORD, SCREENCAP, CYCLIC_CAPTURE, DELAY_CAPTURE
    }

    // ----------------------------------------------------------------------

    protected static final int MODE_NONE = 0;
    protected static final int MODE_FIRST = 1;

    protected static final int CMD_2000 = 2000;
    protected static final int CMD_2002 = 2002;
    protected static final int CMD_2003 = 2003;
    protected static final int CMD_2004 = 2004;
    protected static final int CMD_3001 = 3001;

    protected static final int CODE_101 = 101;

    protected static final int CODE_11 = 11;

    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;
    public static final int OPTION_6 = 6;
    public static final int OPTION_7 = 7;
    public static final int OPTION_8 = 8;
    public static final int OPTION_9 = 9;
    public static final int OPTION_10 = 10;
    public static final int OPTION_11 = 11;

    // ----------------------------------------------------------------------

    /**
     * 含有该前缀的才认为是同一台设备
     */
    public abstract String[] getNamePrefixes();

    /**
     * 公司英文名
     */
    public abstract String getBrandName();

    /**
     * 相机枚举类型
     */
    public abstract CameraEntry getEntry();

    /**
     * 显示名称
     */
    public abstract String getDisplayName();

    /**
     * 类型码
     */
    public abstract int getTypeCode();

    /**
     * XML中的设备编号
     */
    public abstract int getPort();

    /**
     * 视频直播地址
     */
    public abstract String getLiveStreamUrl();

    /**
     * 获取全景xml模板
     */
    public abstract String getXmlTemplate();

    /**
     * 匹配类型类型码
     */
    public abstract boolean matchesCode(int codeCamera);

    // ----------------------------------------------------------------------

    /**
     * 连接后读取标定（序列号）
     */
    public abstract void onConnected();

    /**
     * 连接设备内部接口
     */
    abstract void startInternal(Application application, StartCallback callback);

    /**
     * Deletes one file on the device and reports the result to callback. Implementations that call
     * back check it for null first.
     */
    public abstract void deleteFile(CameraFile file, TransferCallback callback);

    // ----------------------------------------------------------------------

    public boolean matchesName(String ssid) {
        // Returns false for a null or empty name or an empty prefix array. Otherwise the
        // quote-stripped, lowercased name must start with one lowercased prefix, so "\"X360_A\""
        // matches OtusCamera's "X360".
        boolean result = false;

        if (!TextUtils.isEmpty(ssid)) {
            String name = ssid.replaceAll("\"", "").toLowerCase(Locale.getDefault());
            String[] prefixes = getNamePrefixes();
            for (String prefix : prefixes) {
                if (name.startsWith(prefix.toLowerCase(Locale.getDefault()))) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasSerial() {
        return !("000".equals(serial) || TextUtils.isEmpty(serial));
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    // ----------------------------------------------------------------------

    public String getPreviewUrl() {
        // Defaults to the live-stream URL. buildPreviewXml reads the URL through this method, so
        // overriding it changes the preview XML but not the live XML.
        return getLiveStreamUrl();
    }

    /**
     * 生成直播时的XML
     */
    public String buildLiveXml() {
        // Fills the template placeholders in order: preview URL (always empty here), image type
        // ("video" or "sphere"), media URL and device port as an integer. A template used by these
        // builders must therefore take three %s and one %d in that order.
        return String.format(getXmlTemplate(), "", "video", getLiveStreamUrl(), getPort());
    }

    /**
     * 生成预览时的XML
     */
    public String buildPreviewXml() {
        return String.format(getXmlTemplate(), "", "video", getPreviewUrl(), getPort());
    }

    /**
     * 通过照片地址生成XML
     */
    public String buildSphereXml(String url) {
        // The URL passes through StringUtils.formatUrl before it is inserted, whereas the live and
        // preview builders insert their URLs unchanged.
        return String.format(getXmlTemplate(), "", "sphere", StringUtils.formatUrl(url), getPort());
    }

    /**
     * 通过视频地址生成XML
     */
    public String buildVideoXml(String url) {
        return String.format(getXmlTemplate(), "", "video", StringUtils.formatUrl(url), getPort());
    }

    // ----------------------------------------------------------------------

    public void initialize(final Application application, final StartCallback callback) {
        // startInternal is handed to NetworkUtils.execute as a task instead of being called
        // directly.
        NetworkUtils.execute(new NetworkUtils.Task() {

            @Override
            public void run() {
                startInternal(application, callback);
            }

        });
    }

    public void reset() {
        // NetworkUtils.reset is a static call, so it affects state shared by all cameras, not just
        // this one.
        NetworkUtils.reset();
    }

    // ----------------------------------------------------------------------

    public PicMode getPicMode() {
        return picMode;
    }

    public void setPicMode(PicMode picMode) {
        this.picMode = picMode;
    }

    public RecordMode getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(RecordMode recordMode) {
        this.recordMode = recordMode;
    }

    public CaptureMode getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    public void setCameraState(CameraState cameraState) {
        this.cameraState = cameraState;
    }

    // ----------------------------------------------------------------------

    protected void notifySuccess(StartCallback callback) {
        // Null callbacks are allowed and ignored, so subclasses can call these helpers without
        // checking.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    protected void notifyFailure(StartCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

}
