/*
 * Callbacks for a request whose whole JSON body is parsed into one T.
 */
package com.lanlevan.module.net.core;

public interface TypedDataListener <T>{
    public void onStart();
    public void onSuccess(int statusCode, String rawString, T data);
    public void onFailure(int resultCode, Throwable error);
    public void onFinish();
}
