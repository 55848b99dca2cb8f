/*
 * Holds one EnumGsensor sensitivity, null until set; the field is package-private, so same-package
 * code can reach it without the accessors.
 */
package com.lanlevan.otussdk.state;

import com.lanlevan.otussdk.type.EnumGsensor;

public class GsensorSetting extends BaseBean {

    EnumGsensor sensitivity;

    //region 属性
    public EnumGsensor getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(EnumGsensor sensitivity) {
        this.sensitivity = sensitivity;
    }
    //endregion
}
