/*
 * Pairs a header byte array with a payload byte array; both are stored by reference and stay null
 * until set.
 */
package com.lanlevan.otussdk.state;

public class Packet extends BaseBean {

    private byte[] header;
    private byte[] payload;

    //region 属性
    public byte[] getHeader() {
        return header;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
    //endregion
}
