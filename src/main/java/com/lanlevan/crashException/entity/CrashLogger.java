/*
 * Keeps one process-wide record of camera identity, playback state and the last error for building
 * a crash report, reached through getInstance. Most fields have several setters and getters under
 * different names, and these write or read the same field, so the last write through any alias
 * wins. beginPlayback and markCalibrated count playbacks and calibrations, and beginPlayback drops
 * the calibration values of the previous file. afterReport clears the per-file fields once a
 * report has been taken.
 */
package com.lanlevan.crashException.entity;

public class CrashLogger {


    /**
     * Created lazily by getInstance; every caller then shares this one object.
     */
    public static CrashLogger instance = null;

    /**
     * Read back by both getCameraType and getCameraModel.
     */
    private String cameraType;

    /**
     * Written by setMachineId; read by getCameraSerial and getCameraNumberId.
     */
    private String cameraSerial;

    /**
     * Read by getFirmwareVersion and getCameraVersion.
     */
    private String firmwareVersion;

    /**
     * Null until one of the four scene setters runs; getScene returns it as is.
     */
    private AppSenceEnum scene;

    /**
     * Written by setCalibrationValue, setSerial and setDeviceSerial; cleared by both beginPlayback
     * and afterReport.
     */
    private String calibration;

    /**
     * Written by seven setters, from setFilePath to setShareLink, which all delegate to
     * setFilePath; read by getFilePath and getCurrentURL.
     */
    private String filePath;

    /**
     * Set only by logSent and read by getErrorCommand and getCacheInfo; afterReport leaves it in
     * place.
     */
    private String sentCommand;

    /**
     * Written by setLensModel, setPanoramaInfo and setFormat; read by getErrorReturnValue and
     * getTimeoutInfo.
     */
    private String lensModel;

    /**
     * Written by setErrorMessage, setErrorName and log; cleared by afterReport.
     */
    private String errorReason;

    /**
     * Written by setPlayerError, setErrorCode and setErrorStatus; read by getPlayError and
     * getReturnValue.
     */
    private String playError;

    /**
     * Never null initially, but setHistory accepts null, and callers of getCommandList would then
     * get null.
     */
    private HistoryBuffer history = new HistoryBuffer();

    /**
     * Starts null until addReport is called.
     */
    private CrashReport2 networkInfo;


    private String imei;

    /**
     * Written by setLensSpec, setPanoramaSource and setCalibrationInfo; beginPlayback clears it,
     * afterReport does not.
     */
    private String lenParam;

    /**
     * Set through setCalibrationSource, setStep or setCalibrationState.
     */
    private int calibrationStage;

    /**
     * Raised by one on each beginPlayback, clearRecords or recordPlayStart call and never lowered
     * here.
     */
    private int playNumber = 0;

    /**
     * Raised by one on each markCalibrated, markUpdate or endPlayback call; after two
     * beginPlayback calls and one endPlayback, playNumber is 2 and parseNumber is 1.
     */
    private int parseNumber = 0;

    /**
     * Defaults to 0, as calibrationStage does, until set.
     */
    private int deviceNumber;


    /**
     * The first check skips the lock once the object exists; the second, inside the lock, stops
     * two threads that both saw null from each creating an instance.
     */
    public  static CrashLogger getInstance()
    {
        if (instance == null) {
            synchronized (CrashLogger.class) {
                if (instance == null)
                    instance = new CrashLogger();
            }
        }
        return instance;
    }

    public String getCameraType() {
        return cameraType;
    }

    public String getCameraModel() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getCameraSerial() {
        return cameraSerial;
    }

    public String getCameraNumberId() {
        return cameraSerial;
    }

