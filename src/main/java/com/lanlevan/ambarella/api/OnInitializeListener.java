package com.lanlevan.ambarella.api;

import com.lanlevan.ambarella.type.RvalCode;

/**
 * 初始化
 */

public interface OnInitializeListener {

    /** 初始化成功 */
    void onInitialized();

    /** 初始化失败 */
    void onInitializeFailed(RvalCode code);
}
