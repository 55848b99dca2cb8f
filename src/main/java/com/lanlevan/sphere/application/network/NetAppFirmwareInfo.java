/*
 * Fetches a static JSON document whose top-level keys each hold an app version and a firmware
 * range, and turns it into a NetData. getNewestFirmwareAndAppversion sends a GET with no
 * parameters through NetBase.execute, so no action suffix or common columns are added. The
 * document has no msg/code/data envelope. parseJsonToSpCameraFw walks its top-level keys, and a
 * listener can return that result from parseResponse to skip NetBase's default parsing.
 */
package com.lanlevan.sphere.application.network;

import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.libs.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取相机固件版本，以json格式存储在OSS
 */

public class NetAppFirmwareInfo extends NetBase {

    private static final String TAG = NetAppFirmwareInfo.class.getSimpleName();
    /**
     * Set once when the class is initialized. App.debugMode picks the test document or the live
     * one, and later changes to the flag do not affect it.
     */
    private static final String GET_FIRMWARE_BY_APPVERSION = App.debugMode? "http://static.vendor.example/install/test-app/versionupdate.json" :"http://static.vendor.example/install/app/versionupdate.json";

	
	public static void getNewestFirmwareAndAppversion(JsonToDataListener<AppFirmwareInfos> listener) {
        final String basePath = DatabaseManager.isRelease() ? GET_FIRMWARE_BY_APPVERSION : GET_FIRMWARE_BY_APPVERSION;
        // With null params, execute uses its second handler, which passes any parsed result to
        // onSuccess without checking the code field.
        execute(basePath, Method.GET, null, listener);
	}
	
	/**
	 * One entry of the document. Gson fills the fields from the JSON keys fw_max, fw_min and
	 * app_latest_version, so renaming a field stops it from being read.
	 */
	@SuppressWarnings("unused")
    public static class AppFirmwareInfo implements java.io.Serializable {

		private static final long serialVersionUID = 1L;

		protected  String fw_max;

        protected String app_latest_version;
        protected String fw_min;

		public String getFw_max() {
			return fw_max;
		}

		public void setFw_max(String fw_max) {
			this.fw_max = fw_max;
		}

		/**
		 *
		 * @return app最新版本
		 */
		public String getApp_latest_version() {
			return app_latest_version;
		}

		public void setApp_latest_version(String app_latest_version) {
			this.app_latest_version = app_latest_version;
		}

        public String getFw_min() {
            return fw_min;
        }

        public void setFw_min(String fw_min) {
            this.fw_min = fw_min;
        }

	}
	
	@SuppressWarnings("unused")
    public static class AppFirmwareInfos implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		
	    protected HashMap<String, AppFirmwareInfo> spCamerafws;
		
		public HashMap<String, AppFirmwareInfo> getSpCamerafws() {
			return spCamerafws;
		}

		public void setSpCamerafws(HashMap<String, AppFirmwareInfo> spCamerafws) {
			this.spCamerafws = spCamerafws;
		}
	}
	
	/**
	 * The returned NetData keeps code 0 and msg null, and its data is a one-item list. Example:
	 * {"camA":{"fw_max":"2.0","fw_min":"1.0","app_latest_version":"3.1"}} gives one
	 * AppFirmwareInfos that maps camA to those three values. Malformed JSON is logged and leaves
	 * data null.
	 */
	public static NetData<AppFirmwareInfos> parseJsonToSpCameraFw(String json) {
		NetData<AppFirmwareInfos> netData = new NetData<AppFirmwareInfos>();
		HashMap<String, AppFirmwareInfo> spCamerafws = new HashMap<String, NetAppFirmwareInfo.AppFirmwareInfo>();
		List<AppFirmwareInfos> appFirmwareInfosList = new ArrayList<AppFirmwareInfos>();
		AppFirmwareInfos mAppFWonfig = new AppFirmwareInfos();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject!=null) {
				Iterator<String> it = jsonObject.keys(); // 获取最外层JSON的所有键
				while (it.hasNext()) {// 遍历所有键
					String key = it.next().toString();
					// A value that is not an object throws here and ends the loop. The exception
					// is logged, the partial map is never attached, and data stays null.
					JSONObject node = jsonObject.getJSONObject(key); // 获取子节点
					AppFirmwareInfo item = new Gson().fromJson(node.toString(),
							AppFirmwareInfo.class);
					Logger.v(TAG, "app固件版本 key - " + key + "spCameraFw :" + item.getApp_latest_version() + item.getFw_max() + item.getFw_min() );
					spCamerafws.put(key, item);
				}
				mAppFWonfig.setSpCamerafws(spCamerafws);
				appFirmwareInfosList.add(mAppFWonfig);

				netData.setData(appFirmwareInfosList);

			}else {
				Logger.v(TAG,new Exception("获取固件app版本异常"));

			}
		} catch (Exception e) {
			Logger.v(TAG, e);
			e.printStackTrace();
		}

		return netData;
	}
	
	
}
