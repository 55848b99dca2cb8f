/*
 * Fetches the channel list and the items of one channel from the mobile API over GET. The channel
 * list uses an English API path when the language setting is English, otherwise the default path;
 * the per-channel listing always uses the default path. Results arrive as DataChannel records or
 * as DataCloudPanoInfo items shared with the user cloud calls.
 */
package com.lanlevan.sphere.application.network.find;

import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.LanguageSettings;
import com.lanlevan.sphere.application.UrlConfig;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetUserCloud;

import java.io.Serializable;

public class NetChannels extends NetBase{

	private static final String ACTION_CHANNELS = "get_channels";
	private static final String ACTION_GET_CHANNEL_INFO = "get_collection_by_channel";

	/**
	 * Sends only the action name; the host is chosen first by language and then by the release
	 * flag, giving four possible base URLs.
	 */
	public static void getFindChannels(JsonToDataListener<DataChannel> jsonToDataListener){
		NetParam param = new NetParam()
        		.action(ACTION_CHANNELS)
        		;
        execute(LanguageSettings.isEnglish() ? (DatabaseManager.isRelease() ? "https://www.panorama.example/en/api/mobile/" : "https://www.test.panorama.example/en/api/mobile/") :(DatabaseManager.isRelease() ? "https://www.panorama.example/api/mobile2/" : "https://www.test.panorama.example/api/mobile2/"), Method.GET, param, jsonToDataListener);
	}
	/**
	 * Pages by index rather than by last id, and sends every value as a string; the order column
	 * is the enum constant name of the configured channel order.
	 */
	public static void getChannelDatasById(long channel_id, int pageindex,  JsonToDataListener<NetUserCloud.DataCloudPanoInfo> jsonToDataListener){
		NetParam param = new NetParam()
				.action(ACTION_GET_CHANNEL_INFO)
				.column("channelid", String.valueOf(channel_id))
				.column("pageindex", String.valueOf(pageindex))
        		.column("pagesize", String.valueOf(UrlConfig.getPageSize()))
				.column("order", UrlConfig.getChannelOrder().name());
		execute(DatabaseManager.isRelease() ? "https://www.panorama.example/api/mobile2/" : "https://www.test.panorama.example/api/mobile2/", Method.GET, param, jsonToDataListener);
	}

	/**
	 * Serializable channel record; its id is exposed through get_id and set_id.
	 */
	public static class DataChannel implements Serializable{

		public long get_id() {
			return id;
		}

		public void set_id(long _id) {
			this.id = _id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		private static final long serialVersionUID = 1L;
		private long id;
		private String name;
		private String thumb;
		private String summary;
		private String color;
	}

	/**
	 * Constant names are lowercase so name() yields the same text as the matching string
	 * constants, e.g. hot.name() equals HOT.
	 */
	public enum ChannelOrder {
		hot,
		recommend,
		uploadtime;

        public static final String HOT = "hot";
		public static final String RECOMMEND = "recommend";
		public static final String UPLOADTIME = "uploadtime";

    }

}
