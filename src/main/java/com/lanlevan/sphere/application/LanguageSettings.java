/*
 * Stores the user's language choice in private preferences and applies it to the app's resources.
 * saveLocale normalizes a Locale to the simplified Chinese, traditional Chinese or English code,
 * or to auto for null, and writes it under LANGUAGE_KEY. getLocale reads that code back and, when
 * it is auto or nothing has been saved, maps the system locale through filterLocale.
 * applySavedLanguage hands the result to applyLocale, which updates the resource configuration,
 * records currentLocale and broadcasts a refresh action. The same preferences file also serves
 * generic string and long values through putString, getString, putLong and getLong.
 */
package com.lanlevan.sphere.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.Logger;

import java.util.Locale;

/**
 * 语言设置信息
 * 
 */
public class LanguageSettings {

	private static final String TAG = LanguageSettings.class.getSimpleName();

	/**
	 * Name of the private preferences file used by every getter and setter here.
	 */
	private static final String PREFS_NAME = "APP_SETTINGS_INFO";
	private static final String LANGUAGE_KEY = "applanguage";
	public static final String LIVE_WIFI_SSID = "live_wifi_ssid";
	public static final String LIVE_WIFI_PASSWORD = "live_wifi_password";
	public static final String LIVE_PUSH_URL = "live_push_url";
	public static final String LIVE_HOME_ID = "live_home_id";
	/****
	 * 使用当前的语言
	 */
	public static final String LANGUAGE_AUTO = "auto";

	/**
	 * Assigned by applyLocale; null until a locale has been applied.
	 */
	public static Locale currentLocale;

	public static SharedPreferences getPrefs() {
		return App.getContext().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		SharedPreferences prefs = getPrefs();
		// commit writes synchronously, so the value is stored by the time the method returns.
		prefs.edit().putString(key, value).commit();
	}

	public static String getString(String key) {
		SharedPreferences prefs = getPrefs();
		// A missing key reads as the default value here, and getLong likewise falls back to 0.
		return prefs.getString(key, "");
	}

	public static void putLong(String key, long value) {
		SharedPreferences prefs = getPrefs();
		prefs.edit().putLong(key, value).commit();
	}

	public static long getLong(String key) {
		SharedPreferences prefs = getPrefs();
		return prefs.getLong(key, 0);
	}

	private static void saveLanguage(String currentLanguage) {
		putString(LANGUAGE_KEY, currentLanguage);
		Log.d(TAG, "save language :" + currentLanguage);
	}

	/**
	 * 获取已经保存的语言代码,这里的代码是系统的
	 * 
	 * @return
	 */
	public static String getSavedLanguage() {
		String language = getString(LANGUAGE_KEY);
		Log.d(TAG, "已保存的语言:" + language);
		return language;
	}

	public static boolean isEnglish() {
		Context context = App.getContext();
		Resources resources = context.getResources();
		Configuration conf = resources.getConfiguration();
		// Checks the language of the app's current resource configuration, not the saved choice.
		return conf.locale.getLanguage().contains("en");
	}

	/**
	 * 应用当前设置的语言
	 */
	public static void applySavedLanguage() {
		Locale locale = getLocale();
		Log.d(TAG, "设置语言:" + locale.toString());
		applyLocale(locale);
	}

	public static Locale getLocale() {
		String applied = getSavedLanguage();
		// Saved codes are compared case-insensitively: zh_CN and zh both give CHINA, zh_TW gives
		// TAIWAN and en gives ENGLISH. Anything else, including auto or nothing saved, falls
		// through to the system locale.
		if (applied.equalsIgnoreCase(Locale.CHINA.toString())) {
			return Locale.CHINA;
		} else if (applied.equalsIgnoreCase(Locale.CHINESE.toString())) {
			return Locale.CHINA;
		} else if (applied.equalsIgnoreCase(Locale.TAIWAN.toString())) {
			return Locale.TAIWAN;
		} else if (applied.equalsIgnoreCase(Locale.ENGLISH.toString())) {
			return Locale.ENGLISH;
		} else {// 跟随系统
			Log.d(TAG, "没有保存过数据,语言跟随系统!!!");
			Resources resources = App.getContext().getResources();
			Resources sysRes = Resources.getSystem();
			Locale sysLocal = sysRes.getConfiguration().locale;
			return filterLocale(sysLocal);
		}
	}

