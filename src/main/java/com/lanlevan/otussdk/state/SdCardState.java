/*
 * Holds card status and space figures. The two sizes are ints set independently of the status and
 * of each other, so nothing keeps freeSpace at or below totalSpace. The status likewise is not
 * derived from the space values.
 */
package com.lanlevan.otussdk.state;

import com.lanlevan.otussdk.type.EnumSDCardStatus;

public class SdCardState extends BaseBean {

    private EnumSDCardStatus status;
    private int totalSpace;
    private int freeSpace;

    //region 属性
    public EnumSDCardStatus getStatus() {
        return status;
    }

    public void setStatus(EnumSDCardStatus status) {
        this.status = status;
    }

    public int getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(int totalSpace) {
        this.totalSpace = totalSpace;
    }

    public int getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(int freeSpace) {
        this.freeSpace = freeSpace;
    }
    //endregion


}
