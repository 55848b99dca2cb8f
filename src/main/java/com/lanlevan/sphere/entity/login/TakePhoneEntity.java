/*
 * Wraps one TakePhoneData object as the data payload on top of BaseEntity.
 */
package com.lanlevan.sphere.entity.login;

import com.lanlevan.sphere.entity.BaseEntity;

public class TakePhoneEntity extends BaseEntity {

    private TakePhoneData data;

    public TakePhoneData getData() {
        return data;
    }

    public void setData(TakePhoneData data) {
        this.data = data;
    }
}
