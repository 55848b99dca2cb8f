/*
 * Sends every backend request for the network classes and turns the JSON replies into typed
 * NetData results. execute takes a base URL and rewrites it through NetConstants.backendUrl. It
 * appends the NetParam action and sends GET or POST through one shared static AsyncHttpClient. Its
 * handlers first offer the raw reply to the listener's parseResponse hook. Otherwise they read a
 * msg/code/data envelope and let Gson build the listener's type argument from data. Results and
 * errors reach callers only through JsonToDataListener, and uploadFile uses the same client with
 * its own listener type.
 */
package com.lanlevan.sphere.application.network;

import android.text.TextUtils;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.UserManager;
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
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetBase {
    protected final static String TAG = "NetBase";
    /**
     * Both clients are static and shared by every subclass, so a timeout change applies to all
     * requests. execute and uploadFile send only through asyncHttpClient.
     */
    private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    private static SyncHttpClient syncHttpClient = new SyncHttpClient();

    static {
        // Defaults: 10000 ms timeouts, one retry for the async client and three for the sync
        // client.
        asyncHttpClient.setTimeout(10000);
        asyncHttpClient.setMaxRetriesAndTimeout(1, 10000);

        syncHttpClient.setTimeout(10000);
        syncHttpClient.setMaxRetriesAndTimeout(3, 10000);
    }


    /**
     * Replaces both clients with new instances that carry the static-block defaults, which
     * discards any value set by setTimeout. Requests already started keep the old client.
     */
    public static void initHttpClient() {

        Logger.v(TAG, "initHttpClient");
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(10000);
        asyncHttpClient.setMaxRetriesAndTimeout(1, 10000);

        syncHttpClient = new SyncHttpClient();
        syncHttpClient.setTimeout(10000);
        syncHttpClient.setMaxRetriesAndTimeout(3, 10000);
    }

    /**
     * Although this is an instance method, it reconfigures the shared static clients for every
     * caller. Here the sync client gets one retry instead of three.
     */
    public void setTimeout(int timeout) {
        asyncHttpClient.setTimeout(timeout);
        asyncHttpClient.setMaxRetriesAndTimeout(1, timeout);

        syncHttpClient.setTimeout(timeout);
        syncHttpClient.setMaxRetriesAndTimeout(1, timeout);
    }

    /**
     * With a null listener nothing is sent and nothing is reported. When the device is offline,
     * the listener gets onFailure(1, null) at once, before any request is made.
     */
    public static final <T> void execute(final String baseUrl, Method requestMethod, final NetParam params,
                                         final JsonToDataListener<T> jsonToDataListener) {
        if (jsonToDataListener == null) {
            return;
        }
        final String basePath = NetConstants.backendUrl(baseUrl);
        if (!NetworkUtils.isConnected()) {
            jsonToDataListener.onFailure(1, null);
            return;
        }
        if (params != null)
            Logger.v(TAG, "basePath:" + basePath + "params:" + params.toString());

        // 从listener的泛型父类中取出数据类型
        Type genericSavedInstanceState = jsonToDataListener.getClass().getGenericSuperclass();
        // Reads T from the listener's direct superclass, so the listener must be written as a
        // subclass of JsonToDataListener<SomeClass>. For new JsonToDataListener<DataSign>(){...},
        // clazz is DataSign.class. A superclass without type arguments, or a generic type
        // argument, makes this cast throw.
        final Class<T> clazz = (Class<T>) ((ParameterizedType) genericSavedInstanceState).getActualTypeArguments()[0];

        // Used when params are non-null. Unlike the second handler, its onSuccess treats any code
        // other than 1 as failure.
        BaseJsonHttpResponseHandler<NetData<T>> responseHandler = new BaseJsonHttpResponseHandler<NetData<T>>() {
            @Override
            protected NetData<T> parseResponse(String responseString, boolean isFailure) throws Throwable {
                Logger.v(TAG, responseString);
                if (!isFailure && responseString != null) {

                    if (jsonToDataListener != null) {
                        // A non-null result from the listener hook replaces all of the envelope
                        // parsing below, including the code that onSuccess checks.
                        NetData<T> parsedResponse = jsonToDataListener.parseResponse(responseString, isFailure);
                        if (parsedResponse != null) {
                            return parsedResponse;
                        }
                    }

                    // msg and code are required. If either is missing, or the body is not a JSON
                    // object, the exception leaves parseResponse and the library reports it
                    // through onFailure.
                    JSONObject jsonObject = new JSONObject(responseString);
                    String msg = jsonObject.getString(NetBase.NetData.NODE_MSG);
                    int resultCode = jsonObject.getInt(NetBase.NetData.NODE_CODE);
                    NetBase.NetData<T> netData = new NetBase.NetData<T>();
                    netData.setCode(resultCode);
                    netData.setMsg(msg);
                    // data is read only when code is 1 and T is neither Void nor Object, so Void
                    // listeners get a NetData whose data is null.
                    if (resultCode == 1 && !clazz.isAssignableFrom(Void.class)) {
                        List<T> resultData = new ArrayList<T>();
                        Gson gson = new Gson();
                        try {
                            // data may be an array or a single object. [{..},{..}] gives a
                            // two-item list. {..} makes getJSONArray throw, and the catch wraps
                            // that one object in a one-item list. If data is absent, the catch
                            // throws again and the reply fails as above.
                            JSONArray jsonArrayData = jsonObject.getJSONArray(NetBase.NetData.NODE_DATA);
                            int length = jsonArrayData.length();
                            JSONObject itemJsonObject = null;
                            T resultItem = null;
                            for (int i = 0; i < length; i++) {
                                itemJsonObject = jsonArrayData.getJSONObject(i);
                                resultItem = gson.fromJson(itemJsonObject.toString(), clazz);
                                resultData.add(resultItem);
                            }
                            netData.setData(resultData);
                        } catch (JSONException e) {
                            JSONObject jsonData = jsonObject.getJSONObject(NetBase.NetData.NODE_DATA);
                            T resultItem = gson.fromJson(jsonData.toString(), clazz);
                            resultData.add(resultItem);
                            netData.setData(resultData);
                        }
                    }
                    return netData;
                }
                // A successful reply with a null body also ends here, and onSuccess still forwards
                // the null result to the listener as success.
                return null;
            }

            @Override
            public void onFailure(int resultCode, Header[] headers, Throwable throwable, String errorResponse,
                                  NetBase.NetData<T> netData) {
                Logger.v(TAG, new Exception("NetBase onFailure: resultCode :" + resultCode + " --throwable :" + throwable.getMessage()));
                if (jsonToDataListener != null) {
                    // A status of 0 is reported as NetError.error_offline (502), so listeners
                    // never receive code 0 from a transport failure.
                    if (resultCode == 0) {
                        resultCode = NetError.error_offline;
                    }
                    jsonToDataListener.onFailure(resultCode, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, NetData<T> netData) {
                // Example: {"code":0,"msg":"denied"} arrives as onFailure(0, Throwable("denied")),
                // and the default listener logs that message because the code is 0.
                if (netData == null || netData.getCode() == 1) {
                    if (jsonToDataListener != null) {
                        jsonToDataListener.onSuccess(statusCode, netData);
                    }
                } else {
                    if (jsonToDataListener != null) {
                        jsonToDataListener.onFailure(netData.getCode(), new Throwable(netData.getMsg()));
                    }
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (jsonToDataListener != null) {
                    // Percent of totalSize: 512 of 2048 bytes gives 25. An unknown or zero size
                    // gives -1.
                    int progress = (int) ((totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100 : -1);
                    jsonToDataListener.onProgress(bytesWritten, totalSize, progress);
                }
            }

            @Override
            public void onStart() {
                if (jsonToDataListener != null) {
                    jsonToDataListener.onStart();
                }
            }
        };

        // execute uses this only when params are null. Parsing matches the handler above, but
        // onSuccess forwards every result whatever its code, and it still runs on the async
        // client.
        BaseJsonHttpResponseHandler<NetData<T>> responseSyncHandler = new BaseJsonHttpResponseHandler<NetData<T>>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, NetData<T> netData) {
                if (jsonToDataListener != null) {
                    jsonToDataListener.onSuccess(statusCode, netData);
                }
            }

            @Override
            public void onFailure(int resultCode, Header[] headers, Throwable throwable, String errorResponse,
                                  NetBase.NetData<T> netData) {
                Logger.v(TAG, new Exception("NetBase onFailure: resultCode :" + resultCode + " --throwable :" + throwable.getMessage()));
                if (jsonToDataListener != null) {
                    if (resultCode == 0) {
                        resultCode = NetError.error_offline;
                    }
                    jsonToDataListener.onFailure(resultCode, throwable);
                }
            }

            @Override
            public void onStart() {
                if (jsonToDataListener != null) {
                    jsonToDataListener.onStart();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (jsonToDataListener != null) {
                    int progress = (int) ((totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100 : -1);
                    jsonToDataListener.onProgress(bytesWritten, totalSize, progress);
                }
            }

            @Override
            protected NetData<T> parseResponse(String responseString, boolean isFailure) throws Throwable {
                Logger.v(TAG, responseString);
                if (!isFailure && responseString != null) {
                    if (jsonToDataListener != null) {
                        NetData<T> parsedResponse = jsonToDataListener.parseResponse(responseString, isFailure);
                        if (parsedResponse != null) {
                            return parsedResponse;
                        }
                    }

                    JSONObject jsonObject = new JSONObject(responseString);
                    String msg = jsonObject.getString(NetBase.NetData.NODE_MSG);
                    int resultCode = jsonObject.getInt(NetBase.NetData.NODE_CODE);
                    NetBase.NetData<T> netData = new NetBase.NetData<T>();
                    netData.setCode(resultCode);
                    netData.setMsg(msg);
                    if (resultCode == 1 && !clazz.isAssignableFrom(Void.class)) {
                        List<T> resultData = new ArrayList<T>();
                        Gson gson = new Gson();
                        try {
                            JSONArray jsonArrayData = jsonObject.getJSONArray(NetBase.NetData.NODE_DATA);
                            int length = jsonArrayData.length();
                            JSONObject itemJsonObject = null;
                            T resultItem = null;
                            for (int i = 0; i < length; i++) {
                                itemJsonObject = jsonArrayData.getJSONObject(i);
                                resultItem = gson.fromJson(itemJsonObject.toString(), clazz);
                                resultData.add(resultItem);
                            }
                            netData.setData(resultData);
                        } catch (JSONException e) {
                            JSONObject jsonData = jsonObject.getJSONObject(NetBase.NetData.NODE_DATA);
                            T resultItem = gson.fromJson(jsonData.toString(), clazz);
                            resultData.add(resultItem);
                            netData.setData(resultData);
                        }
                    }
                    return netData;
                }
                return null;
            }
        };

        if (params != null) {
            // NetParam.toString starts with the action, so this logs the full URL followed by the
            // query.
            Logger.d(TAG, "request url --- " + basePath + params.toString());
        }
        // HEAD falls to default, so no request is sent and the listener is never called.
        switch (requestMethod) {
            case GET:
                if (params != null) {
                    // The action is appended to the base, for example PATH_RELEASE_API_MOBILE plus
                    // get_video_sign, and the params go out as the query string.
                    asyncHttpClient.get(basePath + params.getAction(), params, responseHandler);
                } else {
                    asyncHttpClient.get(basePath, params, responseSyncHandler);
                }
                break;
            case POST:
                if (params != null) {
                    // For POST the URL is built the same way and the params form the request body.
                    asyncHttpClient.post(basePath + params.getAction(), params, responseHandler);
                } else {
                    asyncHttpClient.post(basePath, params, responseSyncHandler);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Base type for every caller. Subclasses must supply onSuccess, the other callbacks have
     * defaults, and a null from parseResponse means NetBase's envelope parsing is used.
     */
    public static abstract class JsonToDataListener<T> implements JsonToDataListenerBase<T> {

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int resultCode, Throwable throwable) {
            if (throwable != null) {
                Logger.v(TAG, "NetBase parse data error: resultCode :" + resultCode + " --throwable :" + throwable.getMessage());
            }
            // Code 0 logs the throwable's own message. Any other code, including the offline 1 and
            // 502, logs the localized no-network string.
            if (resultCode == 0) {
                Logger.e(TAG, throwable.getMessage());
            } else {
                Logger.e(TAG, App.getContext().getString(R.string.net_error_nonet));
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize, int progress) {
        }

        protected NetData<T> parseResponse(String response, boolean isFailure) throws Throwable {
            return null;
        }
    }


    /**
     * Private, so results can only be received by extending JsonToDataListener.
     */
    private interface JsonToDataListenerBase<T> {
        void onStart();

        void onSuccess(int statusCode, NetData<T> netData);

        void onFailure(int resultCode, Throwable throwable);

        void onProgress(long bytesWritten, long totalSize, int progress);
    }

    /**
     * 上传文件
     *
     * @param URL
     * @param file
     */
    public static void uploadFile(String URL, File file, final UploadFileListener uploadFileListener) {

        // The file is posted as form field uploadfile. If it cannot be found, the exception is
        // only printed and the POST is still sent without it.
        RequestParams fileParams = new RequestParams();
        try {
            fileParams.put("uploadfile", new File(file.getAbsolutePath()));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }


        // parseResponse returns the raw body, so any successful HTTP status counts as success
        // whatever the body says. uploadFileListener must be non-null.
        asyncHttpClient.post(NetConstants.backendUrl(URL), fileParams, new BaseJsonHttpResponseHandler<String>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse,
                                  String data) {
                uploadFileListener.onFailed();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Whole percent of the upload: 3 of 4 bytes gives 75.
                uploadFileListener.onProgress((int) (bytesWritten * 1.0 / totalSize * 100));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, String data) {
                Logger.i(TAG, "固件上传完成");
                uploadFileListener.onSuccess();
            }

            @Override
            protected String parseResponse(String responseString, boolean isFailure) throws Throwable {
                Logger.v(TAG, responseString);
                return responseString;
            }
        });
    }


    public static interface UploadFileListener {
        void onProgress(int progress);

        void onFailed();

        void onSuccess();
    }


    public static enum Method {
        GET, POST, HEAD
    }


    /**
     * Request parameters plus the path suffix that is appended to the base URL. Call action first,
     * since it also adds the common columns.
     */
    public static class NetParam extends RequestParams {

        private String action;

        public final NetParam action(String action) {
            this.action = action;
            return basicColumn();
        }

        public final String getAction() {
            // A missing action becomes empty text, so the request goes to the base URL itself.
            return action == null ? "" : action;
        }

        // 公共参数
        protected NetParam basicColumn() {
            // Common columns sent with every request that sets an action. usercode is added only
            // when a user code is present.
            this.put(NetConstants.COLUMN_APPVERSION, App.getVersionName());
            this.put(NetConstants.COLUMN_IDENTIFIER, App.getIdentifier());
            this.put(NetConstants.COLUMN_MOBILEDEVICE, App.getDeviceModel());
            this.put(NetConstants.COLUMN_MOBILESYSTEM, App.getSystemVersion());
            if (!TextUtils.isEmpty(UserManager.getCurrentUserCode())) {
                this.put(NetConstants.COLUMN_USERCODE, UserManager.getCurrentUserCode());
            }
            return this;
        }

        // add params
        public final NetParam column(String keyName, Number value) {
            // Numbers are sent as decimal text, so 42L becomes "42".
            this.put(keyName, String.valueOf(value));
            return this;
        }

        public final NetParam column(String keyName, String value) {
            this.put(keyName, value);
            return this;
        }

        public final NetParam column(String keyName, File file) {
            try {
                // A missing file is only printed. The key is not added and the chain continues.
                this.put(keyName, file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return this;
        }

        public final NetParam column(String keyName, InputStream stream) {
            this.put(keyName, stream);
            return this;
        }

        @Override
        public String toString() {
            // The action, then "?" and the parameter text, for example get_video_sign?filename=...
            // It is used in request logs.
            return this.getAction() + "?" + super.toString();
        }

    }


    /**
     * The basic JSON entity of data returned by http.
     * <p>
     * msg : message, data : an object or an array of objects, code : 1 on success
     */
    public static class NetData<T> {
        /**
         * Envelope keys of every reply that execute parses itself. Code 1 means success.
         */
        public final static String NODE_MSG = "msg";
        public final static String NODE_DATA = "data";
        public final static String NODE_CODE = "code";
        private int code;
        private String msg;
        /**
         * Holds one item when the reply's data was a single object and one per element for an
         * array. It stays null when data was not parsed.
         */
        private List<T> data;

        public int getCode() {
            return code;
        }


        public void setCode(int code) {
            this.code = code;
        }


        public String getMsg() {
            return msg;
        }


        public void setMsg(String msg) {
            this.msg = msg;
        }


        public List<T> getData() {
            return data;
        }


        public void setData(List<T> data) {
            this.data = data;
        }

    }

}
