/*
 * Mutable holder for one byte array; setContent keeps the caller's array reference rather than
 * copying it.
 */
package com.lanlevan.otussdk.state;

public class Blob extends BaseBean {

    private byte[] content;

    //region 属性
    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
    //endregion
}
