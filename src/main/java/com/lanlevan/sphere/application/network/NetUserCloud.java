/*
 * Builds calls to the mobile API for a user's cloud collection items: listing them page by page,
 * fetching one by id, and deleting one or several. Each static method fills a NetParam with an
 * action name and its columns, then passes it to the inherited execute with the host, POST and the
 * caller's listener, whose type parameter names the expected result. Listing and lookup results
 * are typed as DataCloudPanoInfo, which adds video fields over DataInfoCommon and builds a stream
 * URL from app_config plus a quality index taken from VideoQuality.
 */
package com.lanlevan.sphere.application.network;

import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.UrlConfig;
import com.lanlevan.sphere.application.network.entity.DataInfoCommon;

import java.util.List;

public class NetUserCloud extends NetBase{

	/**
	 * Request key for the picture-mode filter; the listings below send 6 and 3, the same numbers
	 * as DataInfoCommon.MODE_VIDEO and MODE_PHOTO.
	 */
	public final static String COLUMN_MODE = "picmode";
	private final static String COLUMN_DOMAIN_NAME = "domainname";

	private static final String COLUMN_ID = "id";
	private static final String COLUMN_IDS = "ids";

	private static final String ACTION_GETINFO = "get_collection_by_id";
	private static final String ACTION_GET_USER_ALL_COLLECTION = "get_user_all_collection";
	private static final String ACTTION_DEL_USERDATA = "delete_collection";
	private static final String ACTION_DEL_USERDATAS = "delete_collections";


	/**
	 * One cloud item with its HTML5 paths, quality range and duration; video URLs come from the
	 * inherited app_config, so it must be set before any URL getter is called.
	 */
	public static class DataCloudPanoInfo extends DataInfoCommon
	{
		private static final long serialVersionUID = 1L;
		String html5_path;
		public String getHtml5_path() {
			return html5_path;
		}

		public void setHtml5_path(String html5_path) {
			this.html5_path = html5_path;
		}

		public String getHtml5_3dpreview() {
			return html5_3dpreview;
		}

		public void setHtml5_3dpreview(String html5_3dpreview) {
			this.html5_3dpreview = html5_3dpreview;
		}

		private int max_quality;
		public int getMax_quality() {
			return max_quality;
		}

		public void setMax_quality(int max_quality) {
			this.max_quality = max_quality;
		}

		public int getDefault_quality() {
			return default_quality;
		}

		public void setDefault_quality(int default_quality) {
			this.default_quality = default_quality;
		}

		/**
		 * Index used by getDefaultVideoUrl; if it is never set it stays 0, giving a URL ending in
		 * "/0".
		 */
		private int default_quality;
		String html5_3dpreview;
		private float duration;


		// drops any query part of the config url and appends the quality index
		private String getVideoUrlByQuality(int nQuality){
			String strUrl ="";
			// Example: "base/v?k=1" with quality 2 gives "base/v/2"; "base/v" with quality 2 also
			// gives "base/v/2".
			if(getApp_config().contains("?")){
				String[] array = getApp_config().split("\\?");
				// A config made only of question marks splits into no parts, so the empty string
				// is returned.
				if (array.length > 0)
					strUrl = array[0] + "/" + String.valueOf(nQuality);
			} else
				strUrl = getApp_config() + "/" + String.valueOf(nQuality);
			return strUrl;
		}
		public String getDefaultVideoUrl(){
			return getVideoUrlByQuality(getDefault_quality());
		}

		/**
		 * Public entry that maps the enum to its index, so callers outside the package never deal
		 * with raw numbers.
		 */
		public String getVideoUrlByQuality(VideoQuality videoQuality){
			return getVideoUrlByQuality(videoQuality.getVideoQualityIndex());
		}

		public float getDuration() {
			return duration;
		}
	}
	
	/**
	 * Each constant carries the index 1 to 4 that is appended to the video URL; the int constants
	 * below repeat the same numbers.
	 */
	public enum VideoQuality{
		FLUENT(1),
		STANDARD(2),
		HIGH_DEFINITION(3),
		SUPER_CLEAR(4);

		VideoQuality(int quality) {
			this.quality = quality;
		}

