/*
 * Routes failures reported by the app to the Bugly CrashReport library. init stores the Context,
 * starts CrashReport and hands the phone's device id to CrashLogger; that id is null when Android
 * refuses it. report then maps each ExceptionTypeEnum value to a scene tag and a custom exception,
 * posts that exception as a caught exception, and calls CrashLogger.afterReport. Each exception
 * builds its message from CrashLogger's current values. The class is a lazily created singleton,
 * and report does nothing until init has supplied a Context.
 */
package com.lanlevan.crashException;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanlevan.crashException.Exception.CalibrationRecevier;
import com.lanlevan.crashException.Exception.CommandErrorException;
import com.lanlevan.crashException.Exception.CommandFormatErrorException;
import com.lanlevan.crashException.Exception.CommandIOException;
import com.lanlevan.crashException.Exception.CommandTimeOutException;
import com.lanlevan.crashException.Exception.ConvertErrorException;
import com.lanlevan.crashException.Exception.DownloadException;
import com.lanlevan.crashException.Exception.LenParamRecevier;
import com.lanlevan.crashException.Exception.NoCameraCalibrationException;
import com.lanlevan.crashException.Exception.NoLiveCalibrationException;
import com.lanlevan.crashException.Exception.NoMediaCalibrationException;
import com.lanlevan.crashException.Exception.PlayerErrorException;
import com.lanlevan.crashException.Exception.PlayerTimeoutException;
import com.lanlevan.crashException.Exception.ShareException;
import com.lanlevan.crashException.Exception.UploadException;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashExceptionHandler {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static CrashExceptionHandler instance;
	/**
	 * Null until init runs. report checks it and does nothing at all while it is null.
	 */
	private Context context;
	/**
	 * Written only in init, either from TelephonyManager or as null when the read is refused, then
	 * copied into CrashLogger, where the exception classes read it.
	 */
	private String deviceId ;

	public static final String TAG = "CrashExceptionHandler";

	//单例模式
	public static CrashExceptionHandler getInstance()
	{
		// The unlocked first check skips locking once the instance exists. The second check inside
		// the lock stops two threads that both saw null from each creating an instance.
		if(null == instance)
		{
			synchronized (CrashExceptionHandler.class)
			{
				if(null == instance)
				{
					instance = new CrashExceptionHandler();
				}
			}

		}
		return instance;
	}
	
	/**
	 * Must run before report, because report needs the stored Context. Calling it again replaces
	 * the Context and reads the device id again.
	 */
	public void init(Context context)
	{
		this.context = context;
		CrashReport.initCrashReport(this.context, "YOUR_BUGLY_APP_ID", true);

		TelephonyManager mTm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			deviceId = mTm.getDeviceId();
		} catch (SecurityException e) {
			// Android refuses the device id to apps from API 29 on.
			deviceId = null;
		}
		// A null id does no harm downstream: every exception message skips its IMEI line when the
		// id is null or empty.
		CrashLogger.getInstance().setDeviceId(deviceId);


	}

	
	/**
	 * Sets a scene tag, builds the exception matching type, and posts it through CrashReport. A
	 * type with no branch, null included, posts nothing. Only COMMAND_IO_ERROR, DOWNLOAD_FAILURE,
	 * PLAYER_WAIT_CALLBACK_TIMEOUT and UPLOAD_FAILURE pass exception on; every other branch
	 * ignores it. For COMMAND_IO_ERROR it must be non-null, because CommandIOException reads its
	 * message and stack trace without a check.
	 */
	public void report(ExceptionTypeEnum type,Throwable exception)
	{
		if(null != context)
		{
			// Scene tag 40330 is shared by the four command types and the three NO_*_CALIBRATION
			// types. Both player types use 40331, download uses 40332, convert 40333, upload 40334
			// and share 40335, and the two GET_* types use 40566 and 41697.
			if (type == ExceptionTypeEnum.COMMAND_ERROR){
				CrashReport.setUserSceneTag(context, 40330);
				CommandErrorException commandErrorException = new CommandErrorException();
				CrashReport.postCatchedException(commandErrorException);
			}else if (type == ExceptionTypeEnum.COMMAND_TIMEOUT) {
				CrashReport.setUserSceneTag(context, 40330);
				CommandTimeOutException commandTimeOutException = new CommandTimeOutException();
				CrashReport.postCatchedException(commandTimeOutException);

			} else if (type == ExceptionTypeEnum.COMMAND_FORMAT_ERROR) {
				CrashReport.setUserSceneTag(context, 40330);
				CommandFormatErrorException commandFormatErrorException = new CommandFormatErrorException();
				CrashReport.postCatchedException(commandFormatErrorException);
			} else if (type == ExceptionTypeEnum.COMMAND_IO_ERROR) {
				CrashReport.setUserSceneTag(context, 40330);
				CommandIOException commandIOException = new CommandIOException(exception);
				CrashReport.postCatchedException(commandIOException);
			} else if (type == ExceptionTypeEnum.CONVERT_FAILURE) {
				CrashReport.setUserSceneTag(context, 40333);
				ConvertErrorException convertErrorException = new ConvertErrorException();
				CrashReport.postCatchedException(convertErrorException);
			} else if (type == ExceptionTypeEnum.DOWNLOAD_FAILURE) {
				CrashReport.setUserSceneTag(context, 40332);
				DownloadException downloadException = new DownloadException(exception);
				CrashReport.postCatchedException(downloadException);
			} else if (type == ExceptionTypeEnum.NO_CAMERA_CALIBRATION) {
				CrashReport.setUserSceneTag(context, 40330);
				NoCameraCalibrationException noCameraCalibrationException = new NoCameraCalibrationException();
				CrashReport.postCatchedException(noCameraCalibrationException);
			} else if (type == ExceptionTypeEnum.NO_MEDIA_CALIBRATION) {
				CrashReport.setUserSceneTag(context, 40330);
				NoMediaCalibrationException noMediaCalibrationException = new NoMediaCalibrationException();
				CrashReport.postCatchedException(noMediaCalibrationException);
			} else if (type == ExceptionTypeEnum.NO_LIVE_CALIBRATION) {
				CrashReport.setUserSceneTag(context, 40330);
				NoLiveCalibrationException noLiveCalibrationException = new NoLiveCalibrationException();
				CrashReport.postCatchedException(noLiveCalibrationException);
			} else if (type == ExceptionTypeEnum.PLAYER_CALLBACK_FAILURE) {
				CrashReport.setUserSceneTag(context, 40331);
				PlayerErrorException playerErrorException= new PlayerErrorException();
				CrashReport.postCatchedException(playerErrorException);
			} else if (type == ExceptionTypeEnum.PLAYER_WAIT_CALLBACK_TIMEOUT) {
				CrashReport.setUserSceneTag(context, 40331);
				PlayerTimeoutException playerTimeoutException = new PlayerTimeoutException(exception);
				CrashReport.postCatchedException(playerTimeoutException);
			} else if (type == ExceptionTypeEnum.SHARE_FAILURE) {
				CrashReport.setUserSceneTag(context, 40335);
				ShareException shareException = new ShareException();
				CrashReport.postCatchedException(shareException);
			} else if (type == ExceptionTypeEnum.UPLOAD_FAILURE) {
				CrashReport.setUserSceneTag(context, 40334);
				UploadException uploadException = new UploadException(exception);
				CrashReport.postCatchedException(uploadException);
			} else if (type == ExceptionTypeEnum.GET_CAMERA_CALIBRATION) {
				CrashReport.setUserSceneTag(context, 40566);
				CalibrationRecevier calibrationRecevier = new CalibrationRecevier();
				CrashReport.postCatchedException(calibrationRecevier);
			} else if (type == ExceptionTypeEnum.GET_LEN_PARAM) {
				CrashReport.setUserSceneTag(context, 41697);
				LenParamRecevier lenParamRecevier = new LenParamRecevier();
				CrashReport.postCatchedException(lenParamRecevier);
			}
			// Runs after whichever branch matched, and also when none matched, as long as a
			// Context is set. By this point the posted exception has already copied CrashLogger's
			// values into its message.
			CrashLogger.getInstance().afterReport();
		}
		
	}
	

	
}
