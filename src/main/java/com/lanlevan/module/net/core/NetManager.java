/*
 * Wraps one shared android-async-http client and hands results to listener objects in three
 * styles. request passes on the raw text, requestJson parses the whole body with Gson into one T,
 * and requestTyped parses the code/msg/data envelope into ApiResponse<T>. Each style builds a URL
 * from the RequestBuilder, logs it with the parameters, wraps the listener in a library response
 * handler and dispatches by Method. Typed requests also add every common parameter and the current
 * user code, and use the URL provider's API base when the builder has none. download streams a GET
 * into a file, and all callers share the static client, Gson, provider and parameter map.
 */
package com.lanlevan.module.net.core;

import android.text.TextUtils;

import com.lanlevan.module.libs.DTLog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.sphere.application.UserManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求基本封装
 * 基于android-async-http、google-gson
 */
public class NetManager {

    public static final String TAG = "NetBase";

    /**
     * 请求的Host和Base path
     */
    private static UrlProvider urlProvider;

    /**
     * Concurrent map, so entries can be added while a typed request iterates it; its values are
     * copied into each typed request's parameters.
     */
    private static final Map<String, String> commonParams = new ConcurrentHashMap<String, String>();

    /**
     * One client serves every request, so the settings from the static block apply to all of them.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    private static SyncHttpClient syncClient = new SyncHttpClient();

    private static Gson gson = new Gson();

    static {
        // Sets a 10 000 ms timeout and retry settings of 3 retries with 10 000 ms; the sync client
        // gets the same values.
        httpClient.setTimeout(10 * 1000);
        httpClient.setMaxRetriesAndTimeout(3, 10 * 1000);
        syncClient.setTimeout(10 * 1000);
        syncClient.setMaxRetriesAndTimeout(3, 10 * 1000);
        // Default provider until NetConfig.setUrlProvider replaces it. This class reads only
        // getApiBase, which gives ApiConfig.API_BASE.
        urlProvider = new UrlProvider() {
            @Override
            public String getHost() {
                return "http://www.test.app.example/api/mobile2/";
            }

            @Override
            public String getApiBase() {
                return ApiConfig.API_BASE;
            }
        };
    }

    /**
     * Reached through NetConfig.setUrlProvider. A null provider makes typed requests log an error
     * and return without any callback.
     */
    static void setUrlProvider(UrlProvider urlProvider) {
        NetManager.urlProvider = urlProvider;
    }

    /**
     * Changes made to the returned client apply to every request sent from here.
     */
    public static AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * 添加所有请求相同的参数，如版本号、token信息等
     */
    static void putCommonParam(String key, String value) {
        // Putting an existing key replaces its value. A null key or value throws, since
        // ConcurrentHashMap accepts neither.
        commonParams.put(key, value);
    }

    public static final void get(RequestBuilder requestBuilder, final StringListener listener) {
        request(Method.GET, requestBuilder, listener);
    }

    public static final void post(RequestBuilder requestBuilder, final StringListener listener) {
        request(Method.POST, requestBuilder, listener);
    }

