package com.lanlevan.sp800;

/**
 * 接口请求响应回调
 *
 */
public interface ResponseCallback {
    /**
     * 数据返回回调
     */
    void onData(String result);

    /**
     * 动作完成时回调
     */
    void onComplete();
}
