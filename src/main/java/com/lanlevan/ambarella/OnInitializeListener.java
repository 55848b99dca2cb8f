/*
 * Passed to AmbaSdk.connect: one success callback, and one failure callback carrying an RvalCode.
 */
package com.lanlevan.ambarella;

import com.lanlevan.ambarella.type.RvalCode;

public interface OnInitializeListener {
    /**
     * 初始化成功
     */
    void onInitialized();

    /**
     * 初始化失败
     *
     * @param code
     */
    void onInitializeFailed(RvalCode code);
}
