/*
 * Keeps update state in a private SharedPreferences file: the hour of the last version check and
 * the raw XML of the last server reply. shouldCheck throttles AppUpdater's checks and records the
 * hour whenever it allows one. saveNetInfo stores the reply, and loadNetInfo parses it again on
 * every call; AppUpdater uses the result for version comparison and MD5 checks.
 */
package com.lanlevan.sphere.application.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.libs.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class UpdateChecker {

	/**
	 * Times are stored as the formatted digits parsed to a long, so subtraction counts in digit
	 * units, not real hours.
	 */
	private static final String DATE_PATTERN = "yyyyMMddHH";
	private static final String PREFS_NAME = "SpCameraAppUpdateInfo"; // 配置文件名称
	private static final String TAG = UpdateChecker.class.getSimpleName();
	private static String KEY_CHECK_TIME = "appCheckUpDateTimer";
	private static String KEY_NET_INFO = "appNetInfo";
	static SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_PATTERN);
	
	
	private static SharedPreferences getPrefs() {

		return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getEditor() {
		return getPrefs().edit();
	}

	private static void saveCheckTime() {
		
		getEditor().putLong(KEY_CHECK_TIME, Long.parseLong(dateFormatter.format(Calendar.getInstance().getTimeInMillis())))
				.commit();
	}

	
	private static long getLastCheckTime() {

		return getPrefs().getLong(KEY_CHECK_TIME, 0);
	}
	
	/**
	 * 判断是否需要检测app更新
	 */
	public static boolean shouldCheck() {
		
		
		long lastTime = getLastCheckTime();
		long currentTime = Long.parseLong(dateFormatter.format(Calendar.getInstance().getTimeInMillis()));
		
		Log.i(TAG, "上次检测时间:"+ lastTime);
		Log.i(TAG, "本次检测时间:"+ currentTime);
		Log.i(TAG, "间隔检测时间:"+ (currentTime-lastTime));
		
		// Within one day the difference is in hours, so a check runs once 3 have passed (…10 to
		// …13 gives 3). Across days the digits jump: …23 to the next day's …00 differs by 77, so a
		// check runs. With no stored time, lastTime is 0 and a check always runs.
		boolean isNeedCheck = ( currentTime - lastTime >= 3 ? true : false);
		
		Logger.log(TAG, "是否需要检测:" + String.valueOf(isNeedCheck));
		
		if (isNeedCheck) {
			saveCheckTime();
		}
		
		return isNeedCheck;
	}
	
	/**
	 * 保存请求的网络数据
	 */
	public static void saveNetInfo(String result) {
		getEditor().putString(KEY_NET_INFO, result).commit();
		
	}
	
	public static AppNetInfo loadNetInfo() {
		AppNetInfo info = null ;
		String result = getPrefs().getString(KEY_NET_INFO, "");
		// Returns null when nothing is stored or the stored text fails to parse; downloadApk
		// treats that null as an MD5 failure.
		if (!TextUtils.isEmpty(result)) {
			Log.i(TAG, result);
			Serializer serializer = new Persister();
			try {
				info = serializer.read(AppNetInfo.class, result);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(TAG, e);
				info = null;
			}
		}
		
		return info;
		
	}
	
}
