/*
 * Reports categorized app failures to the Bugly crash service. A lazily created singleton is
 * initialised with a Context, which starts Bugly and stores the device ID in the CameraState
 * singleton. reportException then maps each ExceptionTypeEnum to a scene tag and a dedicated
 * exception type before posting it. Reports are dropped until init has supplied a Context, and
 * after each report the transient information held by CameraState is cleared.
 */
package com.oblerio.crashException;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.oblerio.crashException.Exception.CalibrationRecevier;
import com.oblerio.crashException.Exception.CommandErrorException;
import com.oblerio.crashException.Exception.CommandFormatErrorException;
import com.oblerio.crashException.Exception.CommandIOException;
import com.oblerio.crashException.Exception.CommandTimeOutException;
import com.oblerio.crashException.Exception.ConvertErrorException;
import com.oblerio.crashException.Exception.DownloadException;
import com.oblerio.crashException.Exception.LenParamRecevier;
import com.oblerio.crashException.Exception.NoCameraCalibrationException;
import com.oblerio.crashException.Exception.NoLiveCalibrationException;
import com.oblerio.crashException.Exception.NoMediaCalibrationException;
import com.oblerio.crashException.Exception.PlayerTimeoutException;
import com.oblerio.crashException.Exception.ShareException;
import com.oblerio.crashException.Exception.UploadException;
import com.oblerio.crashException.entity.CameraState;
import com.oblerio.crashException.entity.ExceptionTypeEnum;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 崩溃上传异常代理类
 */
public class CrashExceptionHandler {

    public static final String LOG_TAG = "CrashExceptionHandler";
    /**
     * Set by init; reportException checks it to tell whether init has run.
     */
    private Context context;
    private String deviceId;
    private static CrashExceptionHandler instance;

    /**
     * Double-checked creation: the unsynchronized check skips locking once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static CrashExceptionHandler getInstance(){
        if (instance == null){
            synchronized (CrashExceptionHandler.class){
                if (instance == null){
                    instance = new CrashExceptionHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context){
        this.context = context;
        // The final true argument is Bugly's debug flag.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true);
        // getSystemService returns Object, so the result is cast to TelephonyManager. The ID read
        // here is kept both in this handler and in CameraState.
        deviceId = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        CameraState.getInstance().setImei(deviceId);
    }

    /**
     * 上传异常
     * @param exceptionTypeEnum 异常类型
     * @param exception 异常信息
     */
    public void reportException(ExceptionTypeEnum exceptionTypeEnum,Throwable exception){
        // Without a Context from init, nothing is posted and CameraState is not cleared.
        if (context != null){
            // Only the IO, download, player-timeout and upload cases pass the given Throwable into
            // the posted exception; every other case posts a fresh exception and ignores it. Five
            // categories share the same scene tag value 41757, so the tag alone does not tell them
            // apart.
            if (exceptionTypeEnum == ExceptionTypeEnum.COMMAND_ERROR){
                CrashReport.setUserSceneTag(context,41757);
                CrashReport.postCatchedException(new CommandErrorException());
            }else if (exceptionTypeEnum == ExceptionTypeEnum.COMMAND_TIMEOUT){
                CrashReport.setUserSceneTag(context,41758);
                CrashReport.postCatchedException(new CommandTimeOutException());
            }else if (exceptionTypeEnum == ExceptionTypeEnum.COMMAND_FORMAT_ERROR){
                CrashReport.setUserSceneTag(context,41757);
                CrashReport.postCatchedException(new CommandFormatErrorException());
            }else if (exceptionTypeEnum == ExceptionTypeEnum.COMMAND_IO_ERROR){
                CrashReport.setUserSceneTag(context,41757);
                CrashReport.postCatchedException(new CommandIOException(exception));
            }else if (exceptionTypeEnum == ExceptionTypeEnum.CONVERT_FAILURE){
                CrashReport.setUserSceneTag(context,40333);
                CrashReport.postCatchedException(new ConvertErrorException());
            }else if (exceptionTypeEnum == ExceptionTypeEnum.DOWNLOAD_FAILURE){
                CrashReport.setUserSceneTag(context,40332);
                CrashReport.postCatchedException(new DownloadException(exception));
            }else if (exceptionTypeEnum == ExceptionTypeEnum.NO_CAMERA_CALIBRATION){
                CrashReport.setUserSceneTag(context,41756);
                CrashReport.postCatchedException(new NoCameraCalibrationException());
            }else if (exceptionTypeEnum == ExceptionTypeEnum.NO_MEDIA_CALIBRATION){
                CrashReport.setUserSceneTag(context,41757);
                CrashReport.postCatchedException(new NoMediaCalibrationException());
            }else if (exceptionTypeEnum == ExceptionTypeEnum.NO_LIVE_CALIBRATION){
                CrashReport.setUserSceneTag(context,41757);
                CrashReport.postCatchedException(new NoLiveCalibrationException());
            }else if (exceptionTypeEnum == ExceptionTypeEnum.PLAYER_CALLBACK_FAILURE){

            }else if (exceptionTypeEnum == ExceptionTypeEnum.PLAYER_WAIT_CALLBACK_TIMEOUT){
                CrashReport.setUserSceneTag(context,41759);
                CrashReport.postCatchedException(new PlayerTimeoutException(exception));
            }else if (exceptionTypeEnum == ExceptionTypeEnum.SHARE_FAILURE){
                CrashReport.setUserSceneTag(context,40335);
                CrashReport.postCatchedException(new ShareException());
            }else if (exceptionTypeEnum == ExceptionTypeEnum.UPLOAD_FAILURE){
                CrashReport.setUserSceneTag(context,40334);
                CrashReport.postCatchedException(new UploadException(exception));
            }else if (exceptionTypeEnum == ExceptionTypeEnum.GET_CAMERA_CALIBRATION){
                CrashReport.setUserSceneTag(context,40566);
                CrashReport.postCatchedException(new CalibrationRecevier());
            }else if (exceptionTypeEnum == ExceptionTypeEnum.GET_LEN_PARAM){
                CrashReport.setUserSceneTag(context,41697);
                CrashReport.postCatchedException(new LenParamRecevier());
            }
            // This runs for every type, including PLAYER_CALLBACK_FAILURE, which posts nothing. It
            // also runs for a null or unmatched type, since every == check fails then.
            CameraState.getInstance().clearTransientInfo();
        }
    }

}
