/*
 * Asks the mobile API for firmware records and reads them into a map keyed by the names under
 * data. getNewestFirmwareInfoBy_Appversion POSTs the get_firmware_by_appversion action, so the
 * common columns, app version among them, go with it. Its non-null params select NetBase's
 * handler, which reports success only for code 1. parseJsonToSpCameraFw reads the msg/code/data
 * envelope itself. Here data is an object of named entries, and NetBase's default Gson parsing
 * would not put those names into the map.
 */
package com.lanlevan.sphere.application.network;

import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.libs.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取相机固件版本
 */

public class NetFirmwareInfo extends NetBase {

    private static final String TAG = NetFirmwareInfo.class.getSimpleName();

    private static final String ACTION_GET_FIRMWARE_BY_APPVERSION = "get_firmware_by_appversion";

	
	public static void getNewestFirmwareInfoBy_Appversion(JsonToDataListener<FirmwareInfos> listener) {
		final NetParam params = new NetParam().action(ACTION_GET_FIRMWARE_BY_APPVERSION);
        final String basePath = DatabaseManager.isRelease() ? NetConstants.PATH_RELEASE_API_MOBILE : NetConstants.PATH_DEBUG_H_TEST_P_MOBILE2;
		execute(basePath, Method.POST, params, listener);
	}
	
	@SuppressWarnings("unused")
    public static class FirmwareInfo implements java.io.Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Gson fills these from the keys time, info, path and version. A missing time stays 0.
		 */
		protected long time;
		protected String info;
		protected String path;
		protected String version;

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		/**
		 * 
		 * @return 相机固件版本
		 */
		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

	
	@SuppressWarnings("unused")
    public static class FirmwareInfos implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		
	    protected HashMap<String, FirmwareInfo> spCamerafws;
		
		public HashMap<String, FirmwareInfo> getSpCamerafws() {
			return spCamerafws;
		}

		public void setSpCamerafws(HashMap<String, FirmwareInfo> spCamerafws) {
			this.spCamerafws = spCamerafws;
		}
	}
	
	/**
	 * Example: {"code":1,"msg":"ok","data":{"A":{"version":"1.2"}}} gives code 1, msg ok, and one
	 * FirmwareInfos that maps A to version 1.2. A missing code or msg is caught and logged and
	 * leaves code 0, which NetBase's onSuccess then reports as failure.
	 */
	@SuppressWarnings("unused")
    public static NetData<FirmwareInfos> parseJsonToSpCameraFw(String responseString){
		
		NetData<FirmwareInfos> netData = new NetData<FirmwareInfos>();
		
		HashMap<String, FirmwareInfo> spCamerafws = new HashMap<String, NetFirmwareInfo.FirmwareInfo>();
		
		List<FirmwareInfos> cFirmwareInfosList = new ArrayList<FirmwareInfos>();
		
		FirmwareInfos cFwonfig = new FirmwareInfos();

		try {
			JSONObject jsonObject = new JSONObject(responseString);

			int resultCode = jsonObject.getInt(NetBase.NetData.NODE_CODE);

            String msg = jsonObject.getString(NetBase.NetData.NODE_MSG);

            netData.setCode(resultCode);
            
            netData.setMsg(msg);
            
            // optJSONObject returns null instead of throwing when data is absent or is not an
            // object, such as an array. code and msg are then kept and data stays null.
            JSONObject jsonData = jsonObject.optJSONObject(NetBase.NetData.NODE_DATA);


            if (jsonData != null) {
				Iterator<String> it = jsonData.keys(); // 获取data节点的所有键
				while (it.hasNext()) {// 遍历data中的所有键
					String key = it.next().toString();
					// A value that is not an object throws and ends the loop. The partial map is
					// not attached, although code and msg are already set.
					JSONObject node = jsonData.getJSONObject(key); // 获取子节点
					FirmwareInfo item = new Gson().fromJson(node.toString(),
							FirmwareInfo.class);
					spCamerafws.put(key, item);
				}
				cFwonfig.setSpCamerafws(spCamerafws);

				cFirmwareInfosList.add(cFwonfig);
				netData.setData(cFirmwareInfosList);

			} else {

				Logger.v(TAG,new Exception("获取相机固件版本配置信息出错--->服务器端'data'节点数据为空 "));
			}
		} catch (Exception e) {
			Logger.v(TAG, e);
			e.printStackTrace();
		}
		return netData;
	}
	
	
}
