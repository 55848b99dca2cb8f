package com.oblerio.crashException.entity;

/**
 * Process-wide holder of the latest camera, file and error context that the exception reports read
 * at construction time.
 */
public class CameraState {


    /**
     * Public and non-volatile, so code can replace or null it directly, and double-checked locking
     * is not guaranteed safe under the Java memory model.
     */
    public static CameraState instance = null;

    private String cameraModel;

    private String cameraSerial;

    private String firmwareVersion;

    private AppSenceEnum scene;

    private String calibration;

    private String filePath;

    private String deviceInfo;

    private String mediaInfo;

    private String errorReason;

    private String playbackError;

    /**
     * Never null initially, but setHistory accepts null, and callers of getHistory would then get
     * null.
     */
    private HistoryBuffer history = new HistoryBuffer();

    /**
     * Starts null until setStatus is called.
     */
    private StatusInfo status;


    private String imei;

    private String extraId;

    private int timeoutSeconds;

    /**
     * Counters only go up; nothing here resets them, and incrementing is not atomic across
     * threads.
     */
    private int reconnectCount = 0;

    private int errorCount = 0;

    /**
     * Defaults to 0, as timeoutSeconds does, until set.
     */
    private int sampleCount;


    public  static CameraState getInstance()
    {
        if (instance == null) {
            synchronized (CameraState.class) {
                if (instance == null)
                    instance = new CameraState();
            }
        }
        return instance;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    public String getCameraSerial() {
        return cameraSerial;
    }

    public void setCameraSerial(String cameraSerial) {
        this.cameraSerial = cameraSerial;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public AppSenceEnum getScene() {
        return scene;
    }

    public void setScene(AppSenceEnum scene) {
        this.scene = scene;
    }

    public String getCalibration() {
        return calibration;
    }

    public void setCalibration(String calibration) {
        this.calibration = calibration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public String getPlaybackError() {
        return playbackError;
    }

    public void setPlaybackError(String playbackError) {
        this.playbackError = playbackError;
    }

    public HistoryBuffer getHistory() {
        return history;
    }

    public void setHistory(HistoryBuffer history) {
        this.history = history;
    }

    public StatusInfo getStatus() {
        return status;
    }

    public void setStatus(StatusInfo status) {
        this.status = status;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    public void incrementReconnectCount() {
        this.reconnectCount++;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void incrementErrorCount() {
        this.errorCount++;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    //清除标定、文件路径和错误原因
    public void clearTransientInfo(){
        // Camera identity, scene, IMEI and playbackError survive this call; a later report still
        // shows a previous playback error.
        calibration=null;
        filePath=null;
        errorReason=null;
    }




}