		final public static int QUALITY_FLUENT = 1;
		final public static int QUALITY_STANDARD = 2;
		final public static int QUALITY_HIGH_DEFINITION = 3;
		final public static int QUALITY_SUPER_CLEAR = 4;

		
		int quality;
		
		int getVideoQualityIndex(){
			return quality;
		}
	}

	/**
	 * Pages by the id of the last item already received, with the regular page size, filtered to
	 * one user's domain name.
	 */
	public static void getUserAllDataByDomainname(String domainname, long last_id,  JsonToDataListener<DataCloudPanoInfo> jsonToDataListener){
		NetParam param = new NetParam()
		.action(ACTION_GET_USER_ALL_COLLECTION)
		.column("lastid", last_id)
		.column("pagesize", UrlConfig.getPageSize())
		.column(COLUMN_DOMAIN_NAME, domainname);
		// The release flag picks the first host, otherwise the second; all requests in
		// this class share that choice.
		execute(DatabaseManager.isRelease() ? "https://www.panorama.example/api/mobile2/" : "https://www.test.panorama.example/api/mobile2/", Method.POST, param, jsonToDataListener);
	}

	/**
	 * Same listing action but filtered to picture mode 6 and using the legacy page size.
	 */
	private static void getUserVideoCloudData(int nLastId, JsonToDataListener<DataCloudPanoInfo> jsonToDataListener){
		NetParam param = new NetParam()
			.action(ACTION_GET_USER_ALL_COLLECTION)
			.column("lastid", nLastId)
			.column("pagesize", UrlConfig.getLegacyPageSize())
			.column(COLUMN_MODE, 6);
		execute(DatabaseManager.isRelease() ? "https://www.panorama.example/api/mobile2/" : "https://www.test.panorama.example/api/mobile2/", Method.POST, param, jsonToDataListener);
	}

	/**
	 * Same as the video listing but with picture mode 3.
	 */
	private static void getUserPanoCloudData(int nLastId, JsonToDataListener<DataCloudPanoInfo> jsonToDataListener){
		NetParam param = new NetParam()
				.action(ACTION_GET_USER_ALL_COLLECTION)
				.column("lastid", nLastId)
				.column("pagesize", UrlConfig.getLegacyPageSize())
				.column(COLUMN_MODE, 3);
		execute(DatabaseManager.isRelease() ? "https://www.panorama.example/api/mobile2/" : "https://www.test.panorama.example/api/mobile2/", Method.POST, param, jsonToDataListener);
	}

	public static void delUserCloudData(long nId ,JsonToDataListener<Void> jsonToDataListener)
	{
		NetParam param = new NetParam().action(ACTTION_DEL_USERDATA).column(COLUMN_ID, nId);
		execute(DatabaseManager.isRelease() ? "https://www.panorama.example/api/mobile2/" : "https://www.test.panorama.example/api/mobile2/", Method.POST, param, jsonToDataListener);
	}

	/**
	 * The list must hold at least one id: the ids are joined into one comma-separated value, e.g.
	 * ["4","9"] becomes "4,9".
	 */
	public static void delUserCloudDatas(List<String> nId ,JsonToDataListener<Void> jsonToDataListener) {
		StringBuffer stringBuffer = new StringBuffer();
		for (String str:nId) {
			stringBuffer.append(str + ",");
		}
		// Trims the trailing comma added by the loop; with an empty list there is nothing to trim
		// and substring throws.
		String strId = stringBuffer.toString().substring(0, stringBuffer.toString().length() -1 );
		NetParam param = new NetParam().action(ACTION_DEL_USERDATAS).column(COLUMN_IDS, strId);
		execute(DatabaseManager.isRelease() ? "https://www.panorama.example/api/mobile2/" : "https://www.test.panorama.example/api/mobile2/" , Method.POST, param, jsonToDataListener);
	}

	/**
	 * Looks up one item by its numeric id and delivers it as a DataCloudPanoInfo.
	 */
	public static void getDataInfobyId(long nId , JsonToDataListener<DataCloudPanoInfo> jsonToDataListener) {
		NetParam param = new NetParam().action(ACTION_GETINFO).column(COLUMN_ID, nId);
		execute(DatabaseManager.isRelease() ? "https://www.panorama.example/api/mobile2/" : "https://www.test.panorama.example/api/mobile2/", Method.POST, param, jsonToDataListener);
	}
}
