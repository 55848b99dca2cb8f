/*
 * Immutable holder of an EnumRstpStatus: status is set only in the constructor and there is no
 * setter.
 */
package com.lanlevan.otussdk.state;

import com.lanlevan.otussdk.type.EnumRstpStatus;

public class RtspState extends BaseBean {

    private EnumRstpStatus status;      //rtsp服务状态：禁止或启用

    public RtspState(EnumRstpStatus status) {
        this.status = status;
    }

    //region 属性
    public EnumRstpStatus getStatus() {
        return status;
    }
    //endregion
}