    public void setMachineId(String cameraSerial) {
        this.cameraSerial = cameraSerial;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getCameraVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public AppSenceEnum getScene() {
        return scene;
    }

    //报告读取场景：尚未设置场景时为null，报告中省略这一行
    public String getSceneName() {
        return scene == null ? null : scene.name();
    }

    /**
     * Null without a scene, otherwise the enum constant's own description text.
     */
    public String getSceneDescription() {
        return scene == null ? null : scene.getDescription();
    }

    public void setScene(AppSenceEnum scene) {
        this.scene = scene;
    }

    /**
     * setSence, setAppScene and setAppSence are aliases that all go through setScene.
     */
    public void setSence(AppSenceEnum scene) {
        setScene(scene);
    }

    public void setAppScene(AppSenceEnum scene) {
        setScene(scene);
    }

    public void setAppSence(AppSenceEnum scene) {
        setScene(scene);
    }

    public String getCameraCalibration() {
        return calibration;
    }

    public void setCalibrationValue(String calibration) {
        this.calibration = calibration;
    }

    public void setSerial(String calibration) {
        setCalibrationValue(calibration);
    }

    public void setDeviceSerial(String calibration) {
        setCalibrationValue(calibration);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCurrentURL() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setVideoPath(String filePath) {
        setFilePath(filePath);
    }

    public void setLiveUrl(String filePath) {
        setFilePath(filePath);
    }

    public void setStreamProtocol(String filePath) {
        setFilePath(filePath);
    }

    public void setPlayProtocol(String filePath) {
        setFilePath(filePath);
    }

    public void logFile(String filePath) {
        setFilePath(filePath);
    }

    public void setShareLink(String filePath) {
        setFilePath(filePath);
    }

    public String getErrorCommand() {
        return sentCommand;
    }

    public String getCacheInfo() {
        return sentCommand;
    }

    public void logSent(String sentCommand) {
        this.sentCommand = sentCommand;
    }

    public String getErrorReturnValue() {
        return lensModel;
    }

    public String getTimeoutInfo() {
        return lensModel;
    }

    public void setLensModel(String lensModel) {
        this.lensModel = lensModel;
    }

    public void setPanoramaInfo(String lensModel) {
        setLensModel(lensModel);
    }

    public void setFormat(String lensModel) {
        setLensModel(lensModel);
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorMessage(String errorReason) {
        this.errorReason = errorReason;
    }

    public void setErrorName(String errorReason) {
        setErrorMessage(errorReason);
    }

    public void log(String errorReason) {
        setErrorMessage(errorReason);
    }

    public String getPlayError() {
        return playError;
    }

    public String getReturnValue() {
        return playError;
    }

    public void setPlayerError(String playError) {
        this.playError = playError;
    }

    public void setErrorCode(String playError) {
        setPlayerError(playError);
    }

    public void setErrorStatus(String playError) {
        setPlayerError(playError);
    }

    public HistoryBuffer getCommandList() {
        return history;
    }

    public HistoryBuffer getRecorder() {
        return history;
    }

    public void setHistory(HistoryBuffer history) {
        this.history = history;
    }

    public CrashReport2 getNetworkInfo() {
        return networkInfo;
    }

    public void addReport(CrashReport2 networkInfo) {
        this.networkInfo = networkInfo;
    }

    public String getImei() {
        return imei;
    }

    public String getDeviceId() {
        return imei;
    }

    public void setDeviceId(String imei) {
        this.imei = imei;
    }

    public String getLenParam() {
        return lenParam;
    }

    public void setLensSpec(String lenParam) {
        this.lenParam = lenParam;
    }

    public void setPanoramaSource(String lenParam) {
        setLensSpec(lenParam);
    }

    public void setCalibrationInfo(String lenParam) {
        setLensSpec(lenParam);
    }

    public int getCalibrationStage() {
        return calibrationStage;
    }

    public void setCalibrationSource(int calibrationStage) {
        this.calibrationStage = calibrationStage;
    }

    public void setStep(int calibrationStage) {
        setCalibrationSource(calibrationStage);
    }

    public void setCalibrationState(int calibrationStage) {
        setCalibrationSource(calibrationStage);
    }

    public int getPlayNumber() {
        return playNumber;
    }

    //新的播放开始：计数，并清除上一个文件的标定记录
    public void beginPlayback() {
        this.playNumber++;
        calibration = null;
        lenParam = null;
    }

    /**
     * Counts a new playback as well as clearing calibration and lenParam, since it only calls
     * beginPlayback.
     */
    public void clearRecords() {
        beginPlayback();
    }

    public void recordPlayStart() {
        beginPlayback();
    }

    public int getParseNumber() {
        return parseNumber;
    }

    public void markCalibrated() {
        this.parseNumber++;
    }

    public void markUpdate() {
        markCalibrated();
    }

    /**
     * Raises parseNumber, not playNumber, through markCalibrated.
     */
    public void endPlayback() {
        markCalibrated();
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    //清除标定、文件路径和错误原因
    public void afterReport(){
        // Camera identity, scene, IMEI and playError survive this call; a later report still
        // shows a previous playback error.
        calibration=null;
        filePath=null;
        errorReason=null;
    }




}
