package com.lanlevan.sp800;

/**
 * 处理请求结果的回调,由 {@link SpCommandClient} 的请求方法接收
 * <p/>
 * 泛型 <T>参数:请求成功时返回的响应数据类型
 */
public abstract class ResponseCallback2<T> {

    /**
     * Called with the source command number so one callback can tell which request produced the
     * data.
     */
    public  abstract void onSuccess(int httpCode, int sourceCommand, T responseData);

    /**
     * errorCode is separate from httpCode, so a request can fail with an HTTP success code.
     */
    public  abstract void onFailure(int httpCode, int errorCode);

}
