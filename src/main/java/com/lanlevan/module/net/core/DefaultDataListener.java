package com.lanlevan.module.net.core;

import com.lanlevan.module.libs.DTLog;

/**
 * Base for DataListener users that logs start, finish and failure under NetManager's tag and
 * leaves onSuccess to subclasses.
 */
public abstract class DefaultDataListener<T> implements DataListener<T> {
    @Override
    public void onStart() {
        DTLog.debug(NetManager.TAG, "onStart");
    }

    @Override
    public void onFinish() {
        DTLog.debug(NetManager.TAG, "onFinish");
    }

    @Override
    public void onFailure(int resultCode, Throwable throwable) {
        // The throwable can be null, as when requestWithUrl finds no network, so its message is
        // read only when it is present.
        DTLog.debug(NetManager.TAG, "parse data error: resultCode :" + resultCode + ",throwable:" + (throwable == null ? null : throwable.getMessage()));
    }
}
