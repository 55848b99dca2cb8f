package com.lanlevan.otussdk;

import com.lanlevan.otussdk.state.BaseBean;

/**
 * 命令异步执行回调
 */
public interface ResultCallback<T extends BaseBean>
{
    /**
     * 命令开始执行回调
     */
    public void onStart();
    /**
     * 命令执行成功回调
     */
    public void onSuccess(T data);

    /**
     * 命令执行失败回调
     */
    public void onFailure(Throwable e);
}