    /**
     * Sends the request and hands the raw body to listener, which may be null. A null method,
     * builder or base URL returns quietly with no callback, and no common params or user code are
     * added.
     */
    public static final void request(Method method, RequestBuilder requestBuilder, final StringListener listener) {
        if (method == null) return;
        String url = buildUrl(requestBuilder);
        if (url == null) return;

        // Logs the URL followed by the encoded parameters, in the shape of a query string.
        DTLog.debug(TAG, url + "?" + requestBuilder.toString());

        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (listener != null) listener.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                if (listener != null) listener.onFailure(statusCode, throwable);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (listener != null) listener.onSuccess(statusCode, responseString);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null) listener.onFinish();
            }
        };
        RequestParams params = requestBuilder.getParams();
        switch (method) {
            case GET:
                httpClient.get(url, params, responseHandler);
                break;
            case POST:
                httpClient.post(url, params, responseHandler);
                break;
        }
    }

    private static String buildUrl(RequestBuilder requestBuilder) {
        if (requestBuilder == null) return null;
        String baseUrl = requestBuilder.getBaseUrl();
        //找不到base url
        if (baseUrl == null) return null;
        if (!baseUrl.endsWith(File.separator)) {
            baseUrl = baseUrl + File.separator;
        }
        return baseUrl + requestBuilder.getPath();
    }

    public static final <T> void getJson(RequestBuilder requestBuilder, final DefaultTypedDataListener<T> listener) {
        requestJson(Method.GET, requestBuilder, listener);
    }

    public static final <T> void postJson(RequestBuilder requestBuilder, final DefaultTypedDataListener<T> listener) {
        requestJson(Method.POST, requestBuilder, listener);
    }

    /**
     * Parses the whole body into one T and adds no common params or user code.
     */
    public static final <T> void requestJson(Method method, RequestBuilder requestBuilder, final DefaultTypedDataListener<T> listener) {
        if (method == null) return;
        String url = buildUrl(requestBuilder);
        if (url == null) return;

        DTLog.debug(TAG, url + "?" + requestBuilder.toString());

        // Reads T from the listener's generic superclass. This works only when listener is a
        // direct subclass naming a concrete class: new DefaultTypedDataListener<User>() {} yields
        // User.class. A generic type argument, or a superclass without type arguments, makes a
        // cast throw ClassCastException.
        final Class<T> clazz = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        BaseJsonHttpResponseHandler<T> responseHandler = new BaseJsonHttpResponseHandler<T>() {
            @Override
            public void onStart() {
                super.onStart();
                if (listener != null) listener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawString, T data) {
                if (listener != null) listener.onSuccess(statusCode, rawString, data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawString, T data) {
                if (listener != null) listener.onFailure(statusCode, throwable);
            }

            // isFailure is ignored, so error bodies go through the same Gson parse.
            @Override
            protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return gson.fromJson(rawJsonData, clazz);
            }
        };
        RequestParams params = requestBuilder.getParams();
        switch (method) {
            case GET:
                httpClient.get(url, params, responseHandler);
                break;
            case POST:
                httpClient.post(url, params, responseHandler);
                break;
        }
    }


    /**
     * 通过GET方式访问网络请求
     */
    public static final <T> void getTyped(RequestBuilder requestBuilder, final DefaultDataListener<T> listener) {
        requestTyped(Method.GET, requestBuilder, listener);
    }


    /**
     * 通过POST方式访问网络请求
     */
    public static final <T> void postTyped(RequestBuilder requestBuilder, final DefaultDataListener<T> listener) {
        requestTyped(Method.POST, requestBuilder, listener);
    }

    /**
     * 通过HEAD方式访问网络请求
     */

    public static final <T> void headTyped(RequestBuilder requestBuilder, final DefaultDataListener<T>listener){
        requestTyped(Method.HEAD,requestBuilder,listener);
    }

    /**
     * 通过GET、POST、HEAD等方法访问网络请求,并设置回调监听器
     *
     * @param method         请求方法,GET、POST、HEAD等
     * @param requestBuilder 请求参数和url路径
     * @param listener       监听器
     */
    public static final <T> void requestTyped(Method method, RequestBuilder requestBuilder, final DefaultDataListener<T> listener) {
        // Uses the provider current at call time, so a provider set later through NetConfig
        // affects only later requests.
        requestWithUrl(method, requestBuilder, listener, urlProvider);
    }

    /**
     * Checks listener, network and provider in that order, then adds parameters and resolves the
     * URL before sending. The body is parsed into ApiResponse<T>, and only code
     * ResultCodes.SUCCESS reaches onSuccess.
     */
    private static final <T> void requestWithUrl(Method method, RequestBuilder requestBuilder, final DefaultDataListener<T> listener, UrlProvider urlProvider) {
        if (listener == null) {
            DTLog.error(TAG, "JsonToDataListener  is null !!!");
            return;
        }
        // With no network, onFailure gets code 1 and a null throwable, and no request is sent, so
        // onStart and onFinish are not called.
        if (!DTUtils.isNetworkConnected()) {
            listener.onFailure(1, null);
            return;
        }
        if (urlProvider == null) {
            DTLog.error(TAG, "PathInitialization  is null !!!");
            return;
        }
        // These cases return quietly, without calling listener.
        if (method == null || requestBuilder == null) return;
        // The entries go into the caller's builder, so a builder that is sent again simply re-puts
        // the same keys.
        if (commonParams.size() > 0) {
            for (String k : commonParams.keySet()) {
                requestBuilder.addParam(k, commonParams.get(k));
            }
        }
        // A non-empty user code is sent under usercode. It is added after the common params, so it
        // replaces any common param with that key.
        String token = UserManager.getCurrentUserCode();
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addParam(ApiConfig.KEY_USER_CODE, token);
        }

        String baseUrl = requestBuilder.getBaseUrl();
        // A builder without its own base URL uses the provider's API base, which is
        // ApiConfig.API_BASE by default.
        if (baseUrl == null) baseUrl = urlProvider.getApiBase();
        if (!baseUrl.endsWith(File.separator)) {
            baseUrl = baseUrl + File.separator;
        }
        String url = baseUrl + requestBuilder.getPath();

        DTLog.debug(TAG, url + "?" + requestBuilder.toString());

        // Follows the same reflection rule as requestJson: listener must come from a direct
        // subclass that names a concrete class as T.
        final Class<T> clazz = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        BaseJsonHttpResponseHandler<ApiResponse<T>> responseHandler = new BaseJsonHttpResponseHandler<ApiResponse<T>>() {
            @Override
            protected ApiResponse<T> parseResponse(String responseBody, boolean isFailure) throws Throwable {
                return parseApiResponse(responseBody, isFailure);
            }

            // Every body is logged before parsing. A body without code or msg, or whose data is
            // neither an array nor an object, throws from parseResult.
            protected ApiResponse<T> parseApiResponse(String responseBody, boolean isFailure) throws Throwable {
                DTLog.debug(TAG, responseBody);
                return NetManager.parseResult(responseBody, clazz);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawString, ApiResponse<T> data) {
                handleFailure(statusCode, headers, throwable, rawString, data);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawString, ApiResponse<T> data) {
                handleSuccess(statusCode, headers, rawString, data);
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawString, ApiResponse<T> response) {
                listener.onFailure(statusCode, throwable);
            }

            // A body whose code is not ResultCodes.SUCCESS goes to onFailure with that code and a
            // Throwable holding msg. For example, {"code":0,"msg":"x","data":[]} becomes
            // onFailure(0, x) even though HTTP succeeded.
            public void handleSuccess(int statusCode, Header[] headers, String rawString, ApiResponse<T> response) {
                int code = response.getCode();
                if (response == null || code != ResultCodes.SUCCESS) {
                    listener.onFailure(code, new Throwable(response.getMessage()));
                    return;
                }
                listener.onSuccess(statusCode, rawString, response);
            }
        };
        // The library puts parameters in the query string for GET and HEAD and in the body for
        // POST.
        switch (method) {
            case POST:
                httpClient.post(url, requestBuilder.getParams(), responseHandler);
                break;
            case GET:
                httpClient.get(url, requestBuilder.getParams(), responseHandler);
                break;
            case HEAD:
                httpClient.head(url, requestBuilder.getParams(), responseHandler);
                break;

        }
    }

    /**
     * code and msg are required, and data is read first as an array, with each element becoming
     * one T. If that throws, data is read as a single object, giving a one-element list. Data
     * [{..},{..}] gives two items and [] gives none; missing data throws JSONException from the
     * fallback.
     */
    private static <T> ApiResponse<T> parseResult(String responseBody, final Class<T> clazz) throws Throwable {
        JSONObject rawObject = new JSONObject(responseBody);
        String msgString = rawObject.getString(ApiResponse.KEY_MSG);
        int code = rawObject.getInt(ApiResponse.KEY_CODE);
        ApiResponse<T> response = new ApiResponse<T>();
        response.setCode(code);
        response.setMessage(msgString);
        ArrayList<T> items = new ArrayList<T>();
        try {
            JSONArray jsonArray = rawObject.getJSONArray(ApiResponse.KEY_DATA);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // Each element is turned back into text and parsed by Gson into clazz.
                T item = gson.fromJson(jsonArray.getJSONObject(i).toString(), clazz);
                items.add(item);
            }
            response.setItems(items);
        } catch (JSONException e) {
            JSONObject array = rawObject.getJSONObject(ApiResponse.KEY_DATA);
            T item = gson.fromJson(array.toString(), clazz);
            items.add(item);
            response.setItems(items);
        }
        return response;
    }

    /**
     * Saves the GET response at savePath using the shared client, without common params or base
     * URL. listener may be null.
     */
    public static void download(final String url, String savePath, final FileDownloadListener2 listener) {
        httpClient.get(url, new FileAsyncHttpResponseHandler(new File(savePath)) {
            @Override
            public void onStart() {
                super.onStart();
                if (listener != null) listener.onStart(url);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
                if (listener != null) listener.onFailure(url, statusCode, error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (listener != null) listener.onSuccess(url, file);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Percent is the written share times 100, truncated, so 512 of 2048 bytes gives
                // 25. When totalSize is 0 or less the value is -1.
                if (listener != null)
                    listener.onProgress(url, bytesWritten, totalSize, (int) (totalSize > 0L ? bytesWritten * 1.0 / totalSize * 100.0 : -1.0));
            }
        });
    }
}
