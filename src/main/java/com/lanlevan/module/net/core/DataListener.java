/*
 * Callbacks for a typed request whose JSON body arrives wrapped in an ApiResponse envelope.
 */
package com.lanlevan.module.net.core;

/**
 * 依赖具体的Json结构,默认的监听器
 */
public interface DataListener<T> {
    public void onStart();
    public void onSuccess(int statusCode, String rawString, ApiResponse<T> response);
    public void onFailure(int resultCode, Throwable error);
    public void onFinish();
}
