/*
 * Requests a signature for a file name with a GET using action get_video_sign. Gson reads the
 * reply's data into DataSign, which keeps token and key.
 */
package com.lanlevan.sphere.application.network;

import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.libs.Logger;

/**
 * 获取视频签名
 */
public class NetSign extends NetBase {
	private static final String COLUMN_FILENAME= "filename";

	private static final String ACTION_VIDEO_SIGN = "get_video_sign";
	

	public static void getSign(String fileName, JsonToDataListener<DataSign> listener) {
		Logger.d(TAG, "开始获取签名!!!");
		// The file name travels in the query string with the common columns. Because params are
		// non-null, a code other than 1 reaches onFailure.
		NetParam params = new NetParam().action(ACTION_VIDEO_SIGN).column(COLUMN_FILENAME, fileName);
		final String basePath = DatabaseManager.isRelease() ? NetConstants.PATH_RELEASE_API_MOBILE : NetConstants.PATH_DEBUG_H_TEST_P_MOBILE2;
		execute(basePath,Method.GET , params, listener);
	}

	/**
	 * Gson fills token and key by name. data given as one object or as a one-element array gives a
	 * single DataSign in the list.
	 */
	public static class DataSign {
		String token;
		String key;

		public void setToken(String token) {
			this.token = token;
		}

		public void setKey(String key) {
			this.key = key;
		}
		public String getToken() {
			return token;
		}

		public String getKey() {
			return key;
		}

	}
}
