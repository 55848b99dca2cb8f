/*
 * Collects a base URL, a path and request parameters for NetManager. Setters return the builder
 * for chaining, and NetManager reads the values back when it sends the request.
 */
package com.lanlevan.module.net.core;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 请求参数基本封装
 */
public class RequestBuilder {

    private String baseUrl;
    private String path;
    private RequestParams params = new RequestParams();

    /**
     * NetManager sends this same object, and typed requests add common params and the user code
     * into it.
     */
    RequestParams getParams() {
        return params;
    }

    public final RequestBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public final String getPath() {
        // A null path yields "", so the URL is the base alone.
        return this.path == null ? "" : path;
    }

    /**
     * 添加请求参数
     */
    public final RequestBuilder addParam(String key, Number value) {
        // Numbers are sent as text, so 10 becomes "10" and a null number becomes "null".
        params.put(key, String.valueOf(value));
        return this;
    }

    public final RequestBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public final RequestBuilder addParam(String key, File file) {
        // If put throws, the stack trace is printed and the builder is returned without that
        // parameter.
        try {
            params.put(key, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
