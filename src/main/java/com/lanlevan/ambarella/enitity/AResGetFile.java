/*
 * File transfer reply carrying the total size, the rem_szie value and an md5sum string.
 */
package com.lanlevan.ambarella.enitity;

public class AResGetFile extends AResBase {

    long rem_szie;
    long size;
    String md5sum;

    public long getRem_szie() {
        return rem_szie;
    }

    public long getSize() {
        return size;
    }

    public String getMd5sum() {
        return md5sum;
    }
}