	private static Locale filterLocale(Locale locale) {
		Log.d(TAG, "filterLocal:" + locale.getDisplayName());
		// Rebuilds the locale from language and country only, dropping any variant. Example: fr_FR
		// matches nothing and falls back to ENGLISH, and en_US reaches ENGLISH only through that
		// same fallback.
		String localeName = new Locale(locale.getLanguage(), locale.getCountry()).toString();

		if (localeName.equalsIgnoreCase(Locale.ENGLISH.toString())) {
			return Locale.ENGLISH;
		}else if (localeName.equalsIgnoreCase(Locale.CHINA.toString())) {
			return Locale.CHINA;
		} else if (localeName.equalsIgnoreCase(Locale.CHINESE.toString())) {
			return Locale.CHINA;
		}else if (localeName.equalsIgnoreCase(Locale.TAIWAN.toString())) {
			return Locale.TAIWAN;
		} else {
			return Locale.ENGLISH;
		}
	}

	/**
	 * 获取语言的名称,没有保存时为跟随系统
	 * 
	 * @return
	 */
	public static String getLanguageName() {
		String applied = getSavedLanguage();
		// auto and unknown codes both give the follow-system label.
		if (LANGUAGE_AUTO.equalsIgnoreCase(applied)) {
			return App.getContext().getString(R.string.language_followSys);
		}
		if (Locale.CHINA.toString().equalsIgnoreCase(applied)) {
			return App.getContext().getString(R.string.language_zh_rcn);
		} else if (Locale.CHINESE.toString().equalsIgnoreCase(applied)) {
			return App.getContext().getString(R.string.language_zh_rcn);
		} else if (Locale.TAIWAN.toString().equalsIgnoreCase(applied)) {
			return App.getContext().getString(R.string.language_zh_tw);
		} else if (Locale.ENGLISH.toString().equalsIgnoreCase(applied)) {
			return App.getContext().getString(R.string.language_en);
		} else {// 跟随系统
			return App.getContext().getString(R.string.language_followSys);
		}
	}

	/**
	 * 当前语言code
	 * 
	 * @return
	 */
	public static String getLanguageCode() {
		Context context = App.getContext();
		Resources resources = context.getResources();
		Configuration conf = resources.getConfiguration();
		String language = conf.locale.getLanguage();
		// Any language containing en is reported as en-us; others are returned as the bare
		// lowercase language code, such as zh.
		if(language.contains("en")){
			language = "en-us";
		}
		return language;
	}

	/**
	 * 保存当前用户选择的语言,null为跟随系统
	 * 
	 * @param locale
	 */
	public static void saveLocale(Locale locale) {
		// null stores auto instead of a concrete code, so later getLocale calls keep following the
		// system locale.
		if (locale == null) {
			Resources resources = App.getContext().getResources();
			Resources sysRes = resources.getSystem();
			Locale sysLoc = sysRes.getConfiguration().locale;
			saveLanguage(LANGUAGE_AUTO);
			Logger.log(TAG,"save auto language");
		}else {
			String currentLanguage = locale.toString();
			// Apart from auto, only three codes are ever stored: zh_CN (for zh_CN or zh), zh_TW
			// and en, and any other locale is saved as en.
			if (currentLanguage.equalsIgnoreCase(Locale.CHINA.toString())) {
				currentLanguage = Locale.CHINA.toString();
			} else if (currentLanguage.equalsIgnoreCase(Locale.CHINESE
					.toString())) {
				currentLanguage = Locale.CHINA.toString();
			} else if (currentLanguage
					.equalsIgnoreCase(Locale.TAIWAN.toString())) {
				currentLanguage = Locale.TAIWAN.toString();
			} else if (currentLanguage
					.equalsIgnoreCase(Locale.ENGLISH.toString())) {
				currentLanguage = Locale.ENGLISH.toString();
			} else {
				currentLanguage = Locale.ENGLISH.toString();
			}
			saveLanguage(currentLanguage);
	    }	
	}

	/**
	 * 应用语言
	 * 
	 * @param locale
	 *            　　为空时表示跟随系统
	 */
	public static void applyLocale(Locale locale) {
		// null means follow the system, and the system configuration's locale is then used as-is,
		// without filterLocale.
		if (locale == null) {
			Resources res = App.getContext().getResources();
			Resources sysRes = res.getSystem();
			locale = sysRes.getConfiguration().locale;
		}
		currentLocale = locale;
		Resources resources = App.getContext().getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		configuration.locale = locale;
		// updateConfiguration changes the app Resources in place, so strings loaded afterwards use
		// the new locale; views already showing text depend on the broadcast to reload.
		resources.updateConfiguration(configuration, dm);
		// The action name comes from a string resource, so receivers must register for that same
		// resource value.
		Intent intent = new Intent(App.getContext().getString(
				R.string.BROAD_ACTION_LANGUAGE_REFRESH));
		App.getContext().sendBroadcast(intent);
	}
}
