/*
 * Reads server-side settings through the online config agent and turns them into app values: share
 * links, page sizes, channel order and help-page URLs, each with a built-in default when the
 * remote value is empty. init must run first, because it starts the config refresh and stores the
 * Context that every lookup passes to the agent. The service, agreement, problem and usage URLs
 * share one shape: the target address is URL-encoded, placed after a redirect prefix and followed
 * by a lang parameter from LanguageSettings. It also builds watermark text from a template and
 * formats dates.
 */
package com.lanlevan.sphere.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanlevan.sphere.application.network.find.NetChannels;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.libs.Logger;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UrlConfig {

	private static final String TAG = UrlConfig.class
			.getSimpleName();;

	private static final String SHARE_URL_KEY = "share_url_by_id_v2";

	private static OnlineConfigAgent configAgent = OnlineConfigAgent.getInstance();

	private static Context context;

	public static void init(Context ctx) {
		configAgent.updateOnlineConfig(ctx);
		context = ctx;
	}

	/**
	 * Puts the id into the {%id%} slot, so id 42 turns .../show/{%id%} into .../show/42; a remote
	 * value without the slot is returned unchanged.
	 */
	public static String getShareUrl(long id) {
		String config = configAgent.getConfigParams(context, SHARE_URL_KEY);

		if (TextUtils.isEmpty(config))
			config = "http://www.vendor.example/pano/show/{%id%}";

		if (config.contains("{%id%}"))
			config = config.replace("{%id%}", String.valueOf(id));

		return config;
	}

	@Deprecated
	public static int getLegacyPageSize() {
		String config = configAgent.getConfigParams(context, "pageSize");

		// A non-empty value must be a plain integer, or parseInt throws NumberFormatException; an
		// empty value gives 50.
		if (config.length() > 0)
			return Integer.parseInt(config);

		return 50;
	}

	public static int getPageSize() {
		String config = configAgent.getConfigParams(context, "pageSize2");

		// Same rule as the legacy key, but an empty value gives 20.
		if (config.length() > 0)
			return Integer.parseInt(config);

		return 20;
	}

	public static NetChannels.ChannelOrder getChannelOrder() {
		String config = configAgent.getConfigParams(context, "channelOrder");

		NetChannels.ChannelOrder order;
		// Any value other than hot or uploadtime falls back to recommend, the same result as the
		// explicit recommend case.
		switch (config) {
		case "recommend":
			order = NetChannels.ChannelOrder.recommend;
			break;
		case "hot":
			order = NetChannels.ChannelOrder.hot;
			break;
		case "uploadtime":
			order = NetChannels.ChannelOrder.uploadtime;
			break;
		default:
			order = NetChannels.ChannelOrder.recommend;
			break;
		}

		return order;
	}

	public static String buildWatermark(ICamera camera, String name, long shotTime) {
		String template = PlaceholderStrings.PLACEHOLDER_A;

		String language = App.getContext().getResources().getConfiguration().locale.getLanguage();
		// When the template is empty, a localized one is chosen: Chinese outside Taiwan gets the
		// simplified wording, zh_TW the traditional wording, and every other language the English
		// one.
		if (TextUtils.isEmpty(template)) {
			// Locale.CHINA, CHINESE and TAIWAN all have language "zh", so the country decides
			// whether zh_TW gets the traditional template.
			if ((language.equals(Locale.CHINA.getLanguage()) || language.equals(Locale.CHINESE.getLanguage()))
					&& !Locale.TAIWAN.getCountry().equals(App.getContext().getResources().getConfiguration().locale.getCountry())){
				template = "{%name%}{%camera%}拍摄,{%time%}";
			}else if (language.equals(Locale.TAIWAN.getLanguage())) {
				template = "{%name%}{%camera%}拍攝,{%time%}";
			} else {
				template = "{%name%}Taken on {%time%},by Orbica {%camera%}";
			}
		}
		// Each slot is replaced only if present, so a template may leave out any of name, time or
		// camera.
		if (template.contains("{%name%}"))
			template = template.replace("{%name%}", name);
		if (template.contains("{%time%}"))
			template = template.replace("{%time%}", formatDate(shotTime));
		if (template.contains("{%camera%}")){
			if (null != camera) {
				// A TwinCamera is shown as Twin and other cameras by their display name; a null
				// camera leaves the slot empty.
				template = template.replace("{%camera%}", camera instanceof TwinCamera ? "Twin" : camera.getDisplayName());
			} else {
				template = template.replace("{%camera%}", "");
			}
		}

		return template;
	}

	private static String getRedirectPrefix() {
		String redirectPrefix = configAgent.getConfigParams(context, "detuRedirectUrl");
		// The remote redirect prefix is used by every help URL builder below; when it is empty, a
		// built-in default ending in callback= is used.
		if (TextUtils.isEmpty(redirectPrefix)){
			redirectPrefix = "http://www.vendor.example/api/mobile2/lang_redirect?callback=";
		}
		return redirectPrefix;
	}

	public static String getServiceUrl() {
		String serviceUrl = configAgent.getConfigParams(context, "url_service_callback");//后面要加参数
		if (TextUtils.isEmpty(serviceUrl)){
			serviceUrl = "http://static.vendor.example/application/views/help/service.html";
		}
		try {
			// Encoding lets the whole target travel as one callback parameter, so : and / become
			// %3A and %2F; UTF-8 support is required by Java, so the catch is not reached in
			// practice.
			serviceUrl = getRedirectPrefix() + URLEncoder.encode(serviceUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// lang comes from the current resource configuration, such as en-us or zh.
		return serviceUrl + "&lang=" + LanguageSettings.getLanguageCode();
	}

	public static String getAgreementUrl() {
		String agreementUrl = configAgent.getConfigParams(context, "url_agreement_callback");//后面要加参数
		if (TextUtils.isEmpty(agreementUrl)){
			agreementUrl = "http://static.vendor.example/application/views/help/agreement.html";
		}
		try {
			agreementUrl = getRedirectPrefix() + URLEncoder.encode(agreementUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return agreementUrl + "&lang=" + LanguageSettings.getLanguageCode();
	}

	public static String getProblemUrl() {
		String url = configAgent.getConfigParams(context, "url_problem_callback");//后面要加参数
		if (TextUtils.isEmpty(url)){
			url = "http://static.vendor.example/application/views/help/app.html";
		}
		try {
			url = getRedirectPrefix() + URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url + "&lang=" + LanguageSettings.getLanguageCode();
	}

	public static String getSphere800Url() {
		String url = configAgent.getConfigParams(context, "url_document_sphere800_callback");
		if (TextUtils.isEmpty(url)){
			url = "http://static.vendor.example/application/views/help/document/sphere800/useage.html";
		}
		try {
			url = getRedirectPrefix() + URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url + "&lang=" + LanguageSettings.getLanguageCode();
	}
	
	public static String getHelpUrl() {
		String savedLanguage = LanguageSettings.getSavedLanguage();
		Logger.log(TAG, "languageCode :" + savedLanguage);

		String helpUrl = "";
		
		Resources res = App.getContext().getResources();
		Configuration conf = res.getConfiguration();
		Locale locale = conf.locale;
		// Locale.equals compares language, country and variant, so en_US does not equal ENGLISH
		// and takes the final English fallback, while zh_CN and zh both pick the simplified page.
		if (locale.equals(Locale.ENGLISH)) {
			helpUrl = "http://static.vendor.example/application/views/help/app_en.html";
		}else if (locale.equals(Locale.TAIWAN)) {
			helpUrl = "http://static.vendor.example/application/views/help/app_zh-tw.html";
		}else if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)) {
			helpUrl = "http://static.vendor.example/application/views/help/app.html";
		}else {
			helpUrl = "http://static.vendor.example/application/views/help/app_en.html";
		}

		return helpUrl;

	}

	/**
	 * 按 yyyy-MM-dd 格式化时间
	 * 
	 * @param dateMillis
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long dateMillis) {
		// SimpleDateFormat uses the default time zone, so the same millis can fall on a different
		// day in another zone; a new formatter per call avoids sharing this class, which is not
		// thread-safe, across threads.
		Date date = new Date(dateMillis);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}
}
