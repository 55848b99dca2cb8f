package com.lanlevan.sp800;

/**
 * 处理请求结果的回调,由 {@link SpCommandClient} 的请求方法接收
 * <p/>
 * 泛型 <T>参数:请求成功时返回的响应数据类型
 */
public abstract class ResponseCallback2<T> {

    /**
     * Called with the command number so one callback can tell which request produced the data,
     * and the camera's status.
     */
    public  abstract void onSuccess(int command, int status, T responseData);

    /**
     * Called with the command number and the camera's status or a client-side code from
     * ErrorCodes.
     */
    public  abstract void onFailure(int command, int errorCode);

}
