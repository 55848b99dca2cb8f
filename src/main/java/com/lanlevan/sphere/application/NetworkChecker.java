/*
 * HTTP helper built on android-async-http. request() rewrites the base path through NetConstants,
 * reports code 1 at once when offline, and otherwise sends GET or POST through one shared async
 * client, picking a handler by whether parameters were given. Both handlers parse the JSON body
 * into a Response with code, msg and a list of data objects that Gson builds as the type argument
 * read reflectively from the callback's subclass. NetParam carries the action appended to the URL
 * and adds common app and device parameters when setAction is called. The firmware helpers build
 * on request: requestFirmwareInfo posts the firmware action, and checkFirmwareValidity turns the
 * outcome into onValid or onInvalid.
 */
package com.lanlevan.sphere.application;

import android.text.TextUtils;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.libs.NetworkUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChecker {
	private static final String TAG = NetworkChecker.class.getSimpleName();

	//	检查设备相机固件版本脚本名称
	private static final String FIRMWARE_ACTION = "get_firmware_by_appversion";

	/**
	 * Shared by every request; its timeouts are set once in the static block below.
	 */
	private static AsyncHttpClient asyncClient = new AsyncHttpClient();
	private static SyncHttpClient syncClient = new SyncHttpClient();

	static {
		// Socket and connect timeout of 3000 ms, plus at most one retry with a 3000 ms retry
		// timeout.
		asyncClient.setTimeout(3000);
		asyncClient.setMaxRetriesAndTimeout(1, 3000);

		syncClient.setTimeout(3000);
		syncClient.setMaxRetriesAndTimeout(1, 3000);
	}

	public static enum Method {
		GET, POST, HEAD;
	}

	/**
	 * Parsed server envelope. With the default parsing, data is a list even when the server sends
	 * one object, and it stays null unless code is 1 and T is not Void.
	 */
	static public class Response<T> {
		public static final String KEY_CODE = "code";
		public static final String KEY_DATA = "data";
		public static final String KEY_MSG = "msg";

		private int code;
		private String message;
		
		private List<T> data;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public List<T> getData() {
			return data;
		}

		public void setData(List<T> data) {
			this.data = data;
		}
	}

	/**
	 * Request parameters that also carry an action, which request appends to the base URL; the
	 * common parameters are added only when setAction is called.
	 */
	static public class NetParam extends RequestParams {
		private String action;

		/**
		 * Returns this through addCommonParams so calls chain, e.g. setAction("a").putString("k",
		 * "v").
		 */
		public final NetParam setAction(String action) {
			this.action = action;

			return addCommonParams();
		}

		public final String getAction() {
			// An action that was never set yields an empty suffix, so the request goes to the bare
			// base path.
			return action == null ? "" : action;
		}

		public final NetParam putNumber(String key, Number number) {
			// String.valueOf turns a null number into the text null, which is then sent as the
			// value.
			put(key, String.valueOf(number));
			return this;
		}

		public final NetParam putString(String key, String str) {
			put(key, str);
			return this;
		}

		/**
		 * A missing file is only printed, so the request goes ahead without that key.
		 */
		public final NetParam putFile(String key, File f) {
			try {
				put(key, f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return this;
		}

		public final NetParam putStream(String key, InputStream str) {
			put(key, str);
			return this;
		}

		@Override
		public String toString() {
			// Used for logging; e.g. action a with k=v prints a?k=v.
			return getAction() + "?" + super.toString();
		}

		/**
		 * Reads App's static getters, so App.onCreate must already have set the context; usercode
		 * is added only when a non-empty user code exists.
		 */
		protected NetParam addCommonParams() {
			putString("appversion", App.getVersionName());

			putString("identifier", App.getIdentifier());

			putString("mobiledevice", App.getDeviceModel());

			putString("mobilesystem", App.getSystemVersion());
			
			if (!TextUtils.isEmpty(UserManager.getCurrentUserCode())) {
				putString("usercode", UserManager.getCurrentUserCode());
			}

			return this;
		}
	}

	/**
	 * Callers must subclass this with T fixed, e.g. new BaseCallback<FirmwareInfos>() {...},
	 * because request reads T from getGenericSuperclass. A parseResponse that returns null selects
	 * the built-in JSON parsing.
	 */
	public static abstract class BaseCallback<T> implements Callback<T> {
		@Override
		public void onStart() {

		}
		@Override
		public void onProgress(long bytesWritten, long totalSize, int progress) {

		}
		protected Response<T> parseResponse(String responseBody, boolean rawJsonResponse) throws Throwable {
			return null;
		}
		@Override
		public void onFailure(int resultCode, Throwable throwable) {
			// Code 0 logs the throwable's message and any other code logs the no-network text; the
			// handlers turn HTTP status 0 into 502, so 0 arrives here only as a server response
			// code.
			if(throwable != null) {
				Logger.i(TAG, "NetBase parse data error: resultCode :"+resultCode+" --throwable :"+throwable.getMessage());
			}
			if(resultCode == 0) {
				Logger.d(TAG,throwable.getMessage());
			}else {
				Logger.d(TAG,App.getContext().getString(R.string.net_error_nonet));
			}
		}
	};

	/**
	 * Returns silently when callback is null. When offline, onFailure(1, null) is called
	 * synchronously and nothing is sent; otherwise the call returns at once and results come later
	 * through a handler.
	 */
	public final static <T> void request(String basePath, final Method method, final NetParam params, final BaseCallback<T> callback) {
		if (callback == null) return;
		// The rewritten URL is used both for logging and for the request itself.
		basePath = NetConstants.backendUrl(basePath);

		if (!NetworkUtils.isConnected()) {
			callback.onFailure(1, null);
			return;
		}

		if(params != null) {
			Logger.i(TAG, "basePath:" + basePath + "params:" + params.toString());
		}

		
		
		//获取泛型类型 未拦截泛型时使用
		final Class<T> typeClass = (Class<T>) ((ParameterizedType)callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
				
		//数据请求回调处理，用于带参数的请求
		final BaseJsonHttpResponseHandler handler = new BaseJsonHttpResponseHandler() {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onStart();
				}
			}

			// Progress is a whole percent, e.g. 512 of 2048 bytes gives 25; it stays -1 when the
			// total size is 0 or negative.
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				Logger.d(TAG,"onProgress");
				if (callback != null) {
					int progress = -1;

					if (totalSize > 0) {
						progress = (int) (bytesWritten / ((double) totalSize) * 100);
					}

					callback.onProgress(bytesWritten, totalSize, progress);
				}
			}

			// response is the object that parseResponse returned, cast back to Response<T>.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Object response) {
				handleSuccess(statusCode, headers, responseBody, (Response<T>)response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String body, Object response) {
				handleFailure(statusCode, headers, throwable, body, (Response<T>)response);
			}

			// super sends the bytes through the library's string overload on to the parsed
			// onFailure above, so handleFailure still runs.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(statusCode, headers, bytes, throwable);
				Logger.d(TAG,"onFailure4");
			}
			
			// A null response (no body, or nothing parsed) goes to onSuccess; otherwise only code
			// 1 is success, and any other code becomes onFailure with that code and msg, e.g.
			// {code:0,msg:"x"} gives onFailure(0, Throwable("x")).
			public void handleSuccess(int statusCode, Header[] headers, String responseBody, Response<T> response) {
				if (response == null || response.getCode() == 1) {
					if (callback != null) {
						callback.onSuccess(statusCode, response);
					}
				} else {
					if (callback != null) {
						callback.onFailure(response.getCode(), new Throwable(response.getMessage()));
					}
				}
			}
			
			// A non-null result from the callback's parseResponse wins. Otherwise msg and code
			// must both be present: a missing one throws JSONException, which the library reports
			// through onFailure with a null response.
			protected Response<T> parseBody(String responseBody, boolean failed) throws Throwable {
				Response<T> response = null;

				if (!failed && responseBody != null) {
					if (callback != null) {
						response = callback.parseResponse(responseBody, failed);
						if (response != null) {
							return response;
						}
					}
					JSONObject json = new JSONObject(responseBody);

					String msg = json.getString(Response.KEY_MSG);
					int code = json.getInt(Response.KEY_CODE);

					response = new Response<T>();
					response.setCode(code);
					response.setMessage(msg);

					if (code == 1 && !typeClass.isAssignableFrom(Void.class)) {  //泛型为无data时不解析data
						final List<T> list = new ArrayList<T>();
                        Gson gson = new Gson();
                        try{
                            // An array gives one object per entry. If data is a single object,
                            // getJSONArray throws and the catch wraps that object in a one-element
                            // list; if data is missing, the second lookup throws as well and the
                            // request fails.
                            JSONArray jsonArray = json.getJSONArray(Response.KEY_DATA);
                            int length = jsonArray.length();
                            for(int i = 0; i < length; ++i){
                                T data = gson.fromJson(jsonArray.getJSONObject(i).toString(), typeClass);
                                list.add(data);
                            }
                            response.setData(list);
                        }catch (JSONException e){
                            T data = gson.fromJson(json.getJSONObject(Response.KEY_DATA).toString(), typeClass);
                            list.add(data);
                            response.setData(list);
                        }



					}
				}

				return response;
			}
			
			// Status 0 is reported as 502, e.g. onFailure(502, t); every other status passes
			// through unchanged.
			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<T> response) {
				Logger.e(TAG, new Exception("NetBase onFailure: resultCode :"+statusCode+" --throwable :"+throwable.getMessage() ));

				if (callback != null) {
					int code = statusCode == 0 ? 502 : statusCode;
					callback.onFailure(code, throwable);
				}
			}
			
			// The library calls this to turn the body into the object later handed to onSuccess or
			// onFailure; when failed is true nothing is parsed and null is returned.
			@Override
			protected Object parseResponse(String responseBody, boolean failed) throws Throwable {
				return parseBody(responseBody, failed);
			}
		};
		
		//数据请求回调处理，用于无参数的请求
		final BaseJsonHttpResponseHandler simpleHandler = new BaseJsonHttpResponseHandler() {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onStart();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				if (callback != null) {
					int progress = -1;

					if (totalSize > 0) {
						progress = (int) (bytesWritten / ((double) totalSize) * 100);
					}

					callback.onProgress(bytesWritten, totalSize, progress);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Object response) {
				handleSuccess(statusCode, headers, responseBody, (Response<T>)response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String body, Object response) {
				handleFailure(statusCode, headers, throwable, body, (Response<T>)response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes,
					Throwable throwable) {
				super.onFailure(statusCode, headers, bytes, throwable);
				Logger.d(TAG,"onFailure3");
			}
			
			// Unlike the handler above, this one passes every response to onSuccess whatever its
			// code.
			public void handleSuccess(int statusCode, Header[] headers, String responseBody, Response<T> response) {
				if(callback != null){
					callback.onSuccess(statusCode, response);
				}
			}
			
			// Parses the same way as the parameterised handler; only handleSuccess differs.
			protected Response<T> parseBody(String responseBody, boolean failed) throws Throwable {
				Response<T> response = null;

				if (!failed && responseBody != null) {
					if (callback != null) {
						response = callback.parseResponse(responseBody, failed);
						if (response != null) {
							return response;
						}
					}
					JSONObject json = new JSONObject(responseBody);

					String msg = json.getString(Response.KEY_MSG);
					int code = json.getInt(Response.KEY_CODE);

					response = new Response<T>();
					response.setCode(code);
					response.setMessage(msg);

					if (code == 1 && !typeClass.isAssignableFrom(Void.class)) {  //泛型为无data时不解析data
						final List<T> list = new ArrayList<T>();
                        Gson gson = new Gson();
                        try{
                            JSONArray jsonArray = json.getJSONArray(Response.KEY_DATA);
                            int length = jsonArray.length();
                            for(int i = 0; i < length; ++i){
                                T data = gson.fromJson(jsonArray.getJSONObject(i).toString(), typeClass);
                                list.add(data);
                            }
                            response.setData(list);
                        }catch (JSONException e){
                            T data = gson.fromJson(json.getJSONObject(Response.KEY_DATA).toString(), typeClass);
                            list.add(data);
                            response.setData(list);
                        }



					}
				}

				return response;
			}

			
			// Maps status 0 to 502 in the same way as the parameterised handler.
			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<T> response) {
				Logger.e(TAG, new Exception(" onFailure: resultCode :"+statusCode+" --throwable :"+throwable.getMessage() ));

				if (callback != null) {
					int code = statusCode == 0 ? 502 : statusCode;
					callback.onFailure(code, throwable);
				}
			}
			
			@Override
			protected Object parseResponse(String responseBody, boolean failed) throws Throwable {
				return parseBody(responseBody, failed);
			}
		};

		// The parameters are logged, but the request URL is only basePath plus action; the library
		// sends the parameters as a query string for GET or as the body for POST.
		if (params != null) {
			Logger.v(TAG, "request url --- " + basePath + params.toString());
		}

		// With params the code-checking handler is used; without params simpleHandler is used and
		// passes every parsed response to onSuccess.
		switch (method) {
			case GET : {
				if (params != null) {
					asyncClient.get(basePath + params.getAction(), params, handler);
				} else {
					asyncClient.get(basePath, params, simpleHandler);
				}

			} break;

			case POST : {
				if (params != null) {
					asyncClient.post(basePath + params.getAction(), params, handler);
				} else {
					asyncClient.post(basePath, params, simpleHandler);
				}
			} break;

			case HEAD : {
			}
		}

	}

	/**
	 * Validity depends only on how the request ends: code 1 or a null parsed response calls
	 * onValid. Being offline, an HTTP error, a parse error or any other code calls onInvalid. The
	 * firmware data itself is not examined.
	 */
	public static void checkFirmwareValidity(final FirmwareCheckListener listener) {
		Logger.i(TAG,"isValid start");
		// The anonymous subclass fixes T as FirmwareInfos, which request reads reflectively to
		// drive Gson.
		NetworkChecker.requestFirmwareInfo(new NetworkChecker.BaseCallback<FirmwareInfos>() {
			@Override
			public void onSuccess(int resultCode, NetworkChecker.Response<FirmwareInfos> response) {
				Logger.i(TAG,"isValid onSuccess");
				listener.onValid();
			}
			@Override
			public void onFailure(int resultCode, Throwable throwable) {
				// The base class logs the failure before the listener is told.
				super.onFailure(resultCode, throwable);
				Logger.i(TAG,"isValid onFailure");
				listener.onInvalid();
			}
		});
	}

	public static interface FirmwareCheckListener {
		void onValid();
		void onInvalid();
	}

	/*
	 *************************************************************************************************
	 ************************************ 以下是 业务端 调用代码 写 ***************************************
	 *************************************************************************************************
	 */

	/*
	 * 请求的回调接口
	 */
	private static interface Callback<T> {
		/**
		 * The interface is private, so code outside this class implements it only through
		 * BaseCallback.
		 */
		void onStart();
		void onProgress(long bytesWritten, long totalSize, int progress);
		void onSuccess(int resultCode, Response<T> response);
		void onFailure(int resultCode, Throwable throwable);
	}


	// 相机固件版本配置信息
	static public class FirmwareInfos implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Through request, Gson fills this from a spCamerafws field inside data;
		 * parseFirmwareInfos instead builds it from every key of data.
		 */
		protected HashMap<String, FirmwareInfo> spCamerafws;

		public HashMap<String, FirmwareInfo> getSpCamerafws() {
			return spCamerafws;
		}

		public void setSpCamerafws(HashMap<String, FirmwareInfo> spCamerafws) {
			this.spCamerafws = spCamerafws;
		}
	}

	// 相机固件版本配置信息
	static public class FirmwareInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		protected String info;
		protected long time;
		protected String version;
		protected String path;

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

	// 配置固件更新信息
	
	public static void requestFirmwareInfo(BaseCallback<FirmwareInfos> callback) {
		
		// setAction also adds the common parameters, so the POST carries app version, identifier,
		// device, system and, when present, usercode.
		NetworkChecker.NetParam params = new NetworkChecker.NetParam()
				.setAction(FIRMWARE_ACTION);
		
		// Release selects the first URL, otherwise the test host is used.
		String baseUrl = DatabaseManager.isRelease() ? "https://www.camera-vendor.example/api/mobile2/" : "https://www.test.camera-vendor.example/api/mobile2/";
		// params is non-null, so the code-checking handler handles the reply.
		NetworkChecker.request(baseUrl, NetworkChecker.Method.POST, params, callback);
	}
	
	/**
	 * Reads code and msg, then treats each key of the data object as one camera entry, e.g. data
	 * {"k":{"version":"v"}} gives a one-element list whose map holds k with version v. The code is
	 * not checked before data is read, and the result is never null.
	 */
	public static Response<FirmwareInfos> parseFirmwareInfos(String resultStr) {
		Response<FirmwareInfos> response = new Response<FirmwareInfos>();
		HashMap<String, FirmwareInfo> dataMap = new HashMap<String, FirmwareInfo>(); 
		List<FirmwareInfos> list = new ArrayList<FirmwareInfos>();
		FirmwareInfos datas = new FirmwareInfos();
		try {
			JSONObject firmwareObj = new JSONObject(resultStr);
			int code = firmwareObj.getInt(Response.KEY_CODE);

			String msg = firmwareObj.getString(Response.KEY_MSG);
			response.setCode(code);
			response.setMessage(msg);
			
			// 相机固件版本的数据源
			JSONObject jsonObject = null;
			JSONObject dataObj = firmwareObj.optJSONObject(Response.KEY_DATA);
			// optJSONObject returns null both when data is missing and when it is not an object;
			// code and msg are kept and data stays null.
			if(dataObj == null) {
				Logger.e(TAG, new Exception("获取相机固件版本配置信息出错--->服务器端'data'节点数据为空 "));
				return response;
			}
			
			Iterator<String> dataKeys = dataObj.keys();
			while(dataKeys.hasNext()){
				String nextKey = dataKeys.next().toString();
			     // A value that is not an object throws and ends the loop; the partly filled map
			     // is dropped because setData is only reached afterwards.
			     jsonObject = dataObj.getJSONObject(nextKey);
			     dataMap.put(nextKey, new Gson().fromJson(jsonObject.toString(), FirmwareInfo.class));
			}
			datas.setSpCamerafws(dataMap);
			list.add(datas);
			response.setData(list);
		} catch (Exception e) {
			// On any exception, the response is returned with whatever code and msg were already
			// set.
			Logger.e(TAG, e);
			e.printStackTrace();
		}
		return response;
		
	}

}
