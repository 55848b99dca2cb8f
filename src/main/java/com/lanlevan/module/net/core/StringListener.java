/*
 * Callbacks for NetManager.request that carry the raw response text. Only onSuccess must be
 * written; the other hooks log by default.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.libs.DTLog;

public abstract class StringListener {
    protected void onStart() {
        DTLog.debug(NetManager.TAG, "onStart");
    }

    protected abstract void onSuccess(int statusCode, String responseString);

    protected void onFinish() {
        DTLog.debug(NetManager.TAG, "onFinish");
    }

    protected void onFailure(int resultCode, Throwable throwable) {

        DTLog.debug(NetManager.TAG, "parse data error: resultCode :" + resultCode + ",throwable:" + throwable.getMessage());
    }
}
