/*
 * Holds one byte array; the field is package-private, so same-package code can bypass the
 * accessors.
 */
package com.lanlevan.otussdk.state;

public class Chunk extends BaseBean {

    byte[] data;

    //region 属性
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
    //endregion
}
